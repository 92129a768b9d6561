package com.luciad.internal.lucy.addons.dates;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Responsible for passing on the propertychanges of the simulator model.
 */
class ModelDateListener implements PropertyChangeListener {

  final FilteredDateModel owner;

  ModelDateListener(FilteredDateModel owner) {
    this.owner = owner;
  }

  //the model dates have been changed
  //we now modify our date as well, or the minimum/maximum dates
  public void propertyChange(PropertyChangeEvent evt) {
    final String propName = evt.getPropertyName();

    if ("date".equalsIgnoreCase(propName)
        || "beginDate".equalsIgnoreCase(propName)
        || "endDate".equalsIgnoreCase(propName)) {

      // update whenever things change.
      // check to see if we're following the original model dates.
      // if so, update accordingly as well.
      if (owner.followsModelRange) {
        // Following mode: the filter is reset to the new model range.
        owner.applyRange(owner.getModelBeginDate(), owner.getDate(), owner.getModelEndDate());
      } else {
        // A custom filter is kept but clamped again, so it may shrink if the model range now
        // excludes part of it.
        owner.applyRange(owner.getBeginDate(), owner.getDate(), owner.getEndDate());
      }

      //report changes of the model range as minimum/maximum date changes
      if ("beginDate".equalsIgnoreCase(propName)) {
        // The model's own range is reported under other names, because "beginDate" and "endDate"
        // already mean the filter bounds.
        owner.changeSupport.firePropertyChange("minimumDate", evt.getOldValue(), evt.getNewValue());
      }
      else if ("endDate".equalsIgnoreCase(propName)) {
        owner.changeSupport.firePropertyChange("maximumDate", evt.getOldValue(), evt.getNewValue());
      }
    } else {
      //pass other events through
      owner.changeSupport.firePropertyChange(propName, evt.getOldValue(), evt.getNewValue());
    }
  }
}
