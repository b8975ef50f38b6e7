// Stand-in for BottomBar's com.roughike.bottombar.BottomBar (the library is not served by the
// registry).
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.support.annotation.IdRes;
import android.support.annotation.XmlRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs read from the tabs resource the layout names in {@code bb_tabXmlResource}:
 * {@code <tabs><tab id="@id/.." icon="@drawable/.." title=".."/>...</tabs>}. The first tab starts
 * selected. Selecting another tab, by a tap or from code, calls the listener with its id.
 */
public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> tabs = new ArrayList<>();
    private int currentTabPosition;
    private OnTabSelectListener onTabSelectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        // A library has no R of the app, so its attribute is looked up by name.
        int tabXmlAttr = getResources().getIdentifier("bb_tabXmlResource", "attr", context.getPackageName());
        TypedArray attributes = context.obtainStyledAttributes(attrs, new int[] {tabXmlAttr});
        int tabXmlResource = attributes.getResourceId(0, 0);
        attributes.recycle();

        if (tabXmlResource != 0) {
            addTabs(tabXmlResource);
        }
    }

    /**
     * Selects the tab; the listener, if set, hears of it when the selection changes.
     */
    public void setDefaultTab(@IdRes int defaultTabId) {
        selectTabWithId(defaultTabId);
    }

    /**
     * Sets the listener (null for none) and calls it at once with the current tab.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && !tabs.isEmpty()) {
            listener.onTabSelected(tabs.get(currentTabPosition).getId());
        }
    }

    /**
     * Selects the tab with this id; an id the bar has no tab for changes nothing.
     */
    public void selectTabWithId(@IdRes int tabId) {
        for (int position = 0; position < tabs.size(); position++) {
            if (tabs.get(position).getId() == tabId) {
                selectTabAtPosition(position);
                return;
            }
        }
    }

    /**
     * The tab with this id, or null.
     */
    public BottomBarTab getTabWithId(@IdRes int tabId) {
        for (BottomBarTab tab : tabs) {
            if (tab.getId() == tabId) {
                return tab;
            }
        }
        return null;
    }

    private void selectTabAtPosition(int position) {
        boolean changed = position != currentTabPosition;
        tabs.get(currentTabPosition).setSelectedState(false);
        tabs.get(position).setSelectedState(true);
        currentTabPosition = position;

        if (changed && onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tabs.get(position).getId());
        }
    }

    private void addTabs(@XmlRes int tabXmlResource) {
        XmlResourceParser parser = getResources().getXml(tabXmlResource);
        try {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    addTab(parser);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Cannot read the tabs resource", e);
        } finally {
            parser.close();
        }

        if (!tabs.isEmpty()) {
            tabs.get(0).setSelectedState(true);
        }
    }

    private void addTab(XmlResourceParser parser) {
        BottomBarTab tab = new BottomBarTab(getContext());
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            switch (parser.getAttributeName(i)) {
                case "id":
                    tab.setId(parser.getAttributeResourceValue(i, View.NO_ID));
                    break;
                case "icon":
                    tab.setIcon(parser.getAttributeResourceValue(i, 0));
                    break;
                case "title":
                    tab.setTitle(parser.getAttributeValue(i));
                    break;
            }
        }

        final int position = tabs.size();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTabAtPosition(position);
            }
        });
        tabs.add(tab);
        addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }
}
