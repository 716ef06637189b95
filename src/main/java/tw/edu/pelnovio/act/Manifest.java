package tw.edu.pelnovio.act;

/**
 * Has no members but the empty class permission. It only reserves this name in the package.
 */
public final class Manifest
{
	/**
	 * Declares no permission constants. The class body is empty.
	 */
	public static final class permission
	{
	}
}
