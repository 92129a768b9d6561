/*
 * Adapts a ProjectionTransformer to the model/world interface with the roles reversed: the unit
 * world reference is the delegate's source and the projected model reference is its destination.
 * Forward methods therefore run the delegate's convertToModel side, and inverse methods its
 * transform side. All state lives in the delegate, which clone copies.
 */
package com.luciad.transformation;

import com.luciad.internal.transform.ProjectionTransformer;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.reference.UnitReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ViewMarker;

/**
 * <code>GridGeocentricTransformation</code> transforms between
 * model points in a {@link com.luciad.reference.ProjectedModelReference}
 * and a world reference in an {@link UnitReference}.
 */
public final class GridGeocentricTransformation
    implements ModelXYZWorldTransformation, Cloneable {
  /**
   * The only stored state; the getters read both references back from it.
   */
  private ProjectionTransformer delegate = new ProjectionTransformer();

  public GridGeocentricTransformation() {
    this(null, null);
  }

  public GridGeocentricTransformation(ILcdModelReference aModelReference,
                                      ViewMarker aWorldReference) {
    // Nulls are skipped because the setters reject them, which lets the no-argument constructor
    // run.
    if (aModelReference != null) {
      setModelReference(aModelReference);
    }
    if (aWorldReference != null) {
      setXYZWorldReference(aWorldReference);
    }
    delegate.setPrecision(4);
  }

  public ILcdModelReference getModelReference() {
    // The model reference comes from the delegate's destination, not its source.
    return (ILcdModelReference) delegate.getDestinationReference();
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    // Also rejects null, which fails the instanceof test.
    if (!(aModelReference instanceof ProjectedModelReference)) {
      throw new IllegalArgumentException(
          "Cannot set ILcdModelReference which is not an ILcdGridReference."
      );
    }
    delegate.setDestinationReference((ProjectedModelReference) aModelReference);
  }

  public ViewMarker getXYZWorldReference() {
    return (ViewMarker) delegate.getSourceReference();
  }

  public void setXYZWorldReference(ViewMarker aWorldReference) {
    if (!(aWorldReference instanceof UnitReference)) {
      throw new IllegalArgumentException(
          "Cannot set a XYZWorldReference class which is not an ILcdGeocentricReference."
      );
    }
    delegate.setSourceReference((UnitReference) aWorldReference);
  }

  /**
   * Sets the precision of the calculations. The default value is 4.
   */
  public void setPrecision(int aPrecision) {
    delegate.setPrecision(aPrecision);
  }

  /**
   * Returns the precision of the conversion.
   */
  public int getPrecision() {
    return delegate.getPrecision();
  }

  public void transformPoint3D(ILcdPoint aSrcPoint,
                               ILcd3DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    // Model to world goes through convertToModel because the delegate's own direction runs from
    // world to model.
    delegate.convertToModel(aSrcPoint, aDstPoint);
  }

  public void inverseTransformPoint3D(ILcdPoint aSrcPoint,
                                      ILcd3DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    delegate.transformPoint(aSrcPoint, aDstPoint);
  }

  public void transformBounds3D(ILcdBounds aSrcBounds,
                                EditableBounds aDstBounds) throws TLcdNoBoundsException {
    delegate.convertBoundsToModel(aSrcBounds, aDstBounds);
  }

  public void inverseTransformBounds3D(ILcdBounds aSrcBounds,
                                       EditableBounds aDstBounds) throws TLcdOutOfBoundsException {
    // Wraps the delegate's TLcdNoBoundsException in the declared TLcdOutOfBoundsException, keeping
    // it as cause; transformBounds3D passes its exception through unchanged.
    try {
      delegate.transformBounds(aSrcBounds, aDstBounds);
    } catch (TLcdNoBoundsException e) {
      throw (TLcdOutOfBoundsException) new TLcdOutOfBoundsException().initCause(e);
    }
  }

  public Object clone() {
    try {
      // The delegate is replaced by a copy after the shallow super.clone, so the clone and the
      // original do not share references or precision.
      GridGeocentricTransformation result = (GridGeocentricTransformation) super.clone();
      result.delegate = delegate.copy();
      return result;
    } catch (CloneNotSupportedException err) {
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }
}
