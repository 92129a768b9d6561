/*
 * Draws a step-shaped line between two points: a two-segment step out of p1, then a straight end
 * segment to p2. Each part has its own stroke, taken from the "stroke" and "endStroke" trees, with
 * empty defaults. The whole shape is edited as a line.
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

public class TLcdStepLinePainter implements ILinSymbologyPainter {

  private Object stepStroke;
  private Object endStroke;

  public TLcdStepLinePainter( ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs ) {
    stepStroke = aCanvas.createStroke( aArgs.getTree( "stroke", TLinPropertyTree.EMPTY_TREE ) );
    endStroke = aCanvas.createStroke( aArgs.getTree( "endStroke", TLinPropertyTree.EMPTY_TREE ) );
  }

  @Override
  public void paint( ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport ) {

    ILcd2DEditablePointList pointList = TLinGeometryMappingSupport.getPointListOrFail( aShape, TLinGeometryMappingSupport.ShapeType.LINE_SEGMENTS );

    // With fewer than two points nothing is drawn, but the list stays editable.
    if ( pointList.getPointCount() >= 2 ) {

      ILcdPoint p1 = pointList.getPoint( 0 );
      ILcdPoint p2 = pointList.getPoint( 1 );
      double azimuth12 = aGeometrySupport.azimuth( p1, p2 );
      double distance12 = aGeometrySupport.distance( p1, p2 );

      // Two step corners, derived from the direction and length of p1-p2
      ILcdPoint pa = aGeometrySupport.point( p1, distance12 / 3, azimuth12 - 5.0 );
      // For example, with distance 300 and azimuth 90: pa lies 100 from p1 at azimuth 85, and pb
      // lies 75 from pa at azimuth 155. The end segment then joins pb to p2, so the step scales
      // with the p1-p2 length.
      ILcdPoint pb = aGeometrySupport.point( pa, distance12 / 4, azimuth12 + 65.0 );

      aCanvas.polyline( stepStroke, null, false, new ILcdPoint[]{ p1, pa, pb } );
      aCanvas.polyline( endStroke, null, false, new ILcdPoint[]{ pb, p2 } );
    }

    aCanvas.editableAsPoints( pointList, TLinSimpleSymbologyConstraint.LINE, false );
  }
}
