/*
 * Bridges model events to filter events: registered on a model, it makes the wrapped dynamic
 * filter fire a change event on every model change, whatever kind of change it is.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.ALcdDynamicFilter;

/**
 * Has a filter tell its listeners that its verdict may have changed whenever a watched model
 * changes (for instance when an observer is added to or removed from the observers model).
 */
class FilterChangeModelListener implements ILcdModelListener {

  private final ALcdDynamicFilter<?> fFilter;

  FilterChangeModelListener(ALcdDynamicFilter<?> aFilter) {
    fFilter = aFilter;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    fFilter.fireChangeEvent();
  }
}
