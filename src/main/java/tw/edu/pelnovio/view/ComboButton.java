/*
 * A button that draws itself turned about its vertical axis. The angle depends on how far its
 * centre is from the middle of the display, up to 45 degrees at the edge. It paints its own
 * background bitmap, an optional icon at the left and wrapped, centred text. The icon can come
 * from setIcon or be looked up by file name in a shared map once that map holds it. Before
 * drawing, it needs FrameLayout layout params, setDisplayWidth and setBackgroundResource.
 */
package tw.edu.pelnovio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.Map;

public class ComboButton extends Button {

    private Context context;

    private Camera camera = new Camera();
    private TextPaint textPaint = new TextPaint();
    private Paint paint = new Paint();
    /**
     * Turns on anti-aliasing and bitmap filtering for everything drawn through the canvas, which
     * smooths the edges of the rotated button.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG);

    private Bitmap iconBitmap;
    private Bitmap backgroundBitmap;
    private Map iconMap;
    private String iconFileName;
    private int displayWidth;
    private boolean iconShown;

    public ComboButton(Context context) {
        super(context);
        setClickable(true);
        this.context = context;

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(15);
    }

    public ComboButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        this.context = context;

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(15);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // camera.getMatrix overwrites this matrix below, so the canvas's current matrix serves
        // only as a container.
        Matrix matrix = canvas.getMatrix();
        canvas.setDrawFilter(drawFilter);

        // Saving and restoring around the rotation keeps each draw's angle from adding to the last
        // one.
        camera.save();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        float displayWidthHalf = displayWidth * 1.0f / 2.0f;
        // Only leftMargin gives the horizontal position. With displayWidth 1080 (half is 540),
        // leftMargin 0 and width 200, the centre is at 100 and the angle is 45 * (540 - 100) /
        // 540, about 36.7 degrees. A button centred at 540 gets 0.
        float rotateY = 45.0f * ((displayWidthHalf - (layoutParams.leftMargin + (getWidth() / 2))) / displayWidthHalf);
        camera.rotateY(rotateY);
        camera.getMatrix(matrix);
        // Shifting before and after the camera matrix makes the rotation pivot on the button's
        // centre instead of its top left corner.
        matrix.preTranslate(-(getWidth() / 2), -(getHeight() / 2));
        matrix.postTranslate(getWidth() / 2, getHeight() / 2);
        camera.restore();
        canvas.concat(matrix);

        canvas.drawBitmap(backgroundBitmap, 0, 0, paint);

        // Looks the icon up on every draw until the map holds the file name; after a hit,
        // iconShown stops any further lookups.
        if (!iconShown && iconFileName != null) {
            Bitmap iconBitmap = (Bitmap) iconMap.get(iconFileName);
            if (iconBitmap != null) {
                this.iconBitmap = iconBitmap;
                setIconShown(true);
            }
        }
        if (iconBitmap != null) {
            // Centres the icon vertically, 5 pixels in from the left edge.
            int top = (getMeasuredHeight() - iconBitmap.getHeight()) / 2;
            canvas.drawBitmap(iconBitmap, 5, top, paint);
        }

        // Wraps the text to the width minus 30, matching the 30-pixel left shift below, and
        // centres each line in that space.
        StaticLayout layout = new StaticLayout(getText(), textPaint, getMeasuredWidth() - 30,
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        canvas.save();
        canvas.translate(30, 10);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Keeps the decoded bitmap for onDraw instead of calling the superclass, so the View's own
        // background is not set by this call.
        backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), resid);
    }

    public void setDisplayHeight(int displayHeight) {

    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    /**
     * Redraws at once, unlike the other setters, which wait for the next draw.
     */
    public void setIcon(Bitmap icon) {
        this.iconBitmap = icon;
        invalidate();
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public void setIconMap(Map iconMap) {
        this.iconMap = iconMap;
    }

    public void setIconShown(boolean b) {
        this.iconShown = b;
    }

    public void setOldX(int i) {

    }

    public void setOldY(int i) {

    }

    public void setX(int i) {

    }

    public void setY(int i) {

    }
}
