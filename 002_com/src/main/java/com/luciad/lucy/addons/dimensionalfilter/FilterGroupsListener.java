/*
 * Reacts to filterGroups changes of one filter model. It hides the slider when the model has no
 * filter groups; otherwise it shows the slider and applies pending workspace values.
 */
package com.luciad.lucy.addons.dimensionalfilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

class FilterGroupsListener implements PropertyChangeListener {
  final FilterComponentUi filterUi;

  FilterGroupsListener(FilterComponentUi filterUi) {
    this.filterUi = filterUi;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    com.luciad.internal.samples.common.d.a.e model = (com.luciad.internal.samples.common.d.a.e) aEvt.getSource();
    String propertyName = aEvt.getPropertyName();
    if ("filterGroups".equals(propertyName)) {
      if (model.enQ().isEmpty()) {
        filterUi.hideUi();
      } else {
        // This runs on every non-empty change. Swing's add first removes the component from its
        // current parent, so the slider is not added twice.
        filterUi.showUi();
        for (com.luciad.internal.samples.common.d.a.d dimension : (List<com.luciad.internal.samples.common.d.a.d>) (List) model.enQ()) {
          // Update existing dimensions with the new value read from workspace
          if (filterUi.pendingValues.containsKey(dimension.toString())) {
            int value = filterUi.pendingValues.get(dimension.toString());
            // Pending values are matched by dimension.toString(). A value outside the inclusive
            // range stays pending for a later change.
            if (value >= model.b(dimension) && value <= model.a(dimension)) {
              model.b(dimension, value);
              filterUi.pendingValues.remove(dimension.toString());
            }
          }
        }
      }
    }
  }
}
