/*
 * Places point-of-interest marker views across the screen by comparing each marker's bearing with
 * the compass heading, and stacks them vertically by their order in the list. The constructor
 * registers the view for orientation and accelerometer events and for GPS updates, and stopUpdates
 * removes all of them. Each sensor event updates the azimuth or a smoothed inclination, runs
 * layoutMakers, and schedules a redraw. onDraw paints every marker at the position layout gave it.
 * A touch inside a marker's bounds opens PoiContentViewActivity with that marker's title, image
 * and description. Every element of makers is cast to ARMaker.
 */
package tw.edu.pelnovio.ar.gui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Enumeration;
import java.util.Vector;

import tw.edu.pelnovio.act.PoiContentViewActivity;
import unnamed.ImageUtils;

public class ARLayout extends View implements SensorEventListener,
        LocationListener {
    private static final String TAG = ARLayout.class.getSimpleName();
    /**
     * Pixel width that the 45-degree visible window is spread over; it stays 0 until
     * setScreenWidth is called, and until then every marker lands at x 0.
     */
    private float screenWidth = 0.0f;

    /**
     * Filled by addMaker and emptied by clearMakers; layout, drawing and touch handling all cast
     * each element to ARMaker.
     */
    private volatile Vector makers = new Vector();
    private SensorManager sensorManager;
    private LocationManager locationManager;
    private Location location = null;
    private Context context;
    /**
     * Degrees from the last orientation event; 22.4 is used only until the first event arrives.
     */
    private float azimuth = 22.4F;
    private double inclination;
    private double filteredX = 0.0D;
    private double filteredZ = 0.0D;
    /**
     * Weight given to each new accelerometer sample in the low-pass filter; at 0.05, a new reading
     * supplies 5% of the filtered value and the history supplies 95%.
     */
    private float smoothing = 0.05F;
    /**
     * Set by onLocationChanged and read in onSensorChanged to choose whether layoutMakers is
     * passed the stored location or null.
     */
    private boolean hasLocation = false;
    public boolean showOverlay = true;

    /**
     * Pixel offset added to every marker's top edge.
     */
    private int yBaseUnit = 0;
    /**
     * Vertical step in pixels between consecutive markers.
     */
    private int yUnit = 0;

    /**
     * Position in the current layout pass, counted from 1; it multiplies yUnit, so even the first
     * marker sits one step below yBaseUnit.
     */
    private int makerIndex = 0;

    public void setScreenHeight(float height) {
    }

    public void setScreenWidth(float width) {
        this.screenWidth = width;
    }

    public ARLayout(Context context) {
        super(context);
        this.context = context;

        sensorManager = (SensorManager) this.context
                .getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_FASTEST);
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_FASTEST);

        locationManager = (LocationManager) this.context
                .getSystemService(Context.LOCATION_SERVICE);
        // May be null when GPS has no earlier fix; onLocationChanged then treats the next fix as
        // the first.
        location = locationManager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // Asks for fixes no more than every 100 ms and only after at least 1 m of movement,
        // delivered to onLocationChanged.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                100L, 1.0F, this);
    }

    /**
     * heading is in degrees, and the visible window is heading ±22.5°, spread over
     * screenWidth. For heading 10, the window runs from 347.5 to 32.5 and wraps past 0. A bearing
     * of 20 then gives textX 32.5, and a bearing of 350 gives textX 2.5.
     */
    private void layoutMakers(float heading, float inclination, Location location) {
        // A heading of exactly -1 skips layout altogether, so markers keep their previous frames.
        if (heading != -1.0F) {
            float leftAngle = heading - 22.5F;
            float rightAngle = heading + 22.5F;

            // Brings the window edges back into 0 to 360; heading 350 gives a left edge of 327.5
            // and a right edge of 12.5 after wrapping.
            if (leftAngle < 0) {
                leftAngle = 360.0f + leftAngle;
            }

            if (rightAngle > 360) {
                rightAngle = rightAngle - 360;
            }

            Enumeration makerEnum = makers.elements();
            if (makers.size() == 0) {
                return;
            }

            // Reset on each pass so the vertical stacking restarts from the top.
            makerIndex = 0;
            while (makerEnum.hasMoreElements()) {
                try {
                    makerIndex++;

                    ARMaker maker = (ARMaker) makerEnum.nextElement();
                    maker.placed = true;
                    float bearing = maker.bearing;
                    float textX = 0;
                    // A left edge greater than the right edge means the window crosses 0, so
                    // bearings on the low side of 0 are shifted by the part of the window that
                    // lies before 360.
                    if (leftAngle > rightAngle) {
                        if (bearing <= rightAngle) {
                            textX = bearing + (360 - leftAngle);
                        } else {
                            textX = bearing - leftAngle;
                        }
                    } else {
                        textX = bearing - leftAngle;
                    }
                    // Turns degrees into pixels. Bearings outside the window give a textX below 0
                    // or above 45, so those markers are laid out off screen. With screenWidth
                    // 1080, textX 22.5 gives x 540.
                    int xOffset = (int) ((textX / 45) * screenWidth);

                    // With yUnit 60 and yBaseUnit 100, the third marker's top is 3 * 60 + 100 =
                    // 280.
                    float makerTop = makerIndex * yUnit + yBaseUnit;
                    int left1 = xOffset;
                    int top1 = (int) (makerTop);
                    // The frame spans the 120 x 50 dp bubble that ARMaker draws from its top left.
                    int right1 = left1 + ImageUtils.dpToPx(context, 120);
                    int bottom1 = top1 + ImageUtils.dpToPx(context, 50);
                    maker.layout(left1, top1, right1, bottom1);
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                }
            }
        }
    }

    public final void clearMakers() {
        this.makers.removeAllElements();
    }

    public final void addMaker(View maker) {
        this.makers.add(maker);
    }

    public final void stopUpdates() {
        this.sensorManager.unregisterListener(this);
        this.locationManager.removeUpdates(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint pnt;
        Enumeration places = makers.elements();
        // Debug readout of heading and tilt, drawn at fixed pixel positions.
        if (showOverlay) {
            pnt = new Paint();
            pnt.setColor(Color.WHITE);
            canvas.drawText("Compass:" + String.valueOf(azimuth), 500.0f, 150.0f, pnt);
            canvas.drawText("Inclination" + String.valueOf(inclination), 500.0f, 250.0f, pnt);
        }

        canvas.save();
        // Each marker draws itself at the left and top that layoutMakers gave it, and records its
        // touch bounds as it draws.
        while (places.hasMoreElements()) {
            ARMaker pm = (ARMaker) places.nextElement();
            pm.draw(canvas);
        }

        canvas.restore();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the first fix sets ARMaker.referenceLocation, the static reference that all markers
        // share; later fixes leave it unchanged.
        if (this.location == null) {
            this.location = location;
            ARMaker.referenceLocation = location;
            hasLocation = true;
        } else if ((this.location.getLatitude() == location.getLatitude())
                && (this.location.getLongitude() == location.getLongitude())) {
            hasLocation = false;
        } else {
            hasLocation = true;
        }

        this.location = location;
        postInvalidate();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;

        // values[0] of the orientation sensor is the azimuth in degrees.
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            azimuth = values[0];

            if (azimuth > 360.0) {
                azimuth = azimuth - 360;
            }

            // the stored azimuth keeps its sign; only the heading passed on is normalized
            float heading;
            if (azimuth < 0.0) {
                heading = 360.0F + azimuth;
            } else {
                heading = azimuth;
            }

            if (hasLocation) {
                layoutMakers(heading,(float) inclination, location);
            } else {
                layoutMakers(heading,(float) inclination, null);
            }
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // An exponential low-pass filter on the X and Z axes that smooths out jitter before
            // the tilt angle is derived.
            filteredZ = values[2] * smoothing + filteredZ * (1.0D - smoothing);
            filteredX = values[0] * smoothing + filteredX * (1.0D - smoothing);

            if (filteredZ != 0.0D) {
                // atan gives -90 to 90 degrees, and the shift below moves that toward the opposite
                // end. For example, filtered X and Z both at 9.8 give atan 45 degrees, which
                // becomes -45.
                inclination = Math.atan(filteredX / filteredZ);
            } else if (filteredX < 0.0D) {
                inclination = (Math.PI / 2D);
            } else if (filteredX >= 0.0D) {
                inclination = (Math.PI * 3D / 2D);
            }

            inclination *= (180.0D / Math.PI);

            if (inclination < 0.0D) {
                inclination += 90.0D;
            } else {
                inclination -= 90.0D;
            }
        }

        // Runs after either sensor type, so accelerometer events also lay out the markers again
        // with the latest inclination.
        float heading;
        if (azimuth < 0.0f) {
            heading = 360.0f + azimuth;
        } else {
            heading = azimuth;
        }
        if (hasLocation) {
            layoutMakers(heading,(float) inclination, location);
        } else {
            layoutMakers(heading,(float) inclination, null);
        }
        // postInvalidate only schedules onDraw, so this callback does not draw directly.
        postInvalidate();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Only the initial press is acted on. Every marker whose bounds contain the point
            // starts its own activity, so overlapping markers each open one. bounds is set only by
            // ARMaker.draw, so a marker must have been drawn before it can be touched.
            case MotionEvent.ACTION_DOWN:
                Enumeration places = makers.elements();
                while (places.hasMoreElements()) {
                    ARMaker view = (ARMaker) places.nextElement();
                    if (view.bounds.contains(event.getX(), event.getY())) {
                        Log.d(TAG + " onTouchEvent",
                                "view.name is " + view.title);
                        Intent intent = new Intent(view.getContext(), PoiContentViewActivity.class);
                        intent.putExtra("title", view.title);
                        intent.putExtra("image", view.image);
                        intent.putExtra("description", view.description);
                        context.startActivity(intent);
                    }
                }
                invalidate();
                break;
            default:
                break;
            }
        // Returns true for every action so that the rest of the gesture keeps coming to this view.
        return true;
    }

    public void setyBaseUnit(int yBaseUnit) {
        this.yBaseUnit = yBaseUnit;
    }

    public void setyUnit(int yUnit) {
        this.yUnit = yUnit;
    }
}
