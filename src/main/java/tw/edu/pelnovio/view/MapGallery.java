/*
 * Shows map pages in a gallery and splits each drag between panning the selected MapImageView and
 * scrolling the gallery to another page. On finger release, a map taller than the area is slid
 * back with an animation. onScroll and onTouchEvent both store the selected view in
 * currentImageView. Both compare the map's scaled size with scrollWidth and scrollHeight, which
 * only setScreenWidth and setScreenHeight fill. When gpsEnabled is set on the map, neither method
 * pans or snaps it; the gesture goes to the gallery unchanged. Flings are ignored.
 */
package tw.edu.pelnovio.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import unnamed.MapGalleryTouchListener;

public class MapGallery extends Gallery {
    /**
     * The MapImageView most recently selected in onScroll or onTouchEvent; the static accessors
     * read and replace it from outside.
     */
    private MapImageView currentImageView;
    /**
     * These are the area bounds in pixels that a scaled map is compared with. Both are 0 until the
     * setters run, so until then any map with a nonzero size counts as larger than the area.
     */
    private int scrollWidth;
    private int scrollHeight;

    public MapGallery(Context context) {
        super(context);
    }

    public MapGallery(Context context, AttributeSet attr) {
        super(context, attr);
        // Only this constructor, the one used when inflating from a layout, installs
        // MapGalleryTouchListener; the other two leave it off.
        setOnTouchListener(new MapGalleryTouchListener(this));
    }

    public MapGallery(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public static MapImageView getCurrentImageView(MapGallery gallery) {
        return gallery.currentImageView;
    }

    public static void setCurrentImageView(MapGallery gallery, MapImageView imageView) {
        gallery.currentImageView = imageView;
    }

    /**
     * Returning false without calling super means a fling never starts the gallery's own fling
     * motion.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        View imageView = getSelectedView();
        Log.d("順序", "onScroll");
        if (imageView instanceof MapImageView) {

            currentImageView = (MapImageView) imageView;
            // Matrix mode makes the view draw with the matrix that MapImageView builds, rather
            // than a fitted scale type.
            currentImageView.setScaleType(ImageView.ScaleType.MATRIX);
            // With GPS on, the map stays put and the drag only scrolls the gallery; false is
            // returned whatever super reports.
            if (currentImageView.gpsEnabled) {
                super.onScroll(e1, e2, distanceX, distanceY);
                return false;
            }
            float[] mv = new float[9];
            currentImageView.getImageMatrix().getValues(mv);

            float scaleImageWidth = currentImageView.getScale() * currentImageView.getImageWidth();
            float scaleImageHeight = currentImageView.getScale() * currentImageView.getImageHeight();
            //再拉就超出範圍比例 舉例:最多只能拉回螢幕寬
            if ((int) scaleImageWidth <= scrollWidth && (int) scaleImageHeight <= scrollHeight) {
                // The left edge comes from the matrix translation, and the right edge is that plus
                // the scaled width.
                float imageLeft = mv[Matrix.MTRANS_X];
                float imageRight = imageLeft + scaleImageWidth;
                Rect r = new Rect();
                currentImageView.getGlobalVisibleRect(r);

                if (distanceX > 0) {
                    //往左移動以左邊為基準
                    Log.d("左移", "r.right:" + r.right + "\tright:" + imageRight + "\tscreenWidth:" + scrollWidth + "\tdistanceX:" + distanceX + "\tdistanceY:" + distanceY);
                } else if (distanceX < 0) {
                    //往右移動以右邊為基準
                    Log.d("右移", "r.right:" + r.right + "\tright:" + imageRight + "\tscreenWidth:" + scrollWidth + "\tdistanceX:" + distanceX + "\tdistanceY:" + distanceY);
                }

                return super.onScroll(e1, e2, distanceX, distanceY);
            } else {
                float imageLeft = mv[Matrix.MTRANS_X];
                float imageRight = imageLeft + scaleImageWidth;
                Rect r = new Rect();
                currentImageView.getGlobalVisibleRect(r);

                if (distanceX > 0) {
                    //往左移動以左邊為基準
                    Log.d("左移", "r.right:" + r.right + "\tright:" + imageRight + "\tscreenWidth:" + scrollWidth + "\tdistanceX:" + distanceX + "\tdistanceY:" + distanceY);

                    // The finger moves left (distanceX > 0). With scrollWidth 1080, imageLeft -300
                    // and scaled width 2000, imageRight is 1700, so the map pans left by 20 for
                    // distanceX 20. Only once its right edge is inside the area does the gallery
                    // move.
                    if (imageRight < scrollWidth)
                        super.onScroll(e1, e2, distanceX, distanceY);
                    else
                        currentImageView.translateImage(-distanceX, -distanceY);
                } else if (distanceX < 0) {
                    //往右移動以右邊為基準
                    Log.d("右移", "r.right:" + r.right + "\tright:" + imageRight + "\tscreenWidth:" + scrollWidth + "\tdistanceX:" + distanceX + "\tdistanceY:" + distanceY);
                    // The finger moves right. The gallery scrolls if the selected view's visible
                    // right edge falls short of scrollWidth, meaning the gallery has moved off it.
                    // It also scrolls if the map's left edge is already inside. Otherwise the map
                    // pans right.
                    if (r.right < scrollWidth)
                        super.onScroll(e1, e2, distanceX, distanceY);
                    else if (imageLeft > 0)
                        super.onScroll(e1, e2, distanceX, distanceY);
                    else
                        currentImageView.translateImage(-distanceX, -distanceY);
                }
                // The drag counts as handled whichever path ran, so the result of super.onScroll
                // is not passed on.
                return true;
            }
        } else {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }
    public void setScreenHeight(int screenHeight) {
        this.scrollHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.scrollWidth = screenWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            // On release, a map larger than the area is snapped vertically.
            case MotionEvent.ACTION_UP:
                Log.d("順序", "onTouchEvent:ACTION_UP");
                View imageView = this.getSelectedView();
                if (!(imageView instanceof MapImageView)) {
                    break;
                }

                currentImageView = (MapImageView) imageView;
                currentImageView.setScaleType(ImageView.ScaleType.MATRIX);
                // A GPS map is never snapped back.
                if (currentImageView.gpsEnabled)
                    return super.onTouchEvent(event);
                float scale = currentImageView.getScale();
                float scaleImageWidth = currentImageView.getImageWidth() * scale;
                float scaleImageHeight = currentImageView.getImageHeight() * scale;
                Log.d("MyGallery onTouchEvent", "imageView.getScale()" + scale);

                // A map that fits both bounds needs no correction on release.
                if ((int) scaleImageWidth <= scrollWidth && (int) scaleImageHeight <= scrollHeight) {
                    return super.onTouchEvent(event);
                }

                float[] mtrx = new float[9];
                currentImageView.getImageMatrix().getValues(mtrx);

                float top = mtrx[Matrix.MTRANS_Y];
                float bottom = top + scaleImageHeight;
                Log.i("top & bottom", "top" + top + "\tbottom:" + bottom + "\tscreenHeight:" + scrollHeight);
                // The snap is measured against the grandparent's height, so the gallery must sit
                // two levels below a View.
                int viewParentHeight = ((View) this.getParent().getParent()).getHeight();
                // No snap is needed in two cases: the map lies fully inside that height, or it
                // covers it fully.
                if ((top > 0 && bottom < viewParentHeight) || (top <= 0 && bottom >= viewParentHeight))
                    return super.onTouchEvent(event);
                float tary;
                // There is a gap above the map. With height 1000, scaled map 1200 and top 50, tary
                // = (1000 - 1200) / 2 - 50 = -150, so the top ends at -100 and the overflow is
                // split evenly. MapImageView receives this vertical distance as its first
                // argument.
                if (top > 0) {
                    tary = viewParentHeight - scaleImageHeight;
                    tary /= 2;
                    tary -= top;
                    currentImageView.animateTranslate(tary, 200);
                    return super.onTouchEvent(event);
                } else if (bottom < viewParentHeight) {
                    tary = viewParentHeight - bottom;
                    tary -= (viewParentHeight - scaleImageHeight) / 2;
                    currentImageView.animateTranslate(tary, 200);
                    return super.onTouchEvent(event);
                } else {
                    break;
                }
        }

        return super.onTouchEvent(event);
    }


}
