/*
 * Draws a bar: once the TextView has drawn itself, the whole bounds are filled with a fixed opaque
 * colour. Four border lines and a vertical divider at four tenths of the width follow, all using
 * strokeWidth and borderColor, which the setters can change.
 */
package tw.edu.pelnovio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class PoiFunctionBarView extends TextView {
    @SuppressWarnings("unused")
    private static final String TAG = PoiFunctionBarView.class.getSimpleName();
    private int strokeWidth = 6;
    private int borderColor = Color.argb(255, 128, 128, 128);

    public PoiFunctionBarView(Context context) {
        super(context);
    }

    public PoiFunctionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint p = new Paint();
        p.setColor(Color.argb(255, 0, 162, 180));
        canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), p);
        p.setStrokeWidth(this.strokeWidth);
        p.setColor(this.borderColor);
        // The lines end at width - 1 and height - 1 so they sit on the last pixel column and row
        // inside the view.
        canvas.drawLine(0, 0, this.getWidth() - 1, 0, p);
        canvas.drawLine(0, 0, 0, this.getHeight() - 1, p);
        canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1,
                this.getHeight() - 1, p);
        canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1,
                this.getHeight() - 1, p);
        // The divider uses integer maths: width 500 gives x 200.
        canvas.drawLine(this.getWidth() * 4 / 10, 0, this.getWidth() * 4 / 10,
                this.getHeight() - 1, p);
    }

    public void setContext(Context context) {
    }

    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
    }

    public void setColor(int color) {
        this.borderColor = color;
    }
}
