package com.luciad.transformation;

import com.luciad.internal.transformation.GeocentricToGridTransformation;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;

/**
 * <p>A transformation between geocentric coordinates and a grid coordinate system.</p>
 * <p>This class is a convenience wrapper of
 * <b>GeocentricToGridTransformation</b> to ensure that clients use the correct
 * ILcdReference implementations for building the model.</p>
 *
 */
public final class TLcdGeocentric2Grid implements ILcdModelXYWorldTransformation, Cloneable {

  private GeocentricToGridTransformation transformer = new GeocentricToGridTransformation();

  public TLcdGeocentric2Grid() {
  }

  /**
   * Creates a <code>TLcdGeocentric2Grid</code> transformation between a specified
   * model and XYWorld reference.
   *
   * @param aModelReferenceGeocentric  the model reference from which this
   *        transformation will transform.
   * @param aXYWorldReferenceGrid the XYWorld reference to which this transformation
   *        will transform.
   */
  public TLcdGeocentric2Grid(ILcdModelReference aModelReferenceGeocentric, ILcdXYWorldReference aXYWorldReferenceGrid) {
    if (aModelReferenceGeocentric != null)
      setModelReference(aModelReferenceGeocentric);
    if (aXYWorldReferenceGrid != null)
      setXYWorldReference(aXYWorldReferenceGrid);
    // The division count is reset to 4 after the references are set, so any value the references
    // may have caused is overwritten. The no-argument constructor does not call this one, so it
    // leaves the default of the wrapped transformation.
    transformer.setDiv(4);
  }

  @Override
  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) transformer.getSourceReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    // Null fails the instanceof test, so the constructor skips null arguments instead of passing
    // them here.
    if (aModelReference instanceof ILcdGeocentricReference) {
      transformer.setSourceReference((ILcdGeocentricReference) aModelReference);
    } else {
      throw new IllegalArgumentException("Cannot set a model reference which is not an ILcdGeocentricReference.");
    }
  }

  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return (ILcdXYWorldReference) transformer.getDestinationReference();
  }

  @Override
  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    if (aXYWorldReference instanceof ILcdGridReference) {
      transformer.setDestinationReference((ILcdGridReference) aXYWorldReference);
    } else {
      throw new IllegalArgumentException("Cannot set a XYWorldReference which is not an ILcdGridReference.");
    }
  }

  /**
   * Sets the number of divisions.
   *
   * @param aDiv the number of divisions.
   */
  public void setDiv(int aDiv) {
    transformer.setDiv(aDiv);
  }

  /**
   * Gets the number of divisions.
   *
   * @return the number of divisions.
   */
  public int getDiv() {
    return transformer.getDiv();
  }

  @Override
  public void modelPoint2worldSFCT(ILcdPoint aModelPoint, ILcd2DEditablePoint aWorldPoint) throws TLcdOutOfBoundsException {
    transformer.sourcePoint2destination2D(aModelPoint, aWorldPoint);
  }

  @Override
  public void worldPoint2modelSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException {
    // The inverse direction goes through the destination-to-source method of the wrapped
    // transformation, while the forward methods use the model/world names.
    transformer.destinationPoint2sourceSFCT(aWorldPoint, aModelPointSFCT);
  }

  @Override
  public void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd2DEditableBounds aWorldBoundsSFCT) throws TLcdNoBoundsException {
    transformer.sourceBounds2destination2D(aModelBounds, aWorldBoundsSFCT);
  }

  @Override
  public void worldBounds2modelSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT) throws TLcdOutOfBoundsException {
    // The world-to-model contract declares TLcdOutOfBoundsException, so a no-bounds failure is
    // rethrown as that type with the original kept as its cause.
    try {
      transformer.destinationBounds2sourceSFCT(aWorldBounds, aModelBoundsSFCT);
    } catch (TLcdNoBoundsException ex) {
      TLcdOutOfBoundsException oobexp = new TLcdOutOfBoundsException();
      oobexp.initCause(ex);
      throw oobexp;
    }
  }

  @Override
  public Object clone() {
    try {
      Object result = super.clone();
      TLcdGeocentric2Grid geoc2grid = (TLcdGeocentric2Grid) result;
      // super.clone is shallow, so without copying the wrapped transformation the clone would
      // share references and division count with this object and setters on one would change the
      // other.
      geoc2grid.transformer = transformer.deepCopy();
      return geoc2grid;
    } catch (CloneNotSupportedException ex) {
      throw new InternalError("Clone is not supported by " + getClass().getName());
    }
  }
}
