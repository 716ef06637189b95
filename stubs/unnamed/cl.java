package unnamed;

/**
 * Stand-in for the YouTube player library's provider under the short name the code uses; the
 * player fragment is one.
 */
public interface cl extends PlayerProvider {
}
