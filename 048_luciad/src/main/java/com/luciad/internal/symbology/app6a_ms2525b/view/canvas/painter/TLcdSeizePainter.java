/*
 * Draws one of two forms of a symbol, chosen by isArcShape from the point list's type and count.
 * In the arc form, a circle is drawn around p1 through p2, followed by an arrowed, labelled
 * polyline that starts at the circle's edge and runs through p3 to p4. That form is edited with
 * RadarConstraint for four points. In the other form, a circle icon sits on p1 and a bulged arc
 * runs from p1 to p2, curving to one side depending on where p3 lies; that form is edited as three
 * points. All strokes and the icon are created in the constructor and reused on every paint.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.RadarConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.constraint.TLinSimpleSymbologyConstraint;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.symbology.app6a.model.ILcdRestrictedLengthPointList;

public class TLcdSeizePainter implements ILinSymbologyPainter {

  /**
   * From the "bulge" argument, default 0.5; paint flips its sign depending on turn direction.
   */
  private final double bulge;
  private final Object baseStroke;
  private final Object circleIcon;
  private final Object decoratedStroke;
  private final Object arrowTextStroke;

  public TLcdSeizePainter( ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs ) {
    bulge = aArgs.getDouble( "bulge", 0.5 );
    // Plain stroke from an empty tree, used for the circle outline in the arc form.
    baseStroke = aCanvas.createStroke( TLinPropertyTree.EMPTY_TREE );
    circleIcon = aCanvas.createIcon( TLinPropertyTree.create( "{\"type\":\"circle\",\"size\": 80}" ) );
    // Used for the non-arc form, whose arc starts at p1 beneath the circle icon. The gap at
    // location 0.0 leaves the start undrawn, and the arrow is at the end. "S" and the unique
    // designation sit at the middle, with the designation below the line.
    decoratedStroke = aCanvas.createStroke( TLinPropertyTree.create( "{" +
                                                                     "\"decoration\": [" +
                                                                     "{" +
                                                                     "\"location\": 0.0," +
                                                                     "\"type\": \"gap\"," +
                                                                     "\"size\": 40" +
                                                                     "}, " +
                                                                     "{" +
                                                                     "\"location\": 1.0," +
                                                                     "\"type\": \"arrow\"," +
                                                                     "\"arrow\": \"plain\"," +
                                                                     "\"size\": 10" +
                                                                     "}, " +
                                                                     "{" +
                                                                     "\"location\": 0.5," +
                                                                     "\"type\": \"text\"," +
                                                                     "\"text\": \"S\"," +
                                                                     "\"sizeFactor\": 1.5" +
                                                                     "}, " +
                                                                     "{" +
                                                                     "\"location\": 0.5," +
                                                                     "\"type\": \"text\"," +
                                                                     "\"alignmentV\": \"below\"," +
                                                                     "\"text\": \"@uniqueDesignation@\"" +
                                                                     "}" +
                                                                     "]" +
                                                                     "}" ) );
    // Same decorations as decoratedStroke but without the gap, because the arc form already starts
    // its line on the circle's edge.
    arrowTextStroke = aCanvas.createStroke( TLinPropertyTree.create( "{" +
                                                                     "\"decoration\": [ " +
                                                                     "{" +
                                                                     "\"location\": 1.0," +
                                                                     "\"type\": \"arrow\"," +
                                                                     "\"arrow\": \"plain\"," +
                                                                     "\"size\": 10" +
                                                                     "}, " +
                                                                     "{" +
                                                                     "\"location\": 0.5," +
                                                                     "\"type\": \"text\"," +
                                                                     "\"text\": \"S\"," +
                                                                     "\"sizeFactor\": 1.5" +
                                                                     "}, " +
                                                                     "{" +
                                                                     "\"location\": 0.5," +
                                                                     "\"type\": \"text\"," +
                                                                     "\"alignmentV\": \"below\"," +
                                                                     "\"text\": \"@uniqueDesignation@\"" +
                                                                     "}" +
                                                                     "]" +
                                                                     "}" ) );
  }

  @Override
  public void paint( ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport ) {

    ILcd2DEditablePointList list = TLinGeometryMappingSupport.getPointListOrFail( aShape, TLinGeometryMappingSupport.ShapeType.LINE_SEGMENTS );

    if ( isArcShape( list ) ) {

      // Each missing point falls back to the previous one so a partly placed shape still paints;
      // for example, with two points p3 and p4 both equal p2.
      if ( list.getPointCount() > 0 ) {
        ILcdPoint p1 = list.getPoint( 0 );
        ILcdPoint p2 = list.getPointCount() >= 2 ? list.getPoint( 1 ) : p1;
        ILcdPoint p3 = list.getPointCount() >= 3 ? list.getPoint( 2 ) : p2;
        ILcdPoint p4 = list.getPointCount() >= 4 ? list.getPoint( 3 ) : p3;

        double distanceP1P2 = aGeometrySupport.distance( p1, p2 );
        double distanceP1P3 = aGeometrySupport.distance( p1, p3 );
        // Ratio of the circle's radius to the p1-p3 distance. For example, 2 / 8 = 0.25 puts
        // startPoint a quarter of the way from p1 to p3, which is on the circle. When p3 coincides
        // with p1 the divisor is zero, so the fraction is NaN or infinite.
        double distanceFraction = distanceP1P2 / distanceP1P3;
        // Start the arrow where the line from p1 to p3 leaves the circle
        ILcdPoint startPoint = aGeometrySupport.point( p1, p3, distanceFraction );
        // The circle is centred on p1 and passes through p2; it has no fill or labels.
        aCanvas.circle( baseStroke, null, null, p1, p2 );

        aCanvas.polyline( arrowTextStroke, null, true, new ILcdPoint[]{ startPoint, p3, p4 } );
      }

      // Always edited under the four-point RadarConstraint, even while fewer points exist.
      aCanvas.editableAsPoints( list, RadarConstraint.create( 4, 4 ), false );
    }
    else {

      // With an empty list nothing is drawn, but the list is still made editable.
      if ( list.getPointCount() > 0 ) {
        ILcdPoint p1 = list.getPoint( 0 );

        aCanvas.points( circleIcon, null, new ILcdPoint[]{ p1 } );

        // Fallbacks as in the arc branch: p2 defaults to p1, and p3 to p2.
        ILcdPoint p2 = list.getPointCount() >= 2 ? list.getPoint( 1 ) : p1;
        ILcdPoint p3 = list.getPointCount() >= 3 ? list.getPoint( 2 ) : p2;

        // Comparing the two azimuths from p1 tells which way p3 turns from the p1-p2 direction.
        // Moving p3 across that line flips the bulge sign and so mirrors the arc.
        double az12 = aGeometrySupport.azimuth( p1, p2 );
        double az13 = aGeometrySupport.azimuth( p1, p3 );

        aCanvas.arcByBulge( decoratedStroke, p1, p2, aGeometrySupport.clockwise( az12, az13 ) ? 0 - bulge : bulge );
      }

      aCanvas.editableAsPoints( list, TLinSimpleSymbologyConstraint.THREE, false );
    }
  }

  /**
   * Treats the list as the arc form when either of the two restricted-length list types declares a
   * minimum of 4 (compared by absolute value, so -4 also counts), or when the list already holds
   * more than three points.
   */
  private boolean isArcShape( ILcd2DEditablePointList aPointList ) {
    if ( aPointList instanceof ILcdRestrictedLengthPointList ) {
      return Math.abs( ( (ILcdRestrictedLengthPointList) aPointList ).getMinPointCount() ) == 4 ||
             aPointList.getPointCount() > 3;
    }
    else if ( aPointList instanceof com.luciad.symbology.milstd2525b.model.ILcdRestrictedLengthPointList ) {
      return Math.abs( ( (com.luciad.symbology.milstd2525b.model.ILcdRestrictedLengthPointList) aPointList ).getMinPointCount() ) == 4 ||
             aPointList.getPointCount() > 3;
    }

    // Any other list type is decided by point count alone.
    return aPointList.getPointCount() > 3;
  }

}
