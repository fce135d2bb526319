/*
 * Data holder filled by AppListLoader; the shown callers read only the label and the package name,
 * and the icon and game flag have setters only.
 */
package fenbenor.game.booster.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app as AppListLoader offers it for picking: its label, package name, icon and
 * whether the local game table lists it.
 */
public class AppItem {

    private String label;
    private String packageName;
    private Drawable icon;
    /**
     * Set from the local game table, not from the boost flag in BoosterDatabase.
     */
    private boolean game;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setGame(boolean game) {
        this.game = game;
    }
}
