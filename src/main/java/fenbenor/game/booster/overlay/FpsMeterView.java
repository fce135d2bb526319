/*
 * Shows a frame-rate badge as a floating system overlay. The constructor inflates the text view,
 * fills in the configured value and adds it to the window, so creating an instance makes it
 * visible. Its position comes from the settings, and dragging moves it through the shared layout
 * params. A double tap fades it out but leaves it attached. updateFps recolors and rewrites the
 * text from a list of frames, and hide detaches touch handling and removes the view once the
 * fade-out ends.
 */
package fenbenor.game.booster.overlay;

import android.animation.Animator;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import fenbenor.game.booster.R;
import fenbenor.game.booster.meter.FpsCalculator;
import fenbenor.game.booster.meter.FpsCalculator.FpsLevel;
import fenbenor.game.booster.meter.MeterSettings;

import java.util.AbstractMap;
import java.util.List;

public class FpsMeterView {
    private MeterSettings settings;
    /**
     * These are the alpha animation durations in milliseconds.
     */
    private int fadeOutDuration = 200;
    private int fadeInDuration = 700;

    private TextView textView;
    private final WindowManager windowManager;

    public FpsMeterView(Application application, MeterSettings s)
    {
        settings = s;
        // The view is inflated with no parent because the window manager, not a view hierarchy,
        // becomes its container.
        textView = (TextView) LayoutInflater.from(application).inflate(R.layout.meter_view, null);
        textView.setText(((int)settings.fpsValue) + "");

        windowManager = (WindowManager) textView.getContext().getSystemService(Context.WINDOW_SERVICE);
        addToWindow(textView);

    }

    private void addToWindow(View view)
    {
        int windowType = OverlayTypes.getWindowType();
        // The window wraps its content, uses the overlay type for the running Android version and
        // is not focusable, so key input keeps going to the app underneath.
        WindowManager.LayoutParams layoutParams =
        new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // The free-position case and the undocked case both place the view at the saved offset
        // with the default gravity. Only docking to an edge ignores the offset; it puts the view
        // at 0,0 with the edge gravity.
        if (settings.freePosition)
        {
            layoutParams.x = settings.posX;
            layoutParams.y = settings.posY;
            layoutParams.gravity = MeterSettings.defaultGravity;
        }else {
            if(!settings.dockEdge)
            {
                layoutParams.gravity = MeterSettings.defaultGravity;
                layoutParams.x = settings.posX;
                layoutParams.y = settings.posY;
            }else {
                layoutParams.x = 0;
                layoutParams.y = 0;
                layoutParams.gravity = settings.edgeGravity;
            }

        }

        windowManager.addView(view, layoutParams);

        GestureDetector detector = new GestureDetector(view.getContext(), gestureListener);
        // The drag listener gets this same layoutParams object and changes its x and y in place on
        // every move.
        DragTouchListener dragTouchListener = new DragTouchListener(layoutParams, windowManager, detector);
        view.setOnTouchListener(dragTouchListener);
        view.setHapticFeedbackEnabled(false);

        fadeIn();
    }

    public void hide()
    {
        // The touch listener is dropped first, so no drag can move the view while it fades out and
        // is removed.
        textView.setOnTouchListener(null);
        fadeOut(true);
    }

    public void updateFps(MeterSettings s, List<Long> frames)
    {
        float fps = FpsCalculator.calculateFps(s, frames);
        // The number shown is the integer from the level result, not the fps float computed just
        // above.
        AbstractMap.SimpleEntry<FpsLevel, Integer> fpsLevel = FpsCalculator.calculateLevel(s, frames, fps);

        // Any level other than BAD or MEDIUM gets the good background.
        if (fpsLevel.getKey() == FpsLevel.BAD)
            textView.setBackgroundResource(R.drawable.fpsmeterring_bad);
        else if (fpsLevel.getKey() == FpsLevel.MEDIUM)
            textView.setBackgroundResource(R.drawable.fpsmeterring_medium);
        else
            textView.setBackgroundResource(R.drawable.fpsmeterring_good);

        textView.setText(fpsLevel.getValue() + "");
    }

    private GestureDetector.SimpleOnGestureListener gestureListener  = new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // This fades without removing, so the view stays attached as GONE and fadeIn can show
            // it again.
            fadeOut(false);
            return super.onDoubleTap(e);
        }
    };

    public void fadeOut(final boolean remove){
        textView.animate().alpha(0.0f).setDuration(fadeOutDuration).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                textView.setVisibility(View.GONE);
                // With remove false, the view stays in the window, but it is invisible and takes
                // no space.
                if (remove)
                    windowManager.removeView(textView);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public void fadeIn(){
        textView.setAlpha(0.0f);
        textView.setVisibility(View.VISIBLE);
        // Clearing the listener matters because the view's animator keeps the listener set by
        // fadeOut. Without this, the end of the fade-in would run that callback and hide or remove
        // the view.
        textView.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
    }
}
