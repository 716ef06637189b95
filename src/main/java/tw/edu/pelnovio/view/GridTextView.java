/*
 * Paints a grid over TextView content using the colour in color. It draws a top edge, horizontal
 * rules every 120 dp for 15 rows, vertical column lines, and right and bottom edges; the bottom
 * edge starts at the left column. In padded mode, a view 800 pixels wide gets vertical lines at
 * 100, 200 and so on, with rules running from x 100. Otherwise, the first column line is at 50 dp
 * and the next ones fall at 130, 210 and onward to 690 dp. The bottom edge in unpadded mode uses
 * getContext, so it is drawn even before setContext.
 */
package tw.edu.pelnovio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.ImageUtils;

/**
 * A TextView that draws grid lines. The padded mode splits the width into eighths; otherwise, a
 * 50-unit left column is followed by 80-unit columns. The inner grid lines need setContext, since
 * the constructors do not keep the context.
 */
public class GridTextView extends TextView {

    private Context context;
    private int color = Color.rgb(211, 211, 211);
    private boolean padded;

    public GridTextView(Context context) {
        super(context);
    }

    public GridTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(color);

        canvas.drawLine(0, 0, this.getWidth() - 1, 0, paint);
        if (padded) {
            if (context != null) {
                for (int i = 1; i <= 15; i++) {
                    // Rule i sits at i * 120 dp, so the 15th is at 1800 dp; rules below the view's
                    // height are clipped.
                    canvas.drawLine(1 * this.getWidth() / 8, ImageUtils.dpToPx(context, i * 120), this
                            .getWidth(), ImageUtils.dpToPx(context, i * 120), paint);
                }
            }
            if (context != null) {
                for (int i = 1; i <= 8; i++) {
                    canvas.drawLine(1 * i * this.getWidth() / 8, 0, i * this.getWidth() / 8, this
                            .getHeight() - 1, paint);
                }
            }

            canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paint);
            canvas.drawLine(1 * this.getWidth() / 8, this.getHeight() - 1, this.getWidth() - 1, this
                    .getHeight() - 1, paint);
        } else {
            if (context != null) {
                for (int i = 1; i <= 15; i++) {
                    canvas.drawLine(ImageUtils.dpToPx(context, 50), ImageUtils.dpToPx(context, i
                            * 120), this.getWidth(), ImageUtils.dpToPx(context, i * 120), paint);
                }
            }
            if (context != null) {
                canvas.drawLine(ImageUtils.dpToPx(context, 50), 0, ImageUtils.dpToPx(context, 50),
                        this
                                .getHeight() - 1, paint);
                for (int i = 1; i <= 8; i++) {
                    canvas.drawLine(ImageUtils.dpToPx(context, i * 80 + 50), 0, ImageUtils.dpToPx(
                            context,
                            80) * i + ImageUtils.dpToPx(context, 50), this
                            .getHeight() - 1, paint);
                }
            }
            canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paint);
            canvas.drawLine(ImageUtils.dpToPx(getContext(), 50), this.getHeight() - 1, this.getWidth() - 1, this
                    .getHeight() - 1, paint);
        }

    }

    /**
     * Takes effect on the next draw; it does not call invalidate.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Picks the eighths layout when true and the fixed dp columns when false.
     */
    public void setPad(boolean padded) {
        this.padded = padded;
    }

    public void setStrokeWidth(int width) {

    }

}
