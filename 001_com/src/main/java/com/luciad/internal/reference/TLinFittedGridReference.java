/*
 * A grid reference whose projection is a TLinFittedProjection layered over a base grid reference.
 * Coordinate type, geodetic datum and model points come from the base. The grid parameters are
 * fixed to identity values: zero false easting and northing, unit scale and unit of measure, and
 * no rotation. As a result, grid coordinates are the fitted projection's world coordinates. Both
 * fields are set only by loadProperties or clone and are null before that.
 */
package com.luciad.internal.reference;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdModelReferenceFactory;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.view.ILcdXYWorldReference;

import java.util.Properties;

public final class TLinFittedGridReference implements ILcdModelReference, ILcdGridReference, ILcdXYWorldReference {
  private ILcdGridReference baseGridReference;
  private TLinFittedProjection fittedProjection;

  public int getCoordinateType() {
    return baseGridReference.getCoordinateType();
  }

  public ILcdProjection getProjection() {
    return fittedProjection;
  }

  /**
   * This getter and the ones down to getSinRotation return constants, so none of them depends on
   * the base reference.
   */
  public double getFalseEasting() {
    return 0;
  }

  public double getFalseNorthing() {
    return 0;
  }

  public double getScale() {
    return 1;
  }

  public double getUnitOfMeasure() {
    return 1;
  }

  public double getRotation() {
    return 0;
  }

  public double getCosRotation() {
    return 1;
  }

  public double getSinRotation() {
    return 0;
  }

  public ILcdGeodeticDatum getGeodeticDatum() {
    return baseGridReference.getGeodeticDatum();
  }

  /**
   * Clones the base reference and builds a new fitted projection around that clone, so the clone's
   * projection refers to its own base. The new projection is given the transforms returned by the
   * original's getBaseToDerived and getDerivedToBase.
   */
  public Object clone() {

    try {
      TLinFittedGridReference clone = (TLinFittedGridReference) super.clone();
      clone.baseGridReference = (ILcdGridReference) baseGridReference.clone();
      clone.fittedProjection = new TLinFittedProjection(
          clone.baseGridReference,
          fittedProjection.getBaseToDerived(),
          fittedProjection.getDerivedToBase()
      );
      return clone;
    } catch (CloneNotSupportedException e) {
      // The checked exception is rethrown unchecked because clone declares none.
      throw new RuntimeException(e);
    }
  }


  /**
   * Always returns null; isBoundsAvailable reports false to match.
   */
  public ILcd2DEditableBounds get2DEditableBounds() {
    return null;
  }

  public boolean isBoundsAvailable() {
    return false;
  }

  public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    try {
      // Keys are nested under this segment. For example, prefix "ref." reads the base from
      // "ref.TLcdFittedGridReference.basereference." and the projection from
      // "ref.TLcdFittedGridReference.projection.".
      String new_prefix = aPrefix + "TLcdFittedGridReference.";
      baseGridReference = (ILcdGridReference) TLcdModelReferenceFactory.createModelReference(new_prefix + "basereference.", aProperties);
      // The base must be loaded first because the fitted projection is constructed over it before
      // reading its own properties.
      fittedProjection = new TLinFittedProjection(baseGridReference);
      fittedProjection.loadProperties(new_prefix + "projection.", aProperties);
    } catch (Exception ex) {
      // Any failure, including a ClassCastException from a base that is not a grid reference,
      // becomes IllegalArgumentException; fields assigned before the failure keep their new
      // values.
      throw new IllegalArgumentException("Cannot load properties from [" + aProperties + "] (" + ex.getMessage() + ")", ex);
    }
  }

  public ILcdPoint makeModelPoint() {
    // Requires the base grid reference to also implement ILcdModelReference, otherwise a
    // ClassCastException is thrown.
    return ((ILcdModelReference) baseGridReference).makeModelPoint();
  }

  /**
   * Compares both fields and treats null as equal only to null, which matches hashCode.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLinFittedGridReference that = (TLinFittedGridReference) o;

    if (baseGridReference != null ? !baseGridReference.equals(that.baseGridReference) : that.baseGridReference != null)
      return false;
    if (fittedProjection != null ? !fittedProjection.equals(that.fittedProjection) : that.fittedProjection != null)
      return false;

    return true;
  }

  public int hashCode() {
    int result = baseGridReference != null ? baseGridReference.hashCode() : 0;
    result = 31 * result + (fittedProjection != null ? fittedProjection.hashCode() : 0);
    return result;
  }
}
