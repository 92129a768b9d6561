/*
 * Draws a T-shaped symbol: a base line between the second and third points with slanted tick icons
 * at both ends, and an arrow from the first point to the base line's center. Labels are placed on
 * all points. A missing point falls back to the previous one, so one or two points still draw a
 * collapsed figure. Every paint call ends by registering the points as edit handles.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.constraint.TLinSimpleSymbologyConstraint;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

public class TLcdAttackByFirePositionPainter implements ILinSymbologyPainter {

  private final Object arrowStroke;
  private final Object lineStroke;
  private final Object solidIcon;
  private final Object dashedIcon;
  private final Object labels;

  public TLcdAttackByFirePositionPainter( ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs ) {
    arrowStroke = aCanvas.createStroke( TLinPropertyTree.create( "{" +
                                                                 "  \"decoration\": {" +
                                                                 "    \"location\" : 0.0," +
                                                                 "    \"type\": \"arrow\"," +
                                                                 "    \"arrow\": \"plain\"" +
                                                                 "  }" +
                                                                 "} " ) );
    lineStroke = aCanvas.createStroke( TLinPropertyTree.EMPTY_TREE );
    // Solid and dashed variants of the same size-25 vertical-line icon; paint picks one of them
    // per shape.
    solidIcon = aCanvas.createIcon( TLinPropertyTree.create( "{" +
                                                             "  \"type\": \"vertical_line\"," +
                                                             "  \"size\" : 25" +
                                                             "}," ) );
    dashedIcon = aCanvas.createIcon( TLinPropertyTree.create( "{" +
                                                              "  \"type\": \"vertical_line\"," +
                                                              "  \"size\" : 25," +
                                                              "  \"dashed\": true" +
                                                              "}," ) );
    labels = aCanvas.createLabels( aArgs.getTrees( "label" ) );
  }

  @Override
  public void paint( ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport ) {
    ILcd2DEditablePointList pointList = TLinGeometryMappingSupport.getPointListOrFail( aShape, TLinGeometryMappingSupport.ShapeType.T );

    if ( pointList.getPointCount() >= 1 ) {
      ILcdPoint p1 = pointList.getPoint( 0 );
      // With one point, p2 and p3 both equal p1. With two points, p3 equals p2, which gives
      // zero-length lines.
      ILcdPoint p2 = pointList.getPointCount() >= 2 ? pointList.getPoint( 1 ) : p1;

      ILcdPoint p3 = pointList.getPointCount() >= 3 ? pointList.getPoint( 2 ) : p2;

      aCanvas.polyline( lineStroke, null, false, new ILcdPoint[]{ p2, p3 } );

      // Azimuth from p2 to p3, used as the base rotation for both end icons.
      double azimuth12 = aGeometrySupport.azimuth( p2, p3 );
      boolean clockwise = aGeometrySupport.clockwise( aGeometrySupport.polygon( p1, p2, p3 ) );

      // Dashed icons are used when TLinGraphicStyleSupport reports the shape's code as
      // anticipated; otherwise the icons are solid.
      Object icon = TLinGraphicStyleSupport.isAnticipated( aShape.getCoded() ) ? dashedIcon : solidIcon;
      // The end icons slant away from each other. For an azimuth of 90 and clockwise, p2 gets -45
      // and p3 gets 45; counterclockwise gives 225 and 135.
      aCanvas.point( icon, null, p2, azimuth12 + ( clockwise ? -135 : 135 ) );
      aCanvas.point( icon, null, p3, azimuth12 + ( clockwise ? -45 : 45 ) );

      ILcdPoint center = aGeometrySupport.center( p2, p3 );

      // The arrow goes on a later layer than the base line and the icons.
      aCanvas.nextLayer();
      aCanvas.polyline( arrowStroke, null, false, new ILcdPoint[]{ p1, center } );
      aCanvas.points( null, labels, pointList );
    }

    // This runs even for an empty list, so handles are always registered.
    aCanvas.editableAsPoints( pointList, TLinSimpleSymbologyConstraint.THREE, false );
  }
}
