/*
 * A HorizontalScrollView with no added behaviour, whose three constructors let it be created in
 * code or inflated from XML with or without a style.
 */
package tw.edu.pelnovio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class KHorizontalScrollView extends HorizontalScrollView {
    public KHorizontalScrollView(Context context) {
        super(context);

    }

    public KHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public KHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

}
