/*
 * Converts geocentric model coordinates to grid world coordinates through one
 * GeocentricGridTransformer, which holds the references and the grid order and does all the
 * conversion work. The setters accept only a GeocentricModelReference for the model and a
 * ProjectedModelReference for the world. Anything else, null included, is rejected with
 * IllegalArgumentException. The two-argument constructor sets the order to 4 after the references,
 * while the no-argument constructor sets nothing. Clone gives the copy a transformer of its own.
 */
package com.luciad.transformation;

import com.luciad.internal.transform.GeocentricGridTransformer;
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
 * Geocentric to grid conversion.
 */
public final class TLcdGeocentric2Grid
    implements ModelXYWorldTransformation, Cloneable {

  /**
   * This is created together with the instance. The no-argument constructor therefore leaves a
   * transformer with no references set and whatever order it starts with.
   */
  private GeocentricGridTransformer geocentric = new GeocentricGridTransformer();


  /**
   * Default constructor.
   */
  public TLcdGeocentric2Grid() {
  }
  /**
   * Constructor.
   * By default, the order is set to 4.
   * @param aModelRef  The Model SRS reference
   * @param aWorldRef  The World SRS reference
   */
  public TLcdGeocentric2Grid(ILcdModelReference aModelRef,
                       ILcdXYWorldReference aWorldRef) {
    // Null arguments are skipped because the setters would reject them. That reference is left
    // unset instead of the constructor failing.
    if (aModelRef != null) {
      setModelReference(aModelRef);
    }
    if (aWorldRef != null) {
      setXYWorldReference(aWorldRef);
    }
    // This runs whether or not any references were given, so the two-argument constructor always
    // ends with order 4.
    geocentric.setOrder(4);
  }

  /**
   * Returns the model reference.
   * The model is a geocentric coordinate system.
   */
  @Override
  public ILcdModelReference getModelReference() {
    // The cast back to ILcdModelReference relies on the stored value having passed the type check
    // in setModelReference.
    return (ILcdModelReference) geocentric.getModelReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModel) {
    // instanceof is false for null, so a null argument ends up in the exception branch.
    if (aModel instanceof com.luciad.reference.GeocentricModelReference) {
      geocentric.setModelReference((com.luciad.reference.GeocentricModelReference) aModel);
    } else {
      throw new IllegalArgumentException("Cannot set a model reference "
                                         + "which is not an ILcdGeocentricReference.");
    }
  }

  /**
   * Returns the world reference.
   */
  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return (ILcdXYWorldReference) geocentric.getXYWorldReference();
  }

  /**
   * Sets the world reference.
   */
  @Override
  public void setXYWorldReference(ILcdXYWorldReference aWorld) {
    if (aWorld instanceof com.luciad.reference.ProjectedModelReference) {
      geocentric.setXYWorldReference((com.luciad.reference.ProjectedModelReference) aWorld);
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
    // The value is passed straight to the transformer, and no range is checked here.
    geocentric.setOrder(aOrder);
  }

  /**
   * Returns the current grid order.
   */
  public int getOrder() {
    return geocentric.getOrder();
  }

  /**
   * @see GeocentricGridTransformer#transformPoint2D(Point2, MutablePoint2D2)
   */
  @Override
  public void transformPoint2D(ILcdPoint sourcePoint2D, ILcd2DEditablePoint affineXYZPoint) throws TLcdOutOfBoundsException {
    geocentric.transformPoint2D(sourcePoint2D, affineXYZPoint);
  }

  /**
   * @see GeocentricGridTransformer#transformPoint3D(Point2, EditablePoint3D)
   */
  @Override
  public void transformPoint3D(ILcdPoint sourcePoint2D, ILcd3DEditablePoint affineXYZPoint) throws TLcdOutOfBoundsException {
    geocentric.transformPoint3D(sourcePoint2D, affineXYZPoint);
  }

  /**
   * @see GeocentricGridTransformer#transformBounds2D(Bounds, MutableBounds2D)
   */
  @Override
  public void transformBounds2D(ILcdBounds sourceBounds, ILcd2DEditableBounds affineXYZBounds) throws TLcdNoBoundsException {
    geocentric.transformBounds2D(sourceBounds, affineXYZBounds);
  }

  /**
   * @see GeocentricGridTransformer#transformBounds3D(Bounds, EditableBounds)
   */
  @Override
  public void transformBounds3D(ILcdBounds sourceBounds, EditableBounds affineXYZBounds) throws TLcdOutOfBoundsException {
    try {
      // This method may only throw TLcdOutOfBoundsException, so a TLcdNoBoundsException from the
      // transformer is wrapped, keeping it as the cause.
      geocentric.transformBounds3D(sourceBounds, affineXYZBounds);
    }
    catch (TLcdNoBoundsException e) {
      throw (TLcdOutOfBoundsException)(new TLcdOutOfBoundsException()).initCause(e);
    }
  }

  @Override
  public Object clone() {
    try {
      TLcdGeocentric2Grid theClone = (TLcdGeocentric2Grid) super.clone();
      // super.clone alone would leave both objects pointing at one transformer, and setter or
      // setOrder calls on either object would then reach the same transformer.
      theClone.geocentric = this.geocentric.copy();
      return theClone;
    } catch (CloneNotSupportedException e) {
      // The class implements Cloneable, so super.clone is not expected to throw, and reaching this
      // branch is treated as an internal error.
      throw new InternalError("Clone is not supported by " +
                              this.getClass().getName());
    }
  }
}
