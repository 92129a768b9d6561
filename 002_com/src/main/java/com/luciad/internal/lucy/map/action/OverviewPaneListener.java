/*
 * Clears the overview action's pane when that pane is disposed. The identity check ignores
 * disposal of any pane other than the one the panel currently holds; updateActive then fires the
 * change of "active" to false.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.internal.lucy.map.MapApplicationPaneListener;

import java.util.EventObject;

class OverviewPaneListener extends MapApplicationPaneListener {
    final MapOverviewPanel panel;

    OverviewPaneListener(MapOverviewPanel panel) {
        this.panel = panel;
    }

    @Override
    public void applicationPaneDisposing(EventObject event) {
        super.applicationPaneDisposing(event);
        if (event.getSource() == this.panel.applicationPane) {
            this.panel.applicationPane = null;
            this.panel.updateActive();
        }

    }
}
