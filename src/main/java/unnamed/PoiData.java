/*
 * Mutable record with public fields and no logic; server values stay strings exactly as received,
 * while distance and bearing are numbers filled in by whatever computes them.
 */
package unnamed;

/**
 * One point of interest as the list, map and AR screens pass it around: the server's strings, plus
 * the distance (a number in distanceUnit, "m" or "km") and the bearing in degrees from the last
 * location.
 */
public class PoiData {
	public String serialNo;
	public String title;
	public String latitude;
	public String longitude;
	public String type;
	public String dateTime;
	public String image;
	public String description;
	public String content;
	public String videoFileName;
	public String voiceFileName;
	public double distance;
	public String distanceUnit;
	public double bearing;
}
