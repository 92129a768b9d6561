/*
 * Draws a symbol from the shape's first three points: an arrow from the first point toward a
 * shallow arc spanning the second and third points, with ticks along the arc and labels on the
 * points. The strokes, tick icon and labels are built once in the constructor and reused by every
 * paint call. Each paint call ends by registering the points as edit handles.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.constraint.TLinSimpleSymbologyConstraint;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

public class TLcdAmbushPainter implements ILinSymbologyPainter {

  private final Object lineIcon;
  private final Object arcStroke;
  private final Object arrowStroke;
  private final Object labels;

  public TLcdAmbushPainter( ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs ) {
    arcStroke = aCanvas.createStroke( TLinPropertyTree.EMPTY_TREE );
    arrowStroke = aCanvas.createStroke( TLinPropertyTree.create( "{" +
                                                                 "  \"decoration\": {" +
                                                                 "    \"location\" : 0.0," +
                                                                 "    \"type\": \"arrow\"," +
                                                                 "    \"arrow\": \"plain\"" +
                                                                 "  }" +
                                                                 "} " ) );
    lineIcon = aCanvas.createIcon( TLinPropertyTree.create( "{ \"type\": \"vertical_line\", \"size\" : 15 }" ) );
    labels = aCanvas.createLabels( aArgs.getTrees( "label" ) );
  }

  @Override
  public void paint( ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport ) {
    ILcd2DEditablePointList pointList = TLinGeometryMappingSupport.getPointListOrFail( aShape, TLinGeometryMappingSupport.ShapeType.ARC );

    // Exactly two points draw only an arrow from the first point to the second. Zero or one point
    // draws nothing, which leaves only the handles.
    if ( pointList.getPointCount() == 2 ) {
      aCanvas.polyline( arrowStroke, null, false, new ILcdPoint[]{ pointList.getPoint( 0 ), pointList.getPoint( 1 ) } );
    }
    else if ( pointList.getPointCount() >= 3 ) {
      ILcdPoint p1 = pointList.getPoint( 0 );
      ILcdPoint p2 = pointList.getPointCount() >= 2 ? pointList.getPoint( 1 ) : p1;
      ILcdPoint p3 = pointList.getPointCount() >= 3 ? pointList.getPoint( 2 ) : p2;
      double azimuth23 = aGeometrySupport.azimuth( p2, p3 );

      // The bulge sign follows the orientation of the three points
      final boolean clockwise = aGeometrySupport.clockwise(aGeometrySupport.polygon( p1, p2, p3 ));
      // The bulge magnitude is fixed at 0.3. The same signed value goes to aCanvas.arcByBulge
      // below, so the drawn arc matches this computed one.
      ILcdCurve arc = aGeometrySupport.arcByBulge( p2, p3, clockwise ? -0.3 : 0.3  );
      ILcdPoint center = aGeometrySupport.center( p2, p3 );
      // This output slot is seeded with an editable copy of p1 so that intersection has a point to
      // write into.
      ILcd2DEditablePoint[] intersection = { p1.cloneAs2DEditablePoint() };
      // Finds where the line from the p2–p3 center to p1 crosses the arc. That crossing point is
      // where the arrow ends.
      int intersectionCount = aGeometrySupport.intersection( arc, aGeometrySupport.line( new ILcdPoint[]{ center, p1 } ), intersection );
      boolean arcValid = !p2.equals( p3 );
      // Without an intersection, or when p2 equals p3, a straight p2–p3 line is drawn instead and
      // the arrow aims at its center.
      if ( intersectionCount > 0 && arcValid ) {
        aCanvas.arcByBulge( arcStroke, p2, p3, clockwise ? -0.3 : 0.3 );
        aCanvas.nextLayer();
        aCanvas.polyline( arrowStroke, null, false, new ILcdPoint[]{ p1, intersection[0] } );
      }
      else {
        aCanvas.polyline( arcStroke, null, false, new ILcdPoint[]{ p2, p3 } );
        aCanvas.nextLayer();
        aCanvas.polyline( arrowStroke, null, false, new ILcdPoint[]{ p1, center } );
      }

      if ( labels != null ) {
        aCanvas.points( null, labels, pointList );
      }

      if ( arcValid ) {
        // Draw vertical lines along the arc
        for ( int i = 0; i <= 8; i++ ) {
          ILcd3DEditablePoint point = p1.cloneAs3DEditablePoint();
          // Nine ticks are placed at arc parameters 0, 0.125, ..., 1, so both ends of the arc get
          // one.
          arc.computePointSFCT( i / 8d, point );
          // Ticks stand perpendicular to p2–p3. For example, azimuth23 = 30 gives -60 when
          // clockwise and 120 otherwise.
          aCanvas.point( lineIcon, null, point, clockwise ? azimuth23 - 90 : azimuth23 + 90 );
        }
      }
    }
    aCanvas.editableAsPoints( pointList, TLinSimpleSymbologyConstraint.THREE, false );
  }

}
