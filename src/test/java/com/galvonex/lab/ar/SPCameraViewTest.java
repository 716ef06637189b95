/*
 * Feeds SPCameraView one preview frame and checks, through reflection on its private processing
 * flag, that the flag clears again so the next frame is let in.
 */
package com.galvonex.lab.ar;

import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPCameraViewTest {
	@Test
	public void aFinishedFrameLetsTheNextFrameIn() throws Exception {
		SPCameraView view = new SPCameraView(RuntimeEnvironment.getApplication());
		Field processing = SPCameraView.class.getDeclaredField("processing");
		processing.setAccessible(true);
		view.onPreviewFrame(new byte[16], null);
		// Polls up to 100 × 10 ms, about one second, since the flag may clear after onPreviewFrame
		// returns.
		for (int i = 0; i < 100 && processing.getBoolean(view); i++) {
			Thread.sleep(10);
		}
		assertFalse(processing.getBoolean(view));
	}
}
