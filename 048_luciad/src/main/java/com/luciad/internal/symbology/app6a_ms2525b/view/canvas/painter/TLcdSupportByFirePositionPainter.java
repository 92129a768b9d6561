/*
 * Draws a baseline p1-p2 with a tick icon at each end, arrows linking p3 to p1 and p4 to p2, and
 * labels at every point. Strokes and both tick icons are built once. Each paint chooses the solid
 * or dashed icon from the shape's anticipated status. Missing p3 or p4 fall back to the previous
 * point, and the list is edited under SupportByFirePositionConstraint.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.SupportByFirePositionConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

public class TLcdSupportByFirePositionPainter implements ILinSymbologyPainter {
  private final Object arrowStroke;
  private final Object lineStroke;
  private final Object solidLineIcon;
  private final Object dashedLineIcon;
  private final Object labels;

  public TLcdSupportByFirePositionPainter( ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs ) {
    // A single arrow decoration at location 0.0, the first point of each polyline it strokes,
    // which is p3 or p4.
    arrowStroke = aCanvas.createStroke( TLinPropertyTree.create(
            "{" +
            "  \"decoration\": {" +
            "    \"location\" : 0.0," +
            "    \"type\": \"arrow\"," +
            "    \"arrow\": \"plain\"" +
            "  }" +
            "} "
    ) );

    lineStroke = aCanvas.createStroke( TLinPropertyTree.EMPTY_TREE );

    solidLineIcon = aCanvas.createIcon( TLinPropertyTree.create(
            "{" +
            "  \"type\": \"vertical_line\"," +
            "  \"size\" : 30" +
            "}," ) );

    // Same tick as solidLineIcon but dashed; it is chosen for anticipated shapes.
    dashedLineIcon = aCanvas.createIcon( TLinPropertyTree.create(
            "{" +
            "  \"type\": \"vertical_line\"," +
            "  \"size\" : 30," +
            "  \"dashed\": true" +
            "}," ) );

    labels = aCanvas.createLabels( aArgs.getTrees( "label" ) );
  }

  @Override
  public void paint( ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport ) {
    ILcd2DEditablePointList pointList = TLinGeometryMappingSupport.getPointListOrFail( aShape,
                                                                                       TLinGeometryMappingSupport.ShapeType.LINE_SEGMENTS );

    if ( pointList.getPointCount() >= 2 ) {
      ILcdPoint p1 = pointList.getPoint( 0 );
      ILcdPoint p2 = pointList.getPoint( 1 );
      // The fallbacks let the symbol paint with only two or three points placed; for example, with
      // two points, p3 and p4 both equal p2.
      ILcdPoint p3 = pointList.getPointCount() >= 3 ? pointList.getPoint( 2 ) : p2;
      ILcdPoint p4 = pointList.getPointCount() >= 4 ? pointList.getPoint( 3 ) : p3;

      // Draw the baseline.
      aCanvas.polyline( lineStroke, null, false, new ILcdPoint[]{ p1, p2 } );
      double azimuth12 = aGeometrySupport.azimuth( p1, p2 );

      // Draw a tick at each end of the baseline, turned away from the arrows; dashed when anticipated.
      Object icon = TLinGraphicStyleSupport.isAnticipated( aShape.getCoded() ) ? dashedLineIcon : solidLineIcon;
      // The winding of triangle p3, p1, p2 picks the tick angle at p1, azimuth12 -135 or +135. For
      // example, with azimuth12 = 0 and a clockwise triangle the tick is at -135. The tick at p2
      // uses ±45 with triangle p1, p2, p4, so each tick follows the side its arrow comes from.
      aCanvas.point( icon, null, p1, azimuth12 + ( aGeometrySupport.clockwise( aGeometrySupport.polygon( new ILcdPoint[]{ p3, p1, p2 } ) ) ? -135 : 135 ) );
      aCanvas.point( icon, null, p2, azimuth12 + ( aGeometrySupport.clockwise( aGeometrySupport.polygon( new ILcdPoint[]{ p1, p2, p4 } ) ) ? -45 : 45 ) );

      // The arrows go on a later layer than the baseline and ticks.
      aCanvas.nextLayer();
      // Draw the arrows from p3 to p1 and from p4 to p2.
      aCanvas.polyline( arrowStroke, null, false, new ILcdPoint[]{ p3, p1 } );
      aCanvas.polyline( arrowStroke, null, false, new ILcdPoint[]{ p4, p2 } );

      // No icon is passed, so only labels are placed at each point of the list.
      aCanvas.points( null, labels, pointList );
    }

    // The list is made editable even when fewer than two points exist and nothing was drawn.
    aCanvas.editableAsPoints( pointList, SupportByFirePositionConstraint.getInstance(), false );
  }

}
