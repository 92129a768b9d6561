/*
 * Public grid axes X and Y, each wrapping one internal axis value; toAxisCollection turns a set of
 * them into those internal values.
 */
package com.luciad.view.lightspeed.georef;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;

public enum GridAxis {
  X(com.luciad.internal.view.f.c.i.NaE),
  Y(com.luciad.internal.view.f.c.i.NaF);

  private final com.luciad.internal.view.f.c.i axis;

  GridAxis(com.luciad.internal.view.f.c.i aAxis) {
    axis = aAxis;
  }

  private com.luciad.internal.view.f.c.i getAxis() {
    return axis;
  }

  static Collection<com.luciad.internal.view.f.c.i> toAxisCollection(EnumSet<GridAxis> aSet) {
    // A HashSet gives no defined order, and an empty EnumSet yields an empty collection.
    Collection<com.luciad.internal.view.f.c.i> result = new HashSet<com.luciad.internal.view.f.c.i>();
    for (GridAxis value : aSet) {
      result.add(value.getAxis());
    }
    return result;
  }
}
