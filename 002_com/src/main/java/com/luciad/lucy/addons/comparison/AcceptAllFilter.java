/*
 * Filter that matches every comparison item; ComparisonPanel uses it to remove all items when its
 * application pane is disposed.
 */
package com.luciad.lucy.addons.comparison;

import com.luciad.lucy.util.context.AbstractSymbolAdapter;
import com.luciad.util.ILcdFilter;

class AcceptAllFilter implements ILcdFilter<AbstractSymbolAdapter> {

  final ComparisonPanel panel;

  AcceptAllFilter(ComparisonPanel aPanel) {
    panel = aPanel;
  }

  public boolean matchesAll(AbstractSymbolAdapter aItem) {
    return true;
  }

  @Override
  public boolean accept(Object aObj) {
    // A non-null argument that is not an AbstractSymbolAdapter makes the cast throw
    // ClassCastException.
    return matchesAll((AbstractSymbolAdapter) aObj);
  }
}
