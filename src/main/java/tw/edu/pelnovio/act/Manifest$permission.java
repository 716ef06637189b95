package tw.edu.pelnovio.act;

/**
 * Declares no permission constants. The class body is empty.
 */
public final class Manifest$permission
{
}
