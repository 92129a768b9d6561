/*
 * Holds a bounding-box condition as three mutable fields: the property name, the bounds and the
 * reference of those bounds. Each field can be given to the full constructor or set later through
 * the setters. Two operators are equal only when all three fields are equal. The hash uses the
 * property name and bounds alone, which still makes equal operators hash alike.
 */
package com.luciad.ogc.filter.model;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.util.Objects;

/**
 * <p>The spatial condition that selects the domain objects whose geometry property overlaps a
 * bounding box. Similar to the OGC's <code>ogc:BBOX</code> XML element.</p>
 */
public class TLcdOGCBBoxOperator implements ILcdOGCCondition {

  /**
   * Left null by the no-argument constructor, as are the bounds and their reference, until the
   * setters fill them in.
   */
  private TLcdOGCPropertyName fPropertyName;
  private ILcdBounds fBounds;
  private ILcdGeoReference fBoundsGeoReference;

  /**
   * The geometry property that is compared with the bounding box, or null for the default
   * geometry of the domain objects.
   */
  public TLcdOGCBBoxOperator() {
  }

  /**
   * Creates a condition on the given geometry property overlapping the given bounds, which are in
   * the given reference.
   */
  public TLcdOGCBBoxOperator(TLcdOGCPropertyName aPropertyName, ILcdBounds aBounds, ILcdGeoReference aBoundsGeoReference) {
    fPropertyName = aPropertyName;
    fBounds = aBounds;
    fBoundsGeoReference = aBoundsGeoReference;
  }

  public TLcdOGCPropertyName getPropertyName() {
    return fPropertyName;
  }

  public void setPropertyName(TLcdOGCPropertyName aPropertyName) {
    fPropertyName = aPropertyName;
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }

  public void setBounds(ILcdBounds aBounds) {
    fBounds = aBounds;
  }

  /**
   * Returns the reference in which the bounding box is expressed, or null when it is expressed in
   * the reference of the domain objects.
   */
  public ILcdGeoReference getBoundsGeoReference() {
    return fBoundsGeoReference;
  }

  /**
   * Sets the reference in which the bounding box is expressed, or null when it is expressed in the
   * reference of the domain objects.
   */
  public void setBoundsGeoReference(ILcdGeoReference aBoundsGeoReference) {
    fBoundsGeoReference = aBoundsGeoReference;
  }

  @Override
  public boolean equals(Object aObject) {
    if (!(aObject instanceof TLcdOGCBBoxOperator)) {
      return false;
    }
    TLcdOGCBBoxOperator other = (TLcdOGCBBoxOperator) aObject;
    return Objects.equals(fPropertyName, other.fPropertyName) && Objects.equals(fBounds, other.fBounds) &&
           Objects.equals(fBoundsGeoReference, other.fBoundsGeoReference);
  }

  @Override
  public int hashCode() {
    // Leaves out the bounds reference; equal operators still share property name and bounds, so
    // they hash alike.
    return Objects.hash(fPropertyName, fBounds);
  }

  @Override
  public String toString() {
    // The bounds reference is not printed, so two operators that differ only in reference give the
    // same text.
    return "BBOX[" + fPropertyName + ", " + fBounds + "]";
  }
}
