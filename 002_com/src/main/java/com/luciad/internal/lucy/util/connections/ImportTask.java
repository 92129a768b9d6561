/*
 * Opens a captured list of data sources in the map view of the dialog that created the task,
 * running on a background executor. View listeners are attached for the duration of the open and
 * released by the try-with-resources, whether the open finishes or throws.
 */
package com.luciad.internal.lucy.util.connections;

import com.luciad.internal.io.ListenerHandle;
import com.luciad.internal.lucy.map.ViewListener;
import com.luciad.lucy.DataSourceOpener;
import com.luciad.model.ILcdDataSource;

import java.util.List;

class ImportTask implements Runnable {

    final DataSourceOpener importer;
    /**
     * Raw list taken from a DataSourceHolder, which can hold a null placeholder entry.
     */
    final List dataSources;
    final DialogButtonPanel owner;

    ImportTask(DialogButtonPanel buttonPanel, DataSourceOpener _importer, List _dataSources) {
        this.owner = buttonPanel;
        this.importer = _importer;
        this.dataSources = _dataSources;
    }

    @Override
    public void run() {
        try (ListenerHandle h = ViewListener.attachListeners(owner.owner.lucyEnv, owner.owner.view)) {
            // Every element of the raw list must be a ILcdDataSource or null; anything else makes
            // toArray throw ArrayStoreException.
            importer.openAndNotify(
                    (ILcdDataSource[])dataSources.toArray(new ILcdDataSource[dataSources.size()]),
                    owner.owner.view,
                    (owner.owner.view).getComponent());
        }
    }
}
