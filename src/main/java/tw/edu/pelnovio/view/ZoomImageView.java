/*
 * Shows an image through an ImageView matrix, with clamped zooming, edge-snapping after each zoom,
 * and an optional red GPS marker. supportMatrix holds the zoom and pan and is combined after
 * baseMatrix into drawMatrix each time the image matrix is set. getCurrentScale copies
 * supportMatrix into matrixValues, which zoomTo, onDraw and setImageDrawable then read for scale
 * and translation. setImageDrawable fits the image using the image and view sizes given to the
 * constructor. Animated zoom and fling post ZoomFlingTask and ZoomStepTask objects to the public
 * handler, and a back press while zoomed above 1.0 zooms back to 1.0.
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

import unnamed.ZoomFlingTask;
import unnamed.ZoomStepTask;

public class ZoomImageView extends ImageView {
  private static final String logTag = ZoomImageView.class.getSimpleName();
  /**
   * A no-argument Handler binds to the Looper of the thread constructing this view, so posted
   * tasks run on that thread.
   */
  public Handler handler = new Handler();
  private int imageWidth;
  private int imageHeight;
  private int viewWidth;
  private int viewHeight;
  private Matrix baseMatrix = new Matrix();
  private Matrix supportMatrix = new Matrix();
  /**
   * Reused by every computeDrawMatrix call, so the returned object is overwritten by the next
   * call.
   */
  private final Matrix drawMatrix = new Matrix();
  /**
   * Filled only by getCurrentScale, so translation values read from it are as current as the last
   * call.
   */
  private final float[] matrixValues = new float[9];
  private float baseScale;
  private float minScale;
  private Drawable drawable = null;
  private float maxScale = 2.0F;
  /**
   * onDraw draws a marker only for floors 1, 2 and 3.
   */
  private int currentFloor = 0;
  public boolean gpsEnabled = false;
  private double longitude;
  private double latitude;
  private boolean showCycle = true;
  public float animationOffset = 0.0F;

  public ZoomImageView(Context con, int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
    super(con);
    this.imageHeight = imageHeight;
    this.imageWidth = imageWidth;
    this.viewWidth = viewWidth;
    this.viewHeight = viewHeight;
     
     
    Log.d(logTag, "init start");
    // MATRIX scale type makes ImageView draw the drawable through the matrix passed to
    // setImageMatrix.
    setScaleType(ScaleType.MATRIX);
    
  }

  private Matrix computeDrawMatrix() {
    drawMatrix.set(this.baseMatrix);
    drawMatrix.postConcat(this.supportMatrix);
    return drawMatrix;
  }

  public final float getBaseScale() {
    return this.baseScale;
  }

  public final void translateBy(float dx, float dy) {
    this.supportMatrix.postTranslate(dx, dy);
    setImageMatrix(computeDrawMatrix());
  }

  public final void zoomTo(float scale, float centerX, float centerY) {
    float motionScale;
    if (scale > this.maxScale)
      motionScale = this.maxScale;
    else if (scale < this.minScale)
      motionScale = this.minScale;
    else
      motionScale = scale;
    // Scale is applied as a ratio to the current one, for example current 0.5 and target 2.0 give
    // postScale(4.0) around the pivot.
    float deltaScale = motionScale / getCurrentScale();
    this.supportMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
    setImageMatrix(computeDrawMatrix());
    if(drawable!=null){
    Matrix m = computeDrawMatrix();
    RectF r = new RectF(0f, 0f, this.drawable.getIntrinsicWidth(),
        this.drawable.getIntrinsicHeight());
    m.mapRect(r);
    float height = r.height();
    float width = r.width();
    float deltaX = 0, deltaY = 0;

    int viewHeight = this.getHeight();
    // An image shorter than the view is centred; otherwise the nearer gap is closed, for example
    // height 2500 in a 1920 view with its top at 30 gives deltaY = -30.
    if (height < viewHeight) {
      deltaY = (viewHeight - height) / 2 - r.top;
    } else if (r.top > 0) {
      deltaY = -r.top;
    } else if (r.bottom < viewHeight) {
      deltaY = this.getHeight() - r.bottom;
    }

    int viewWidth = this.getWidth();
    // The same rule applies horizontally, against the laid-out width rather than the constructor's
    // viewWidth.
    if (width < viewWidth) {
      deltaX = (viewWidth - width) / 2 - r.left;
    } else if (r.left > 0) {
      deltaX = -r.left;
    } else if (r.right < viewWidth) {
      deltaX = viewWidth - r.right;
    }
    this.translateBy(deltaX, deltaY);
    setImageMatrix(computeDrawMatrix());
    }
  }

  public final void animateZoomTo(float scale, float centerX, float centerY, float velocity) {
    // For example, zooming from 0.5 to 2.0 gives a step of 1.5 / 200 = 0.0075, and the task
    // receives the start time, start scale, step and pivot.
    float scaleStep = (scale - getCurrentScale()) / 200.0f;
    float startScale = getCurrentScale();
    long startTime = System.currentTimeMillis();
    this.handler.post(new ZoomFlingTask(this, 200.0f, startTime, startScale, scaleStep, centerX, centerY));
  }

  public final int getImageWidth() {
    return this.imageWidth;
  }

  /**
   * Resets the public animationOffset, then posts a ZoomStepTask with the start time and velocity
   * / 200, so a velocity of 1000 gives 5.
   */
  protected final void fling(float velocity, float angle) {
    animationOffset = 0.0F;
    long startTime = System.currentTimeMillis();
    this.handler.post(new ZoomStepTask(this, 200.0f, startTime, velocity / 200.0f));
  }

  public final int getImageHeight() {
    return this.imageHeight;
  }

  /**
   * Besides returning the scale, this call fills matrixValues, and callers read MTRANS_X and
   * MTRANS_Y from it right afterwards.
   */
  public final float getCurrentScale() {
    this.supportMatrix.getValues(matrixValues);
    // minScale fits the whole image in the view, e.g. min(1080 / 2160, 1920 / 1080) = 0.5. It is
    // refreshed only when this method runs, so zoomTo clamps with the value from the previous
    // read. baseMatrix is never changed in this class, so supportMatrix's scale is the displayed
    // scale.
    this.minScale = Math.min((float) this.viewWidth / this.imageWidth, (float) this.viewHeight / this.imageHeight);
    return matrixValues[Matrix.MSCALE_X];
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Marker drawing needs a drawable to be set, because getDrawable() is dereferenced for its
    // intrinsic size.
    if(this.gpsEnabled){
      Paint pen = null;

      float verticalOffset, width;
      double displayX, displayY;
      // Map the GPS position to image pixels using two reference points per floor map
      if(this.currentFloor == 3){
        pen = new Paint();
        pen.setColor(Color.BLUE);

        // The marker follows the image as drawn now, zoom and pan included.
        float scale = getCurrentScale();
        verticalOffset = matrixValues[Matrix.MTRANS_Y];
        width = getDrawable().getIntrinsicWidth();
        float height = getDrawable().getIntrinsicHeight();

        double baseLatitude = 22.57089d, baseLongtitude = 120.34540d;
        float  basePixelWidth = 0.9f, basePixelHeight = 0.26f;
        double topLeftlatitude = 22.57060d,topLeftlongtitude = 120.34436d;
        float topLeftPixelWidth = 0.13f, topLeftPixelHeight = 0.78f;
        double gpsLocation[] = {this.latitude, this.longitude};

        // Fraction of the image per degree between the two reference points: (0.9 - 0.13) /
        // (120.34540 - 120.34436) ≈ 740 widths per degree of longitude. The Y factor is negative,
        // so a larger latitude moves the marker up.
        double unitScaleX = (basePixelWidth - topLeftPixelWidth) / (baseLongtitude - topLeftlongtitude);
        double unitScaleY = (basePixelHeight - topLeftPixelHeight) / (baseLatitude - topLeftlatitude);

        // Linear interpolation from the top-left reference point: at its longitude the fraction is
        // 0.13, which is scaled by the intrinsic width and current scale and then offset by the
        // matrix translation to give view pixels.
        displayX = matrixValues[Matrix.MTRANS_X] + (topLeftPixelWidth + unitScaleX * (gpsLocation[1] - topLeftlongtitude)) * width * scale;
        displayY =  verticalOffset + (topLeftPixelHeight + unitScaleY * (gpsLocation[0] - topLeftlatitude)) * height * scale;

        Log.d("sample位置", displayX + "," + displayY);
        Log.d("定位點", longitude + "," + latitude);
        Paint p = new Paint();
        p.setColor(Color.RED);
        // With showCycle false the circle is still drawn, but at alpha 0, so nothing shows.
        if(showCycle){
          p.setAlpha(255);  
        }else{
          p.setAlpha(0);
        }
        
        // The radius is 10 view pixels at every zoom level.
        canvas.drawCircle((float) displayX, (float) displayY, 10, p);
      } else if (this.currentFloor == 1 || this.currentFloor == 2) {
      pen = new Paint();
      pen.setColor(Color.BLUE);

      // The marker follows the image as drawn now, zoom and pan included.
      float scale = getCurrentScale();
      verticalOffset = matrixValues[Matrix.MTRANS_Y];
      width = getDrawable().getIntrinsicWidth();
      float height = getDrawable().getIntrinsicHeight();

      double baseLatitude = 22.57163d, baseLongtitude = 120.34107d;
      float  basePixelWidth = 0.68f, basePixelHeight = 0.65f;
      double topLeftlatitude = 22.57112d,topLeftlongtitude = 120.34052d;
      float topLeftPixelWidth = 0.5f, topLeftPixelHeight = 0.83f;
      double gpsLocation[] = {this.latitude, this.longitude};

      // Here the X factor is (0.68 - 0.5) / (120.34107 - 120.34052) ≈ 327 widths per degree of
      // longitude.
      double unitScaleX = (basePixelWidth - topLeftPixelWidth) / (baseLongtitude - topLeftlongtitude);
      double unitScaleY = (basePixelHeight - topLeftPixelHeight) / (baseLatitude - topLeftlatitude);

      displayX = matrixValues[Matrix.MTRANS_X] + (topLeftPixelWidth + unitScaleX * (gpsLocation[1] - topLeftlongtitude)) * width * scale;
      displayY =  verticalOffset + (topLeftPixelHeight + unitScaleY * (gpsLocation[0] - topLeftlatitude)) * height * scale;

      Log.d("sample位置", displayX + "," + displayY);
      Log.d("定位點", longitude + "," + latitude);
      Paint p = new Paint();
      p.setColor(Color.RED);
      if(showCycle){
        p.setAlpha(255);  
      }else{
        p.setAlpha(0);
      }
      
      canvas.drawCircle((float) displayX, (float) displayY, 10, p);
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result;
    // Tracking the first press lets onKeyUp see isTracking().
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      event.startTracking();
      result = true;
    } else {
      result = super.onKeyDown(keyCode, event);
    }
    return result;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean result;
    // Handled only for a tracked, uncancelled back press while zoomed above 1.0; at 1.0 or below,
    // the key goes to ImageView.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.isTracking()) && (!event.isCanceled()) && (getCurrentScale() > 1.0F)) {
      zoomTo(1.0F, getWidth() / 2.0F, getHeight() / 2.0F);
      result = true;
    } else {
      result = super.onKeyUp(keyCode, event);
    }
    return result;
  }

  public void setCurrentFloor(int floor) {
    this.currentFloor = floor;
  }

  public void setEnableGPS(boolean enable) {
    this.gpsEnabled = enable;
  }

  @Override
  public void setImageDrawable(Drawable d) {
    super.setImageDrawable(d);
    this.drawable = d;
    // Uses the same fit-to-view formula as minScale, so the first zoom shows the whole image.
    this.baseScale = Math.min((float) this.viewWidth / this.imageWidth, (float) this.viewHeight / this.imageHeight);
    // zoomTo snaps edges against getWidth() and getHeight(), which are 0 before layout, so the
    // lines below re-place the image from viewWidth and viewHeight.
    zoomTo(this.baseScale, this.viewWidth / 2.0F, this.viewHeight / 2.0F);
    // Centre any leftover space, from wherever zoomTo left the image (getCurrentScale has read its
    // translation). With the sizes above the image ends at x = (1080 - 1080) / 2 = 0 and y = (1920 -
    // 540) / 2 = 690.
    float deltaWidth = this.viewWidth - this.imageWidth * getCurrentScale();
    float deltaHeight = this.viewHeight - this.imageHeight * getCurrentScale();
    float tx = ((deltaWidth > 0.0F) ? deltaWidth / 2.0F : 0.0F) - matrixValues[Matrix.MTRANS_X];
    float ty = ((deltaHeight > 0.0F) ? deltaHeight / 2.0F : 0.0F) - matrixValues[Matrix.MTRANS_Y];
    translateBy(tx, ty);
    setImageMatrix(computeDrawMatrix());
  }

  /**
   * Affects minScale at the next getCurrentScale and baseScale at the next setImageDrawable.
   */
  public void setImageHeight(int imageHeight) {
    this.imageHeight = imageHeight;
  }

  public void setImageWidth(int imageWidth) {
    this.imageWidth = imageWidth;
  }

  /**
   * Stored without invalidate, so the marker moves on the next draw.
   */
  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  /**
   * Upper bound for zoomTo's clamp; the default is 2.0.
   */
  public void setMaxZoom(float zoom) {
    this.maxScale = zoom;
  }
 
  public void setShowCycle(boolean show){
    this.showCycle = show;
  }
}
