/*
 * Refreshes the groups of a FilterModel, visible and hidden alike, when its filter source reports
 * new parameters for a filter.
 */
package com.luciad.internal.samples.common.dimension.filter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to the filter source of a {@link FilterModel}. When the source reports through
 * {@link AbstractFilterSource#UPDATE_FILTERS} that the parameters of a filter (the event's new
 * value) have been updated, every group that holds that filter takes it in again, so the group's
 * possible values are computed anew.
 */
class FilterSourceListener implements PropertyChangeListener {

  final FilterModel owner;

  FilterSourceListener(FilterModel aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Any other property name, or a new value that is not a FilterRule, is ignored.
    if (AbstractFilterSource.UPDATE_FILTERS.equals(evt.getPropertyName()) && evt.getNewValue() instanceof FilterRule) {
      FilterRule filter = (FilterRule) evt.getNewValue();
      reapply(filter, owner.filterGroups.values());
      reapply(filter, owner.hiddenGroups.values());
    }
  }

  private void reapply(FilterRule aFilter, Iterable<DimensionFilterManager> aGroups) {
    for (DimensionFilterManager group : aGroups) {
      // Only a group the filter was removed from gets it back, added visible or not according to
      // the visibility of the filter's layer.
      if (group.removeFilters(new FilterEqualsPredicate(this, aFilter), false)) {
        group.addFilter(aFilter, aFilter.getLayer().isVisible());
      }
    }
  }
}
