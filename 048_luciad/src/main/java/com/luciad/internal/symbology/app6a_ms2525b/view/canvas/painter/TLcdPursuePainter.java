/*
 * Draws a pursue symbol from an L-shaped point list. It draws a straight line from the first point
 * to the second, then a half circle that starts at the second point. Last comes a short open line
 * from that half circle's center through the third point and on past it. The points are run
 * through LConstraint before drawing. The unconstrained input list is what gets registered for
 * point editing, under the same constraint. The three strokes are built once in the constructor
 * and reused on every paint call.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.LConstraint;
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
 * <p>Painter for pursue symbols.</p>
 *
 */
public class TLcdPursuePainter implements ILinSymbologyPainter {

  /**
   * Strokes come from the keys linestroke, arcstroke and blockstroke, and each falls back to
   * TLinPropertyTree.EMPTY_TREE when its key is absent.
   */
  private Object lineStroke;
  private Object arcStroke;
  private Object blockStroke;

  public TLcdPursuePainter( ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs ) {
    lineStroke = aCanvas.createStroke( aArgs.getTree( "linestroke", TLinPropertyTree.EMPTY_TREE ) );
    arcStroke = aCanvas.createStroke( aArgs.getTree( "arcstroke", TLinPropertyTree.EMPTY_TREE ) );
    blockStroke = aCanvas.createStroke( aArgs.getTree( "blockstroke", TLinPropertyTree.EMPTY_TREE ) );
  }

  @Override
  public void paint( ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport ) {
    ILcd2DEditablePointList input = TLinGeometryMappingSupport.getPointListOrFail( aShape, TLinGeometryMappingSupport.ShapeType.L );
    // With fewer than two points nothing is drawn, but the input is still registered for editing
    // at the end of the method.
    if ( input.getPointCount() >= 2 ) {
      ILcdPointList pointList = LConstraint.getInstance().constrain( input, aGeometrySupport );
      ILcdPoint p1 = pointList.getPoint( 0 );
      ILcdPoint p2 = pointList.getPoint( 1 );
      // The choice depends on the input count, not the constrained count. With only two points p3
      // falls back to p2, so mid equals p2, halfLength is 0, and the arc and block line collapse
      // to a point.
      ILcdPoint p3 = input.getPointCount() >= 3 ? pointList.getPoint( 2 ) : p2;

      // p4 lies on the ray from mid through p3, at twice the distance. For example, if p2 and p3
      // are 400 apart, halfLength is 200 and p4 sits 400 from mid, which is 200 beyond p3.
      ILcdPoint mid = aGeometrySupport.center( p2, p3 );
      double halfLength = aGeometrySupport.distance( mid, p3 );
      double azimuthP4 = aGeometrySupport.azimuth( mid, p3 );
      ILcdPoint p4 = aGeometrySupport.point( mid, 2 * halfLength, azimuthP4 );

      double azimuth1 = aGeometrySupport.azimuth( mid, p1 );
      double azimuth2 = aGeometrySupport.azimuth( mid, p2 );
      // The sign of the 180-degree sweep around mid is picked by whether turning from the azimuth
      // toward p1 to the azimuth toward p2 is clockwise.
      boolean clockwise12 = aGeometrySupport.clockwise( azimuth1, azimuth2 );

      aCanvas.polyline( lineStroke, null, false, p1, p2 );
      aCanvas.arc( arcStroke, mid, p2, clockwise12 ? -180.0 : 180.0 );
      aCanvas.polyline( blockStroke, null, false, mid, p3, p4 );
    }

    aCanvas.editableAsPoints( input, LConstraint.getInstance(), false );
  }

}
