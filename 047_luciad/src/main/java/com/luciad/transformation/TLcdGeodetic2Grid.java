/*
 * Converts geodetic model coordinates to grid world coordinates by delegating the references, the
 * grid order and all conversions to one GeodeticGridTransformer. Model references must be
 * GeographicModelReference and world references ProjectedModelReference; anything else, null
 * included, is rejected with IllegalArgumentException. Both constructors end with order 4, because
 * the no-argument one passes nulls on to the other. Equality and hash codes depend only on the two
 * references, compared null-safely, and clone gives the copy its own transformer.
 */
package com.luciad.transformation;

import com.luciad.internal.transform.GeodeticGridTransformer;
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
 * Geodetic to grid conversion.
 */
public final class TLcdGeodetic2Grid
    implements ModelXYWorldTransformation, Cloneable {

  /**
   * This transformer holds all of this class's state: both references and the order.
   */
  private GeodeticGridTransformer geodetic = new GeodeticGridTransformer();

  /**
   * Default constructor. Default model and world references are set to null.
   * By default, the order is set to 4.
   */
  public TLcdGeodetic2Grid() {
    // The null checks in the other constructor skip both nulls, so this yields no references and
    // order 4.
    this(null, null);
  }
  /**
   * Constructor.
   * By default, the order is set to 4.
   * @param aModelRef  The Model SRS reference
   * @param aWorldRef  The World SRS reference
   */
  public TLcdGeodetic2Grid(ILcdModelReference aModelRef,
                                 ILcdXYWorldReference aWorldRef) {
    // Skipping null avoids the setter's IllegalArgumentException and leaves that reference unset.
    if (aModelRef != null) {
      setModelReference(aModelRef);
    }
    if (aWorldRef != null) {
      setXYWorldReference(aWorldRef);
    }
    // This is applied after the references on every construction path.
    geodetic.setOrder(4);
  }

  /**
   * Returns the model.
   * The model is a geodetic coordinate system.
   */
  @Override
  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) geodetic.getModelReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModel) {
    // null fails instanceof and lands in the exception branch.
    if (aModel instanceof com.luciad.reference.GeographicModelReference) {
      geodetic.setModelReference((com.luciad.reference.GeographicModelReference) aModel);
    } else {
      throw new IllegalArgumentException("Cannot set model reference "
                                         + "which is not an ILcdGeodeticReference.");
    }
  }

  /**
   * Returns the world reference.
   */
  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return (ILcdXYWorldReference) geodetic.getXYWorldReference();
  }

  @Override
  public void setXYWorldReference(ILcdXYWorldReference aWorld) {
    // A null world reference fails this check as well and is rejected.
    if (aWorld instanceof com.luciad.reference.ProjectedModelReference) {
      geodetic.setXYWorldReference((com.luciad.reference.ProjectedModelReference) aWorld);
    } else {
      throw new IllegalArgumentException("Cannot set a XYWorldReference class "
                                         + "which is not an ILcdGridReference.");
    }
  }

  /**
   * Sets the order of the grid.
   * @param aOrder order of the grid
   */
  public void setOrder(int aOrder) {
    // No range check happens here; the value goes to the transformer as given.
    geodetic.setOrder(aOrder);
  }

  /**
   * Returns the current grid order.
   */
  public int getOrder() {
    return geodetic.getOrder();
  }

  /**
   * @see GeodeticGridTransformer#transformPoint2D(Point2, MutablePoint2D2)
   */
  @Override
  public void transformPoint2D(ILcdPoint sourcePoint2D, ILcd2DEditablePoint affineXYZPoint) throws TLcdOutOfBoundsException {
    geodetic.transformPoint2D(sourcePoint2D, affineXYZPoint);
  }

  /**
   * @see GeodeticGridTransformer#transformPoint3D(Point2, EditablePoint3D)
   */
  @Override
  public void transformPoint3D(ILcdPoint sourcePoint2D, ILcd3DEditablePoint affineXYZPoint) throws TLcdOutOfBoundsException {
    geodetic.transformPoint3D(sourcePoint2D, affineXYZPoint);
  }

  /**
   * @see GeodeticGridTransformer#transformBounds2D(Bounds, MutableBounds2D)
   */
  @Override
  public void transformBounds2D(ILcdBounds sourceBounds, ILcd2DEditableBounds affineXYZBounds) throws TLcdNoBoundsException {
    geodetic.transformBounds2D(sourceBounds, affineXYZBounds);
  }

  /**
   * @see GeodeticGridTransformer#transformBounds3D(Bounds, EditableBounds)
   */
  @Override
  public void transformBounds3D(ILcdBounds sourceBounds, EditableBounds affineXYZBounds) throws TLcdOutOfBoundsException {
    try {
      // This method may only throw TLcdOutOfBoundsException, so the transformer's
      // TLcdNoBoundsException is wrapped, and the original stays reachable as the cause.
      geodetic.transformBounds3D(sourceBounds, affineXYZBounds);
    }
    catch (TLcdNoBoundsException e) {
      throw (TLcdOutOfBoundsException)(new TLcdOutOfBoundsException()).initCause(e);
    }
  }

  @Override
  public Object clone() {
    try {
      TLcdGeodetic2Grid theClone = (TLcdGeodetic2Grid) super.clone();
      // This replaces the field copied by super.clone, which would otherwise leave one transformer
      // shared by both objects.
      theClone.geodetic = this.geodetic.copy();
      return theClone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " +
                              this.getClass().getName());
    }
  }

  @Override
  public boolean equals(Object aObj) {
    // The order is not compared, so two instances with the same references but different orders
    // are equal.
    if (aObj instanceof TLcdGeodetic2Grid) {
      TLcdGeodetic2Grid theOther = (TLcdGeodetic2Grid) aObj;
      ILcdModelReference thisFrom = this.getModelReference();
      ILcdModelReference otherFrom = theOther.getModelReference();
      ILcdXYWorldReference thisTo = this.getXYWorldReference();
      ILcdXYWorldReference otherTo = theOther.getXYWorldReference();
      // The comparison is null-safe: both null counts as a match, and exactly one null as a
      // mismatch.
      if (thisFrom != null ? !thisFrom.equals(otherFrom)
          : otherFrom != null) {
        return false;
      }
      // The world references are checked with the same null-safe rule as the model references.
      if (thisTo != null ? !thisTo.equals(otherTo)
          : otherTo != null) {
        return false;
      }
      return true;
    }
    return false;
  }
  /**
   * The hash is built from the same two references that equals compares, so equal instances get
   * equal hashes; with both references null the result is 0 ^ 0 = 0.
   */
  @Override
  public int hashCode() {
    // Like equals, this tolerates null references, for example on an instance made with the
    // default constructor.
    return (java.util.Objects.hashCode(this.getModelReference())
            ^ java.util.Objects.hashCode(this.getXYWorldReference()));
  }
}
