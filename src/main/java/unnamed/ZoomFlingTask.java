/*
 * Animates zoom linearly: each run sets zoom to start + velocity × elapsed milliseconds about a
 * fixed pivot, then reposts itself on the view's handler until the duration has passed.
 */
package unnamed;

import tw.edu.pelnovio.view.ZoomImageView;

public final class ZoomFlingTask implements Runnable {
	private ZoomImageView view;
	
	private final float duration;
	private final long startTime;
	private final float start, velocity;
	private final float pivotX, pivotY;
	
	public ZoomFlingTask(ZoomImageView view, float durationTime, long startTsmp, float fromLevel, float zoomVelocity, float flingPivotX, float flingPivotY)
	{
		this.view = view;
		this.duration = durationTime;
		this.startTime = startTsmp;
		this.start = fromLevel;
		this.velocity = zoomVelocity;
		this.pivotX = flingPivotX;
		this.pivotY = flingPivotY;
	}

	@Override
	public final void run() 
	{
		long currentTime = System.currentTimeMillis();
		// Elapsed time is capped at duration, so the last step lands exactly on start + velocity ×
		// duration; e.g. start 1, velocity 0.002, duration 500 ends at zoom 2.
		float clampedTime = Math.min(this.duration, (float)(currentTime-startTime));
        float newZoom = (this.velocity*clampedTime) + this.start;

        view.zoomTo(newZoom, pivotX, pivotY);

        // if still have time left, then keep looping
        if(clampedTime < this.duration) {
        	// The run where elapsed time reaches duration is the last; earlier runs queue
        	// themselves again.
        	view.handler.post(this);
        }
	}

}
