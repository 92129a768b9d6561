/*
 * Attached to one filter group by PropertyRangeModel: min, max and possibleValues events re-read
 * the range, current events re-read the value, and the model fires only when the re-read value
 * differs.
 */
package com.luciad.internal.samples.common.filter.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RangeModelPropertyListener implements PropertyChangeListener {
  final PropertyRangeModel model;

  RangeModelPropertyListener(PropertyRangeModel model) {
    this.model = model;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("min".equals(evt.getPropertyName()) ||
        "max".equals(evt.getPropertyName()) ||
        "possibleValues".equals(evt.getPropertyName())) {
      if (model.updateRange()) {
        model.fireStateChanged();
      }
    }
    if ("current".equals(evt.getPropertyName())) {
      if (model.updateValue()) {
        model.fireStateChanged();
      }
    }
  }
}
