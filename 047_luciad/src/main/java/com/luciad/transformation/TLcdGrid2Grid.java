/*
 * Converts coordinates in one grid reference to another grid world reference through one
 * GridGridTransformer, which holds both references, the grid order and the conversion logic. Both
 * setters accept only a ProjectedModelReference and throw IllegalArgumentException for anything
 * else, null included. Both constructors finish with order 4. equals and hashCode compare only the
 * two references and call methods on them directly, so both references are expected to be set
 * before either is used.
 */
package com.luciad.transformation;

import com.luciad.internal.transform.GridGridTransformer;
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
 * Grid to grid conversion.
 */
public final class TLcdGrid2Grid
    implements ModelXYWorldTransformation, Cloneable {

  /**
   * This is the single holder of the references and the order; every getter and transform method
   * reads from it.
   */
  private GridGridTransformer grid = new GridGridTransformer();

  /**
   * Default constructor. Default model and world references are set to
   * null. By default, the order is set to 4.
   */
  public TLcdGrid2Grid() {
    // The other constructor skips both nulls, so this gives an instance with no references and
    // order 4.
    this(null, null);
  }

  /**
   * Constructor.
   * By default, the order is set to 4.
   * @param aModelRef  The Model SRS reference
   * @param aWorldRef  The World SRS reference
   */
  public TLcdGrid2Grid(ILcdModelReference aModelRef,
                       ILcdXYWorldReference aWorldRef) {
    // Null is skipped because the setter would throw IllegalArgumentException for it.
    if (aModelRef != null) {
      setModelReference(aModelRef);
    }
    if (aWorldRef != null) {
      setXYWorldReference(aWorldRef);
    }
    // This is set last, whether or not references were supplied.
    grid.setOrder(4);
  }

  /**
   * Returns the model reference.
   */
  @Override
  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) grid.getModelReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModel) {
    // null fails instanceof, so it reaches the exception branch.
    if (aModel instanceof com.luciad.reference.ProjectedModelReference) {
      grid.setModelReference((com.luciad.reference.ProjectedModelReference) aModel);

    } else {
      throw new IllegalArgumentException("Cannot set model reference "
                                         + "which is not an ILcdGridReference.");
    }
  }

  /**
   * Returns the world reference.
   */
  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return (ILcdXYWorldReference) grid.getXYWorldReference();
  }

  @Override
  public void setXYWorldReference(ILcdXYWorldReference aWorld) {
    // The same ProjectedModelReference type required for the model side is required here.
    if (aWorld instanceof com.luciad.reference.ProjectedModelReference) {
      grid.setXYWorldReference((com.luciad.reference.ProjectedModelReference) aWorld);
    } else {
      throw new IllegalArgumentException("Cannot set a XYWorldReference which is not an ILcdGridReference.");
    }
  }

  /**
   * Sets the order of the grid.
   * @param aOrder order of the grid
   */
  public void setOrder(int aOrder) {
    // The value reaches the transformer unchanged, without any range check here.
    grid.setOrder(aOrder);
  }

  /**
   * Returns the current grid order.
   */
  public int getOrder() {
    return grid.getOrder();
  }

  /**
   * @see GridGridTransformer#transformPoint2D(Point2, MutablePoint2D2)
   */
  @Override
  public void transformPoint2D(ILcdPoint sourcePoint2D, ILcd2DEditablePoint affineXYZPoint) throws TLcdOutOfBoundsException {
    grid.transformPoint2D(sourcePoint2D, affineXYZPoint);
  }

  /**
   * @see GridGridTransformer#transformPoint3D(Point2, EditablePoint3D)
   */
  @Override
  public void transformPoint3D(ILcdPoint sourcePoint2D, ILcd3DEditablePoint affineXYZPoint) throws TLcdOutOfBoundsException {
    grid.transformPoint3D(sourcePoint2D, affineXYZPoint);
  }

  /**
   * @see GridGridTransformer#transformBounds2D(Bounds, MutableBounds2D)
   */
  @Override
  public void transformBounds2D(ILcdBounds sourceBounds, ILcd2DEditableBounds affineXYZBounds) throws TLcdNoBoundsException {
    grid.transformBounds2D(sourceBounds, affineXYZBounds);
  }

  /**
   * @see GridGridTransformer#transformBounds3D(Bounds, EditableBounds)
   */
  @Override
  public void transformBounds3D(ILcdBounds sourceBounds, EditableBounds affineXYZBounds) throws TLcdOutOfBoundsException {
    try {
      // This method may only throw TLcdOutOfBoundsException, so a TLcdNoBoundsException is wrapped
      // with an empty message and kept as the cause.
      grid.transformBounds3D(sourceBounds, affineXYZBounds);
    }
    catch (TLcdNoBoundsException e) {
      throw (TLcdOutOfBoundsException)(new TLcdOutOfBoundsException("")).initCause(e);
    }
  }

  @Override
  public Object clone() {
    try {
      TLcdGrid2Grid theClone = (TLcdGrid2Grid) super.clone();
      // Without this, super.clone would leave the copy and the original sharing one transformer.
      theClone.grid = this.grid.copy();
      return theClone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " +
                              this.getClass().getName());
    }
  }

  @Override
  public boolean equals(Object aObj) {
    // The order is not part of equality; only the model and world references are compared.
    if (aObj instanceof TLcdGrid2Grid) {
      TLcdGrid2Grid theOther = (TLcdGrid2Grid) aObj;
      // This instance's references are dereferenced directly and must be non-null, while the other
      // instance's references are only passed as arguments to equals.
      return this.getModelReference()
          .equals(theOther.getModelReference())
          && this.getXYWorldReference()
          .equals(theOther.getXYWorldReference());
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // The two reference hashes are XORed, matching equals, which needs both references to be
    // non-null; if both hashes were 5, the result would be 5 ^ 5 = 0.
    return (this.getModelReference().hashCode()
            ^ this.getXYWorldReference().hashCode());
  }
}
