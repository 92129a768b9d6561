/*
 * Draws a symbol made of two decorated legs, with a layout that depends on how many points the
 * shape has. The constructor builds four strokes once by filling JSON-like property-tree text: a
 * gapped and an ungapped variant for each leg. It also builds labels from the "label" trees. paint
 * uses the ungapped strokes when there are four or more points, where each leg runs from an inner
 * point out to an end point. With up to three points it uses the gapped strokes, and both legs
 * leave a shared center. In both cases the point list is handed back to the canvas as editable
 * points.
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

public class TLcdSecurityPainter implements ILinSymbologyPainter {

  /**
   * Fragment meant to sit inside an enclosing object; createLegStroke replaces {0} with the leg's
   * pattern name.
   */
  private static final String PATTERN_TEMPLATE =
      "\"default\": {\n" +
      "  \"type\": \"pattern\",\n" +
      "  \"pattern\": \"{0}\"\n" +
      "}";

  private static final String ARROW_DECORATION =
      "{\n" +
      "    \"location\": 1.0,\n" +
      "    \"type\": \"arrow\",\n" +
      "    \"arrow\": \"plain\",\n" +
      "    \"size\": 8\n" +
      "  }";

  private static final String UNIQUE_DESIGNATION_DECORATION =
      "{\n" +
      "    \"location\": 0.66,\n" +
      "    \"type\": \"text\",\n" +
      "    \"alignmentV\": \"above\",\n" +
      "    \"text\": \"@uniqueDesignation@\"\n" +
      "  }";

  private static final String GAP_DECORATION =
      "{\n" +
      "    \"location\": 0.0,\n" +
      "    \"type\": \"gap\",\n" +
      "    \"symbolSizeFactor\": 0.5\n" +
      "  }";

  /**
   * createLegStroke replaces {0} with the "text" argument, or with nothing when that argument is
   * absent. At location 0.0 the text sits at the start of the leg, after the gap in gapped
   * strokes.
   */
  private static final String TEXT_DECORATION_TEMPLATE =
      "{\n" +
      "    \"location\": 0.0,\n" +
      "    \"type\": \"text\",\n" +
      "    \"text\": \"{0}\",\n" +
      "    \"sizeFactor\": 1.5,\n" +
      "    \"paddingBefore\": 0\n" +
      "  }";

  private final Object gappedLeg1Stroke;
  private final Object gappedLeg2Stroke;
  private final Object leg1Stroke;
  private final Object leg2Stroke;
  private final Object labels;

  public TLcdSecurityPainter( ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs ) {
    gappedLeg1Stroke = createLegStroke( aCanvas, aArgs, 1, true );
    gappedLeg2Stroke = createLegStroke( aCanvas, aArgs, 2, true );

    leg1Stroke = createLegStroke( aCanvas, aArgs, 1, false );
    leg2Stroke = createLegStroke( aCanvas, aArgs, 2, false );

    labels = aCanvas.createLabels( aArgs.getTrees( "label" ) );
  }

  /**
   * Reads "patternLeg1" or "patternLeg2", defaulting to "bolt_r" for leg 1 and "bolt" for leg 2. A
   * "decorationLeg1"/"decorationLeg2" tree replaces the arrow decoration when that key is present.
   */
  private Object createLegStroke( ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs, int aLeg, boolean aWithGap ) {
    String decorationText = TEXT_DECORATION_TEMPLATE.replace( "{0}", aArgs.getString( "text", "" ) );
    String leg = "Leg" + aLeg;
    String patternLeg = PATTERN_TEMPLATE.replace( "{0}", aArgs.getString( "pattern" + leg, aLeg == 1 ? "bolt_r" : "bolt" ) );
    String decoration = aArgs.hasKey( "decoration" + leg ) ? aArgs.getTree( "decoration" + leg, null ).asString() : ARROW_DECORATION;
    // Order is main decoration, unique designation, optional gap, then text. For example, aLeg=2
    // with aWithGap=false gives [arrow, uniqueDesignation, text].
    String decorations = "\"decoration\": [" + decoration + "," + UNIQUE_DESIGNATION_DECORATION + (aWithGap ? "," + GAP_DECORATION : "") + "," + decorationText + "]";
    return aCanvas.createStroke( TLinPropertyTree.create( "{" + patternLeg + "," + decorations + "}" ) );
  }

  @Override
  public void paint( ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport ) {
    // Get the shape's coordinates.
    ILcd2DEditablePointList list = TLinGeometryMappingSupport.getPointListOrFail( aShape,
                                                                                  TLinGeometryMappingSupport.ShapeType.LINE_SEGMENTS );

    // Four or more points: the legs go from point 1 to 0 and from point 2 to 3, so the arrow at
    // location 1.0 ends on points 0 and 3. Only leg 1 carries the labels.
    if ( list.getPointCount() > 3 ) {
      ILcdPoint firstIcon = list.getPoint( 1 );
      ILcdPoint secondIcon = list.getPoint( 2 );

      aCanvas.polyline( leg1Stroke, labels, false, new ILcdPoint[]{ firstIcon, list.getPoint( 0 ) } );
      aCanvas.polyline( leg2Stroke, null, false, new ILcdPoint[]{ secondIcon, list.getPoint( 3 ) } );

      // The FOUR constraint applies here; the other branch uses THREE.
      aCanvas.editableAsPoints( list, TLinSimpleSymbologyConstraint.FOUR, false );
    }
    else {
      // With zero or one point nothing is drawn, but the list is still made editable below.
      if ( list.getPointCount() > 1 ) {
        ILcdPoint center = list.getPoint( 0 );
        ILcdPoint firstBolt = list.getPoint( 1 );

        // The gapped strokes are used because both legs start at the same center point.
        aCanvas.polyline( gappedLeg1Stroke, labels, false, new ILcdPoint[]{ center, firstBolt } );

        // Only draw the second leg when its end differs from the first leg's end.
        if ( list.getPointCount() > 2 && ( firstBolt.getX() != list.getPoint( 2 ).getX() || firstBolt.getY() != list.getPoint( 2 ).getY() ) ) {
          aCanvas.polyline( gappedLeg2Stroke, null, false, new ILcdPoint[]{ center, list.getPoint( 2 ) } );
        }
      }

      aCanvas.editableAsPoints( list, TLinSimpleSymbologyConstraint.THREE, false );
    }
  }
}
