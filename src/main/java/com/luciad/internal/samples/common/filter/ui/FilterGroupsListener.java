/*
 * Forwards the FilterModel's filterGroups property changes to FilterComboModel, passing the
 * event's new value as the new list of group keys; every other property name is ignored.
 */
package com.luciad.internal.samples.common.filter.ui;

import com.luciad.internal.samples.common.dimension.filter.FilterGroupKey;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

class FilterGroupsListener implements PropertyChangeListener {
  final FilterComboModel model;

  FilterGroupsListener(FilterComboModel model) {
    this.model = model;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("filterGroups".equals(evt.getPropertyName())) {
      model.onFilterGroupsChanged((List<FilterGroupKey>) evt.getNewValue());
    }
  }
}
