/*
 * Property listener that switches a CardPanel to the card named by each new property value. It
 * holds the panel weakly and unregisters itself from the event's source once the panel is gone.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakTextPropertyListener
  implements PropertyChangeListener {
  private WeakReference<CardPanel> owner = null;

  public WeakTextPropertyListener(CardPanel ownerObj) {
    owner = new WeakReference<CardPanel>(ownerObj);
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    CardPanel cardPanel = owner.get();
    if (cardPanel == null) { // check if panel still exists
      ((ALcyProperties) event.getSource()).removePropertyChangeListener(event.getPropertyName(), this);
    } else { // update the panel
      // The new value must be a String; any other type fails the cast.
      cardPanel.showCard((String)event.getNewValue());
    }
  }

}
