/*
 * Represents a composite curve rounded from a list of control points, with a roundness in [0, 1]
 * and a closed flag; RoundedPathSupport builds the actual geometry. Every geometric query
 * delegates to getCurve, which builds the curve once and reuses it. invalidateObject discards that
 * curve and the keyed cache, so the next query rebuilds from the current control points and
 * roundness. setRoundness calls invalidateObject itself. The control point list is held by
 * reference, so code that edits it must call invalidateObject before the change shows up in
 * queries.
 */
package com.luciad.shape.shape2D;

import com.luciad.internal.shape.shape2D.RoundedPathSupport;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ALcdShape;
import com.luciad.util.Buffer3;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.util.ReferenceCache;

import java.util.List;
import java.util.Objects;

/**
 * This is a GroupShape containing one or multiple {@link com.luciad.shape.AnnotationShape}s that,
 * taken together, form a rounded line or shape.
 */
class RoundedShape extends ALcdShape implements com.luciad.shape.ILcdCompositeCurve, ILcdInvalidateable, ILcdCache {

  private final ILcdModelReference modelReference;
  /**
   * Stored as given, not copied; clone may replace it with a copy.
   */
  private com.luciad.shape.ILcdPointList controlPoints;
  private double roundness;
  private final boolean closed;

  /**
   * Memoized result of RoundedPathSupport; null means it is rebuilt on the next query.
   */
  private com.luciad.shape.ILcdCompositeCurve curve;
  /**
   * Unlike the lazily created caches elsewhere, this is non-null from construction onward, and
   * clone replaces it.
   */
  private ReferenceCache cache;

  public RoundedShape(ILcdModelReference aModelReference, com.luciad.shape.ILcdPointList aControlPoints, double aRoundness,
                      boolean aClosed) {
    cache = new ReferenceCache();

    Objects.requireNonNull(aControlPoints, "Control points should not be null");
    if(aRoundness < 0. || aRoundness > 1.0) {
      throw new IllegalArgumentException("The given roundness is expected to be in the range [0.0, 1.0]");
    }

    modelReference = Objects.requireNonNull(aModelReference);
    // The points are checked against the model reference before anything is stored, so a rejected
    // list leaves no object behind.
    RoundedPathSupport.checkControlPoints(aControlPoints, modelReference);
    controlPoints = aControlPoints;

    roundness = aRoundness;
    closed = aClosed;
  }

  /**
   * Return the roundness of the underlying control points.
   */
  public double getRoundness() {
    return roundness;
  }

  /**
   * Sets the roundness of the underlying control points. This property is expected to be in the range [0, 1].
   */
  public void setRoundness(double aRoundness) {
    if(aRoundness < 0. || aRoundness > 1.0) {
      throw new IllegalArgumentException("The given roundness is expected to be in the range [0.0, 1.0]");
    }
    roundness = aRoundness;
    // The roundness feeds the curve construction, so the memoized curve must be rebuilt.
    invalidateObject();
  }

  /**
   * Return the control points of this shape.
   */
  public com.luciad.shape.ILcdPointList getControlPoints() {
    return controlPoints;
  }

  /**
   * Return the model reference associated with this shape.
   */
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  // Lazily builds the rounded curve from the control points.
  private com.luciad.shape.ILcdCompositeCurve getCurve() {
    if(curve == null) {
      // Built on first use; for example, getBounds followed by getStartPoint triggers only one
      // createRoundedPath call until the next invalidateObject.
      curve = RoundedPathSupport.createRoundedPath(controlPoints, roundness, closed, modelReference);
    }
    return curve;
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    // This and all following geometry methods delegate to the same memoized curve.
    return getCurve().getBounds();
  }

  @Override
  public com.luciad.shape.ILcdPoint getStartPoint() {
    return getCurve().getStartPoint();
  }

  @Override
  public com.luciad.shape.ILcdPoint getEndPoint() {
    return getCurve().getEndPoint();
  }

  @Override
  public List<com.luciad.shape.ILcdCurve> getCurves() {
    return getCurve().getCurves();
  }

  @Override
  public double getStartTangent2D() {
    return getCurve().getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return getCurve().getEndTangent2D();
  }

  @Override
  public double getTangent2D(double a_u) {
    return getCurve().getTangent2D(a_u);
  }

  @Override
  public double getLength2D(double a_u_low, double a_u_high) {
    return getCurve().getLength2D(a_u_low, a_u_high);
  }

  @Override
  public void computePointSFCT(double a_u, com.luciad.shape.shape3D.ILcd3DEditablePoint aP) {
    getCurve().computePointSFCT(a_u, aP);
  }

  @Override
  public String getInterpolation() {
    return getCurve().getInterpolation();
  }

  @Override
  public int getLineSegmentIntersectionCount(com.luciad.shape.ILcdPoint P1, com.luciad.shape.ILcdPoint P2) {
    return getCurve().getLineSegmentIntersectionCount(P1, P2);
  }

  @Override
  public com.luciad.shape.ILcdPoint getFocusPoint() {
    return getCurve().getFocusPoint();
  }

  @Override
  public boolean contains2D(com.luciad.shape.ILcdPoint aPoint) {
    return getCurve().contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return getCurve().contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(com.luciad.shape.ILcdPoint aPoint) {
    return getCurve().contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return getCurve().contains3D(aX, aY, aZ);
  }

  @Override
  public void insertIntoCache(Object aKey, Object aCachedObj) {
    cache.insertIntoCache(aKey, aCachedObj);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return cache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    return cache.removeCachedObject(aKey);
  }

  @Override
  public void clearCache() {
    cache.clearCache();
  }

  @Override
  public void invalidateObject() {
    curve = null;
    // Both are dropped together, so the cache holds nothing from before the change.
    clearCache();
  }

  @Override
  public Object clone() {
    RoundedShape clone = (RoundedShape) super.clone();
    // Only Buffer3 and PointSequence lists are copied; a list of any other type stays shared
    // between the original and the clone.
    if (controlPoints instanceof Buffer3) {
      clone.controlPoints = (com.luciad.shape.ILcdPointList) ((Buffer3) controlPoints).clone();
    } else if (controlPoints instanceof PointSequence) {
      // Copies the sequence into an editable one, so edits to the clone's points do not reach the
      // original.
      clone.controlPoints = new EditablePointSequence((PointSequence) controlPoints, true);
    }
    // A fresh cache keeps the clone from sharing entries with the original.
    clone.cache = new ReferenceCache();
    return clone;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RoundedShape that = (RoundedShape) o;
    // Compares roundness, closed, model reference and control points only; the memoized curve and
    // the cache are left out, so an unbuilt shape equals a built one. Double.compare treats 0.0
    // and -0.0 as different.
    return Double.compare(that.roundness, roundness) == 0 &&
           closed == that.closed &&
           modelReference.equals(that.modelReference) &&
           controlPoints.equals(that.controlPoints);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares, which keeps the two consistent.
    return Objects.hash(modelReference, controlPoints, roundness, closed);
  }
}
