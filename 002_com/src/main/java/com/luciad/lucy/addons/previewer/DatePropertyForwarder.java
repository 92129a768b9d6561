package com.luciad.lucy.addons.previewer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener for date property changes. Broadcasts a limited number of them, under the add-on's
 * property names, to the registered PropertyChangeListeners.
 */
class DatePropertyForwarder implements PropertyChangeListener {
  final TLcyPreviewAddOn addOn;

  DatePropertyForwarder(TLcyPreviewAddOn aTLcyPreviewAddOn) {
    addOn = aTLcyPreviewAddOn;
  }

  /**
   * The names are remapped: beginDate and endDate become filterBeginDate and filterEndDate, and
   * minimumDate and maximumDate become beginDate and endDate.
   */
  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    String name = aEvent.getPropertyName();

    // A null name, which PropertyChangeEvent uses for an unspecified change, is dropped instead of
    // being forwarded.
    if (name == null) {
      return;
    }

    if ("beginDate".equalsIgnoreCase(name)) {
      addOn.SuM.firePropertyChange("filterBeginDate", aEvent.getOldValue(), aEvent.getNewValue());
    } else if ("endDate".equalsIgnoreCase(name)) {
      addOn.SuM.firePropertyChange("filterEndDate", aEvent.getOldValue(), aEvent.getNewValue());
    } else if ("minimumDate".equalsIgnoreCase(name)) {
      addOn.SuM.firePropertyChange("beginDate", aEvent.getOldValue(), aEvent.getNewValue());
    } else if ("maximumDate".equalsIgnoreCase(name)) {
      addOn.SuM.firePropertyChange("endDate", aEvent.getOldValue(), aEvent.getNewValue());
    } else if ("date".equalsIgnoreCase(name)) {

      // The old value is taken from the add-on's current date.
      addOn.SuM.firePropertyChange(aEvent.getPropertyName(), addOn.getDate(), aEvent.getNewValue());
    }
  }
}
