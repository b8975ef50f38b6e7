/*
 * Base fragment that wraps each subclass's layout in a shared decoration: a scroll view holding a
 * toolbar container, a content container that receives the layout from getLayoutId, and a progress
 * overlay. Subclasses must return the wrapper built by this onCreateView, and onViewCreated
 * enforces that. Progress visibility and scroll background set before the view exists are kept in
 * fields and applied at creation; later calls apply at once. Events from an AbstractEventToolbar
 * placed here are routed to onToolbarEvent.
 */
package com.dalnono.pronto.fragment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.dalnono.pronto.R;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.view.ToolbarEventListener;
import com.dalnono.pronto.view.toolbar.AbstractEventToolbar;

public abstract class DecoratedFragment extends BaseFragment {
    private View wrapper;
    private ScrollView scrollView;
    private FrameLayout toolbarContainer;
    private FrameLayout genericContainer;

    private View progressView;
    /**
     * Remembered so setProgressVisible called before onCreateView still takes effect when the
     * overlay is created.
     */
    private boolean progressVisible;

    /**
     * A resource id, not a color value, since it is passed to setBackgroundResource; white by
     * default.
     */
    private int backColor = android.R.color.white;

    private final ToolbarEventListener toolbarEventListener = new ToolbarEventListener() {
        @Override
        public void onEvent(ToolbarEvent event) {
            DecoratedFragment.this.onToolbarEvent(event);
        }
    };

    /**
     * Layout resource inflated into the content container.
     */
    protected abstract int getLayoutId();
    @CallSuper
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        wrapper = inflater.inflate(R.layout.layout_fragment_decoration, container, false);
        scrollView = (ScrollView) wrapper.findViewById(R.id.scroll_view);
        toolbarContainer = (FrameLayout) wrapper.findViewById(R.id.toolbar_container);
        genericContainer = (FrameLayout) wrapper.findViewById(R.id.generic_container);
        progressView = wrapper.findViewById(R.id.progress_layout);
        // Applies visibility state set before the view existed.
        progressView.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // swallows clicks so views under the progress overlay stay untouched
            }
        });
        // attachToRoot is true, so the subclass layout is added straight into genericContainer.
        inflater.inflate(getLayoutId(), genericContainer, true);
        scrollView.setBackgroundResource(backColor);
        return wrapper;
    }

    public void setupScrollableToolbarView(View view) {
        // Before onCreateView the container is null and the toolbar is silently dropped, not
        // stored for later.
        if (toolbarContainer != null) {
            // Clearing first means each call replaces the previous toolbar rather than stacking a
            // second one.
            toolbarContainer.removeAllViews();
            toolbarContainer.addView(view);
            if (view instanceof AbstractEventToolbar) {
                AbstractEventToolbar eventToolbar = (AbstractEventToolbar) view;
                eventToolbar.setEventListener(toolbarEventListener);
            }
        }
    }

    @CallSuper
    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        checkForCorrectInvocation(root);
    }

    public void setProgressVisible(boolean visible) {
        this.progressVisible = visible;
        if (progressView != null) {
            progressView.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Takes a resource id like backColor; it is stored so a call made before onCreateView still
     * applies.
     */
    public void setScrollBackgroundColor(int color) {
        this.backColor = color;
        if (scrollView != null) {
            scrollView.setBackgroundResource(backColor);
        }
    }

    private void checkForCorrectInvocation(View root) {
        // Throws if a subclass inflated and returned its own view instead of the wrapper from
        // super.onCreateView.
        if (root != wrapper) {
            throw new IllegalStateException("You must return super.onCreateView() in derived classes for the appropriate method!");
        }
    }
}
