/*
 * Identifies one label as the key formed by a layer, a paint representation, a domain object and a
 * sub-label id. Equality and the hash compare the domain object by reference and the other parts
 * by their own equals and hashCode, and the hash is computed once and cached.
 */
package com.luciad.view.lightspeed.painter.label;

import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

/**
 * {@code TLspLabelID} identifies a potential label for an object in a layer, for use with an
 * {@link ILspLabelPainter}.
 * @see ILspLabelPainter#getLabelIDs
 */
public class TLspLabelID {

  private ILspLayer layer;
  private TLspPaintRepresentation paintRepresentation;
  private Object fDomainObject;
  private Object subLabelID;

  // Lazily computed hash code; 0 means not yet computed
  private int cachedHashCode = 0;

  /**
   * Arguments are stored without checks; layer, paintRepresentation and subLabelID must be
   * non-null for equals and hashCode.
   */
  public TLspLabelID( ILspLayer aLayer, TLspPaintRepresentation aPaintRepresentation, Object aDomainObject, Object aSubLabelID ) {
    layer = aLayer;
    paintRepresentation = aPaintRepresentation;
    fDomainObject = aDomainObject;
    subLabelID = aSubLabelID;
  }

  public ILspLayer getLayer() {
    return layer;
  }

  public TLspPaintRepresentation getPaintRepresentation() {
    return paintRepresentation;
  }

  public Object getDomainObject() {
    return fDomainObject;
  }

  public Object getSubLabelID() {
    return subLabelID;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    TLspLabelID that = (TLspLabelID) o;

    // The domain object is compared by reference, matching identityHashCode in the hash, so two
    // equal but distinct domain objects give different IDs.
    return subLabelID.equals( that.subLabelID ) &&
           paintRepresentation.equals( that.paintRepresentation ) &&
           fDomainObject == that.fDomainObject &&
           layer.equals( that.layer );

  }

  @Override
  public int hashCode() {
    // No method reassigns the fields, so the first computed hash stays valid.
    if ( cachedHashCode == 0 ) {
      cachedHashCode = computeHashCode();
    }
    return cachedHashCode;
  }

  private int computeHashCode() {
    int result = layer.hashCode();
    result = 31 * result + paintRepresentation.hashCode();
    result = 31 * result + System.identityHashCode( fDomainObject );
    result = 31 * result + subLabelID.hashCode();
    // Zero marks the cache as empty, so a real zero result becomes 1; otherwise it would be
    // recomputed on every call.
    if ( result == 0 ) {
      result = 1;
    }
    return result;
  }

  @Override
  public String toString() {
    return layer.toString() + ", " + fDomainObject.toString() + "[" + getSubLabelID() + "]";
  }
}
