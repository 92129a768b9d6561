/*
 * Draws a wire along p1-p2, a cross line starting at p3, an arc at p2 and labels at the first
 * point. How much of the wire is drawn depends on where p3 projects onto the line p1-p2. The
 * winding of p1, p2, p3 picks the side for both the cross direction and the arc centre. Strokes
 * and labels come from the "stroke", "crossStroke" and "label" arguments.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.constraint.TLinSimpleSymbologyConstraint;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

public class TLcdTripWirePainter implements ILinSymbologyPainter {

  private final Object wireStroke;
  private final Object crossStroke;
  private final Object labels;

  public TLcdTripWirePainter( ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs ) {
    wireStroke = aCanvas.createStroke( aArgs.getTree( "stroke", TLinPropertyTree.EMPTY_TREE ) );
    crossStroke = aCanvas.createStroke( aArgs.getTree( "crossStroke", TLinPropertyTree.EMPTY_TREE ) );
    labels = aCanvas.createLabels( aArgs.getTrees( "label" ) );
  }

  @Override
  public void paint( ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport ) {

    ILcd2DEditablePointList pointList = TLinGeometryMappingSupport.getPointListOrFail( aShape, TLinGeometryMappingSupport.ShapeType.T );

    if ( pointList.getPointCount() >= 2 ) {
      ILcdPoint p1 = pointList.getPoint( 0 );
      ILcdPoint p2 = pointList.getPoint( 1 );
      // When p3 is missing it falls back to p2; pI is then presumably p2 and dist3To12 zero, so
      // the cross and arc shrink to nothing.
      ILcdPoint p3 = pointList.getPointCount() >= 3 ? pointList.getPoint( 2 ) : p2;

      ILcdPoint pI = aGeometrySupport.closestPointOnLine( p1, p2, p3 );
      boolean clockwise = aGeometrySupport.clockwise( aGeometrySupport.polygon( new ILcdPoint[]{ p1, p2, p3 } ) );

      double p1p2 = aGeometrySupport.azimuth( p1, p2 );

      // The cross runs perpendicular to the wire, on the side chosen by the winding of p1, p2, p3.
      double p3p4 = clockwise ? p1p2 - 90.0 : p1p2 + 90.0;

      double dist3To12 = aGeometrySupport.distance( pI, p3 );
      // The cross extends twice the distance between p3 and the wire.
      ILcdPoint p4 = aGeometrySupport.point( p3, dist3To12 * 2.0, p3p4 );

      double dist12 = aGeometrySupport.distance( p1, p2 );
      double dist1To34 = aGeometrySupport.distance( p1, pI );
      double dist2To34 = aGeometrySupport.distance( p2, pI );

      // pI lies between the ends when it is closer to each end than the ends are to each other.
      // For example, with a wire of length 10, pI at 4 from p1 and 6 from p2 gives the whole wire.
      // pI at 12 from p1 and 2 from p2 lies beyond p2, so the wire runs from p1 to pI.
      if ( dist12 > dist1To34 && dist12 > dist2To34 ) {
        //the projection of p3 lies between p1 and p2 -> draw the whole wire
        aCanvas.polyline( wireStroke, null, false, new ILcdPoint[]{
            p1,
            p2
        } );
      }
      //the projection lies outside p1-p2 -> draw from the farthest end point to the projection
      else if ( dist1To34 > dist2To34 ) {
        aCanvas.polyline( wireStroke, null, false, new ILcdPoint[]{
            p1,
            pI
        } );
      }
      else {
        aCanvas.polyline( wireStroke, null, false, new ILcdPoint[]{
            p2,
            pI
        } );
      }
      aCanvas.polyline( crossStroke, null, false, new ILcdPoint[]{ p3, p4 } );

      // Labels are anchored at the first point with rotation 0.
      if ( labels != null && pointList.getPointCount() > 0 ) {
        aCanvas.point( null, labels, pointList.getPoint( 0 ), 0 );
      }

      // The arc centre is offset from p2 by dist3To12, perpendicular to the wire, on the side
      // opposite the cross direction. The arc from p2 then sweeps a quarter turn whose sign
      // follows the winding.
      ILcdPoint arcCenter = aGeometrySupport.point( p2, dist3To12, clockwise ? p1p2 + 90.0 : p1p2 - 90.0 );

      aCanvas.arc( wireStroke, arcCenter, p2, clockwise ? -90.0 : 90.0 );

    }


    // Three points are editable even though two are enough to draw.
    aCanvas.editableAsPoints( pointList, TLinSimpleSymbologyConstraint.THREE, false );
  }
}
