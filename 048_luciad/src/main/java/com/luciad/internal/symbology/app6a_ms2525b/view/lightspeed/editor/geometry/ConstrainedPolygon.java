/*
 * Wraps a 2D point list as an editable polygon that is also a ring, so that point edits and
 * whole-shape moves go through the constraint and invalidation logic of ConstrainedPointList. The
 * constructor has the geometry utility build the polygon delegate, then checks that the delegate
 * implements both the polygon and ring interfaces. Queries such as containment, bounds,
 * orientation and curve parameters cast the delegate and forward to it. Moving the polygon to a
 * location becomes a translation by the offset from the current focus point, so it goes through
 * the constrained translate2D path.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry;

import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.constraint.ALinSymbologyConstraint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * 2D polygon with Lightspeed constraints and skeleton state.
 */
public class ConstrainedPolygon extends ConstrainedPointList implements ILcdRing, ILcd2DEditablePolygon {

  /**
   * Creates a new constrained polygon with the specified border center and constraint.
   *
   * @param aPointList       the border center point list.
   * @param aConstraint      the constraint for the element.
   * @param aGeometryUtil    the geometry util to mutate the polygon instance.
   * @param aSkeleton        the skeleton state of the polygon: whether it follows a curve.
   * @param aPointListHolder the point list holder of the polygon.
   */
  public ConstrainedPolygon(ILcd2DEditablePointList aPointList, ALinSymbologyConstraint aConstraint, ILinSymbologyGeometryUtil aGeometryUtil, boolean aSkeleton, Object aPointListHolder) {
    // The geometry utility wraps aPointList in a polygon, and that polygon becomes the delegate
    // that every constrained edit mutates from then on.
    super(aGeometryUtil.editablePolygon(aPointList), aConstraint, aGeometryUtil, aSkeleton, aPointListHolder);
    // These checks can only run after super, because the delegate exists only once the superclass
    // constructor has stored it; if either fails, an IllegalStateException is thrown and no
    // instance is created.
    if (!(getDelegate() instanceof ILcd2DEditablePolygon)) {
      throw new IllegalStateException("This TLspConstrainedPolygon's delegate pointList is expected to implement ILcd2DEditablePolygon");
    }
    if (!(getDelegate() instanceof ILcdRing)) {
      throw new IllegalStateException("This TLspConstrainedPolygon's delegate pointList is expected to implement ILcdRing");
    }
  }

  public int getOrientation() {
    return getPolygon().getOrientation();
  }

  public void setOrientation(int aOrientation) {
    getPolygon().setOrientation(aOrientation);
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return getPolygon().contains2D(aPoint);
  }

  public boolean contains2D(double aX, double aY) {
    return getPolygon().contains2D(aX, aY);
  }

  public boolean contains3D(ILcdPoint aPoint) {
    return getPolygon().contains3D(aPoint);
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    return getPolygon().contains3D(aX, aY, aZ);
  }

  public void move2D(ILcdPoint aPoint) {
    move2D(aPoint.getX(), aPoint.getY());
  }

  /**
   * With a focus point of (2, 3) and a target of (5, 1), this gives dx = 3 and dy = -2, and
   * translate2D(3, -2) then applies the constraint's constrained translation when one is set and
   * invalidates the holder.
   */
  public void move2D(double aX, double aY) {
    // An empty list is skipped because there are no points to translate.
    if (getPointCount() > 0) {
      double dx = aX - getFocusPoint().getX();
      double dy = aY - getFocusPoint().getY();
      translate2D(dx, dy);
    }
  }

  public ILcdPoint getFocusPoint() {
    return getPolygon().getFocusPoint();
  }

  public ILcdBounds getBounds() {
    return getPolygon().getBounds();
  }

  public ILcdPoint getStartPoint() {
    return getRing().getStartPoint();
  }

  public ILcdPoint getEndPoint() {
    return getRing().getEndPoint();
  }

  public double getStartTangent2D() {
    return getRing().getStartTangent2D();
  }

  public double getEndTangent2D() {
    return getRing().getEndTangent2D();
  }

  public double getTangent2D(double aParam) {
    return getRing().getTangent2D(aParam);
  }

  public double getLength2D(double aParam1, double aParam2) {
    return getRing().getLength2D(aParam1, aParam2);
  }

  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    getRing().computePointSFCT(aParam, aPointSFCT);
  }

  public String getInterpolation() {
    return getRing().getInterpolation();
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return getRing().getLineSegmentIntersectionCount(aP1, aP2);
  }

  /**
   * The constructor's instanceof checks ensure that this cast and the one in getPolygon succeed.
   */
  protected final ILcdRing getRing() {
    return (ILcdRing) getDelegate();
  }

  protected final ILcd2DEditablePolygon getPolygon() {
    return (ILcd2DEditablePolygon) getDelegate();
  }

  /**
   * The superclass compares constraint, delegate point list and skeleton flag; this method
   * additionally requires the other object to be a ConstrainedPolygon.
   */
  public boolean equals(Object o) {
    return super.equals(o) && o instanceof ConstrainedPolygon;
  }

  public String toString() {
    return "TLspConstrainedPolygon{" +
           "Polygon=" + getDelegate() +
           "Constraint=" + getConstraint() +
           "Rounded=" + isSkeleton() +
           "}";
  }
}
