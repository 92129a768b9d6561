/*
 * Contract through which the table view reads, writes and watches a layer's filter. getFilter and
 * applyFilter carry the value that AddFilterAction edits, and getFilterHolder supplies the object
 * that FilterSourceBinding tracks.
 */
package com.luciad.internal.samples.lucy.tableview;

import java.util.function.Consumer;

public interface FilterProvider {

    public boolean isApplicable(com.luciad.lucy.util.a.c aModelContext);

    public com.luciad.util.ILcdFilter<Object> getFilterHolder(com.luciad.view.ILcdLayer aLayer);

    public com.luciad.view.aK getFilter(com.luciad.view.ILcdLayer aLayer);

    public void applyFilter(com.luciad.view.aK aFilter, com.luciad.view.ILcdLayer aLayer);

    public void observeFilterHolder(com.luciad.view.ILcdLayer aLayer, Consumer<com.luciad.util.ILcdFilter<?>> aConsumer);

    public void observeFilter(com.luciad.view.ILcdLayer aLayer, Consumer<com.luciad.view.aK> aConsumer);
}
