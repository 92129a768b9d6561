package com.luciad.view.lightspeed.layer.paintgroup;

import com.luciad.view.lightspeed.layer.PaintState;

import java.util.Collection;

/**
 * Describes that domain objects were removed from a paint group.
 */
public final class ObjectsRemoved extends PaintGroupChange {

  /**
   * Constructs a new ObjectsRemoved object.
   * @see PaintGroupChange#PaintGroupChange(Object, PaintState, Collection)
   */
  public ObjectsRemoved( Object aPaintGroupId, PaintState aPaintState, Collection aObjects ) {
    // Objects taken out of a group. The id must be non-null.
    super( aPaintGroupId, aPaintState, aObjects );
  }

  /**
   * The removed objects.
   */
  @Override
  public Collection getObjects() {
    return super.getObjects();
  }

  @Override
  public Object getPaintGroupId() {
    // These overrides only widen base accessors to public.
    return super.getPaintGroupId();
  }

  @Override
  public PaintState getPaintState() {
    return super.getPaintState();
  }

  @Override
  public String toString() {
    // Prints every removed object, without the size cap PaintGroup uses.
    return "ObjectsRemoved{" +
           "PaintGroupId=" + getPaintGroupId() +
           ", PaintState=" + getPaintState() +
           ", Objects=" + getObjects() +
           "}";
  }
}
