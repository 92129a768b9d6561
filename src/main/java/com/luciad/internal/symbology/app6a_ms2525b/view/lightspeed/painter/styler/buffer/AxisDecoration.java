/*
 * Draws a buffer's axis as a polyline whose two ends are pulled inward along the first and last
 * segments, and can place a text label beside the first segment. The static create method reads
 * the offset fraction, the optional text and the optional stroke from a property tree. paint then
 * uses the stored stroke, canvas and label for each buffer it is given.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer;

import com.luciad.internal.shape.TLinPointListUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;

public class AxisDecoration implements ContourDecoration {

  /**
   * Fraction of the first and last segment lengths by which the drawn axis is shortened at each
   * end; with 0.1 and a first segment 100 units long, the line starts 10 units from the first
   * point.
   */
  private final double offsetFactor;
  private final Object stroke;
  private final SymbologyCanvas canvas;
  private final Object axisLabel;

  public AxisDecoration( double aOffset, Object aStroke,
                         SymbologyCanvas aCanvas, String aAxisText ) {
    this.offsetFactor = aOffset;
    this.stroke = aStroke;
    this.canvas = aCanvas;
    // Backslashes are escaped before quotes, so the backslashes added for quotes are not doubled
    // and the text stays inside the JSON string. A null text leaves the label null, and paint then
    // skips drawing it.
    this.axisLabel = aAxisText == null
                     ? null
                     : aCanvas.createLabel( TLinPropertyTree.create( "" +
                                                           "{ \"type\": \"text\", \"text\": \"" +
                                                           aAxisText.replace( "\\", "\\\\" ).replace( "\"", "\\\"" ) + "\"," +
                                                           " \"size\": 22," +
                                                           " \"offsety\": -11," +
                                                           " \"oriented\" : true" +
                                                           "}" ) );
  }

  @Override
  public void paint( ILcdPointList aBufferAxis, ILcdCurve aContour1, ILcdCurve aContour2, double aWidth,
                     GeometrySupport aGeometrySupport ) {

    ILcdPoint pS1 = aBufferAxis.getPoint( 0 );
    ILcdPoint pS2 = aBufferAxis.getPoint( 1 );

    ILcdPoint pS = pointAtOffset( aGeometrySupport, pS1, pS2 );

    ILcdPoint pE1 = aBufferAxis.getPoint( aBufferAxis.getPointCount() - 2 );
    ILcdPoint pE2 = aBufferAxis.getPoint( aBufferAxis.getPointCount() - 1 );
    // The arguments are reversed here, so the end point moves from the last axis point back toward
    // the one before it.
    ILcdPoint pE = pointAtOffset( aGeometrySupport, pE2, pE1 );

    canvas.drawPolyline(
            stroke,
            null,
            false,
            false,
            TLinPointListUtil.subPointList( pS, aBufferAxis, 1, aBufferAxis.getPointCount() - 2, pE )
    );

    if ( axisLabel != null ) {
      // The label sits at the midpoint of the first segment, turned 90 degrees from that segment's
      // azimuth.
      canvas.drawIcon( axisLabel, (Object) null, aGeometrySupport.midPoint( pS1, pS2 ), aGeometrySupport.azimuth( pS1, pS2 ) - 90 );
    }
  }

  private ILcdPoint pointAtOffset( GeometrySupport aGeometrySupport, ILcdPoint pE1, ILcdPoint pE2 ) {
    double distance = aGeometrySupport.distance( pE1, pE2 );
    double azimuth = aGeometrySupport.azimuth( pE1, pE2 );
    return aGeometrySupport.pointAt( pE1, distance * offsetFactor, azimuth );
  }

  public static ContourDecoration create( TLinPropertyTree aDecoration, Object aBufferStroke,
                                          SymbologyCanvas aCanvas ) {
    double offset = aDecoration.getDouble( "offset", 0.1 );
    String axisText = aDecoration.getString( "text", null );

    TLinPropertyTree stroke = aDecoration.getTree( "stroke", null );
    if ( stroke != null ) {
      aBufferStroke = aCanvas.createStroke( stroke );
    }

    return new AxisDecoration( offset, aBufferStroke, aCanvas, axisText );
  }
}
