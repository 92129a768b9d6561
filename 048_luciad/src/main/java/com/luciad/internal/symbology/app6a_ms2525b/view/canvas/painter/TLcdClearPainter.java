/*
 * Draws a top line with three parallel legs hanging from its quarter and half points. Every leg
 * has the length and direction of the line from the top's midpoint to the third point. Input
 * points first pass through PerpendicularMidpointConstraint, and drawing uses the constrained
 * copy. The editing handles are registered on the original input with the same constraint.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.PerpendicularMidpointConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

public class TLcdClearPainter implements ILinSymbologyPainter {

  private Object leftLegStroke;
  private Object rightLegStroke;
  private Object innerLegStroke;
  private Object topStroke;

  public TLcdClearPainter( ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs ) {
    leftLegStroke = aCanvas.createStroke( aArgs.getTree( "leftlegstroke", TLinPropertyTree.EMPTY_TREE ) );
    rightLegStroke = aCanvas.createStroke( aArgs.getTree( "rightlegstroke", TLinPropertyTree.EMPTY_TREE ) );
    innerLegStroke = aCanvas.createStroke( aArgs.getTree( "innerlegstroke", TLinPropertyTree.EMPTY_TREE ) );
    topStroke = aCanvas.createStroke( aArgs.getTree( "topstroke", TLinPropertyTree.EMPTY_TREE ) );
  }

  @Override
  public void paint( ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport ) {
    ILcd2DEditablePointList input = TLinGeometryMappingSupport.getPointListOrFail( aShape, TLinGeometryMappingSupport.ShapeType.T );
    // constrain returns the list used for all drawing below; input itself is kept for the handles.
    ILcdPointList pointList = PerpendicularMidpointConstraint.getInstance().constrain( input, aGeometrySupport );

    // Two points draw only the top line; fewer points draw nothing.
    if ( pointList.getPointCount() == 2 ) {
      ILcdPoint p1 = pointList.getPoint( 0 );
      ILcdPoint p2 = pointList.getPointCount() >= 2 ? pointList.getPoint( 1 ) : p1;

      aCanvas.polyline( topStroke, null, false, new ILcdPoint[]{ p1, p2 } );
    }

    if ( pointList.getPointCount() >= 3 ) {

      ILcdPoint p1 = pointList.getPoint( 0 );
      ILcdPoint p2 = pointList.getPoint( 1 );
      ILcdPoint p3 = pointList.getPoint( 2 );


      // mid point on top line
      ILcdPoint mid = aGeometrySupport.center( p1, p2 );
      double azimuthMid3 = aGeometrySupport.azimuth( mid, p3 );
      double distMid3 = aGeometrySupport.distance( mid, p3 );

      // points aligned with mid point on top line and parallel with mid3 vector
      ILcdPoint leftTop = aGeometrySupport.center( p1, mid );
      // These are the quarter points of the top line. With p1 at 0 and p2 at 8 along it, mid is at
      // 4, leftTop at 2 and rightTop at 6.
      ILcdPoint rightTop = aGeometrySupport.center( mid, p2 );

      // points aligned with p3 point and parallel with mid3 vector
      ILcdPoint leftBottom = aGeometrySupport.point( leftTop, distMid3, azimuthMid3 );
      // The bottom points reuse the mid→p3 distance and azimuth. So if p3 lies 5 from mid, all
      // three legs are 5 long and parallel.
      ILcdPoint rightBottom = aGeometrySupport.point( rightTop, distMid3, azimuthMid3 );

      // The top line passes through the quarter and mid points, so it has vertices where the legs
      // attach. The legs are drawn on the next layer.
      aCanvas.polyline( topStroke, null, false, new ILcdPoint[]{ p1, leftTop, mid, rightTop, p2 } );
      aCanvas.nextLayer();

      aCanvas.polyline( innerLegStroke, null, false, new ILcdPoint[]{ mid, p3 } );

      aCanvas.polyline( leftLegStroke, null, false, new ILcdPoint[]{ leftTop, leftBottom } );
      aCanvas.polyline( rightLegStroke, null, false, new ILcdPoint[]{ rightTop, rightBottom } );
    }

    aCanvas.editableAsPoints( input, PerpendicularMidpointConstraint.getInstance(), false );
  }
}
