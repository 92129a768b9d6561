/*
 * Lon-lat point built from a PointView that it keeps as owner; equals and hashCode use object
 * identity, so two instances are equal only when they are one object.
 */
package com.luciad.internal.format.senc;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * An editable point.
 */
class EditablePointView extends TLcdLonLatPoint {

  final PointView owner;

  EditablePointView(PointView aOwner, ILcdPoint aPoint) {
    super(aPoint);
    owner = aOwner;
  }

  @Override
  public boolean equals(Object aO) {
    //We default to identity of views.
    return this == aO;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(this);
  }

}
