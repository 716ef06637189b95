/*
 * Owners set scrollWidth and scrollHeight through setScreenWidth and setScreenHeight. onScroll and
 * onTouchEvent compare the selected image's scaled size with them to choose between panning and
 * paging. currentImageView is the image last handled here and is shared with the touch and
 * double-tap listeners through the static accessors. Only the XML constructor installs those
 * listeners, so views built with the other constructors have no pinch zoom or double tap and a
 * null gestureDetector.
 */
package tw.edu.pelnovio.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import unnamed.DoubleTapListener;
import unnamed.ZoomImageBoxTouchListener;

/**
 * Gallery of ZoomImageView pages (the twin of MapGallery): a drag pans the selected image while
 * it is larger than scrollWidth x scrollHeight and pages otherwise; a pinch zooms it
 * (ZoomImageBoxTouchListener) and, on release, an image left with a gap at one edge is centred.
 */
public class ZoomImageBox extends Gallery {
    private ZoomImageView currentImageView;
    private int scrollWidth;
    private int scrollHeight;
    private GestureDetector gestureDetector;

    public ZoomImageBox(Context context) {
        super(context);
    }

    public ZoomImageBox(Context context, AttributeSet attr) {
        super(context, attr);
        setOnTouchListener(new ZoomImageBoxTouchListener(this));
        gestureDetector = new GestureDetector(context, new DoubleTapListener(this));
    }

    public ZoomImageBox(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public static ZoomImageView getCurrentImageView(ZoomImageBox box) {
        return box.currentImageView;
    }

    public static void setCurrentImageView(ZoomImageBox box, ZoomImageView imageView) {
        box.currentImageView = imageView;
    }

    public void setScreenHeight(int screenHeight) {
        this.scrollHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.scrollWidth = screenWidth;
    }

    /** Only drags page between items. */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        View imageView = getSelectedView();
        // Pages that aren't a ZoomImageView scroll as in a plain Gallery.
        if (!(imageView instanceof ZoomImageView)) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        currentImageView = (ZoomImageView) imageView;
        // MATRIX makes the view draw with its image matrix, whose translation the code below reads
        // and moves.
        currentImageView.setScaleType(ImageView.ScaleType.MATRIX);
        // A gpsEnabled image always pages, and false is returned.
        if (currentImageView.gpsEnabled) {
            super.onScroll(e1, e2, distanceX, distanceY);
            return false;
        }
        // Scaled size, e.g. an 800 pixel wide image at scale 1.5 is 1200 wide.
        float scaleImageWidth = currentImageView.getCurrentScale() * currentImageView.getImageWidth();
        float scaleImageHeight = currentImageView.getCurrentScale() * currentImageView.getImageHeight();
        // The casts drop fractions, so a width of 480.9 compares as 480.
        if ((int) scaleImageWidth <= scrollWidth && (int) scaleImageHeight <= scrollHeight) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        float[] mv = new float[9];
        currentImageView.getImageMatrix().getValues(mv);
        float imageLeft = mv[Matrix.MTRANS_X];
        // For example, with scrollWidth 480, left -700 and scaled width 1200, right is 500. A
        // leftward drag with distanceX 10 pans the image so right is 490, and only once right
        // falls below 480 does a further leftward drag page.
        float imageRight = imageLeft + scaleImageWidth;
        // Pan until the image's edge reaches the area's edge, then page.
        if (distanceX > 0 && imageRight < scrollWidth || distanceX < 0 && imageLeft > 0)
            super.onScroll(e1, e2, distanceX, distanceY);
        else
            currentImageView.translateBy(-distanceX, -distanceY);
        // The event is consumed whether the image panned or the Gallery paged.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so a double tap is caught even when the Gallery
        // handles the touch.
        if (gestureDetector != null)
            gestureDetector.onTouchEvent(event);
        View imageView = getSelectedView();
        // Only the release of a touch on a ZoomImageView can lead to re-centring.
        if (event.getAction() != MotionEvent.ACTION_UP || !(imageView instanceof ZoomImageView))
            return super.onTouchEvent(event);
        currentImageView = (ZoomImageView) imageView;
        currentImageView.setScaleType(ImageView.ScaleType.MATRIX);
        float scale = currentImageView.getCurrentScale();
        float scaleImageWidth = currentImageView.getImageWidth() * scale;
        float scaleImageHeight = currentImageView.getImageHeight() * scale;
        // gpsEnabled images and images that fit are not re-centred.
        if (currentImageView.gpsEnabled || (int) scaleImageWidth <= scrollWidth && (int) scaleImageHeight <= scrollHeight)
            return super.onTouchEvent(event);
        float[] mtrx = new float[9];
        currentImageView.getImageMatrix().getValues(mtrx);
        float top = mtrx[Matrix.MTRANS_Y];
        float bottom = top + scaleImageHeight;
        // The gap test uses the view's own height, not scrollHeight. With height 800, scaled
        // height 1000 and top 50, bottom is 1050, so the image moves by (800-1000)/2-50 = -150 and
        // its top ends at -100. With top -300, bottom is 700 and it moves by 800-700-(-100) = 200,
        // again leaving the top at -100.
        int height = getHeight();
        // A gap at the top or the bottom (but not both): the image is moved to sit centred.
        if (top > 0 && bottom >= height)
            currentImageView.fling((height - scaleImageHeight) / 2 - top, 200);
        else if (top <= 0 && bottom < height)
            currentImageView.fling(height - bottom - (height - scaleImageHeight) / 2, 200);
        // super still gets the release, so the Gallery finishes its own gesture.
        return super.onTouchEvent(event);
    }
}
