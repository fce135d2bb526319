/*
 * Lets the user drag an overlay view with a finger. On a press it saves the window offset and the
 * raw touch point. On each move it sets the offset to the saved value plus the finger's travel.
 * The layout params object is shared with the caller, so the new position is written back into it.
 */
package fenbenor.game.booster.overlay;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class DragTouchListener implements View.OnTouchListener {
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private GestureDetector gestureDetector;

    private int initialX;
    private int initialY;
    private float touchX;
    private float touchY;

    public DragTouchListener(WindowManager.LayoutParams params, WindowManager wm, GestureDetector detector){
        windowManager = wm;
        layoutParams = params;
        gestureDetector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The gesture detector sees every event first, so double taps are still noticed while
        // dragging.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                initialX = layoutParams.x;
                initialY = layoutParams.y;
                touchX = event.getRawX();
                touchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: x was 100 and the press was at raw 300, so a move to raw 340 gives 100
                // + 40 = 140.
                layoutParams.x = initialX + (int) (event.getRawX() - touchX);
                layoutParams.y = initialY + (int) (event.getRawY() - touchY);
                windowManager.updateViewLayout(v, layoutParams);
                break;
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
