package com.luciad.shape.shape3D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.shape.TLinGeodesicBoundsUtil;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;

/**
 * <P>The <code>TLcdLonLatHeightPolygon</code> represents a polygon composed of a list of
 * points (vertices) that lies on
 * an ellipsoid defined in a lon, lat world coordinate system.
 * Unless specified otherwise, the default ellipsoid is used.<p>
 */
public class TLcdLonLatHeightPolygon
    extends TLcdLonLatHeightPolypoint
    implements ILcdRing, ILcd2DEditablePolygon, ILcd3DEditablePolygon {

  static final long serialVersionUID = -2573672969939835845L;

  /**
   * Constructs a polygon with no particular coordinates.
   */
  public TLcdLonLatHeightPolygon() {
    // This constructor does not set up a point list here; the superclass default supplies it.
    fEllipsoid = TLcdEllipsoid.DEFAULT;
  }

  /**
   * Constructs a polygon and sets the <code>ILcd3DEditablePointList</code>
   * as the new point list for this polygon.
   * 
   * @param a3DEditablePointList the new point list for this polygon.
   */
  public TLcdLonLatHeightPolygon(ILcd3DEditablePointList a3DEditablePointList) {
    super(a3DEditablePointList);
    fEllipsoid = TLcdEllipsoid.DEFAULT;
  }

  /**
   * Constructs a polygon and sets the <code>ILcd3DEditablePointList</code> as the
   * new point list for this polygon and the <code>ILcdEllipsoid</code> as the
   * new ellipsoid for this polygon.
   * 
   * @param a3DEditablePointList the new point list for this polygon.
   * @param aEllipsoid           the new ellipsoid for this polygon.
   */
  public TLcdLonLatHeightPolygon(ILcd3DEditablePointList a3DEditablePointList, ILcdEllipsoid aEllipsoid) {
    super(a3DEditablePointList);
    fEllipsoid = aEllipsoid;
  }

  /**
   * Constructs a polygon as a copy of the specified polygon.
   * @param aLonLatHeightPolygon the polygon to make a copy off.
   * @param aDeepCopy            If true <code>aLonLatHeightPolygon</code> is deep
   *                             copied in this polygon.
   */
  public TLcdLonLatHeightPolygon(TLcdLonLatHeightPolygon aLonLatHeightPolygon,
                                 boolean aDeepCopy) {
    // The point list is copied first and the ellipsoid afterwards, so no cache is invalidated in
    // between.
    super.set3DEditablePointList(aLonLatHeightPolygon, aDeepCopy);
    fEllipsoid = aLonLatHeightPolygon.getEllipsoid();
  }

  /**
   * Constructs a polygon as a copy of the specified polygon.
   * @param aLonLatHeightPolygon the polygon to make a copy of.
   */
  public TLcdLonLatHeightPolygon(TLcdLonLatHeightPolygon aLonLatHeightPolygon) {
    super(aLonLatHeightPolygon);
    fEllipsoid = aLonLatHeightPolygon.getEllipsoid();
  }

  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    // The curve support and orientation both depend on the ellipsoid, so both are reset for lazy
    // recomputation with the new one.
    curveSupport=null;
    fOrientation = -1;
  }

  /**
   * Synchronized so that concurrent callers compute and store the orientation consistently; -1
   * means not computed yet.
   */
  public synchronized int getOrientation() {
    if (fOrientation == -1) {
      // On a sphere the orientation uses spherical math; otherwise it uses the ellipsoid geometry.
      if (fEllipsoid.isSphere()){
        fOrientation = TLcdSphereUtil.orientation2D(this);
      } else {
        fOrientation = TLcdEllipsoidUtil.orientation2D(this, fEllipsoid);
      }
    }
    return fOrientation;
  }

  public void setOrientation(int aOrientation) {
    // The given value is stored as is and replaces any computed one; passing -1 forces a later
    // recomputation.
    fOrientation = aOrientation;
  }

  /**
   * Calculates and returns the bounds of this object. 
   * @return the bounds.
   */
  protected ILcd3DEditableBounds calculateBounds() {
    ILcd3DEditableBounds bounds = new TLcdLonLatHeightBounds();
    TLinGeodesicBoundsUtil.calculate3DBounds(this, fEllipsoid, bounds);
    return bounds;
  }
  
  // Implementation of ILcdPolygon interface.

  public boolean contains2D(ILcdPoint aPoint) {
    return contains2D(aPoint.getX(), aPoint.getY());
  }
  
  // Implementation of the ILcd3DEditablePolygon interface.

  public boolean contains3D(ILcdPoint aPoint) {
    return contains3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    // Height containment checks the bounds' vertical extent, from the base z up to z plus depth,
    // not a per-vertex surface.
    return contains2D(aX, aY) &&
           getBounds().getLocation().getZ() <= aZ &&
           getBounds().getLocation().getZ() + getBounds().getDepth() >= aZ;
  }
  
  // Implementation of the ILcd2DEditablePolygon interface.

  public boolean contains2D(double aLon, double aLat) {
    // The 2D containment always uses spherical math, whatever ellipsoid is set.
    return TLcdSphereUtil.polygonContains2D(this,aLon,aLat);
  }

  public Object clone() {
    Object clone = super.clone();
    ((TLcdLonLatHeightPolygon)clone).curveSupport = null;
    return clone;
  }

  /***************************************************************************************************
   * Curve support, created lazily.
   * The following implements the curve part of the contract.
   ***************************************************************************************************/

  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    // Reads the field once into a local, so a concurrent reset to null cannot make this return
    // null; two threads may still each build one.
    TLinPointListCurveSupport support = curveSupport;
    if (support == null) {
      // The flags passed here differ from those used by the polyline's support.
      support = TLinPointListCurveSupport.createGeodesicSupport(this, fEllipsoid, true, true);
      curveSupport = support;
    }
    return support;
  }

  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    getCurveSupport().computePointSFCT(aParam, aPointSFCT);
  }

  public ILcdPoint getEndPoint() {
    return getCurveSupport().getEndPoint();
  }

  public double getEndTangent2D() {
    return getCurveSupport().getEndTangent2D();
  }

  public String getInterpolation() {
    return getCurveSupport().getInterpolation();
  }

  public double getLength2D(double aParam1, double aParam2) {
    return getCurveSupport().getLength2D(aParam1, aParam2);
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return getCurveSupport().getLineSegmentIntersectionCount(aP1, aP2);
  }

  public ILcdPoint getStartPoint() {
    return getCurveSupport().getStartPoint();
  }

  public double getStartTangent2D() {
    return getCurveSupport().getStartTangent2D();
  }

  public double getTangent2D(double aParam) {
    return getCurveSupport().getTangent2D(aParam);
  }
  
  // Fields
  
  /**
   * Current ellipsoid.
   */
  private ILcdEllipsoid fEllipsoid;
  /**
   * Current orientation. -1 means it has not been computed yet.
   */
  private int fOrientation = -1;
}
