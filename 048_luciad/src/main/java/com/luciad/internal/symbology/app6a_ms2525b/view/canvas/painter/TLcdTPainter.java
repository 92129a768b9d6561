/*
 * paint draws from the point list returned by PerpendicularMidpointConstraint.constrain, while the
 * shape's own input list is what gets registered as editable. The top is drawn as p1-mid-p2, then
 * nextLayer is called so the leg is drawn on a later layer.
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

/**
 * Paints a T shape: a top line from the first to the second point, and a leg from its midpoint to the third point.
 * With only two points, the leg collapses onto the midpoint.
 */
public class TLcdTPainter implements ILinSymbologyPainter {

  private Object topStroke;
  private Object legStroke;

  public TLcdTPainter( ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs ) {
    topStroke = aCanvas.createStroke( aArgs.getTree( "topstroke", TLinPropertyTree.EMPTY_TREE ) );
    legStroke = aCanvas.createStroke( aArgs.getTree( "legstroke", TLinPropertyTree.EMPTY_TREE ) );
  }

  @Override
  public void paint( ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport ) {
    ILcd2DEditablePointList input = TLinGeometryMappingSupport.getPointListOrFail( aShape,
                                                                                   TLinGeometryMappingSupport.ShapeType.T );

    // With fewer than two points nothing is drawn, but the input list stays editable.
    if ( input.getPointCount() >= 2 ) {

      // Drawing uses the list returned by constrain rather than input itself.
      ILcdPointList pointList = PerpendicularMidpointConstraint.getInstance().constrain( input, aGeometrySupport );

      ILcdPoint p1 = pointList.getPoint( 0 );
      ILcdPoint p2 = pointList.getPoint( 1 );
      ILcdPoint mid = aGeometrySupport.center( p1, p2 );
      ILcdPoint p3 = pointList.getPointCount() >= 3 ? pointList.getPoint( 2 ) : mid;

      // mid is included so the top polyline has a vertex exactly where the leg meets it.
      aCanvas.polyline( topStroke, null, false, new ILcdPoint[]{ p1, mid, p2 } );
      aCanvas.nextLayer();
      aCanvas.polyline( legStroke, null, false, new ILcdPoint[]{ mid, p3 } );
    }

    // The same constraint governs editing, so edited points follow the rule the drawing applies.
    aCanvas.editableAsPoints( input, PerpendicularMidpointConstraint.getInstance(), false );
  }
}
