/*
 * Lets a spherical topology that works on polygons answer queries whose second shape is a bounds
 * object. Each call writes the contour of aS2's bounds into four reused lon/lat points and
 * attaches them to one reused polygon. It then forwards the query to the delegate with that
 * polygon in place of the bounds.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;

class BoundsWrapperTopology extends ALin2DBasicBinaryTopology {

  /**
   * Scratch contour that every call overwrites. All calls on one instance share it, so two calls
   * running at once would corrupt each other's polygon.
   */
  private TLcdLonLatPoint[] contourPoints = {
      new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint()
  };
  private TLcd2DEditablePointList contourPointList = new TLcd2DEditablePointList(contourPoints, false);
  private TLcdLonLatPolygon contourPolygon = new TLcdLonLatPolygon();

  private TLinSphericalBasicBinaryTopology delegate;

  public BoundsWrapperTopology(TLinSphericalBasicBinaryTopology aSBBT) {
    delegate = aSBBT;
  }

  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // aS2 must be an ILcdBounds, or the cast throws ClassCastException; the contour has to be
    // written before the list is attached so the delegate sees this call's corners.
    TLcdSphereUtil.contour2DOfBoundsSFCT((ILcdBounds) aS2, contourPoints);
    contourPolygon.set2DEditablePointList(contourPointList);
    return delegate.checkTopology(aS1, contourPolygon, aRel);
  }

  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    TLcdSphereUtil.contour2DOfBoundsSFCT((ILcdBounds) aS2, contourPoints);
    contourPolygon.set2DEditablePointList(contourPointList);
    return delegate.lineIntersectionSFCT(aS1, contourPolygon, aPointListSFCT, aIntersectionTestOnly);
  }
}
