/*
 * The constructor keeps the view and the frame bytes, and run hands the view to
 * SPCameraView.finishFrame on this new thread.
 */
package unnamed;

import com.galvonex.lab.ar.SPCameraView;

/**
 * Works on one camera preview frame off the preview thread. The view keeps no frame to show, so
 * all it does is let the view take the next frame.
 */
public final class FrameProcessor extends Thread {
	private SPCameraView view;
	private byte[] data;

	public FrameProcessor(SPCameraView view, byte[] data) {
		this.view = view;
		this.data = data;
	}

	@Override
	public void run() {
		SPCameraView.finishFrame(view);
	}
}
