/*
 * Runs the owner's show actions when the popup's "popupVisible" property becomes Boolean.TRUE, and
 * its hide actions for any other new value, null included.
 */
package com.luciad.internal.samples.common.autocomplete;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PopupVisibilityListener implements PropertyChangeListener {

  final AutoCompleter owner;

  PopupVisibilityListener(AutoCompleter anOwner) {
    owner = anOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("popupVisible".equals(aEvent.getPropertyName())) {
      Object aPopupShown = aEvent.getNewValue();
      if (Boolean.TRUE.equals(aPopupShown)) {
        owner.showActions.forEach(Runnable::run);
      } else {
        owner.hideActions.forEach(Runnable::run);
      }
    }
  }
}
