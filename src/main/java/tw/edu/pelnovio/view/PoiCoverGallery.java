/*
 * Gives a gallery a cover-flow look. Static transformations are enabled in every constructor, so
 * the gallery asks getChildStaticTransformation for each child's matrix. The angle grows with the
 * child's horizontal distance from centerX, which onSizeChanged sets. applyTransformation turns
 * that angle into a camera rotation with depth, and optionally a vertical lift and transparency.
 */
package tw.edu.pelnovio.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class PoiCoverGallery extends Gallery {

    private Camera camera = new Camera();
    private int centerX;
    private int maxRotationAngle = 10;// 最大旋转角度
    private int maxZoom = 0;// 缩放系数
    private boolean circleMode = false;// 圆弧
    private boolean alphaMode = true;// 渐变

    public PoiCoverGallery(Context context) {
        super(context);
        this.setStaticTransformationsEnabled(true);
    }

    public PoiCoverGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setStaticTransformationsEnabled(true);
    }

    public PoiCoverGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setStaticTransformationsEnabled(true);
    }

    protected boolean getChildStaticTransformation(View child, Transformation t) {
        final int childCenter = child.getLeft() + child.getWidth() / 2;
        final int childWidth = child.getWidth();
        int rotationAngle = 0;

        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        // A child whose centre matches centerX exactly gets no rotation.
        if (childCenter == centerX) {
            applyTransformation((ImageView)child, t, 0);
        } else {
            // The angle is proportional to the offset in child widths. With centerX 540 and width
            // 200, a centre at 740 gives -10, and a centre at 1040 gives -25, which is clamped to
            // -10.
            rotationAngle = (int) (((float) (centerX - childCenter) / childWidth) * maxRotationAngle);
            if (Math.abs(rotationAngle) > maxRotationAngle) {
                rotationAngle = (rotationAngle < 0) ? -maxRotationAngle
                        : maxRotationAngle;
            }
            applyTransformation((ImageView)child, t, rotationAngle);
        }
        return true;
    }

    private void applyTransformation(ImageView view, Transformation t,
                                     int rotationAngle) {
        camera.save();
        final Matrix matrix = t.getMatrix();
        // The pivot uses the layout parameter sizes, not the measured size.
        final int height = view.getLayoutParams().height;
        final int width = view.getLayoutParams().width;
        final int rotation = Math.abs(rotationAngle);
        // Every child is pushed back 100, and each degree of rotation adds 1.5 more depth, so side
        // items look smaller.
        camera.translate(0.0f, 0.0f, 100.0f);
        if ( rotation <= maxRotationAngle) {
            float zoomAmount = (float) (maxZoom + rotation * 1.5);
            camera.translate(0.0f, 0.0f, zoomAmount);
            if (circleMode) {
                // With the default maximum of 10 degrees, rotation stays below 40, so circle mode
                // always lifts by the fixed 155.
                if (rotation < 40)
                    camera.translate(0.0f, 155, 0.0f);
                else
                    camera.translate(0.0f, 255 - rotation * 2.5f, 0.0f);
            }
            if (alphaMode) {
                // With the int argument this is ImageView's 0–255 alpha, so 10 degrees gives 230.
                view.setAlpha((int) (255 - rotation * 2.5f));
            }
        }
        camera.rotateY(rotationAngle);
        camera.getMatrix(matrix);
        // Moving the pivot to the view centre before the camera matrix, and back after, makes the
        // rotation turn about the middle rather than the top-left corner.
        matrix.preTranslate(-(width / 2), -(height / 2));
        matrix.postTranslate(width / 2, height / 2);
        camera.restore();
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // centerX is the middle of the padded content area: width 1080 with padding 20 on each
        // side gives 540.
        centerX = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setMaxRotationAngle(int maxRotationAngle) {
        this.maxRotationAngle = maxRotationAngle;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setCircleMode(boolean boo) {
        this.circleMode = boo;
    }

    public void setAlphaMode(boolean boo) {
        this.alphaMode = boo;
    }
}
