/*
 * Tests a relation, or finds line intersections, between a shape and the bounds of a second shape.
 * It turns those bounds into a four-corner polygon and hands that polygon to the wrapped Cartesian
 * topology in place of the second shape. The points, their list and the polygon are created once
 * and overwritten on every call, so calls on one instance must not overlap.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;

class BoundsContourTopology extends ALin2DBasicBinaryTopology {


  /**
   * Four corner points reused by every call; the point list below is built from this array.
   */
  private TLcdXYPoint contourPoints[] =
      {new TLcdXYPoint(), new TLcdXYPoint(), new TLcdXYPoint(), new TLcdXYPoint()};
  private TLcd2DEditablePointList pointList = new TLcd2DEditablePointList(contourPoints, false);
  private TLcdXYPolygon polygon = new TLcdXYPolygon();
  private TLinCartesianBasicBinaryTopology topology;


  /**
   * Every check and intersection is delegated to aCBBT.
   */
  public BoundsContourTopology(TLinCartesianBasicBinaryTopology aCBBT) {

    topology = aCBBT;
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // aS2's bounds overwrite the four shared points left by the previous call; aS1 is passed on
    // unchanged.
    TLcdCartesian.contour2DOfBoundsSFCT(aS2.getBounds(), contourPoints);
    polygon.set2DEditablePointList(pointList);
    return topology.checkTopology(aS1, polygon, aRel);
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1,
                                      ILcdShape aS2,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    // Same replacement as in checkTopology, so aPointListSFCT receives intersections of aS1 with
    // the outline of aS2's bounds.
    TLcdCartesian.contour2DOfBoundsSFCT(aS2.getBounds(), contourPoints);
    polygon.set2DEditablePointList(pointList);
    return topology.lineIntersectionSFCT(aS1, polygon, aPointListSFCT, aIntersectionTestOnly);
  }
}
