package unnamed;

import tw.edu.pelnovio.view.ZoomImageView;

public final class ZoomStepTask implements Runnable {
	private ZoomImageView view;
	
	private final float duration;
	private final long startTime;
	private final float velocity;
	
	public ZoomStepTask(ZoomImageView view, float durationTime, long startTsmp, float zoomVelocity)
	{
		this.view = view;
		this.duration = durationTime;
		this.startTime = startTsmp;
		this.velocity = zoomVelocity;
	}

	@Override
	public final void run() 
	{
		long currentTime = System.currentTimeMillis();
		// Capped at duration so the total translation never exceeds velocity * duration.
		float clampedTime = Math.min(this.duration, (float)(currentTime-startTime));
		
        // translate only by the part not applied in earlier steps
        view.translateBy(0.0f, velocity*clampedTime - view.animationOffset);
        // Stores the total applied so far, so each run moves only the remainder. For example,
        // totals 10 then 25 translate by 10, then 15.
        view.animationOffset = velocity*clampedTime;

        // if still have time left, then keep looping
        if(clampedTime < this.duration)
        	view.handler.post(this);
	}

}
