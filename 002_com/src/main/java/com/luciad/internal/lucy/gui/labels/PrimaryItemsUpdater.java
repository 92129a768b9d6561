/*
 * Consumer of property change events that reads two string arrays from the event's property set
 * and loads them into the owner's propertyCombo as items and secondary items.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.util.function.Consumer;

class PrimaryItemsUpdater implements Consumer {
  final String itemsKey;
  final String secondaryKey;
  final AbstractColorStylePanel owner;

  PrimaryItemsUpdater(AbstractColorStylePanel owner, String itemsKey, String secondaryKey) {
    this.owner = owner;
    this.itemsKey = itemsKey;
    this.secondaryKey = secondaryKey;
  }

  public void applyItemSources(PropertyChangeEvent propertyChangeEvent) {
    // The event source must be an ALcyProperties, or this throws ClassCastException.
    ALcyProperties propertySet = (ALcyProperties) propertyChangeEvent.getSource();
    // Missing keys yield empty arrays rather than null.
    String[] items = propertySet.getStringArray(itemsKey, new String[0]);
    String[] secondaryItems = propertySet.getStringArray(secondaryKey, new String[0]);

    owner.propertyCombo.setItems(items);
    owner.propertyCombo.setSecondaryItems(secondaryItems);
  }

  @Override
  public void accept(Object o) {
    // Raw Consumer: the argument must be a PropertyChangeEvent or the cast throws.
    applyItemSources((PropertyChangeEvent) o);
  }
}
