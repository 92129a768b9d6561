/*
 * Accepts property names that do not end with "active"; it casts each object to String.
 */
package com.luciad.lucy.addons.map;

import com.luciad.util.ILcdFilter;

class PropertyNameFilter implements ILcdFilter {
  final GridLayers owner;

  PropertyNameFilter(GridLayers owner) {
    this.owner = owner;
  }

  @Override
  public boolean accept(Object o) {
    return !((String)o).endsWith("active");
  }

}
