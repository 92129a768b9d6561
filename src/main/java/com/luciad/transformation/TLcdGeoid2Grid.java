package com.luciad.transformation;

import com.luciad.internal.transformation.GeoidToGridTransformation;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoidReference;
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
 * A transformation between geoid coordinates and a grid coordinate system.
 * This class is a convenience wrapper of <b>GeoidToGridTransformation</b> ensuring
 * that the client uses the correct <code>ILcdReference</code> implementations
 * for building models.
 *
 */
public final class TLcdGeoid2Grid implements ILcdModelXYWorldTransformation, Cloneable {
  private GeoidToGridTransformation transformer = new GeoidToGridTransformation();

    /**
     * Creates a <code>TLcdGeoid2Grid</code> transformation.
     */
    public TLcdGeoid2Grid() {
    this(null, null);
    }

    /**
     * Creates a <code>TLcdGeoid2Grid</code> transformation between specified
     * model and XYWorld references.
     * @param aModelReferenceGeoid   The model reference from which this
     *        transformation will transform.
     * @param aXYWorldReferenceGrid  The XYWorld reference to which this transformation
     *        will transform.
     */
  public TLcdGeoid2Grid(ILcdModelReference aModelReferenceGeoid,
                        ILcdXYWorldReference aXYWorldReferenceGrid) {
    // Null arguments are skipped, leaving that reference unset, since the setters throw for any
    // non-geoid or non-grid value including null.
    if (aModelReferenceGeoid != null) {
      setModelReference(aModelReferenceGeoid);
    }
    if (aXYWorldReferenceGrid != null) {
      setXYWorldReference(aXYWorldReferenceGrid);
    }
    // Set after the references so both constructors start with 4 divisions.
    transformer.setDiv(4);
  }

  @Override
  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) transformer.getSourceReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    if (aModelReference instanceof ILcdGeoidReference) {
      transformer.setSourceReference((ILcdGeoidReference) aModelReference);
    } else {
      throw new IllegalArgumentException("Cannot set a model reference which is not an ILcdGeoidReference.");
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
     * Set the number of divisions.
     * @param aDiv the number of divisions.
     */
  public void setDiv(int aDiv) {
    transformer.setDiv(aDiv);
  }

    /**
     * Get the number of divisions.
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
    transformer.destinationPoint2sourceSFCT(aWorldPoint, aModelPointSFCT);
  }

  @Override
  public void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd2DEditableBounds aWorldBoundsSFCT) throws TLcdNoBoundsException {
    transformer.sourceBounds2destination2D(aModelBounds, aWorldBoundsSFCT);
  }

  @Override
  public void worldBounds2modelSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT) throws TLcdOutOfBoundsException {
    // A no-bounds failure is reported as TLcdOutOfBoundsException, as this interface method
    // declares, with the original as cause.
    try {
      transformer.destinationBounds2sourceSFCT(aWorldBounds, aModelBoundsSFCT);
    } catch (TLcdNoBoundsException ex) {
      TLcdOutOfBoundsException oobexp = new TLcdOutOfBoundsException();
      oobexp.initCause(ex);
      throw oobexp;
    }
  }

  /**
   * {@inheritDoc}
   */
    @Override
    public Object clone() {
        try {
            Object result = super.clone();
            TLcdGeoid2Grid geoid2grid = (TLcdGeoid2Grid) result;
            // The wrapped transformation holds all state, so it is copied to keep the clone
            // independent of this object.
            geoid2grid.transformer = transformer.copy();
            return geoid2grid;
        } catch (CloneNotSupportedException e) {
            throw new InternalError("Clone not supported by " + getClass().getName());
        }
  }
}
