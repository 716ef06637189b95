/*
 * Draws one point of interest as a 120 x 50 dp bubble at the position its parent laid it out: an
 * oval, the popup background bitmap, a shortened title and the distance with its unit. The public
 * fields are filled in by other code. draw records bounds, which ARLayout reads to hit-test
 * touches. referenceLocation is a static reference shared by every marker.
 */
package tw.edu.pelnovio.ar.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import unnamed.ImageUtils;
import tw.edu.pelnovio.act.R;

public class ARMaker extends View {

    public volatile double distance;
    public volatile String unit;
    public volatile float bearing;
    public volatile float targetAngle = -1.0f;
    public volatile boolean placed = false;
    public String title;
    public String description;
    public String image;
    public static Location referenceLocation;
    public volatile RectF bounds;

    private Bitmap icon;
    private Paint paint = new Paint();
    private Context context;

    public ARMaker(Context context) {
        super(context);
        this.context = context;
        // The stream is closed automatically. An IOException from reading or closing is ignored,
        // so icon stays null if decoding never finished.
        try (InputStream in = getResources().openRawResource(R.drawable.ar_popyup_bg)) {
            icon = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
        }
    }

    @Override
    public void draw(Canvas canvas) {

        paint.setColor(Color.WHITE);

        // Scales the text with the 120 dp bubble width, which works out to the pixel size of 16
        // dp.
        paint.setTextSize((ImageUtils.dpToPx(context, 120) * 16) / 120);
        if (title != null) {
            // Once a title is set, the oval is painted fully transparent; only untitled markers
            // show a white oval.
            paint.setColor(Color.argb(0, 255, 255, 255));
        }
        // Recomputed on every draw from the current layout position, so touch bounds follow the
        // most recent layout.
        bounds = new RectF(getLeft(), getTop(), getLeft() + ImageUtils.dpToPx(context, 120), getTop() + ImageUtils.dpToPx(context, 50));
        canvas.drawOval(bounds, paint);
        paint.setColor(Color.WHITE);
        canvas.drawBitmap(icon, getLeft(), getTop(), paint);
        paint.setTextSize((ImageUtils.dpToPx(context, 120) * 13) / 120);
        paint.setColor(Color.BLACK);
        String showTitle = title == null ? "" : title;
        // Titles longer than 8 characters keep their first 7 characters plus "..", so "Lighthouse"
        // becomes "Lightho..".
        if (showTitle.length() > 8) {
            showTitle = showTitle.substring(0, 7) + "..";
        }
        canvas.drawText(showTitle, getLeft() + ImageUtils.dpToPx(context, 10), getTop() + ImageUtils.dpToPx(context, 20), paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize((ImageUtils.dpToPx(context, 120) * 12) / 120);
        // String concatenation uses the double's default form, so a distance of 1.5 and the unit
        // "km" print as "1.5km".
        canvas.drawText(distance + unit, getLeft() + ImageUtils.dpToPx(context, 42), getTop() + ImageUtils.dpToPx(context, 40), paint);
    }
}
