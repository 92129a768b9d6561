/*
 * Shows one of several named components at a time in a card layout, and can keep the visible card
 * in step with a string property. The card named by the property value is shown at construction
 * and again on each change of that property, through a listener that holds the panel weakly.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.CardLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Map;

import javax.swing.JPanel;

public class CardSwitchPanel extends JPanel {
  // Listens to the properties for external changes.
  private WeakCardListener cardListener = new WeakCardListener(this);

  public CardSwitchPanel(Map<String, Component> aCardMap, ALcyProperties aProperties, String aPropertyName, String aDefaultValue) {
    super(new CardLayout());
    // Each map key becomes the card name of its component, and cards are added in the map's key
    // iteration order.
    for (Object o : aCardMap.keySet()) {
      String card_name = (String) o;
      add(aCardMap.get(card_name), card_name);
    }
    // With a null property name no card is picked explicitly and no listener is added, so
    // CardLayout shows the first card added.
    if (aPropertyName != null) {
      showCard(aProperties.getString(aPropertyName, aDefaultValue));
      aProperties.addPropertyChangeListener(aPropertyName, cardListener);
    }
  }

  public void showCard(String aCardName) {
    CardLayout card_layout = (CardLayout) this.getLayout();
    // CardLayout.show does nothing when no card has that name, so an unknown property value leaves
    // the current card visible.
    card_layout.show(this, aCardName);
  }

  // Holds the panel weakly and removes itself from the properties once the panel is gone.
  private static class WeakCardListener implements PropertyChangeListener {
    private WeakReference<CardSwitchPanel> reference = null;

    public WeakCardListener(CardSwitchPanel aObject) {
      this.reference = new WeakReference<CardSwitchPanel>(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      CardSwitchPanel object = reference.get();
      if (object == null) {
        ALcyProperties properties = (ALcyProperties) aEvent.getSource();
        // The panel has been collected, so the listener unregisters itself from the properties
        // that fired, under the event's property name.
        properties.removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        // The new value is cast to String, so the property must hold a string.
        object.showCard((String) aEvent.getNewValue());
      }
    }
  }

}
