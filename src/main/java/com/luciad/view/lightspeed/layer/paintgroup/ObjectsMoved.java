package com.luciad.view.lightspeed.layer.paintgroup;

import com.luciad.view.lightspeed.layer.PaintState;

import java.util.Collection;

/**
 * Describes a move of objects from an old paint group to a new one.
 */
public final class ObjectsMoved extends PaintGroupChange {
  /**
   * The base class holds the source group's id and state. These fields hold the destination
   * group's id and state.
   */
  private final Object newPaintGroupId;
  private final PaintState newPaintState;

  /**
   * Constructs a new ObjectsMoved object.
   * @see PaintGroupChange#PaintGroupChange(Object, PaintState, Collection)
   */
  public ObjectsMoved( Object aPaintGroupId, PaintState aPaintState,
                       Object aNewPaintGroupId, PaintState aNewPaintState, Collection aObjects ) {
    // Both ids must be non-null: the base constructor checks the old one, and the check below
    // covers the new one.
    super( aPaintGroupId, aPaintState, aObjects );
    if ( aNewPaintGroupId == null ) {
      throw new NullPointerException( "Null paint group id for ObjectsMoved." );
    }
    newPaintGroupId = aNewPaintGroupId;
    newPaintState = aNewPaintState;
  }

  /**
   * Which domain objects are moved from the old paint group to the new one.
   */
  @Override
  public Collection getObjects() {
    return super.getObjects();
  }

  /**
   * @return the id of the paint group from which to move the objects.
   */
  public Object getOldPaintGroupId() {
    // The base id is exposed under an "old" name, because getPaintGroupId is not made public here.
    return super.getPaintGroupId();
  }

  /**
   * @return the {@link PaintState} of the paint group from which to move the objects.
   */
  public PaintState getOldPaintState() {
    return super.getPaintState();
  }

  /**
   * @return the id of the paint group into which to move the objects.
   */
  public Object getNewPaintGroupId() {
    return newPaintGroupId;
  }

  /**
   * @return the {@link PaintState} of the paint group into which to move the objects.
   */
  public PaintState getNewPaintState() {
    return newPaintState;
  }

  @Override
  public boolean equals( Object aO ) {
    if ( this == aO ) return true;
    if ( aO == null || getClass() != aO.getClass() ) return false;
    // The base comparison covers the old id, the old state and the objects. The new paint state is
    // compared by reference, like the old one.
    if ( !super.equals( aO ) ) return false;
    ObjectsMoved that = (ObjectsMoved) aO;
    if ( !newPaintGroupId.equals( that.newPaintGroupId ) ) return false;
    if ( newPaintState != that.newPaintState ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + newPaintGroupId.hashCode();
    // A null new paint state adds 0 to the hash, matching the base class's handling of the old
    // state.
    result = 31 * result + ( newPaintState != null ? newPaintState.hashCode() : 0 );
    return result;
  }


  @Override
  public String toString() {
    return "ObjectsMoved{" +
           "OldPaintGroupId=" + getOldPaintGroupId() +
           ", OldPaintState=" + getOldPaintState() +
           ", NewPaintGroupId=" + newPaintGroupId +
           ", NewPaintState=" + newPaintState +
           ", Objects=" + getObjects() +
           "}";
  }
}
