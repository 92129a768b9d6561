package com.luciad.internal.lucy.gui.labels;

import com.luciad.lucy.util.properties.AbstractProperties;

import java.beans.PropertyChangeEvent;
import java.util.function.Consumer;

/**
 * Like PrimaryItemsUpdater, but fills the owner's filterPropertyCombo.
 */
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
    // The event source must be an AbstractProperties, or this throws ClassCastException.
    AbstractProperties propertySet = (AbstractProperties) propertyChangeEvent.getSource();
    // A missing key yields an empty array, so the combo is emptied instead of receiving null.
    String[] itemSources = propertySet.getStrings(itemsKey, new String[0]);
    String[] itemSources2 = propertySet.getStrings(secondaryKey, new String[0]);

    owner.filterPropertyCombo.setItems(itemSources);
    owner.filterPropertyCombo.setSecondaryItems(itemSources2);
  }

  @Override
  public void accept(Object o) {
    applySecondaryItemSources((PropertyChangeEvent) o);
  }
}
