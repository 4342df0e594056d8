/*
 * Image view that spins itself with the rotate animation, moving in discrete jumps instead of
 * smoothly. The two XML constructors read frameCount (default 12) and frameDuration in
 * milliseconds (default 1000) and start the animation at once; the code-only constructor starts
 * nothing, leaving it to setAnimation(int, int). In the layout editor no animation is started.
 */
package ae.selriria.utils;

import ae.selriria.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

public class ProgressView extends ImageView {
    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }

        setAnimation(attrs);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }

        setAnimation(attrs);
    }

    public ProgressView(Context context) {
        super(context);

        if (isInEditMode())
            return;
    }

    private void setAnimation(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressView);

        final int frameCount = a.getInt(R.styleable.ProgressView_frameCount, 12);
        final int duration = a.getInt(R.styleable.ProgressView_frameDuration, 1000);

        a.recycle();

        setAnimation(frameCount, duration);
    }

    public void setAnimation(final int frameCount, final int duration) {

        Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        rotation.setDuration(duration);

        // Quantize the rotation into discrete frames
        rotation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // Snaps progress down to a multiple of 1/frameCount: with 12 frames, input 0.49
                // gives floor(5.88) / 12 = 5/12, so each frame holds for duration / frameCount ms.
                return (float) Math.floor(input * frameCount) / frameCount;
            }
        });

        startAnimation(rotation);
    }
}
