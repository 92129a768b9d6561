/*
 * Reacts only to "maxCPUUsage" property changes, matched case-insensitively, by having the combo
 * box reload its selection from the add-on through pullValueFromAddOn.
 */
package com.luciad.lucy.addons.previewer.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CpuUsageChangeListener implements PropertyChangeListener {

  final CpuUsageComboBox owner;

  CpuUsageChangeListener(CpuUsageComboBox aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aEvent ) {
    if ( "maxCPUUsage".equalsIgnoreCase( aEvent.getPropertyName() ) ) {
      owner.pullValueFromAddOn();
    }
  }

}
