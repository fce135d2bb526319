/*
 * Holds the meter's placement and starting value as public fields, with no logic of its own.
 */
package fenbenor.game.booster.meter;

import android.view.Gravity;

/**
 * How the FPS meter is placed and what it shows before its first update.
 */
public class MeterSettings {

    /** Gravity of a meter that is placed freely or not docked to an edge. */
    public static int defaultGravity = Gravity.TOP | Gravity.START;

    public float fpsValue = 0;
    public boolean freePosition = true;
    public int posX = 0;
    public int posY = 0;
    /**
     * Takes effect only when freePosition is false; the meter then sits at edgeGravity with no
     * offset, as FpsMeterViewTest shows.
     */
    public boolean dockEdge = false;
    public int edgeGravity = Gravity.TOP | Gravity.END;
}
