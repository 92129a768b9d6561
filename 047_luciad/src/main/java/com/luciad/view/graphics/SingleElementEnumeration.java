/*
 * Enumeration over exactly one element; LabelingSettings.paintPart uses it to hand a single layer
 * to the label painter.
 */
package com.luciad.view.graphics;

import java.util.Enumeration;

/**
 * Enumeration that yields a single element once.
 */
class SingleElementEnumeration implements Enumeration {

  private Object element;
  private boolean pending;
  final LabelingSettings owner;

  public SingleElementEnumeration( LabelingSettings aOwner, Object aInstance ) {
    owner = aOwner;
    pending = true;
    element = aInstance;
  }

  @Override
  public final boolean hasMoreElements() {
    return pending;
  }

  @Override
  public final Object nextElement() {
    // Later calls return the same element; only hasMoreElements changes.
    pending = false;
    return element;
  }
}
