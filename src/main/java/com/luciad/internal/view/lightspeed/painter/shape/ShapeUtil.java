/*
 * Static helpers for geocentric vertices and for deciding whether a shape needs elevated geometry.
 */
package com.luciad.internal.view.lightspeed.painter.shape;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.lightspeed.view.layer.terrain.TLinTerrainTileSetConstants;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

public class ShapeUtil {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ShapeUtil.class);

  // moves the geocentric vertex onto the ellipsoid surface (zero height)
  public static void flattenToEllipsoid(TLinVector3d aCurrentVertex, ILcdEllipsoid aEllipsoid) {
    // Converts in place to lon/lat/height, zeroes the height and converts back, keeping the
    // horizontal position.
    aEllipsoid.geoc2llhSFCT(aCurrentVertex, aCurrentVertex);
    aCurrentVertex.z = 0;
    aEllipsoid.llh2geocSFCT(aCurrentVertex, aCurrentVertex);
  }

  public static boolean requiresElevatedGeometry(ILcdBounds aBounds, ILcdModelReference aModelReference) {
    // True when the bounds have depth or a non-zero base height, or when a geo reference uses a
    // datum other than the terrain tile set's; null bounds leave only the datum test.
    return aBounds != null && (aBounds.getDepth() > 0 || aBounds.getLocation().getZ() != 0) ||
           aModelReference instanceof ILcdGeoReference && !TLinTerrainTileSetConstants.GEO_REFERENCE.getGeodeticDatum().equals(((ILcdGeoReference)aModelReference).getGeodeticDatum());
  }
}
