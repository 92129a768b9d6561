/*
 * Filter that accepts an object only when it is an InternalMapComponent; null and every other type
 * are rejected.
 */
package com.luciad.lucy.map;

import com.luciad.internal.lucy.map.InternalMapComponent;
import com.luciad.util.ILcdFilter;

class MapComponentFilter implements ILcdFilter {

  final TLcyMapComponentFactory factory;

  MapComponentFilter(TLcyMapComponentFactory factory) {
    this.factory = factory;
  }

  @Override
  public boolean accept(Object layer) {
    return layer instanceof InternalMapComponent;
  }

}
