package com.luciad.view.lightspeed.layer.paintgroup;

import com.luciad.view.lightspeed.layer.PaintState;

import java.util.Collection;

/**
 * PaintGroupChange that indicates that the domain objects that used to belong to a
 * paint group are replaced by new domain objects.
 */
public final class ObjectsReplaced extends PaintGroupChange {
  /**
   * The base collection holds the old objects, and this field holds their replacements.
   */
  private final Collection newObjects;

  /**
   * Constructs a new ObjectsReplaced object.
   * @see PaintGroupChange#PaintGroupChange(Object, PaintState, Collection)
   */
  public ObjectsReplaced( Object aPaintGroupId, PaintState aPaintState, Collection aOldObjects, Collection aNewObjects ) {
    super( aPaintGroupId, aPaintState, aOldObjects );
    if ( aNewObjects == null ) {
      // Only the new objects are checked for null here. The base constructor checks only the id.
      throw new NullPointerException( "New objects can not be null in ObjectsReplaced." );
    }
    newObjects = aNewObjects;
  }

  @Override
  public Object getPaintGroupId() {
    return super.getPaintGroupId();
  }

  @Override
  public PaintState getPaintState() {
    return super.getPaintState();
  }

  /**
   * @return the old objects.
   */
  public Collection getOldObjects() {
    // The base objects are exposed under an "old" name, because getObjects is not made public
    // here.
    return super.getObjects();
  }

  /**
   * @return the new objects which replace the old objects.
   */
  public Collection getNewObjects() {
    return newObjects;
  }

  @Override
  public String toString() {
    return "ObjectsReplaced{" +
           ", PaintGroupId=" + getPaintGroupId() +
           ", PaintState=" + getPaintState() +
           ", OldObjects=" + getOldObjects() +
           ", NewObjects=" + newObjects +
           "}";
  }


  @Override
  public boolean equals( Object aO ) {
    if ( this == aO ) return true;
    if ( aO == null || getClass() != aO.getClass() ) return false;
    // The base comparison covers the id, the paint state (by reference) and the old objects. The
    // new objects must also be equal.
    if ( !super.equals( aO ) ) return false;
    ObjectsReplaced that = (ObjectsReplaced) aO;
    if ( !newObjects.equals( that.newObjects ) ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + newObjects.hashCode();
    return result;
  }
}
