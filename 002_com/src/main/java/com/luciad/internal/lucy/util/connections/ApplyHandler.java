package com.luciad.internal.lucy.util.connections;

import com.luciad.gui.SwingUtil;
import com.luciad.model.ILcdDataSource;
import com.luciad.util.ILcdFunction;

class ApplyHandler implements ILcdFunction {

    final LocationDialogPanel panel;

    ApplyHandler(LocationDialogPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean applyOn(Object object) throws IllegalArgumentException {
        // Objects that are not a ILcdDataSource are passed on with a null data source.
        ILcdDataSource dataSource =
                object instanceof ILcdDataSource ?
                (ILcdDataSource) object :
                null;
        // Blocks until the customizer update has run on the Swing event thread.
        SwingUtil.invokeAndWait(new ApplyRunnable(this, object, dataSource));

        // Always reports success.
        return true;
    }
}
