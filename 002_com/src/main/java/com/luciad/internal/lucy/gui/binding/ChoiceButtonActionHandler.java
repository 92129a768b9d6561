/*
 * Turns a click on a choice button into a property write. The clicked button's position picks the
 * matching item, the callback sees the item first, and the item is stored while the owner's
 * property listener is detached, so the write does not come back as a change.
 */
package com.luciad.internal.lucy.gui.binding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class ChoiceButtonActionHandler implements ActionListener {

  final ChoiceButtons owner;

  ChoiceButtonActionHandler(ChoiceButtons aOwner) {
    owner = aOwner;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    owner.properties.removePropertyChangeListener(owner.propertyName, owner.propertyListener);
    AbstractButton source = (AbstractButton) aEvent.getSource();
    // Buttons and items are appended together, so a button's list index is its item's index.
    Object o = owner.items.get(owner.buttons.indexOf(source));
    if (owner.callback != null) {
      owner.callback.accept(o);
    }
    owner.properties.setObject(owner.propertyName, o, o.getClass());
    owner.properties.addPropertyChangeListener(owner.propertyName, owner.propertyListener);
  }
}
