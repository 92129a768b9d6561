/*
 * Checks that the default world bounds of TLcdPerspectiveProjection, computed on the default
 * ellipsoid, enclose points projected ten degrees east and ten degrees north of the view centre.
 * Each point is checked only on the axis it moved along.
 */
package com.luciad.projection;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import org.junit.jupiter.api.Test;

class TLcdPerspectiveProjectionTest {

  @Test
  void defaultViewBoundsHoldVisiblePoints() throws Exception {
    // The default camera looks down on (lon 0, lat 0) from 100 km; points 10 degrees away are visible.
    TLcdPerspectiveProjection projection = new TLcdPerspectiveProjection();
    TLcdXYBounds bounds = new TLcdXYBounds();
    projection.world2DEditableBoundsOnEllipsoidSFCT( TLcdEllipsoid.DEFAULT, bounds );
    TLcdXYPoint east = new TLcdXYPoint();
    projection.lonlatheight2worldOnEllipsoidSFCT( new TLcdLonLatHeightPoint( 10, 0, 0 ), TLcdEllipsoid.DEFAULT, east );
    TLcdXYPoint north = new TLcdXYPoint();
    projection.lonlatheight2worldOnEllipsoidSFCT( new TLcdLonLatHeightPoint( 0, 10, 0 ), TLcdEllipsoid.DEFAULT, north );
    // The text of the bounds and the point becomes the failure message, so a failing run shows the
    // values involved.
    assertTrue( bounds.getMinX() < east.getX() && east.getX() < bounds.getMaxX(), bounds + " " + east );
    assertTrue( bounds.getMinY() < north.getY() && north.getY() < bounds.getMaxY(), bounds + " " + north );
  }
}
