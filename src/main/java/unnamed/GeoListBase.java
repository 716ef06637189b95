package unnamed;

/**
 * Base of the lists that annotate points with their distance and bearing from a location.
 */
public class GeoListBase {
}
