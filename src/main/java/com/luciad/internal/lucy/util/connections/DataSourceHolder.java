/*
 * Pairs a map view with the data sources to open in it. A new holder's list starts with exactly
 * one entry: the given data source, or a null placeholder when none was given. getDataSources
 * returns that list itself, so callers share it.
 */
package com.luciad.internal.lucy.util.connections;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdDataSource;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a data source model.
 */
public class DataSourceHolder<U, S extends ILcdDataSource> {

    private final List<S> dataSources;
    private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> view;

    public DataSourceHolder(
            ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> view,
            S dataSource) {
        this.view = view;
        dataSources = new ArrayList<S>();
        if (dataSource != null) {
            dataSources.addAll(Collections.singletonList(dataSource));
        } else {
            // The null placeholder keeps the list at size 1; ImportTask then turns it into a
            // one-element array holding null.
            dataSources.add(null);
        }
    }

    public List<S> getDataSources() {
        return dataSources;
    }

    public ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> getView() {
        return view;
    }
}
