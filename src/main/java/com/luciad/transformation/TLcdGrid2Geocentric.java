package com.luciad.transformation;

import com.luciad.internal.transformation.GeocentricToGridTransformation;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * <p/>
 * Grid (projected coordinate system) to Geocentric (3D) coordinate transformation.
 * </p>
 */
public final class TLcdGrid2Geocentric implements ILcdModelXYZWorldTransformation, Cloneable {

  /**
   * A reference to the <code>GeocentricToGridTransformation</code> that does all
   * the required transformation work.
   */
  private GeocentricToGridTransformation transformer = new GeocentricToGridTransformation();

  /**
   * Constructs a transformation using no model reference and no geocentric
   * reference.
   */
  public TLcdGrid2Geocentric() {
    this((ILcdModelReference)null,(ILcdXYZWorldReference)null);
  }

  /**
   * Constructs a transformation using the given model reference and geocentric
   * reference.
   *
   * @param aModelReference A model reference that can be set or <code>null</code>.
   * This model reference must be a projected (grid) reference, i.e. implement
   * the <code>ILcdGridReference</code> interface.
   * @param aGeocentricReference A <code>ILcdGeocentricReference</code> reference that can be set or <code>null</code>.
   */
  public TLcdGrid2Geocentric(ILcdModelReference aModelReference,
                             ILcdXYZWorldReference aGeocentricReference) {
    // Nulls are skipped rather than passed on, because both setters reject null. For null,
    // instanceof is false, so the setter would throw.
    if (aModelReference != null) setModelReference(aModelReference);
    if (aGeocentricReference != null) setXYZWorldReference(aGeocentricReference);

    // Default subdivision count. setDiv can change it afterwards.
    transformer.setDiv(4);
  }

  /** {@inheritDoc} */
  @Override
  public ILcdModelReference getModelReference() {
    // The grid (model) side is the transformer's destination and the geocentric (world) side is
    // its source. Every call below maps model to destination and world to source.
    return (ILcdModelReference) transformer.getDestinationReference();
  }
  
  /**
   * Sets the <code>ILcdModelReference</code> that will define the model data points.
   * This model reference must be a projected (grid) reference, i.e. implement the
   * <code>ILcdGridReference</code> interface.
   * @param aModelReference An <code>ILcdModelReference</code> that is used as the model reference.
   * @throws IllegalArgumentException If the given reference does not implement <code>ILcdGridReference</code>.
   */
  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    if (!(aModelReference instanceof ILcdGridReference)) {
      throw new IllegalArgumentException("Cannot set ILcdModelReference which is not an ILcdGridReference.");
    }
    transformer.setDestinationReference((ILcdGridReference) aModelReference);
  }

  /** {@inheritDoc} */
  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return (ILcdXYZWorldReference) transformer.getSourceReference();
  }

  /**
   * Sets the <code>Geocentric</code> world reference.
   * @param aWorldReference An <code>ILcdXYZWorldReference</code> that is used
   * as the world reference of the output world point.
   * @throws IllegalArgumentException When the given reference is not a <code>Geocentric</code> reference.
   */
  @Override
  public void setXYZWorldReference(ILcdXYZWorldReference aWorldReference) {
    if (!(aWorldReference instanceof ILcdGeocentricReference)) {
      throw new IllegalArgumentException("Cannot set a XYZWorldReference class " +
                                         "which is not an ILcdGeocentricReference.");
    }
    transformer.setSourceReference((ILcdGeocentricReference) aWorldReference);
  }

  /**
   * Passed straight to the transformer with no range check here.
   */
  public void setDiv(int aNbDivisions) {
    transformer.setDiv(aNbDivisions);
  }

  public int getDiv() {
    return transformer.getDiv();
  }

  /**
   * Transforms a 2D grid point into a 3D XYZ geocentric point.
   * @param aPoint Source grid point.
   * @param aPointSFCT Destination 3D XYZ point.
   */
  @Override
  public void modelPoint2worldSFCT(ILcdPoint aPoint,
                                   ILcd3DEditablePoint aPointSFCT)
    throws TLcdOutOfBoundsException {
    // Model to world runs the transformer from destination to source, since the grid is its
    // destination.
    transformer.destinationPoint2sourceSFCT(aPoint,aPointSFCT);
  }

  /**
   * Transforms a 3D XYZ geocentric point into a 2D grid point.
   * @param aPoint Source 3D geocentric point.
   * @param aPointSFCT Destination grid point.
   */
  @Override
  public void worldPoint2modelSFCT(ILcdPoint aPoint,
                                   ILcd3DEditablePoint aPointSFCT)
    throws TLcdOutOfBoundsException {
    transformer.sourcePoint2destinationSFCT(aPoint,aPointSFCT);
  }

  @Override
  public void modelBounds2worldSFCT(ILcdBounds aBounds, ILcd3DEditableBounds aBoundsSFCT)
                                                                     throws TLcdNoBoundsException {
    // Unlike the reverse direction, TLcdNoBoundsException propagates unchanged here.
    transformer.destinationBounds2sourceSFCT(aBounds,aBoundsSFCT);
  }

  @Override
  public void worldBounds2modelSFCT(ILcdBounds aBounds, ILcd3DEditableBounds aBoundsSFCT)
                                                                       throws TLcdOutOfBoundsException {
    try {
      transformer.sourceBounds2destinationSFCT(aBounds,aBoundsSFCT);
    }
    catch (TLcdNoBoundsException e) {
      // The interface allows only TLcdOutOfBoundsException in this direction, so the bounds
      // failure is wrapped with the original kept as cause. initCause returns Throwable, hence the
      // cast.
      throw (TLcdOutOfBoundsException) new TLcdOutOfBoundsException().initCause(e);
    }
  }

  /** Provides an implementation of the Clone interface for this class.
   * @return a clone of this instance with a copy of the underlying transformer.
   */
  @Override
  public Object clone() {
    try {
      TLcdGrid2Geocentric clone = (TLcdGrid2Geocentric) super.clone();
      // super.clone() copies only the field, so without this both instances would share one
      // transformer and the setters on one would change the other.
      clone.transformer=transformer.deepCopy();
      return clone;
    }
    catch (CloneNotSupportedException e) {
      // Not reached in practice: the class implements Cloneable.
      throw new InternalError("Clone not supported by "+ getClass().getName());
    }
  }
}
