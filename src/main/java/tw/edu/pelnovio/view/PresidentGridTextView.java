/*
 * Draws a table grid over a TextView: a top line, a right border, and a bottom border that starts
 * at one seventh of the width. Only after setContext supplies a context does it also draw
 * horizontal row lines every cellHeight dp. Vertical lines at one, three and five sevenths are
 * drawn under the same condition. The row count comes from setCount.
 */
package tw.edu.pelnovio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.ImageUtils;

public class PresidentGridTextView extends TextView {
    @SuppressWarnings("unused")
    private static final String TAG = PresidentGridTextView.class
            .getSimpleName();
    private int gridColor = Color.BLACK;
    /**
     * This context converts dp to pixels; while it is null, only the outer lines are drawn.
     */
    private Context context;
    private int rowCount = 0;
    private int cellHeight = 0;

    public PresidentGridTextView(Context context) {
        super(context);
    }

    public PresidentGridTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint p = new Paint();
        p.setColor(gridColor);
        canvas.drawLine(0, 0, this.getWidth() - 1, 0, p);
        if (context != null) {
            for (int i = 1; i <= rowCount; i++) {
                // Row lines start at one seventh of the width. With cellHeight 40 and rowCount 3,
                // they fall at 40, 80 and 120 dp, converted to pixels.
                canvas.drawLine(this.getWidth() * 1 / 7,
                        ImageUtils.dpToPx(context, cellHeight * i),
                        this.getWidth(),
                        ImageUtils.dpToPx(context, cellHeight * i), p);
            }
        }
        if (context != null) {
            // For i = 1..3, the formula (2i - 1)/7 gives 1/7, 3/7 and 5/7; a width of 700 puts the
            // lines at 100, 300 and 500.
            for (int i = 1; i <= 3; i++) {
                canvas.drawLine(this.getWidth() * (2 * i - 1) / 7, 0,
                        this.getWidth() * (2 * i - 1) / 7,
                        this.getHeight() - 1, p);
            }
        }
        canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1,
                this.getHeight() - 1, p);
        canvas.drawLine(this.getWidth() * 1 / 7, this.getHeight() - 1,
                this.getWidth() - 1, this.getHeight() - 1, p);
    }

    public void setCount(int count) {
        this.rowCount = count;
    }

    public void setCellHeight(int height) {
        this.cellHeight = height;
    }

    public void setColor(int color) {
        this.gridColor = color;
    }

    public void setPad(boolean bo) {
    }

    public void setContext(Context c) {
        this.context = c;
    }
}
