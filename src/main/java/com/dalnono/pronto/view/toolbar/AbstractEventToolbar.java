/*
 * Base for toolbars that inflate a layout chosen by the subclass into themselves, bind its views
 * with ButterKnife and report user actions to one listener as ToolbarEvent values.
 */
package com.dalnono.pronto.view.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.view.ToolbarEventListener;

public abstract class AbstractEventToolbar extends FrameLayout {

    private ToolbarEventListener listener;

    public AbstractEventToolbar(Context context) {
        super(context);
        init();
    }

    public AbstractEventToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbstractEventToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from every constructor, before the subclass constructor body and field initializers.
     * This means getLayoutId and onViewCreated must not rely on subclass fields already being set.
     */
    private void init() {
        int layoutId = getLayoutId();

        View root = LayoutInflater.from(getContext()).inflate(layoutId, this);
        ButterKnife.bind(this, root);

        onViewCreated(root);
    }

    public void setEventListener(ToolbarEventListener listener) {
        this.listener = listener;
    }

    /**
     * Events posted while no listener is set are dropped.
     */
    protected void postEvent(ToolbarEvent event) {
        if (listener != null) {
            listener.onEvent(event);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void onViewCreated(View root);

}
