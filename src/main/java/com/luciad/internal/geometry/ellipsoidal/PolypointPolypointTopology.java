/*
 * Relates two polypoints by point membership: each relation asks one polypoint's contains2D about
 * the other's vertices. Relation 33 reuses relation 17 with the arguments swapped. Relation 65
 * reuses lineIntersectionSFCT in test-only mode. lineIntersectionSFCT scans the first polypoint's
 * vertices against the second and appends the vertices the second contains to the caller's list.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;

class PolypointPolypointTopology extends ALin2DEllipsoidalBinaryTopology {

  public PolypointPolypointTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public PolypointPolypointTopology(ILcdEllipsoid aEllipsoid,
                                    double aRelativeTolerance,
                                    double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1,
                               ILcdShape aS2,
                               int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolypoint pp1 = (ILcdPolypoint) aS1;
    ILcdPolypoint pp2 = (ILcdPolypoint) aS2;

    int npoints2 = pp2.getPointCount();

    int i;
    switch (aRel) {
      // True when some vertex of the second polypoint lies in the first; an empty second polypoint
      // gives false.
      case 1:
      {
        boolean interact = false;
        for (i = 0; !interact && i < npoints2; i++) {
          interact = pp1.contains2D(pp2.getPoint(i));
        }
        return interact;
      }

      case 17:
      {
        // An empty first polypoint skips the loop and gives false. A non-empty first polypoint
        // with an empty second one gives true.
        boolean contain = true;
        if (pp1.getPointCount() == 0) {
          contain = false;
        }
        for (i = 0; contain && i < npoints2; i++) {
          contain = pp1.contains2D(pp2.getPoint(i));
        }
        return contain;
      }
      case 33:
      {
        // the reverse of relation 17, with the shapes swapped
        return checkTopology(aS2, aS1, 17);
      }
      case 65:
      {
        // The null list is not used: test-only mode returns true at the first contained vertex, or
        // the final null check gives false.
        return lineIntersectionSFCT(aS1, aS2, null, /*intersectionTest=*/true);
      }

      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1,
                                      ILcdShape aS2,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolypoint polypoint1 = (ILcdPolypoint) aS1;
    ILcdPolypoint polypoint2 = (ILcdPolypoint) aS2;

    int point_count = polypoint1.getPointCount();

    for (int i = 0; i < point_count; i++) {
      if (polypoint2.contains2D(polypoint1.getPoint(i))) {
        if (aIntersectionTestOnly) {
          return true;
        }
        EllipsoidalShapeUtil.addPoint(polypoint1.getPoint(i), aPointListSFCT);
      }
    }

    // The count includes any points already in the list before this call.
    return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
  }


}
