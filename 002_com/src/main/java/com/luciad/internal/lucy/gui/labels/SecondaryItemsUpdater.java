/*
 * Consumer of property change events that reads two string arrays from the event's property set
 * and loads them into the owner's filterPropertyCombo as items and secondary items.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.util.function.Consumer;

class SecondaryItemsUpdater implements Consumer {
  final String itemsKey;
  final String secondaryKey;
  final AbstractColorStylePanel owner;

  SecondaryItemsUpdater(AbstractColorStylePanel owner, String itemsKey, String secondaryKey) {
    this.owner = owner;
    this.itemsKey = itemsKey;
    this.secondaryKey = secondaryKey;
  }

  public void applySecondaryItemSources(PropertyChangeEvent propertyChangeEvent) {
    // The event source must be an ALcyProperties, or this throws ClassCastException.
    ALcyProperties propertySet = (ALcyProperties) propertyChangeEvent.getSource();
    // Missing keys yield empty arrays rather than null.
    String[] itemSources = propertySet.getStringArray(itemsKey, new String[0]);
    String[] itemSources2 = propertySet.getStringArray(secondaryKey, new String[0]);

    owner.filterPropertyCombo.setItems(itemSources);
    owner.filterPropertyCombo.setSecondaryItems(itemSources2);
  }

  @Override
  public void accept(Object o) {
    // Raw Consumer: the argument must be a PropertyChangeEvent or the cast throws.
    applySecondaryItemSources((PropertyChangeEvent) o);
  }
}
