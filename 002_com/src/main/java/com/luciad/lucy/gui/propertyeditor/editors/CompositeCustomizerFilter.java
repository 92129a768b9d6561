/*
 * Combines a holder filter with a value filter: an object passes only if it is a ValueHolder2 that
 * the first filter accepts and whose value the second filter accepts. A warning is logged only
 * when the holder passes but its value fails, which points to a mismatched factory or bad data.
 */
package com.luciad.lucy.gui.propertyeditor.editors;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ValueHolder2;

/**
 * A filter accepting object that are a <code>ValueHolder2</code> holding a value accepted
 * by specific filters.
 */
class CompositeCustomizerFilter implements ILcdFilter {

  private final ILcdFilter<ValueHolder2> filter;
  private final ILcdFilter valueFilter;

  public CompositeCustomizerFilter(ILcdFilter<ValueHolder2> aFilter, ILcdFilter aValueFilter) {
    filter = aFilter;
    valueFilter = aValueFilter;
  }

  @Override
  public boolean accept(Object aObject) {
    if (aObject instanceof ValueHolder2) {
      ValueHolder2 holder = (ValueHolder2) aObject;
      if (filter.accept(holder)) {
        if (valueFilter.accept(holder.getValue())) {
          return true;
        } else {
          FilteredCustomizerFactory.logger.warn("Couldn't create a customizer panel for ["
                                                + holder.toString() + "]. A customizer factory was available but did not support the current value ["
                                                + holder.getValue() + "]. This indicates either a wrong choice for the customizer panel factory, or a wrong " +
                                                "value in the data object.");
          return false;
        }
      }
    }

    // Non-holders and holders refused by the first filter fail silently.
    return false;
  }
}
