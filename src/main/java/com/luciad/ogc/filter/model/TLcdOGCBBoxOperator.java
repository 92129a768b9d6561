package com.luciad.ogc.filter.model;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

/**
 * <p>The spatial condition that selects the domain objects whose geometry property overlaps a
 * bounding box. Similar to the OGC's <code>ogc:BBOX</code> XML element.</p>
 */
public class TLcdOGCBBoxOperator implements ILcdOGCCondition {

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
   * Sets the reference in which the bounding box is expressed, or null when it is expressed in the
   * reference of the domain objects.
   */
  public void setBoundsGeoReference(ILcdGeoReference aBoundsGeoReference) {
    fBoundsGeoReference = aBoundsGeoReference;
  }

  @Override
  public String toString() {
    return "BBOX[" + fPropertyName + ", " + fBounds + "]";
  }
}
