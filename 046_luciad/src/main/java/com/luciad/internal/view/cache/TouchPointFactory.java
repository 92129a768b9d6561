package com.luciad.internal.view.cache;

import com.luciad.internal.view.D;
import com.luciad.internal.view.query.k;
import com.luciad.shape.b.aj;
import com.luciad.view.lightspeed.layer.V;
import com.luciad.view.lightspeed.layer.i;
import com.luciad.view.lightspeed.layer.l;

/**
 * Utility code to produce a good touch hit based on clip shapes and a query shape.
 */
public class TouchPointFactory {

  private TouchPointFactory() {
  }

  /**
   * Find the best touch point on the bounds given the local query.
   *
   * @param aQuery the query
   * @param aBounds the bounds giving the approximate position of the source object.
   * @param aViewInfo the view context
   * @return The touch result or <code>null</code> if there are no bounds or the query does not touch them
   */
  public static i findTouchPoint(k aQuery, l aBounds, com.luciad.view.lightspeed.TLspContext aViewInfo) {
    if (aBounds == null) {
      return null;
    }
    com.luciad.shape.i qShape = aQuery.eju();
    if (qShape == null) {
      // A query without a shape is a caller error and is thrown, not answered with null.
      throw new IllegalArgumentException("View area is needed for touched");
    }
    com.luciad.shape.i viewBounds = aBounds.coh();
    if (!aQuery.aE(viewBounds)) {
      // We can already reject this.
      return null;
    }

    // Reference point is the query shape's centre at z 0, transformed in place through cpQ(); src
    // is the bounds centre, including depth.
    aj referencePoint = new aj(qShape.getLocation().getX() + qShape.getWidth() / 2.0, qShape.getLocation().getY() + qShape.getHeight() / 2.0, 0);
    aj src = new aj(viewBounds.getLocation().getX() + viewBounds.getWidth() / 2.0, viewBounds.getLocation().getY() + viewBounds.getHeight() / 2.0, viewBounds.getLocation().getZ()
                                                                                                                                                         + viewBounds.getDepth() / 2.0);
    aViewInfo.cpQ().q(referencePoint, referencePoint);
    double[] tVal = new double[1];
    // tVal[0] is the fraction used below: 0 gives the reference point, 1 the bounds centre. With
    // reference (0, 0, 0), centre (10, 20, 4) and 0.5, the hit is (5, 10, 2).
    D.a(referencePoint, src, viewBounds, tVal);
    // Point at fraction tVal[0] on the line from the reference point to the bounds centre.
    aj result = new aj(referencePoint.getX() + (src.getX() - referencePoint.getX()) * tVal[0], referencePoint.getY() + (src.getY() - referencePoint.getY()) * tVal[0],
                       referencePoint.getZ() + (src.getZ() - referencePoint.getZ()) * tVal[0]);
    // The hit carries the bounds' domain object and is reported as ABOVE_ELLIPSOID.
    return new V(aBounds.getDomainObject(), result, com.luciad.view.lightspeed.k.o.ABOVE_ELLIPSOID);
  }
}
