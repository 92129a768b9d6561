/*
 * Turns a check box's item event into a property change event under the given name and passes it
 * to the owner panel's changeSupport, creating that field first if no listener has been added yet.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JCheckBox;

class OptionItemListener implements ItemListener {
  private String propertyName;
  final GeoSymOptionsPanel owner;

  public OptionItemListener(GeoSymOptionsPanel owner, String propertyName) {
    this.owner = owner;
    this.propertyName = propertyName;
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    JCheckBox box = (JCheckBox)event.getSource();
    // The old value is the negation of the new one: checking the box yields FALSE to TRUE.
    PropertyChangeEvent changeEvent = new PropertyChangeEvent(this, propertyName,
            !box.isSelected() ? Boolean.TRUE : Boolean.FALSE, box.isSelected() ? Boolean.TRUE : Boolean.FALSE);
    if ( owner.changeSupport == null ) {
      owner.changeSupport = new com.luciad.a.u();
    }
    owner.changeSupport.a(changeEvent);
  }
}
