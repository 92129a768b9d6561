/*
 * Converts topocentric model coordinates to grid world coordinates through one
 * TopocentricGridTransformer, which holds the references, the grid order and the conversion logic.
 * The model reference must be a TopocentricModelReference and the world reference a
 * ProjectedModelReference. Anything else, null included, is rejected with
 * IllegalArgumentException. Both constructors end with order 4, and clone gives the copy a
 * transformer of its own.
 */
package com.luciad.transformation;

import com.luciad.internal.transform.TopocentricGridTransformer;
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
 * Topocentric to grid conversion.
 */
public final class TLcdTopocentric2Grid
    implements ModelXYWorldTransformation, Cloneable {

  /**
   * All state lives in this transformer: both references and the order.
   */
  private TopocentricGridTransformer topocentric = new TopocentricGridTransformer();

  /**
   * Default constructor. Default model and world references are set to
   * null. By default, the order is set to 4.
   */
  public TLcdTopocentric2Grid() {
    // Both nulls are skipped by the other constructor, so this yields no references and order 4.
    this(null, null);
  }
  /**
   * Constructor. By default, the order is set to 4.
   * @param aModelRef  The Model SRS reference
   * @param aWorldRef  The World SRS reference
   */
  public TLcdTopocentric2Grid(ILcdModelReference aModelRef,
                             ILcdXYWorldReference aWorldRef) {
    // Null is skipped because the setter rejects it, leaving that reference unset instead of
    // throwing.
    if (aModelRef != null) {
      setModelReference(aModelRef);
    }
    if (aWorldRef != null) {
      setXYWorldReference(aWorldRef);
    }
    // The order is set after the references, on both construction paths.
    topocentric.setOrder(4);
  }

  /**
   * Returns the model reference.
   */
  @Override
  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) topocentric.getModelReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModel) {
    // instanceof is false for null, so a null argument reaches the exception branch.
    if (aModel instanceof com.luciad.reference.TopocentricModelReference) {
      topocentric.setModelReference((com.luciad.reference.TopocentricModelReference) aModel);
    } else {
      throw new IllegalArgumentException("Cannot set model reference "
                                         + "which is not an ILcdTopocentricReference.");
    }
  }

  /**
   * Returns the world reference.
   */
  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return (ILcdXYWorldReference) topocentric.getXYWorldReference();
  }

  @Override
  public void setXYWorldReference(ILcdXYWorldReference aWorld) {
    // The world side must be a ProjectedModelReference, the same as in the other grid conversions.
    if (aWorld instanceof com.luciad.reference.ProjectedModelReference) {
      topocentric.setXYWorldReference((com.luciad.reference.ProjectedModelReference) aWorld);
    } else {
      throw new IllegalArgumentException("Cannot set a XYWorldReference "
                                         + "which is not an ILcdGridReference.");
    }
  }

  /**
   * Sets the order of the grid.
   * @param aOrder order of the grid
   */
  public void setOrder(int aOrder) {
    // No range check is done here; the transformer receives the value as given.
    topocentric.setOrder(aOrder);
  }

  /**
   * Returns the current grid order.
   */
  public int getOrder() {
    return topocentric.getOrder();
  }

  /**
   * @see TopocentricGridTransformer#transformPoint2D(Point2, MutablePoint2D2)
   */
  @Override
  public void transformPoint2D(ILcdPoint sourcePoint2D, ILcd2DEditablePoint affineXYZPoint) throws TLcdOutOfBoundsException {
    topocentric.transformPoint2D(sourcePoint2D, affineXYZPoint);
  }

  /**
   * @see TopocentricGridTransformer#transformPoint3D(Point2, EditablePoint3D)
   */
  @Override
  public void transformPoint3D(ILcdPoint sourcePoint2D, ILcd3DEditablePoint affineXYZPoint) throws TLcdOutOfBoundsException {
    topocentric.transformPoint3D(sourcePoint2D, affineXYZPoint);
  }

  /**
   * @see TopocentricGridTransformer#transformBounds2D(Bounds, MutableBounds2D)
   */
  @Override
  public void transformBounds2D(ILcdBounds sourceBounds, ILcd2DEditableBounds affineXYZBounds) throws TLcdNoBoundsException {
    topocentric.transformBounds2D(sourceBounds, affineXYZBounds);
  }

  /**
   * @see TopocentricGridTransformer#transformBounds3D(Bounds, EditableBounds)
   */
  @Override
  public void transformBounds3D(ILcdBounds sourceBounds, EditableBounds affineXYZBounds) throws TLcdOutOfBoundsException {
    try {
      // This method may only throw TLcdOutOfBoundsException, so the transformer's
      // TLcdNoBoundsException is wrapped below.
      topocentric.transformBounds3D(sourceBounds, affineXYZBounds);
    }
    catch (TLcdNoBoundsException e) {
      // The original exception is attached as the cause so callers can still see why the bounds
      // failed.
      throw (TLcdOutOfBoundsException)(new TLcdOutOfBoundsException()).initCause(e);
    }
  }

  @Override
  public Object clone() {
    try {
      TLcdTopocentric2Grid theClone = (TLcdTopocentric2Grid) super.clone();
      // Replaces the transformer that super.clone copied by reference, so the two objects no
      // longer share it.
      theClone.topocentric = this.topocentric.copy();
      return theClone;
    } catch (CloneNotSupportedException e) {
      // The class implements Cloneable, so super.clone is not expected to throw here.
      throw new InternalError("Clone not supported in " +
                              this.getClass().getName());
    }
  }
}
