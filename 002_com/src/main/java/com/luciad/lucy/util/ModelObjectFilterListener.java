package com.luciad.lucy.util;

import com.luciad.model.AbstractModelListener;
import com.luciad.model.TLcdModelChangedEvent;

import java.util.Enumeration;

/**
 * Model listener that keeps the excluded objects of a ModelObjectFilter in sync with its model.
 */
class ModelObjectFilterListener extends AbstractModelListener<ModelObjectFilter> {

  ModelObjectFilterListener(ModelObjectFilter aModelObjectFilter) {
    super(aModelObjectFilter);
  }

  /**
   * Updates the excluded objects of a ModelObjectFilter
   *
   * @param aFilter     the ModelObjectFilter.
   * @param aModelEvent the ModelEvent.
   */
  protected void updateExcluded(ModelObjectFilter aFilter, TLcdModelChangedEvent aModelEvent) {
    // An event from a model the filter no longer uses: the listener detaches itself and ignores
    // the event.
    if (aModelEvent.getModel() != aFilter.model) {
      aModelEvent.getModel().removeModelListener(this);
      return;
    }
    int code = aModelEvent.getCode();
    // Bit 8 takes precedence over bit 4. None of these updates fires a change event on the filter.
    if ((code & 8) != 0) {
      aFilter.excluded.clear();
    } else if ((code & 4) != 0) {
      Enumeration objects = aModelEvent.elements();
      while (objects.hasMoreElements()) {
        Object o = objects.nextElement();
        // Only objects whose change code is 3 are dropped from the exclusions.
        if (aModelEvent.getChangeCode(o) == 3) {
          aFilter.excluded.remove(o);
        }
      }
    }
  }

  protected void modelChangedImpl(Object aObject, TLcdModelChangedEvent aModelEvent) {
    updateExcluded((ModelObjectFilter) aObject, aModelEvent);
  }
}
