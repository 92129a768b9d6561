/*
 * Serves as a Map.Entry view of one position in a PortrayalCatalogEntryMap. init must supply an
 * iterator before use, and after that getKey, getValue and setValue forward to that iterator's
 * native calls. The entry reads live from the native map and keeps no copied data.
 */
package com.luciad.internal.format.s101.model;

import java.util.Map;

class PortrayalCatalogEntryMapEntry implements Map.Entry<String, com.luciad.internal.format.s101.model.PortrayalCatalogEntry> {
  private PortrayalCatalogEntryMap$Iterator iterator;
  final PortrayalCatalogEntryMap map;

  PortrayalCatalogEntryMapEntry(PortrayalCatalogEntryMap map) {
    this.map = map;
  }

  /**
   * Returns this so that entrySet can create and fill an entry in one expression.
   */
  final Map.Entry<String, com.luciad.internal.format.s101.model.PortrayalCatalogEntry> init(PortrayalCatalogEntryMap$Iterator iterator) {
    this.iterator = iterator;
    return this;
  }

  @Override
  public String getKey() {
    return iterator.getKey();
  }

  @Override
  public PortrayalCatalogEntry getValue() {
    return iterator.getValue();
  }

  @Override
  public PortrayalCatalogEntry setValue(PortrayalCatalogEntry value) {
    // The old value is read before the write, and it is returned as the Map.Entry contract
    // requires.
    PortrayalCatalogEntry prevValue = iterator.getValue();
    iterator.setValue(value);
    return prevValue;
  }
}
