/*
 * Refreshes the owning action's enabled state when the view's scale, world or view origin, world
 * reference or rotation changes. The predicate passes only those five property names, and dispatch
 * ignores which of them changed and their values.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.internal.lucy.gui.binding.BatchingPropertyListener;

import java.beans.PropertyChangeEvent;
import java.util.Map;

class ViewChangeHandler extends BatchingPropertyListener {
    final LayerViewAction owner;

    ViewChangeHandler(LayerViewAction owner) {
        super(true, name -> {
            return "scale".equals(name) || "worldOrigin".equals(name) || "XYWorldReference".equals(name) || "viewOrigin".equals(name) || "rotation".equals(name);
        });
        this.owner = owner;
    }

    @Override
    protected void dispatch(PropertyChangeEvent event, Map<String, Object> changes) {
        this.owner.updateEnabledState();
    }
}
