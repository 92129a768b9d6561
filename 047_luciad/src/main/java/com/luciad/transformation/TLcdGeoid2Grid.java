package com.luciad.transformation;

import com.luciad.internal.transform.GeoidGridTransformer;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ILcdXYWorldReference;

/**
 * Geoid to grid conversion.
 */
public final class TLcdGeoid2Grid
    implements ModelXYWorldTransformation, Cloneable {

  /**
   * Holds the references and order; every accessor reads or writes through it.
   */
  private GeoidGridTransformer geoid = new GeoidGridTransformer();

  /**
   * Default constructor. Default model and world references are set to null.
   * By default, the order is set to 4.
   */
  public TLcdGeoid2Grid() {
    // Passing nulls skips both setters, leaving only the order set.
    this(null, null);
  }
  /**
   * Constructor.
   * By default, the order is set to 4.
   * @param aModelRef  the Model SRS reference
   * @param aWorldRef  the World SRS reference
   */
  public TLcdGeoid2Grid(ILcdModelReference aModelRef,
                       ILcdXYWorldReference aWorldRef) {
    // Nulls are skipped because the setters would throw on them.
    if (aModelRef != null) {
      setModelReference(aModelRef);
    }
    if (aWorldRef != null) {
      setXYWorldReference(aWorldRef);
    }
    // Applied after the references, so the order is 4 right after construction.
    geoid.setOrder(4);
  }

  /**
   * Returns the Model SRS reference.
   */
  @Override
  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) geoid.getModelReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModel) {
    // Only geoid model references are accepted; null throws IllegalArgumentException.
    if (aModel instanceof com.luciad.reference.GeoidModelReference) {
      geoid.setModelReference((com.luciad.reference.GeoidModelReference) aModel);
    } else {
      throw new IllegalArgumentException("Cannot set a model reference "
                                         + "which is not an ILcdGeoidReference.");
    }
  }

  /**
   * Returns the World SRS reference.
   */
  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return (ILcdXYWorldReference) geoid.getXYWorldReference();
  }

  /**
   * Sets the world reference.
   */
  @Override
  public void setXYWorldReference(ILcdXYWorldReference aWorld) {
    // Only projected world references are accepted; null throws.
    if (aWorld instanceof com.luciad.reference.ProjectedModelReference) {
      geoid.setXYWorldReference((com.luciad.reference.ProjectedModelReference) aWorld);
    } else {
      throw new IllegalArgumentException("Cannot set a XYWorldReference which is not an ILcdGridReference.");
    }
  }

  /**
   * Sets the order of the grid.
   * @param aOrder order of the grid
   */
  public void setOrder(int aOrder) {
    geoid.setOrder(aOrder);
  }

  /**
   * Returns the current order of the grid.
   */
  public int getOrder() {
    return geoid.getOrder();
  }

  /**
   * @see GeoidGridTransformer#transformPoint2D(Point2, MutablePoint2D2)
   */
  @Override
  public void transformPoint2D(ILcdPoint sourcePoint2D, ILcd2DEditablePoint affineXYZPoint) throws TLcdOutOfBoundsException {
    geoid.transformPoint2D(sourcePoint2D, affineXYZPoint);
  }

  /**
   * @see GeoidGridTransformer#transformPoint3D(Point2, EditablePoint3D)
   */
  @Override
  public void transformPoint3D(ILcdPoint sourcePoint2D, ILcd3DEditablePoint affineXYZPoint) throws TLcdOutOfBoundsException {
    geoid.transformPoint3D(sourcePoint2D, affineXYZPoint);
  }

  /**
   * @see GeoidGridTransformer#transformBounds2D(Bounds, MutableBounds2D)
   */
  @Override
  public void transformBounds2D(ILcdBounds sourceBounds, ILcd2DEditableBounds affineXYZBounds) throws TLcdNoBoundsException {
    geoid.transformBounds2D(sourceBounds, affineXYZBounds);
  }

  /**
   * @see GeoidGridTransformer#transformBounds3D(Bounds, EditableBounds)
   */
  @Override
  public void transformBounds3D(ILcdBounds sourceBounds, EditableBounds affineXYZBounds) throws TLcdOutOfBoundsException {
    try {
      geoid.transformBounds3D(sourceBounds, affineXYZBounds);
    }
    catch (TLcdNoBoundsException e) {
      // Wrapped so that 3D bounds failures surface only as the declared ConversionException.
      throw (TLcdOutOfBoundsException)(new TLcdOutOfBoundsException()).initCause(e);
    }
  }

  @Override
  public Object clone() {
    try {
      TLcdGeoid2Grid theClone = (TLcdGeoid2Grid) super.clone();
      // The clone gets its own transformer copy, so later setter calls on either side do not leak.
      theClone.geoid = this.geoid.copy();
      return theClone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " +
                              this.getClass().getName());
    }
  }
}
