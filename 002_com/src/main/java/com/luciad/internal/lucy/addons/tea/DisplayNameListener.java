/*
 * Copies the name field's text into the owning panel's settings under "modelDisplayName". It does
 * this both when the field fires an action (Enter) and when the field loses focus, so an edit is
 * stored whichever way the user leaves the field.
 */
package com.luciad.internal.lucy.addons.tea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class DisplayNameListener implements ActionListener, FocusListener {
  final LayerPropertiesPanel owner;

  DisplayNameListener(LayerPropertiesPanel aOwner) {
    owner = aOwner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    saveDisplayName();
  }

  @Override
  public void focusGained(FocusEvent e) {

  }

  @Override
  public void focusLost(FocusEvent e) {
    saveDisplayName();
  }

  private void saveDisplayName() {
    owner.settings.dV("modelDisplayName", owner.nameField.getText());
  }
}
