package com.luciad.view.lightspeed.layer.paintgroup;

import com.luciad.view.lightspeed.layer.PaintState;

import java.util.Collection;

/**
 * Describes that objects were added to a paint group.
 */
public final class ObjectsAdded extends PaintGroupChange {

  /**
   * Constructs a new ObjectsAdded object.
   * @see PaintGroupChange#PaintGroupChange(Object, PaintState, Collection)
   */
  public ObjectsAdded( Object aPaintGroupId, PaintState aPaintState, Collection aObjects ) {
    // Objects added to a group. The id must be non-null, as the base constructor checks.
    super( aPaintGroupId, aPaintState, aObjects );
  }

  /**
   * @return the id of the paint group to which the objects are added.
   */
  @Override
  public Object getPaintGroupId() {
    // This override only makes the package-private accessor public.
    return super.getPaintGroupId();
  }

  /**
   * @return the objects added to the paint group.
   */
  @Override
  public Collection getObjects() {
    return super.getObjects();
  }

  /**
   * @return the {@link PaintState} of the paint group.
   */
  @Override
  public PaintState getPaintState() {
    return super.getPaintState();
  }


  @Override
  public String toString() {
    // The objects are printed in full regardless of how many there are.
    return "ObjectsAdded{" +
           "PaintGroupId=" + getPaintGroupId() +
           ", PaintState=" + getPaintState() +
           ", Objects=" + getObjects() +
           "}";
  }
}
