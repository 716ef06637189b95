/*
 * Ignores touch entirely: both touch callbacks return false, so drags neither scroll this view nor
 * are taken from its children.
 */
package tw.edu.pelnovio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

//禁止左右滑動事件。
public class MyHSV extends HorizontalScrollView {
    public MyHSV(Context context) {
        super(context);
        init();
    }

    public MyHSV(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyHSV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        //去除滑动边缘的渐变效果
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves every touch sequence with the children instead of letting this
        // view claim horizontal drags.
        return false;
    }
}
