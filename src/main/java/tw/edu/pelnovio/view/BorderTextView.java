/*
 * Draws the normal TextView content and then a rectangular frame on top of it: four lines along
 * the view's edges in borderColor at borderWidth pixels. The last row and column are at width - 1
 * and height - 1, so the right and bottom lines sit inside the view.
 */
package tw.edu.pelnovio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BorderTextView extends TextView {

    private int borderColor = Color.GRAY;

    private int borderWidth = 6;

    public BorderTextView(Context context) {
        super(context);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        canvas.drawLine(0, 0, this.getWidth() - 1, 0, paint);
        canvas.drawLine(0, 0, 0, this.getHeight() - 1, paint);
        canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this
                .getHeight() - 1, paint);
        canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this
                .getHeight() - 1, paint);
    }

    /**
     * Takes effect on the next draw; it does not call invalidate.
     */
    public void setColor(int color) {
        this.borderColor = color;
    }

    public void setStrokeWidth(int width) {
        this.borderWidth = width;
    }

}
