/*
 * Abstract FrameLayout base with the three usual view constructors, each passing straight to
 * FrameLayout; it adds no behaviour, leaving content to subclasses.
 */
package com.dalnono.pronto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class AbstractGroupItemView extends FrameLayout {

    public AbstractGroupItemView(Context context) {
        super(context);
    }

    public AbstractGroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractGroupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
