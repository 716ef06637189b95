/*
 * Declares an empty class that holds no fields or methods.
 */
package tw.edu.pelnovio.act;

public class DeveloperKey {

}
