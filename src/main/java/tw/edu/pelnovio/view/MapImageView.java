/*
 * Shows a map image through a matrix and supports zooming about a point, clamped to a range, and
 * panning. It can also draw a position marker from latitude and longitude. Zooms and pans build up
 * in supportMatrix; buildMatrix combines it and setImageMatrix applies it. getScale reads it back
 * and also refreshes minScale and matrixValues, which zoomToPoint, onDraw and setImageDrawable
 * then read. setImageWidth and setImageHeight must run before setImageDrawable, which fits and
 * centres the image. Releasing the back key while zoomed in returns the map to scale 1.
 */
package tw.edu.pelnovio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import unnamed.MapFlingRunnable;

public class MapImageView
        extends ImageView {
    /**
     * This is the duration given to MapFlingRunnable and the divisor of the distance handed to it.
     */
    private static final int MAX_ANIMATION_TIME = 200;
    /**
     * This is the upper bound that zoomToPoint clamps every requested scale to.
     */
    private static final float MAX_SCALE = 2.0F;
    public Handler handler = new Handler();
    /**
     * animateTranslate resets this to 0 before posting each animation.
     */
    public float animationOffset;
    /**
     * MapGallery reads this to choose between panning and gallery scrolling, and onDraw reads it
     * to decide whether to draw the marker.
     */
    public boolean gpsEnabled;
    /**
     * This selects the reference points in onDraw; only floors 1, 2 and 3 get a marker.
     */
    private int currentFloor;
    private Drawable currentDrawable;
    private int imageWidth;
    private int imageHeight;
    private int viewWidth;
    private int viewHeight;
    private float fitScale;
    /**
     * baseMatrix is never changed in this class, so the built image matrix equals supportMatrix,
     * which holds every zoom and pan so far.
     */
    private Matrix baseMatrix = new Matrix();
    private Matrix supportMatrix = new Matrix();
    private Matrix imageMatrix = new Matrix();
    /**
     * getScale sets this to the scale at which the whole image fits the view size, and zoomToPoint
     * uses it as the lower bound.
     */
    private float minScale;
    /**
     * This is a scratch copy of supportMatrix that getScale fills; read the translation from it
     * only after calling getScale.
     */
    private float[] matrixValues = new float[9];
    private double longitude;
    private double latitude;
    private boolean showCycle;

    /**
     * The view size is fixed here and used for the fit scale and centring, independent of the
     * measured layout size.
     */
    protected MapImageView(Context context, int viewWidth, int viewHeight) {
        super(context);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    /**
     * This rebuilds imageMatrix in place and returns that same shared instance.
     */
    private Matrix buildMatrix() {
        this.imageMatrix.set(this.baseMatrix);
        this.imageMatrix.postConcat(this.supportMatrix);
        return this.imageMatrix;
    }

    public final int getImageWidth() {
        return imageWidth;
    }


    public final void translateImage(float translateX, float translateY) {
        // Translations accumulate: two calls of 10 move the image by 20.
        this.supportMatrix.postTranslate(translateX, translateY);
        this.setImageMatrix(this.buildMatrix());
    }


    public final void zoomToPoint(float newScale, float pointX, float pointY) {
        // minScale here is the value left by the last getScale call, 0 before the first, because
        // getScale runs only on the next line.
        newScale = newScale > MAX_SCALE ? MAX_SCALE : (newScale < this.minScale ? this.minScale : newScale);
        // The factor is relative to the current scale. Going from 0.5 to 1.0 gives 2, so postScale
        // doubles the image about the point.
        float scaleFactor = newScale / this.getScale();
        this.supportMatrix.postScale(scaleFactor, scaleFactor, pointX, pointY);
        this.setImageMatrix(this.buildMatrix());

        // This step runs only once a drawable is set. Afterwards it removes any gap the zoom
        // opened at an edge.
        if (this.currentDrawable != null) {
            float tranX;
            float tranY;
            Matrix currentMatrix = this.buildMatrix();
            RectF r = new RectF(0.0f, 0.0f,
                    this.currentDrawable.getIntrinsicWidth(), this.currentDrawable.getIntrinsicHeight());
            currentMatrix.mapRect(r);
            float scaledImageHeight = r.height();
            float scaledImageWidth = r.width();
            int laidOutHeight = this.getHeight();
            // If the image is shorter than the view, it is centred. Otherwise a gap at the top or
            // bottom is closed. With view height 1000, image height 600 and top 100, tranY = 200 -
            // 100 = 100, so the top ends at 200.
            tranY = scaledImageHeight < laidOutHeight ? (laidOutHeight - scaledImageHeight) / 2.0f - r.top : (r.top > 0.0f ? -r.top : (r.bottom < laidOutHeight
                    ? (float) this.getHeight() - r.bottom : 0.0f));

            int laidOutWidth = this.getWidth();
            // The horizontal rule is the same, using width, left and right.
            tranX = scaledImageWidth < laidOutWidth ? (laidOutWidth - scaledImageWidth) / 2.0f - r.left : (r.left > 0.0f ? -r.left : (r.right < laidOutWidth ? laidOutWidth - r.right : 0.0f));

            this.translateImage(tranX, tranY);
            this.setImageMatrix(this.buildMatrix());
        }
    }


    public final int getImageHeight() {
        return imageHeight;
    }

    protected final void animateTranslate(float fromX, float fromY) {
        this.animationOffset = 0.0f;
        long now = System.currentTimeMillis();
        // The runnable gets fromX divided by the duration, together with the start time; fromY is
        // not read here.
        this.handler.post(new MapFlingRunnable(this, MAX_ANIMATION_TIME, now, fromX / MAX_ANIMATION_TIME));
    }


    /**
     * Returns the horizontal scale. minScale, the scale that fits the whole image, is
     * recomputed on every call.
     */
    public final float getScale() {
        // Callers after this read the translation from matrixValues, as onDraw does for the marker
        // position.
        this.supportMatrix.getValues(this.matrixValues);
        this.minScale = Math.min((float) this.viewWidth / this.imageWidth, (float) this.viewHeight / this.imageHeight);
        return this.matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gpsEnabled) {
            double viewPointX = 0;
            double viewPointY = 0;

            // Two reference points tie geographic coordinates to fractions of the image size. The
            // position is interpolated linearly between them, separately for longitude to x and
            // latitude to y.
            if (currentFloor == 3) {
                Paint rectPaint = new Paint();
                rectPaint.setColor(Color.BLUE);
                // Positions use the current matrix, so the marker follows zoom and pan.
                float scale = this.getScale();
                float translateY = this.matrixValues[Matrix.MTRANS_Y];

                float initialImageWidth = this.getDrawable().getIntrinsicWidth();
                float initialImageHeight = this.getDrawable().getIntrinsicHeight();

                double[] gpsReference1 = new double[]{22.570890, 120.345400};
                float[] relativePosition1 = new float[]{0.9f, 0.26f};

                double[] gpsReference2 = new double[]{22.570600, 120.344360};
                float[] relativePosition2 = new float[]{0.13f, 0.78f};

                double[] gpsLocation = new double[]{latitude, longitude};
                // Each factor is the change in image fraction per degree between the two reference
                // points.
                double lonFactor = (relativePosition1[0] - relativePosition2[0]) / (gpsReference1[1] - gpsReference2[1]);
                double latFactor = (relativePosition1[1] - relativePosition2[1]) / (gpsReference1[0] - gpsReference2[0]);

                // At a location equal to reference 2, x is MTRANS_X + 0.13 × intrinsic width ×
                // scale. The marker therefore follows the same zoom and pan as the image.
                viewPointX = this.matrixValues[Matrix.MTRANS_X] + (relativePosition2[0] + lonFactor * (gpsLocation[1] - gpsReference2[1]))
                        * initialImageWidth * scale;


                viewPointY = translateY + (relativePosition2[1] + latFactor * (gpsLocation[0] - gpsReference2[0]))
                        * initialImageHeight * scale;

                Log.d("sample位置", viewPointX + "," + viewPointY);
                Log.d("定位點", longitude + "," + latitude);
                Paint canvasPaint = new Paint();
                canvasPaint.setColor(Color.RED);
                // The circle is always drawn; with showCycle false it is fully transparent.
                if (showCycle) {
                    canvasPaint.setAlpha(255);
                } else {
                    canvasPaint.setAlpha(0);
                }
                canvas.drawCircle((float) viewPointX, (float) viewPointY, 10f, canvasPaint);
            } else if (currentFloor == 1 || currentFloor == 2) {
                Paint rectPaint = new Paint();
                rectPaint.setColor(Color.BLUE);

                float scale = this.getScale();
                float translateY = this.matrixValues[Matrix.MTRANS_Y];

                float w = this.getDrawable().getIntrinsicWidth();
                float h = this.getDrawable().getIntrinsicHeight();

                double[] gpsReference1 = new double[]{22.571630, 120.34107};
                float[] relativePosition1 = new float[]{0.68f, 0.65f};
                double[] gpsReference2 = new double[]{22.571120, 120.34052};
                float[] relativePosition2 = new float[]{0.50f, 0.83f};
                double[] gpsLocation = new double[]{latitude, longitude};
                double lonFactor = (relativePosition1[0] - relativePosition2[0]) / (gpsReference1[1] - gpsReference2[1]);
                double latFactor = (relativePosition1[1] - relativePosition2[1]) / (gpsReference1[0] - gpsReference2[0]);
                viewPointX = this.matrixValues[Matrix.MTRANS_X] + (relativePosition2[0] + lonFactor * (gpsLocation[1] - gpsReference2[1]))
                        * w * scale;

                viewPointY = translateY + (relativePosition2[1] + latFactor * (gpsLocation[0] - gpsReference2[0]))
                        * h * scale;

                Log.d("sample位置", viewPointX + "," + viewPointY);
                Log.d("定位點", longitude + "," + latitude);
                Paint canvasPaint = new Paint();
                canvasPaint.setColor(Color.RED);
                if (showCycle) {
                    canvasPaint.setAlpha(255);
                } else {
                    canvasPaint.setAlpha(0);
                }
                canvas.drawCircle((float) viewPointX, (float) viewPointY, 10f, canvasPaint);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Tracking the first back press and consuming it lets onKeyUp see isTracking for the
            // matching release.
            event.startTracking();

            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
                && !event.isCanceled() && this.getScale() > 1.0F) {
            this.zoomToPoint(1.0F, this.getWidth() / 2.0F, this.getHeight() / 2.0F);
            flag = true;
        } else {
            flag = super.onKeyUp(keyCode, event);
        }
        return flag;
    }


    public void setCurrentFloor(int currentFloor) {
        this.currentFloor = currentFloor;
    }


    public void setEnableGPS(boolean boo) {
        this.gpsEnabled = boo;
    }


    /**
     * imageWidth and imageHeight must already be set. If they are 0, the ratios become infinite
     * and zoomToPoint clamps the scale to MAX_SCALE.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        this.currentDrawable = drawable;
        //取出原始圖片與螢幕大小的比例；將比較小的比例圖像初始的縮放比例
        this.fitScale = Math.min((float) this.viewWidth / this.imageWidth,
                (float) this.viewHeight / this.imageHeight);
        // zoomToPoint centres against getWidth and getHeight, which are 0 before layout. The lines
        // below recentre against the constructor's size instead.
        this.zoomToPoint(fitScale, 0F, 0F);

        // A positive diff means the scaled image is shorter than the span, so it ends offset by
        // half the difference, otherwise at 0, wherever zoomToPoint left it (getScale has read its
        // translation).
        float diffX = (float) this.viewWidth - this.imageWidth * this.getScale();
        float offsetX = (diffX > 0 ? diffX / 2 : 0) - this.matrixValues[Matrix.MTRANS_X];

        float diffY = (float) this.viewHeight - this.imageHeight * this.getScale();
        float offsetY = (diffY > 0 ? diffY / 2 : 0) - this.matrixValues[Matrix.MTRANS_Y];

        // In the example, the scaled height 540 leaves diffY 1380, so the top is moved to 690.
        this.translateImage(offsetX, offsetY);
        this.setImageMatrix(this.buildMatrix());

    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }


    public void setShowCycle(boolean boo) {
        this.showCycle = boo;
    }
}
