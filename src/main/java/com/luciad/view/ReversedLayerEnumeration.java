package com.luciad.view;

import java.util.Enumeration;

/**
 * The Enumeration used to loop through the layers in an ILcdLayered in reverse order,
 * i.e. from the last layer in the list to the first.
 */
class ReversedLayerEnumeration implements Enumeration {
  int remaining;
  final LayeredSupport owner;

  ReversedLayerEnumeration(LayeredSupport owner) {
    this.owner = owner;
    // The count is fixed at creation; removing layers while enumerating can go out of range.
    remaining = owner.layerList.size();
  }

  @Override
  public boolean hasMoreElements() {
    return remaining > 0;
  }

  @Override
  public Object nextElement() {
    return owner.layerList.elementAt(--remaining);
  }
}
