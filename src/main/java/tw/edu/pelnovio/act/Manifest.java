package tw.edu.pelnovio.act;

/**
 * Has no members. It only reserves this name in the package.
 */
public final class Manifest
{
}
