/*
 * Relates two lon/lat bounds on a sphere and finds where their outlines cross. checkTopology reads
 * each bounds' location and size and maps the relation codes onto TLcdSphereUtil's rectangle
 * tests. lineIntersectionSFCT builds the four-corner contour of each bounds and intersects every
 * pair of edges. The static boundsOverlap is the bounding-box prefilter that the arc band and
 * curve topologies call before their exact tests.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

class BoundsTopology extends ALin2DBasicBinaryTopology {

  /**
   * Scratch buffers that every call overwrites. Each contour holds four corners, matching the four
   * edges looped over below.
   */
  private TLcdLonLatPoint intersectionPoint1 = new TLcdLonLatPoint();
  private TLcdLonLatPoint intersectionPoint2 = new TLcdLonLatPoint();

  private TLcdLonLatPoint[] boundsPoints1 = new TLcdLonLatPoint[]{
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
  };

  private TLcdLonLatPoint[] boundsPoints2 = new TLcdLonLatPoint[]{
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
  };

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {

    ILcdBounds sr1 = (ILcdBounds) aS1;
    ILcdBounds sr2 = (ILcdBounds) aS2;
    ILcdPoint loc1 = sr1.getLocation();
    double x1 = loc1.getX();
    double y1 = loc1.getY();
    double width1 = sr1.getWidth();
    double height1 = sr1.getHeight();
    ILcdPoint loc2 = sr2.getLocation();
    double x2 = loc2.getX();
    double y2 = loc2.getY();
    double width2 = sr2.getWidth();
    double height2 = sr2.getHeight();

    switch (aRel) {
    case 1:
      return TLcdSphereUtil.overlaps2DSR(x1, y1, width1, height1, x2, y2, width2, height2);
    // Codes 17 and 33 use the same containment test with the two bounds swapped: 17 asks whether
    // the first contains the second, and 33 asks the reverse.
    case 17:
      return TLcdSphereUtil.contains2DSR(x1, y1, width1, height1, x2, y2, width2, height2);
    case 33:
      return TLcdSphereUtil.contains2DSR(x2, y2, width2, height2, x1, y1, width1, height1);
    case 65:
      return TLcdSphereUtil.intersects2DSR(x1, y1, width1, height1, x2, y2, width2, height2);
    default:
      return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    ILcdBounds sr1 = (ILcdBounds) aS1;
    ILcdBounds sr2 = (ILcdBounds) aS2;

    TLcdSphereUtil.contour2DOfBoundsSFCT(sr1, boundsPoints1);
    TLcdSphereUtil.contour2DOfBoundsSFCT(sr2, boundsPoints2);

    int is_count;
    // All 4 x 4 = 16 edge pairs are tested; (i + 1) % length closes the ring, so edge 3 runs from
    // corner 3 back to corner 0.
    for (int i = 0; i < boundsPoints1.length; ++i) {
      for (int j = 0; j < boundsPoints2.length; ++j) {
        is_count = TLcdSphereUtil.intersection2DLineSegments(boundsPoints1[i],
                                                             boundsPoints1[(i + 1) % boundsPoints1.length],
                                                             boundsPoints2[j],
                                                             boundsPoints2[(j + 1) % boundsPoints2.length],
                                                             intersectionPoint1, intersectionPoint2);
        if (is_count != 0) {
          if (aIntersectionTestOnly) {
            return true;
          }
          GeoBufferConverter.addPointIfNew(intersectionPoint1, aPointListSFCT);
        }
        // When the count is -1, intersectionPoint2 is added as well as intersectionPoint1.
        if (is_count == -1) {
          GeoBufferConverter.addPointIfNew(intersectionPoint2, aPointListSFCT);
        }
      }
    }
    // The result reflects the whole list, so points it held before the call also make this return
    // true.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }

  /**
   * Uses each shape's getBounds rather than the shapes themselves, so it can only rule pairs out:
   * true means the boxes overlap, not the shapes.
   */
  static final boolean boundsOverlap(ILcdShape aS1, ILcdShape aS2) {

    ILcdBounds sr1 = aS1.getBounds();
    ILcdBounds sr2 = aS2.getBounds();
    ILcdPoint loc1 = sr1.getLocation();
    double x1 = loc1.getX();
    double y1 = loc1.getY();
    double width1 = sr1.getWidth();
    double height1 = sr1.getHeight();
    ILcdPoint loc2 = sr2.getLocation();
    double x2 = loc2.getX();
    double y2 = loc2.getY();
    double width2 = sr2.getWidth();
    double height2 = sr2.getHeight();
    return TLcdSphereUtil.overlaps2DSR(x1, y1, width1, height1, x2, y2, width2, height2);
  }

}
