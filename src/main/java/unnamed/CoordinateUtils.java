/*
 * Geographic helpers that convert dips to pixels and measure distance and bearing between two
 * points. Both measures first project the points into TWD97 (TM2) grid metres with toTwd97, then
 * work on the flat grid, so results are planar lengths in metres and angles measured clockwise
 * from grid north.
 */
package unnamed;

import android.content.res.Resources;

import com.google.android.maps.GeoPoint;

public final class CoordinateUtils {
	private static final String TAG = CoordinateUtils.class.getSimpleName();
	
	private CoordinateUtils() { }
	
	static {
		// Each preload call is wrapped on its own, so a failure in the first still lets the second
		// run and neither stops the class from initialising.
		try {
			CoordinatePreloader.preload();
		}
		catch (Throwable e) { }
		try {
			LocationPreloader.preload();
		}
		catch (Throwable e) { }
	}

	/**
	 * Dips to whole pixels at the screen density, rounded to the nearest; for example, 2.7 at
	 * density 1.5 gives 4.
	 */
	public static int dpToPx(float dp) {
		return (int)(Resources.getSystem().getDisplayMetrics().density * dp + 0.5f);
	}

	/**
	 * GeoPoints are read as microdegrees, turned into degrees, projected, and the grid offset from
	 * `from` to `to` becomes a bearing in degrees.
	 */
	public static double bearingBetween(GeoPoint from, GeoPoint to) {
		LatLng2 latlng1 = LatLng2.fromGeoPoint(from);
		LatLng2 latlng2 = LatLng2.fromGeoPoint(to);
		
		TwdCoordinate p1 = toTwd97(latlng1.latitude, latlng1.longitude);
		TwdCoordinate p2 = toTwd97(latlng2.latitude, latlng2.longitude);
		
		double x1 = p1.x, y1 = p1.y;
		double x2 = p2.x, y2 = p2.y;
		
		double deltaX = x2 - x1;
		double deltaY = y2 - y1;
		
        // atan gives the angle from east, counter-clockwise, within (-90, 90); 90 - angle turns it
        // clockwise from north for eastward targets and 270 - angle covers westward ones, e.g.
        // dx=1, dy=1 gives 45 and dx=-1, dy=1 gives 315.
        double radians = Math.atan(deltaY/deltaX);
        double angle = Math.toDegrees(radians);
        
		return deltaX > 0 ? 
				90 - angle 
				:
					270 - angle;
	}
	
	/**
	 * Straight-line length between the projected points, so it carries the projection's 0.9999
	 * scale factor.
	 */
	public static double distanceBetween(LatLng2 latlng1, LatLng2 latlng2) {
		TwdCoordinate p1 = toTwd97(latlng1.latitude, latlng1.longitude);
		TwdCoordinate p2 = toTwd97(latlng2.latitude, latlng2.longitude);
		double xPow = Math.pow((p1.x - p2.x), 2);
		double yPow = Math.pow((p1.y - p2.y), 2);
		double result = Math.sqrt(yPow + xPow);
		
		return result;
	}

	private static TwdCoordinate toTwd97(double lat, double lng) {
		/****** TM2 系統 (TWD97 系統), 中央經線 121 度 ******/

		double dBeta = lat / 180.0 * Math.PI; // 緯度: 取出弧度
		double dLamda = (lng - 121.0) / 180.0 * Math.PI; //經度: 距中央經線相差的弧度數

		double sinB = Math.sin(dBeta);
		double cosB = Math.cos(dBeta);
		double tanB = Math.tan(dBeta);

		// 子午圈曲率半徑
		double rho = 6.335439327083875E06 / Math.pow(1.0 - 0.006694380022900787 * sinB * sinB, 1.5);
		// 卯酉圈曲率半徑
		double nu = 6.378137E06 / Math.sqrt(1.0 - 0.006694380022900787 * sinB * sinB);

		// X 軸 (東向) 投影
		double xSea = (nu / rho - tanB * tanB) * (0.16666666666666666 * nu * Math.pow(cosB, 3.0)) * Math.pow(dLamda, 3.0)
				+ nu * cosB * dLamda
				+ 0.008333333333333333 * nu * Math.pow(cosB, 5.0) * (5.0 - 18.0 * tanB * tanB + Math.pow(tanB, 4.0)) * Math.pow(dLamda, 5.0);

		//緯度弧長公式
		double arc = (0.9983242984445848 * dBeta - 0.0025146070728448195 * Math.sin(2.0 * dBeta)
				+ 2.6390466202308984e-06 * Math.sin(4.0 * dBeta) - Math.sin(dBeta * 6.0) * 3.418046136775213e-09)
				* 6.378137E06;
		// The second- and fourth-order longitude terms are added to the meridian arc; on the
		// central meridian dLamda is 0, so ySea is just the arc and xSea is 0.
		double ySea = arc + 0.5 * nu * sinB * cosB * Math.pow(dLamda, 2.0);
		double ySeaTerm4 = sinB * (nu * 0.041666666666666664) * Math.pow(cosB, 3.0) * (5.0 - tanB * tanB);
		ySea = ySea + Math.pow(dLamda, 4.0) * ySeaTerm4;

		// 中央經線比例 0.9999, X 軸偏移 250000
		double dX = 0.9999 * xSea + 250000.0;
		double dY = ySea * 0.9999;

		return new TwdCoordinate(dX, dY);
	}
}
