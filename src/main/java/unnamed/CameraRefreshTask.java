/*
 * Runnable that, when run, hands its stored camera view to SPCameraView.lockHolderCanvas and holds
 * no other state.
 */
package unnamed;

import com.galvonex.lab.ar.SPCameraView;

public final class CameraRefreshTask implements Runnable {
	private SPCameraView view;
	
	public CameraRefreshTask(SPCameraView cameraView) {
		view = cameraView;
	}

	@Override
	public final void run() {
		SPCameraView.lockHolderCanvas(view);
	}
}
