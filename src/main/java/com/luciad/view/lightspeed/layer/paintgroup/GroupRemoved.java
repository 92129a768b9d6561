package com.luciad.view.lightspeed.layer.paintgroup;

import com.luciad.view.lightspeed.layer.PaintState;

import java.util.Collection;

/**
 * Describes that a paint group was removed.
 */
public final class GroupRemoved extends PaintGroupChange {

  /**
   * Constructs a new GroupRemoved object.
   * @see PaintGroupChange#PaintGroupChange(Object, PaintState, Collection)
   */
  public GroupRemoved( Object aPaintGroupId, PaintState aPaintState, Collection aObjects ) {
    // A whole group was dropped. The objects are the ones that belonged to it, and the id must be
    // non-null.
    super( aPaintGroupId, aPaintState, aObjects );
  }

  /**
   * The objects of the removed group.
   */
  @Override
  public Collection getObjects() {
    return super.getObjects();
  }

  @Override
  public Object getPaintGroupId() {
    return super.getPaintGroupId();
  }

  @Override
  public PaintState getPaintState() {
    return super.getPaintState();
  }

  @Override
  public String toString() {
    // The label reads "Removed", not the class name, in logs.
    return "Removed{" +
           "PaintGroupId=" + getPaintGroupId() +
           ", PaintState=" + getPaintState() +
           ", Objects=" + getObjects() +
           "}";
  }
}
