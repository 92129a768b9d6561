/*
 * Runs on the event thread and shows or hides the owner's filter panel when the set of visible
 * filter groups changes. Events with any other property name are ignored.
 */
package com.luciad.internal.samples.common.filter;

import com.luciad.gui.swing.Anchor;
import com.luciad.internal.samples.common.dimension.filter.FilterModel;

import java.beans.PropertyChangeEvent;

class FilterPanelUpdater implements Runnable {
  final PropertyChangeEvent event;
  final FilterChangeListener listener;

  FilterPanelUpdater(FilterChangeListener aListener, PropertyChangeEvent aEvent) {
    listener = aListener;
    event = aEvent;
  }

  @Override
  public void run() {
    if (FilterModel.FILTER_GROUPS.equals(event.getPropertyName())) {
      // The two checks run in sequence. After a removal, panelShown is false but hasActiveFilters
      // is still false, so the second block does not add the panel back in the same run.
      if (listener.owner.panelShown && !listener.owner.filterModel.hasActiveFilters()) {
        listener.component.remove(listener.owner.filterPanel);
        listener.component.revalidate();
        listener.component.repaint();
        listener.owner.panelShown = false;
      }
      if (!listener.owner.panelShown && listener.owner.filterModel.hasActiveFilters()) {
        listener.component.add(listener.owner.filterPanel, Anchor.NORTH_WEST);
        listener.component.revalidate();
        listener.component.repaint();
        listener.owner.panelShown = true;
      }
    }
  }
}
