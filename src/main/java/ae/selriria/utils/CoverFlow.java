package ae.selriria.utils;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover-flow menu: the centred item is drawn in full, and the others are scaled down, faded and
 * optionally rotated the further they are from the centre.
 */
public class CoverFlow extends Gallery {

    /**
     * Scale of an item one full step away from the centre.
     */
    private static final float UNSELECTED_SCALE = 0.75f;

    private final Camera transformationCamera = new Camera();

    /**
     * A value of 1 means no fading until setUnselectedAlpha is called.
     */
    private float unselectedAlpha = 1.0f;
    private float scaleDownGravity = 1.0f;
    private int maxRotation = 0;
    /**
     * Only stored: drawing a reflection would need a wrapper view around every item, and the menu
     * turns it off anyway.
     */
    private boolean reflectionEnabled = false;

    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Alpha of an item one full step away from the centre; items in between get a value in
     * between.
     */
    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        this.unselectedAlpha = unselectedAlpha;
    }

    /**
     * Vertical anchor of the scaling: 0 shrinks towards the top, 0.5 towards the middle and 1
     * towards the bottom.
     */
    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    /**
     * Rotation in degrees around the Y axis of an item one full step away; 0 turns it off.
     */
    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    public void setReflectionEnabled(boolean reflectionEnabled) {
        this.reflectionEnabled = reflectionEnabled;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        final int coverFlowCenter = getWidth() / 2;
        final int childWidth = child.getWidth();
        final int childHeight = child.getHeight();
        final int childCenter = child.getLeft() + childWidth / 2;
        // One full step is the distance at which the child leaves the screen.
        final int actionDistance = Math.max(1, (getWidth() + childWidth) / 2);
        // -1 (far left) .. 0 (centre) .. 1 (far right)
        final float effectsAmount = Math.min(1.0f, Math.max(-1.0f, (float) (childCenter - coverFlowCenter) / actionDistance));
        // Example: with a width of 1080 and a child 360 wide, actionDistance is 720. A child
        // centred at 900 gives (900 - 540) / 720 = 0.5, so an unselected alpha of 0.2 becomes 0.6
        // and the scale becomes 0.875.
        final float distance = Math.abs(effectsAmount);

        // t may still hold the previous child's values, so it is cleared first.
        t.clear();
        // TYPE_BOTH makes the parent apply both the alpha and the matrix.
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1.0f + (unselectedAlpha - 1.0f) * distance);

        final Matrix matrix = t.getMatrix();
        if (maxRotation != 0) {
            // save and restore return the camera to no rotation, so each child starts fresh.
            transformationCamera.save();
            transformationCamera.rotateY(-effectsAmount * maxRotation);
            // Overwrites t's matrix with the rotation; the translations and the scale are added
            // after it.
            transformationCamera.getMatrix(matrix);
            transformationCamera.restore();
            // Rotates around the child's vertical centre line.
            matrix.preTranslate(-childWidth / 2.0f, -childHeight / 2.0f);
            matrix.postTranslate(childWidth / 2.0f, childHeight / 2.0f);
        }

        final float scale = 1.0f + (UNSELECTED_SCALE - 1.0f) * distance;
        // Posted after the rotation, so the rotated item is scaled. It is anchored at its
        // horizontal centre and at scaleDownGravity of its height.
        matrix.postScale(scale, scale, childWidth / 2.0f, childHeight * scaleDownGravity);

        // Returning true tells the parent to apply t to this child.
        return true;
    }
}
