/*
 * Builds a surface whose exterior ring closes a CGM arc. A chord arc is closed by a straight line
 * from its end point back to its start point. A pie arc is closed by a polyline from the end point
 * through the center to the start point. Any other arc type leaves the composite ring with no
 * curves.
 */
package com.luciad.internal.format.cgm;

import com.luciad.format.cgm.TLcdCGMArc;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.TLcdSurface;
import com.luciad.shape.shape2D.TLcdXYCompositeRing;
import com.luciad.shape.shape2D.TLcdXYLine;
import com.luciad.shape.shape2D.TLcdXYPolyline;

/**
 * Helper class for CGM stuff.
 */
public class TLinCGMUtil {

  /**
   * Computes shape for closed arc.
   *
   * @param aCGMArc arc where shape will be computed.
   * @return shape for closed arc.
   */
  public static ILcdSurface getSurfaceClosedArc( TLcdCGMArc aCGMArc ) {
    TLcdXYCompositeRing compositeRing = new TLcdXYCompositeRing();

    if ( aCGMArc.getCGMArcType() == TLcdCGMArc.CGMArcType.CLOSED_CHORD ) {
      // The line runs from end to start, so the ring carries on where the arc stops and closes at
      // the arc's start.
      TLcdXYLine line = new TLcdXYLine( aCGMArc.getEndPoint().cloneAs2DEditablePoint(), aCGMArc.getStartPoint().cloneAs2DEditablePoint() );
      compositeRing.getCurves().add( aCGMArc );
      compositeRing.getCurves().add( line );
    }
    else if ( aCGMArc.getCGMArcType() == TLcdCGMArc.CGMArcType.CLOSED_PIE ) {
      TLcdXYPolyline polyline = new TLcdXYPolyline();
      // The order end, center, start makes the polyline pick up at the arc's end and return to the
      // arc's start.
      polyline.insert2DPoint( 0, aCGMArc.getEndPoint().getX(), aCGMArc.getEndPoint().getY() );
      polyline.insert2DPoint( 1, aCGMArc.getCenter().getX(), aCGMArc.getCenter().getY() );
      polyline.insert2DPoint( 2, aCGMArc.getStartPoint().getX(), aCGMArc.getStartPoint().getY() );
      compositeRing.getCurves().add( aCGMArc );
      compositeRing.getCurves().add( polyline );
    }

    TLcdSurface surface = new TLcdSurface();
    surface.setExteriorRing( compositeRing );
    return surface;
  }

}
