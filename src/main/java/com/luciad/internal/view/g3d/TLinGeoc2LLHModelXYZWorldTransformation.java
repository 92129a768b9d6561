/*
 * Adapts a model-to-world transformation whose world side is geocentric XYZ, so that its world
 * side becomes longitude, latitude and height on the given ellipsoid. Point conversions chain the
 * delegate and the ellipsoid. Going out, they run model to geocentric to LLH. Going back, they run
 * LLH to geocentric to model. The reference getters and setters and both bounds conversions are
 * handed to the delegate as they are. Every public method is synchronized on this instance, and an
 * optional fixed height overrides the height of each point converted from model to world.
 */
package com.luciad.internal.view.g3d;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Transformation that transforms geocentric(XYZ) model coordinates into
 * geographic(LonLatHeight) world coordinates.
 */
public class TLinGeoc2LLHModelXYZWorldTransformation implements ILcdModelXYZWorldTransformation {

  private ILcdModelXYZWorldTransformation delegate;
  private ILcdEllipsoid fEllipsoid;
  /**
   * When non-null, this replaces the height of each world point that modelPoint2worldSFCT
   * produces; worldPoint2modelSFCT does not use it.
   */
  private Double fixedHeight = null;

  /**
   * Constructs a geocentric-to-geographic transformation that converts model coordinates to world coordinates.
   * @param aDelegate the model to world transformation. This transformation should produce
   * geocentric world coordinates
   * @param aEllipsoid the ellipsoid used during the transformation
   */
  public TLinGeoc2LLHModelXYZWorldTransformation(ILcdModelXYZWorldTransformation aDelegate, ILcdEllipsoid aEllipsoid) {
    delegate = aDelegate;
    fEllipsoid = aEllipsoid;
  }

  /**
   * A null aZ behaves like the two-argument constructor and keeps the computed ellipsoidal height.
   */
  public TLinGeoc2LLHModelXYZWorldTransformation(ILcdModelXYZWorldTransformation aDelegate, ILcdEllipsoid aEllipsoid, Double aZ) {
    this(aDelegate, aEllipsoid);
    fixedHeight = aZ;
  }

  public synchronized ILcdModelReference getModelReference() {
    return delegate.getModelReference();
  }

  public synchronized void setModelReference(ILcdModelReference aModelReference) {
    delegate.setModelReference(aModelReference);
  }

  public synchronized ILcdXYZWorldReference getXYZWorldReference() {
    return delegate.getXYZWorldReference();
  }

  public synchronized void setXYZWorldReference(ILcdXYZWorldReference aWorldReference) {
    delegate.setXYZWorldReference(aWorldReference);
  }

  public synchronized void modelPoint2worldSFCT(ILcdPoint aModelPoint, ILcd3DEditablePoint aWorldPoint) throws TLcdOutOfBoundsException {
    // Holds the delegate's geocentric output, which geoc2llhSFCT then reads as its input; a new
    // one is allocated on each call.
    TLcdXYZPoint fTempPoint = new TLcdXYZPoint();
    delegate.modelPoint2worldSFCT(aModelPoint, fTempPoint);
    fEllipsoid.geoc2llhSFCT(fTempPoint, aWorldPoint);
    // Replace the height by the fixed height, if one was given.
    if (fixedHeight != null) {
      // Example: with a fixed height of 100, a point converted to (4.35, 50.85, 37.2) becomes
      // (4.35, 50.85, 100).
      aWorldPoint.move3D(aWorldPoint.getX(), aWorldPoint.getY(), fixedHeight);
    }
  }

  public synchronized void worldPoint2modelSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPoint) throws TLcdOutOfBoundsException {
    TLcdXYZPoint tempPoint = new TLcdXYZPoint();
    fEllipsoid.llh2geocSFCT(aWorldPoint, tempPoint);
    delegate.worldPoint2modelSFCT(tempPoint, aModelPoint);
  }

  public synchronized void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd3DEditableBounds aWorldBounds) throws TLcdNoBoundsException {
    delegate.modelBounds2worldSFCT(aModelBounds, aWorldBounds);
  }

  public synchronized void worldBounds2modelSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBounds) throws TLcdOutOfBoundsException {
    delegate.worldBounds2modelSFCT(aWorldBounds, aModelBounds);
  }
}
