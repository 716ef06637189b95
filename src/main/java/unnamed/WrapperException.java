/*
 * A checked exception carrying a message and, optionally, a cause.
 */
package unnamed;

public final class WrapperException extends Exception
{
  public WrapperException(String message)
  {
    super(message);
  }

  public WrapperException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
