package com.luciad.view.lightspeed.layer.paintgroup;

import com.luciad.view.lightspeed.layer.PaintState;

import java.util.Collection;

/**
 * A PaintGroupChange describes a change that has to be done in the PaintGroupSet.
 */
public abstract class PaintGroupChange {
  /**
   * Base class for paint group changes. Only this package can create subclasses, because the
   * constructor is package-private.
   */
  private final Object paintGroupId;
  private final PaintState paintState;
  private final Collection objects;

  /**
   * Constructor for all paint group change classes.
   * @param aPaintGroupId the id of the paint group; must not be {@code null}.
   * @param aPaintState the paint state associated with the paint group.
   * @param aObjects the objects concerned by this change.
   *
   * @see PaintGroup
   */
  PaintGroupChange( Object aPaintGroupId, PaintState aPaintState, Collection aObjects ) {
    // The id is required because equals and hashCode dereference it.
    if ( aPaintGroupId == null ) {
      throw new NullPointerException( "Trying to create Change without id." );
    }
    paintGroupId = aPaintGroupId;
    objects = aObjects;
    paintState = aPaintState;
  }

  Collection getObjects() {
    return objects;
  }

  Object getPaintGroupId() {
    return paintGroupId;
  }

  PaintState getPaintState() {
    return paintState;
  }

  @Override
  public boolean equals( Object aO ) {
    if ( this == aO ) return true;
    // Exact class equality is used, so an ObjectsAdded and an ObjectsRemoved with the same fields
    // are never equal.
    if ( aO == null || getClass() != aO.getClass() ) return false;
    PaintGroupChange paintGroup = (PaintGroupChange) aO;
    if ( !objects.equals( paintGroup.objects ) ) return false;
    if ( !paintGroupId.equals( paintGroup.paintGroupId ) ) return false;
    // Paint states are compared by reference, not with equals.
    if ( paintState != paintGroup.paintState ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = paintGroupId.hashCode();
    // A null paint state contributes 0 to the hash.
    result = 31 * result + ( paintState != null ? paintState.hashCode() : 0 );
    result = 31 * result + objects.hashCode();
    return result;
  }
}
