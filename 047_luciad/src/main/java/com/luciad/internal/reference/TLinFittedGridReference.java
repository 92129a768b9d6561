/*
 * Wraps a base projected reference with a fitted projection. That projection applies a
 * base-to-derived point transform after the base projection, and a derived-to-base transform
 * before the base projection's inverse. Datum, reference type and model point creation come from
 * the base reference. The projection parameters are fixed at zero origin, unit scale and no
 * rotation. Persistence nests the base reference and the projection's two transforms under one
 * prefix, and cloning copies the base reference and rebuilds the projection around the copy.
 */
package com.luciad.internal.reference;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ProjectionModel;
import com.luciad.reference.ModelReferenceIo;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.view.BoundsSource;

import java.util.Properties;

/**
 * A grid based projected model reference. It has a pointer to a base grid based reference and specific projection
 * parameters.
 */
public final class TLinFittedGridReference implements ILcdModelReference, ProjectedModelReference, BoundsSource {

  private ProjectedModelReference baseReference;

  private TLinFittedProjection projection;

  /**
   * Creates a new fitted projection reference.
   * @param aBaseReference the base model reference for this one
   * @param aBaseToDerived a base to derived point transform
   * @param aDerivedToBase a derived to base point transform
   */
  public TLinFittedGridReference(ProjectedModelReference aBaseReference, PointTransform aBaseToDerived, PointTransform aDerivedToBase) {
    // Both transforms are held only by the projection; the getters below read them back from it.
    baseReference = aBaseReference;
    projection = new TLinFittedProjection(aBaseReference, aBaseToDerived, aDerivedToBase);
  }

  public ProjectedModelReference getBaseReference() {
    return baseReference;
  }

  public PointTransform getBaseToDerived() {
    return projection.getBaseToDerived();
  }

  public PointTransform getDerivedToBase() {
    return projection.getDerivedToBase();
  }

  @Override
  public int getReferenceType() {
    return baseReference.getReferenceType();
  }

  @Override
  public ProjectionModel getProjection() {
    return projection;
  }

  /**
   * Fixed values: the fitting lives entirely in the point transforms, so no easting, northing,
   * scale, rotation or origin is reported.
   */
  @Override
  public double getFalseEasting() {
    return 0;
  }

  @Override
  public double getFalseNorthing() {
    return 0;
  }

  @Override
  public double getScale() {
    return 1;
  }

  @Override
  public double getUnitOfMeasure() {
    return 1;
  }

  @Override
  public double getRotation() {
    return 0;
  }

  @Override
  public double getOriginLatitude() {
    return 0;
  }

  @Override
  public double getOriginLongitude() {
    return 0;
  }

  @Override
  public GeodeticDatum getGeodeticDatum() {
    return baseReference.getGeodeticDatum();
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies fields shallowly, so the base reference is cloned and a new projection
      // is built on the clone; the two point transforms are passed along as the same objects.
      TLinFittedGridReference copy = (TLinFittedGridReference) super.clone();
      copy.baseReference = (ProjectedModelReference) baseReference.clone();
      copy.projection = new TLinFittedProjection(copy.baseReference, projection.getBaseToDerived(), projection.getDerivedToBase());
      return copy;
    } catch (CloneNotSupportedException ex) {
      throw new RuntimeException(ex);
    }
  }

  @Override
  public ILcd2DEditableBounds get2DEditableBounds() {
    // No bounds are offered, and isBoundsAvailable reports false to match.
    return null;
  }

  @Override
  public boolean isBoundsAvailable() {
    return false;
  }

  @Override
  public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    try {
      // Loading and writing use the same nested prefix, so properties written with a given aPrefix
      // can be read back with it.
      String prefix = aPrefix + "TLcdFittedGridReference.";

      baseReference = (ProjectedModelReference) ModelReferenceIo.loadModelReference(prefix + "basereference.", aProperties);
      // The one-argument projection constructor starts with identity transforms, which
      // loadProperties then replaces with those read under the projection prefix. Any failure
      // becomes an IllegalArgumentException, and fields assigned before the failure stay changed.
      projection = new TLinFittedProjection(baseReference);
      projection.loadProperties(prefix + "projection.", aProperties);
    } catch(Exception e) {
      throw new IllegalArgumentException("Cannot load properties from [" + aProperties + "] (" + e.getMessage() + ")", e);
    }
  }

  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    try {
      String prefix = aPrefix + "TLcdFittedGridReference.";

      ((ILcdModelReference) baseReference).writePropertiesSFCT(prefix + "basereference.", aProperties);
      projection.writePropertiesSFCT(prefix + "projection.", aProperties);
    } catch(Exception e) {
      throw new IllegalArgumentException("Cannot save properties from[" + this + "] (" + e.getMessage() + ")", e);
    }
  }

  @Override
  public ILcdPoint makeModelPoint() {
    // Requires the base reference to also implement ILcdModelReference, as writePropertiesSFCT
    // does.
    return ((ILcdModelReference) baseReference).makeModelPoint();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final TLinFittedGridReference that = (TLinFittedGridReference) o;

    // Null-tolerant comparison of the same two fields that hashCode combines, so equal objects
    // hash alike.
    if (baseReference != null ? !baseReference.equals(that.baseReference) : that.baseReference != null) return false;
    if (projection != null ? !projection.equals(that.projection) : that.projection != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    result = (baseReference != null ? baseReference.hashCode() : 0);
    result = 31 * result + (projection != null ? projection.hashCode() : 0);
    return result;
  }

}
