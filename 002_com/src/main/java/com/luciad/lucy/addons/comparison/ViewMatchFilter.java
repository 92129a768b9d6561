/*
 * Filter that matches comparison items shown in one map view; MapChangeListener uses it to remove
 * items whose map view is involved in an event with ID 1.
 */
package com.luciad.lucy.addons.comparison;

import com.luciad.lucy.util.context.AbstractSymbolAdapter;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdView;

class ViewMatchFilter implements ILcdFilter<AbstractSymbolAdapter> {

  final ILcdView view;
  final MapChangeListener listener;

  ViewMatchFilter(MapChangeListener aMapManagerListener, ILcdView aView) {
    listener = aMapManagerListener;
    view = aView;
  }

  public boolean matchesView(AbstractSymbolAdapter aItem) {
    // Identity comparison with the view given at construction.
    return aItem.getView() == view;
  }

  @Override
  public boolean accept(AbstractSymbolAdapter aObj) {
    return matchesView(aObj);
  }
}
