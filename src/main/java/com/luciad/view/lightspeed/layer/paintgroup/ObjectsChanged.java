package com.luciad.view.lightspeed.layer.paintgroup;

import com.luciad.view.lightspeed.layer.PaintState;

import java.util.Collection;

/**
 * Describes that domain objects of a paint group changed.
 */
public final class ObjectsChanged extends PaintGroupChange {

  /**
   * Constructs a new ObjectsChanged object.
   * @see PaintGroupChange#PaintGroupChange(Object, PaintState, Collection)
   */
  public ObjectsChanged( Object aPaintGroupId, PaintState aPaintState, Collection aObjects ) {
    // Domain objects that stay in their group but changed. The base constructor rejects a null id.
    super( aPaintGroupId, aPaintState, aObjects );
  }

  /**
   * The changed domain objects.
   */
  @Override
  public Collection getObjects() {
    // The public override exposes the base accessor outside the package.
    return super.getObjects();
  }

  /**
   * Returns the paint group id.
   */
  @Override
  public Object getPaintGroupId() {
    return super.getPaintGroupId();
  }

  /**
   * The paint state.
   * @see PaintState
   */
  @Override
  public PaintState getPaintState() {
    return super.getPaintState();
  }

  @Override
  public String toString() {
    // Unlike PaintGroup, this lists every object, however large the collection.
    return "ObjectsChanged{" +
           "PaintGroupId=" + getPaintGroupId() +
           ", PaintState=" + getPaintState() +
           ", Objects=" + getObjects() +
           "}";
  }
}
