/*
 * Callback for a clicked item, receiving its tag object and a resource id.
 */
package com.dalnono.pronto.view;

public interface RecyclerItemClickListener {
    void onItemClick(Object tag, int resourceId);
}
