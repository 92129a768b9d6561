/*
 * Keeps the choice buttons in step with their properties. A change of the bound key selects the
 * button whose item equals the new value and passes that item to the callback. Any other key is
 * read as the enabled flag.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.List;

import javax.swing.AbstractButton;

class ChoiceButtonPropertyHandler implements PropertyChangeListener {

  /**
   * Held weakly so the properties object, which keeps this listener registered, does not keep the
   * buttons alive; after they are collected, the next event unregisters this listener for that
   * key.
   */
  private final WeakReference<ChoiceButtons> ownerRef;

  public ChoiceButtonPropertyHandler(ChoiceButtons aOwner) {
    ownerRef = new WeakReference<ChoiceButtons>(aOwner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    ChoiceButtons owner = ownerRef.get();
    if (owner == null) {
      Object src = aEvent.getSource();
      ((ALcyProperties) src).removePropertyChangeListener(aEvent.getPropertyName(), this);
      return;
    }
    // The action listeners are off for the whole update and added back at the end, so no click
    // handling runs while selection or enabled state changes here.
    owner.buttons.forEach(iButton -> iButton.removeActionListener(owner.actionListener));
    if (aEvent.getPropertyName().equals(owner.propertyName)) {
      Object o = owner.getProperties().get(aEvent.getPropertyName(), null);
      // indexOf uses equals; a value that is not among the items gives -1, which deselects every
      // button and skips the callback.
      int index = owner.items.indexOf(o);
      // select correct button
      List<AbstractButton> buttons = owner.buttons;
      for (int i = 0; i < buttons.size(); i++) {
        buttons.get(i).setSelected(i == index);
      }
      // perform callback if the new value is one of the items
      if (index != -1 && owner.callback != null) {
        owner.callback.accept(owner.items.get(index));
      }
    } else {
      // The owner registers this listener only for the bound key and the enabled key, so any other
      // name here is the enabled key; a missing value counts as enabled.
      owner.setEnabled(owner.properties.getBoolean(aEvent.getPropertyName(), true));
    }
    owner.buttons.forEach(iButton -> iButton.addActionListener(owner.actionListener));
  }
}
