/*
 * A VideoView that takes whatever size its parent allows, instead of the size VideoView itself
 * picks to fit the video's aspect ratio.
 */
package tw.edu.pelnovio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class KVideoView extends VideoView
{

	public KVideoView(Context context)
	{
		super(context);
	}

	public KVideoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public KVideoView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// With a default of 0, an EXACTLY or AT_MOST spec yields its full size, while an
		// UNSPECIFIED spec yields 0.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

}
