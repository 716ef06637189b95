/*
 * Constructs a ProgressWheel from an empty attribute set; the test passes if the constructor copes
 * with no text attribute.
 */
package tw.edu.pelnovio.view;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgressWheelTest {
	@Test
	public void inflatesWithoutTextAttribute() {
		new ProgressWheel(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
	}
}
