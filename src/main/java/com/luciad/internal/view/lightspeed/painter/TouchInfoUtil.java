package com.luciad.internal.view.lightspeed.painter;

import com.luciad.internal.view.TLinIntersectionUtil;
import com.luciad.internal.view.lightspeed.query.TLinPaintQueryUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.layer.ALspWorldBoundsInfo;
import com.luciad.view.lightspeed.layer.TLspWorldTouchInfo;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;

/**
 * Utility class that calculates point touch information from bounds information.
 */
public class TouchInfoUtil {

  private TouchInfoUtil() {
  }

  /**
   * Creates an ALspTouchInfo for an object associated with the provided bounds.
   * @param aQuery query that contains the query bounds.
   * @param aBoundsInfo a world bounds info object that contains the bounds of the object in world space.
   * @param aContext the context of the current view.
   * @return touch information about the object, or {@code null}.
   */
  public static ALspTouchInfo getTouchInfo( TLinPaintQueryUtil.GeneralQuery aQuery,
                                            ALspWorldBoundsInfo aBoundsInfo,
                                            TLspContext aContext ) {
    // Objects without world bounds are never touched.
    if ( aBoundsInfo == null ) {
      return null;
    }

    ILcdBounds viewBounds = aQuery.getViewBounds();
    if ( viewBounds == null ) {
      throw new IllegalArgumentException( "View area is needed for touched" );
    }

    //calculate where the ray from the center of the view bounds to the center of the object enters the bounds of the object
    ILcdBounds objectBounds = aBoundsInfo.getWorldBounds();

    // Objects whose world bounds fall outside the query area are not touched.
    if ( !aQuery.isWorldBoundsIncluded( objectBounds ) ) {
      return null;
    }

    //view center of viewBounds
    TLcdXYZPoint p0 = new TLcdXYZPoint(
        viewBounds.getLocation().getX() + viewBounds.getWidth() / 2,
        viewBounds.getLocation().getY() + viewBounds.getHeight() / 2,
        0 );

    //world center of objectBounds
    TLcdXYZPoint p1 = new TLcdXYZPoint(
        objectBounds.getLocation().getX() + objectBounds.getWidth() / 2,
        objectBounds.getLocation().getY() + objectBounds.getHeight() / 2,
        objectBounds.getLocation().getZ() + objectBounds.getDepth() / 2 );

    // p0 is built in view coordinates, with z 0, and converted to world space in place. p1 is
    // already in world space.
    aContext.getViewXYZWorldTransformation().viewPoint2WorldSFCT( p0, p0 );

    double tmin[] = new double[1];
    // tmin[0] is the ray parameter where the segment from p0 to p1 enters the object's bounds. For
    // example, 0.5 gives the midpoint between the view center and the object center.
    TLinIntersectionUtil.rayBoundsIntersection( p0, p1, objectBounds, tmin );

    TLcdXYZPoint point = new TLcdXYZPoint(
        p0.getX() + ( p1.getX() - p0.getX() ) * tmin[0],
        p0.getY() + ( p1.getY() - p0.getY() ) * tmin[0],
        p0.getZ() + ( p1.getZ() - p0.getZ() ) * tmin[0]
    );
    return new TLspWorldTouchInfo(
        aBoundsInfo.getDomainObject(),
        point,
        ILspWorldElevationStyle.ElevationMode.ABOVE_ELLIPSOID );
  }
}
