package com.luciad.internal.lucy.util.connections;

import com.luciad.gui.SwingUtil;
import com.luciad.model.DataSource;
import com.luciad.util.ComponentAction;

class ApplyHandler implements ComponentAction {

    final LocationDialogPanel panel;

    ApplyHandler(LocationDialogPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean applyOn(Object object) throws IllegalArgumentException {
        // Objects that are not a DataSource are passed on with a null data source.
        DataSource dataSource =
                object instanceof DataSource ?
                (DataSource) object :
                null;
        // Blocks until the customizer update has run on the Swing event thread.
        SwingUtil.invokeAndWait(new ApplyRunnable(this, object, dataSource));

        // Always reports success.
        return true;
    }
}
