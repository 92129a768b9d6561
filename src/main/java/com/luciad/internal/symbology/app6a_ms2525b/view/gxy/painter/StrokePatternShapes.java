/*
 * Builds outline shapes and advance widths for the repeated elements of military symbol strokes:
 * modifiers, text decorations and stroke patterns. The modifier and decoration methods read the
 * "modifier" or "decoration" subtree of a stroke property tree. When one applies, it appends one
 * Shape[] group to one output list and one spacing value to the other, and returns whether it
 * appended. addStrokePattern switches on the pattern type and calls private builders, each of
 * which appends exactly one width per shape so the shape and width lists stay index-aligned. A few
 * dash-only patterns instead write a dash array into slot 0 of the override array and add no
 * shapes.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.view.lightspeed.style.complexstroke.ArcMetrics;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.canvas.TLinTextModifierParser;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke.ELinDecorationType;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke.ELinModifierLocation;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke.ELinStrokePatternType;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.view.lightspeed.label.algorithm.TLinFixedOnPathLabelLocationProvider;
import com.luciad.shape.ILcdShape;
import com.luciad.util.collections.TLcdDoubleArrayList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;
import java.util.List;

/**
 * Utility class that builds construction shapes for calculating elements of complex stroke patterns.
 */
final class StrokePatternShapes {

  /**
   * Written to only when addEchelonModifier meets an unsupported modifier location, just before it
   * throws.
   */
  private static ILcdLogger logger = TLcdLoggerFactory.getLogger( StrokePatternShapes.class.getName() );

  /**
   * If the stroke tree specifies an echelon modifier, the echelon shapes are added to the given list and spacing
   * to the given list.
   */
  public static boolean addEchelonModifier( TLinPropertyTree aStrokeTree, Object aSymbol, double aModifierSpacing, List<Shape[]> aModifiersSFCT, TLcdDoubleArrayList aModifierSpacingSFCT ) {
    // A missing "modifier" subtree yields null here, and the method then returns false without
    // touching either output list.
    TLinPropertyTree modifierTree = aStrokeTree.getTree( "modifier", null );
    if ( modifierTree != null ) {
      ELinModifierLocation location = modifierTree.getEnum( ELinModifierLocation.class, "location" );
      // Unlike addHostileModifier and addTextModifier, which return false for any other location,
      // this method logs the whole tree and throws, so a non-along-line modifier aborts the
      // caller.
      if ( location != ELinModifierLocation.ALONG_LINE ) {
        logger.error( "Error in tree :" + aStrokeTree );
        throw new IllegalArgumentException( "Unsupported modifier location: " + location );
      }
      if ( modifierTree.getBoolean( "echelon", false ) ) {
        // If no default echelon shapes exist for the symbol, nothing is appended and false is
        // returned even though the tree asked for an echelon.
        Shape[] echelon = MilitarySymbolUtil.getDefaultEchelonShapes( aSymbol );
        if ( echelon != null) {
          aModifiersSFCT.add( echelon );
          // The spacing is added right after the shape group, so entry i of both lists describes
          // the same modifier.
          aModifierSpacingSFCT.addDouble( aModifierSpacing );
          return true;
        }
      }
    }
    return false;
  }

  /**
   * If the stroke tree specifies a hostile modifier, the hostile shapes are added to the given list and spacing
   * to the given list.
   */
  public static boolean addHostileModifier( TLinPropertyTree aStrokeTree, Object aSymbol, double aModifierSpacing, List<Shape[]> aModifiersSFCT, TLcdDoubleArrayList aModifierSpacingSFCT ) {
    TLinPropertyTree modifierTree = aStrokeTree.getTree( "modifier", null );
    if ( modifierTree != null ) {
      ELinModifierLocation location = modifierTree.getEnum( ELinModifierLocation.class, "location" );
      // All three checks must hold: along-line location, a "hostile" flag that defaults to false,
      // and a symbol that is itself hostile.
      if (location == ELinModifierLocation.ALONG_LINE && modifierTree.getBoolean( "hostile", false ) && MilitarySymbolUtil.isHostile( aSymbol )) {
        Shape[] hostile = TLinSymbologyShapeUtility.getHostile();
        aModifiersSFCT.add( hostile );
        aModifierSpacingSFCT.addDouble( aModifierSpacing );
        return true;
      }
    }
    return false;
  }

  /**
   * If the stroke tree specifies a text modifier, the glyph shapes are added to the given list and spacing
   * to the given list.
   */
  public static boolean addTextModifier( TLinPropertyTree aStrokeTree, Object aGeometry, Object aCoded, ILinSymbologyStyle aSymbologyStyle, double aModifierSpacing, List<Shape[]> aModifiersSFCT, TLcdDoubleArrayList aModifierSpacingSFCT ) {
    TLinPropertyTree modifierTree = aStrokeTree.getTree( "modifier", null );
    if ( modifierTree != null ) {
      ELinModifierLocation location = modifierTree.getEnum( ELinModifierLocation.class, "location" );
      if (location == ELinModifierLocation.ALONG_LINE) {
        // The "text" value is a template; it is resolved against the geometry and coded object
        // before use, and a null resolution appends nothing.
        String textModifier = modifierTree.getString( "text", null );
        if ( textModifier != null ) {
          textModifier = parseModifierText( textModifier, aGeometry, aCoded, aSymbologyStyle );
        }
        if ( textModifier != null ) {
          addTextShapes( textModifier, aModifierSpacing, aModifiersSFCT, aModifierSpacingSFCT );
          return true;
        }
      }
    }
    return false;
  }

  /**
   * If the stroke tree specifies text decorations, their glyph shapes are added to the given list and spacing
   * to the given list.
   */
  public static boolean addDecorations( TLinPropertyTree aStrokeTree, Object aGeometry, Object aCoded, ILinSymbologyStyle aSymbologyStyle, double aModifierSpacing, List<Shape[]> aModifiersSFCT, TLcdDoubleArrayList aModifierSpacingSFCT ) {
    // EMPTY_TREE as the default means no null check is needed; a non-empty array is handled entry
    // by entry, and anything else is treated as a single decoration.
    TLinPropertyTree decorationTree = aStrokeTree.getTree( "decoration", TLinPropertyTree.EMPTY_TREE );
    if ( !decorationTree.isEmpty() && decorationTree.isArray() ) {
      boolean append = false;
      for ( TLinPropertyTree subTree : decorationTree.subTrees() ) {
        // The non-short-circuit |= still evaluates addDecoration for every entry after one
        // succeeds, so all applicable decorations are appended and the result is true if any was.
        append |= addDecoration( subTree, aGeometry, aCoded, aSymbologyStyle, aModifierSpacing, aModifiersSFCT, aModifierSpacingSFCT );
      }
      return append;
    } else {
      return addDecoration( decorationTree, aGeometry, aCoded, aSymbologyStyle, aModifierSpacing, aModifiersSFCT, aModifierSpacingSFCT );
    }
  }

  private static boolean addDecoration( TLinPropertyTree aDecorationTree, Object aGeometry, Object aCoded, ILinSymbologyStyle aSymbologyStyle, double aModifierSpacing, List<Shape[]> aModifiersSFCT, TLcdDoubleArrayList aModifierSpacingSFCT ) {
    // Only TEXT decorations produce shapes; any other or missing type falls through to false.
    ELinDecorationType type = aDecorationTree.getEnum( ELinDecorationType.class, "type", null );
    if ( type == ELinDecorationType.TEXT ) {
      // skip text decorations that are used as labels
      boolean isLabel = aDecorationTree.getEnum( TLinFixedOnPathLabelLocationProvider.VerticalAlignment.class, "alignmentV", null ) != null;
      if ( isLabel ) {
        return false;
      }

      // The location defaults to the middle of the line, 0.5.
      double position = aDecorationTree.getDouble( "location", 0.5 );
      String text = aDecorationTree.getString( "text", null );
      // The range is open, so 0.5 qualifies but decorations at exactly 0.0 or 1.0 (the line ends)
      // are skipped.
      if ( text != null && ( position > 0.0 && position < 1.0 ) ) {
        text = parseModifierText( text, aGeometry, aCoded, aSymbologyStyle );
        if ( text != null ) {
          addTextShapes( text, aModifierSpacing, aModifiersSFCT, aModifierSpacingSFCT );
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns null when parsing yields nothing, so callers skip appending. aGeometry must be an
   * ILcdShape, or the cast throws ClassCastException.
   */
  private static String parseModifierText( String aText, Object aGeometry, Object aCoded, ILinSymbologyStyle aSymbologyStyle ) {
    String[] parsedText = TLinTextModifierParser.parseLabels( aGeometry, (ILcdShape) aGeometry, aText, aCoded, aSymbologyStyle );
    if ( parsedText == null || parsedText.length == 0 ) {
      return null;
    }
    // One label is returned as is; several are joined with single spaces, for example
    // {"A","B","C"} becomes "A B C", with no trailing space.
    if ( parsedText.length == 1 ) {
      return parsedText[ 0 ];
    } else {
      // Build the text modifier string
      StringBuilder builder = new StringBuilder();
      for ( int i = 0; i < parsedText.length; i++ ) {
        builder.append( parsedText[ i ] );
        if ( i < parsedText.length - 1 ) {
          builder.append( " " );
        }
      }
      return builder.toString();
    }
  }

  /**
   * Turns each character into its own glyph outline, all collected in one Shape[] group that
   * shares a single spacing value. An empty string still appends an empty array and a spacing.
   */
  public static void addTextShapes( String aText, double aModifierSpacing, List<Shape[]> aModifiersSFCT, TLcdDoubleArrayList aModifierSpacingSFCT ) {
    Shape[] modifierShapes = new Shape[aText.length()];
    // Null transform means identity; the two flags turn on antialiasing and fractional metrics for
    // the outlines.
    FontRenderContext fontRenderContext = new FontRenderContext( null, true, true );
    int fontSize = 12;
    Font font = new Font( "Arial", Font.PLAIN, fontSize );
    for ( int i = 0; i < aText.length(); i++ ) {
      // Every glyph is placed at x 0 with its baseline at y 6 (12 / 2 in integer math), not
      // advanced along the text, so the caller positions each glyph using the spacing.
      modifierShapes[ i ] = font.createGlyphVector( fontRenderContext, aText.substring( i, i + 1 ) ).getOutline( 0, (float) ( fontSize / 2 ) );
    }

    aModifiersSFCT.add( modifierShapes );
    aModifierSpacingSFCT.addDouble( aModifierSpacing );
  }

  /**
   * Adds construction shapes for drawing a fenced decoy line.
   */
  public static void addFencedDecoyLine( boolean aDashed, double aLineWidth, List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths ) {
    // Dashed mode appends three pieces with widths 5 + 3 = 8, 5 and 8, a repeat of 21 units. Solid
    // mode appends three 3-unit pieces with no extra gap.
    if ( aDashed ) {
      int length = 5;
      int gapLength = 6;
      Shape shape1 = TLinSymbologyShapeUtility.getHorizontalLineShape( aLineWidth, length, gapLength / 2 );
      Shape shape2 = TLinSymbologyShapeUtility.getHorizontalLineShape( aLineWidth, length, 0 );
      aShapes.add( shape1 );
      aShapes.add( shape2 );
      aShapes.add( shape2 );
      // gapLength / 2 is integer division, giving 3 for a gap of 6.
      aShapeWidths.addDouble( length + gapLength / 2 );
      aShapeWidths.addDouble( length );
      aShapeWidths.addDouble( length + gapLength / 2 );
    } else {
      int length = 3;
      Shape shape = TLinSymbologyShapeUtility.getHorizontalLineShape( aLineWidth, length, 0 );
      aShapes.add( shape );
      aShapes.add( shape );
      aShapes.add( shape );
      aShapeWidths.addDouble( length );
      aShapeWidths.addDouble( length );
      aShapeWidths.addDouble( length );
    }
  }

  /**
   * For the given pattern, adds construction shapes for drawing the pattern.
   * For patterns that take stroke parameters (eg, dashed, flipped), these
   * parameters are used to adjust the stroke pattern.
   */
  public static void addStrokePattern( ELinStrokePatternType aPattern, boolean aDashed, boolean aFlipStroke, double aLineWidth, List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths, float[][] aOverrideDashPatternSFCT ) {
    // Patterns either append shapes and widths or set aOverrideDashPatternSFCT[0], which must then
    // have at least one slot. PLAIN changes nothing, and any unhandled constant throws.
    switch ( aPattern ) {
      case DOTTED: {
        // A 0.01 dash followed by a gap that grows with line width; width 2 gives {0.01, 7}.
        aOverrideDashPatternSFCT[ 0 ] = new float[]{ 0.01f, 5 + (float) aLineWidth };
        break;
      }
      case SHORT_DASH: {
        // The dash shrinks as much as the gap grows, so dash plus gap stays 10; width 2 gives {4,
        // 6}.
        aOverrideDashPatternSFCT[ 0 ] = new float[]{ 6 - (float) aLineWidth, 4 + (float) aLineWidth };
        break;
      }
      case DASHED: {
        addDashes( 10, 5, aLineWidth, aShapes, aShapeWidths );
        break;
      }
      case LONG_SHORT_DASH: {
        // Each dash loses the line width and each gap gains it, keeping the period at 35; width 2
        // gives {18, 7, 3, 7}.
        aOverrideDashPatternSFCT[ 0 ] = new float[]{ 20 - (float) aLineWidth, 5 + (float) aLineWidth, 5 - (float) aLineWidth, 5 + (float) aLineWidth };
        break;
      }
      case SQUARE_WAVE: {
        if ( aDashed ) {
          // Both variants use a full period of 30 with height 8, split into an upper and a lower
          // half of 15 each.
          addDashedSquareWave( aLineWidth, 30, 8, aShapes, aShapeWidths );
        } else {
          addSquareWave( aLineWidth, 30, 8, aShapes, aShapeWidths );
        }
        break;
      }
      case SAWTOOTH: {
        // Flipping negates the tooth height, so the tooth points to the other side of the line.
        addSawtooth( aLineWidth, 20, aFlipStroke ? -10 : 10, aFlipStroke, aShapes, aShapeWidths );
        break;
      }
      case VERTICAL_LINE: {
        // Unflipped notches extend to y -6 and flipped ones to y +6, with a 3-unit gap after each
        // 6-unit piece.
        addNotchedLine( 6, aFlipStroke ? 6 : -6, aLineWidth, 3, aShapes, aShapeWidths );
        break;
      }
      case BELT: {
        // BELT and INSIDE_BELT give the same flip flag opposite height signs, so their peaks
        // always lie on opposite sides.
        addBelt( aLineWidth, 28, 0, aFlipStroke ? -10 : 10, aDashed, aShapes, aShapeWidths );
        break;
      }
      case INSIDE_BELT: {
        addBelt( aLineWidth, 28, 0, aFlipStroke ? 10 : -10, aDashed, aShapes, aShapeWidths );
        break;
      }
      case DOUBLE_BELT: {
        // Two belts 5 units either side of the baseline, peaking outward with heights +10 and -10.
        addDoubleBelt( aLineWidth, 28, 5, 10, aDashed, aShapes, aShapeWidths );
        break;
      }
      case ANCHORAGE_AREA: {
        addAnchorageArea( 20, 9, aLineWidth, 10, aFlipStroke, aShapes, aShapeWidths );
        break;
      }
      case TURBULENCE: {
        // A full circle of diameter 10 centred at (5, 0); the 14-unit advance leaves a 4-unit gap
        // between circles.
        aShapes.add( new Arc2D.Double( 0, -5, 10, 10, 0, 360, Arc2D.OPEN ) );
        aShapeWidths.addDouble( 10 + 4 );
        break;
      }
      case MVFR: {
        // Half of a 10 by 5 ellipse, starting at 0 or -180 degrees so the bulge switches sides
        // when flipped, followed by a 4-unit gap.
        addArc( 10, 5, aLineWidth, aFlipStroke ? -180 : 0, 180, 4, aShapes, aShapeWidths );
        break;
      }
      case HEMI_CIRCLE: {
        addHemiCircle( false, 0, aLineWidth, aDashed, aShapes, aShapeWidths );
        break;
      }
      case STACKED_HEMI_CIRCLES: {
        addStackedHemiCircles( aLineWidth, aDashed, aShapes, aShapeWidths );
        break;
      }
      case LEFT_LINES: {
        addLeftLines( aLineWidth, 6, 10, aShapes, aShapeWidths );
        break;
      }
      case FENCED_DECOY_MINED_AREA: {
        addFencedDecoyLine( aDashed, aLineWidth, aShapes, aShapeWidths );
        break;
      }
      case PLAIN: {
        //noop
        break;
      }
      default: {
        throw new IllegalArgumentException( "Unknown stroke pattern: " + aPattern );
      }
    }
  }

  private static void addDashes( double aDashLength, double aGapLength, double aLineWidth, List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths ) {
    // Only the dash is drawn; the advance includes the gap, so DASHED repeats every 10 + 5 = 15
    // units with 5 left empty.
    aShapes.add( TLinSymbologyShapeUtility.getHorizontalLineShape( aLineWidth, aDashLength, 0 ) );
    aShapeWidths.addDouble( aDashLength + aGapLength );
  }

  private static void addLeftLines( double aLineWidth, int aLength, int aMaxH, List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths ) {
    // Traces a baseline strip of length aLength with a tick aLineWidth wide at x 0 rising to
    // aMaxH; for 6 and 10 the ticks repeat every 6 units with no gap. The path is never explicitly
    // closed.
    double hw = aLineWidth / 2.0;
    Path2D.Double shape = new Path2D.Double();
    shape.moveTo( 0, -hw );
    shape.lineTo( 0, aMaxH );
    shape.lineTo( aLineWidth, aMaxH );
    shape.lineTo( aLineWidth, hw );
    shape.lineTo( aLength, hw );
    shape.lineTo( aLength, -hw );
    aShapes.add( shape );
    aShapeWidths.addDouble( aLength );
  }

  private static void addSquareWave( double aLineWidth, double aLength, double aMaxH, List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths ) {
    // shape1 is an upward bracket: posts at x 0 and x hl joined at height aMaxH. shape2 is the
    // mirrored downward bracket. Each advances hl, so alternating them gives a wave of period
    // aLength, for example up to 8 over 0..15 and down to -8 over 15..30.
    double hw = aLineWidth / 2.0;
    double hl = aLength / 2.0;
    Path2D.Double shape1 = new Path2D.Double();
    // Every edge is offset by hw on both sides so the outline encloses a band one line width
    // thick.
    shape1.moveTo( -hw, -hw );
    shape1.lineTo( -hw, aMaxH + hw );
    shape1.lineTo( hl + hw, aMaxH + hw );
    shape1.lineTo( hl + hw, -hw );
    shape1.lineTo( hl - hw, -hw );
    shape1.lineTo( hl - hw, aMaxH - hw );
    shape1.lineTo( hw, aMaxH - hw );
    shape1.lineTo( hw, -hw );
    shape1.closePath();
    Path2D.Double shape2 = new Path2D.Double();
    shape2.moveTo( -hw, hw );
    shape2.lineTo( hw, hw );
    shape2.lineTo( hw, -aMaxH + hw );
    shape2.lineTo( hl - hw, -aMaxH + hw );
    shape2.lineTo( hl - hw, hw );
    shape2.lineTo( hl + hw, hw );
    shape2.lineTo( hl + hw, -aMaxH - hw );
    shape2.lineTo( -hw, -aMaxH - hw );
    shape2.closePath();
    aShapes.add( shape1 );
    aShapes.add( shape2 );
    aShapeWidths.addDouble( hl );
    aShapeWidths.addDouble( hl );
  }

  private static void addDashedSquareWave( double aLineWidth, double aLength, double aMaxH, List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths ) {
    double hw = aLineWidth / 2.0;
    double hl = aLength / 2.0;
    // Each half is split into two closed pieces, leaving the middle third of the horizontal run (5
    // to 10 for length 30) empty.
    double hl13 = hl / 3.0;
    double hl23 = 2.0 * hl / 3.0;
    // Integer arithmetic after the cast: for aMaxH 8, w13 = 16 / 3 - 8 = -3 and w23 = 32 / 3 - 8 =
    // 2. These set where the vertical posts of the pieces end.
    double w13 = 2 * ( (int) ( aMaxH ) ) / 3 - 8;
    double w23 = 4 * ( (int) ( aMaxH ) ) / 3 - 8;
    Path2D.Double shape1 = new Path2D.Double();
    shape1.moveTo( -hw, -w13 - hw );
    shape1.lineTo( -hw, aMaxH + hw );
    shape1.lineTo( hl13 + hw, aMaxH + hw );
    shape1.lineTo( hl13 + hw, aMaxH - hw );
    shape1.lineTo( hw, aMaxH - hw );
    shape1.lineTo( hw, -w13 - hw );
    shape1.closePath();
    shape1.moveTo( hl23 - hw, aMaxH - hw );
    shape1.lineTo( hl23 - hw, aMaxH + hw );
    shape1.lineTo( hl + hw, aMaxH + hw );
    shape1.lineTo( hl + hw, w23 - hw );
    shape1.lineTo( hl - hw, w23 - hw );
    shape1.lineTo( hl - hw, aMaxH - hw );
    shape1.closePath();
    Path2D.Double shape2 = new Path2D.Double();
    shape2.moveTo( -hw, -w13 + hw );
    shape2.lineTo( hw, -w13 + hw );
    shape2.lineTo( hw, -aMaxH + hw );
    shape2.lineTo( hl13 + hw, -aMaxH + hw );
    shape2.lineTo( hl13 + hw, -aMaxH - hw );
    shape2.lineTo( -hw, -aMaxH - hw );
    shape2.closePath();
    shape2.moveTo( hl23 - hw, -aMaxH - hw );
    shape2.lineTo( hl23 - hw, -aMaxH + hw );
    shape2.lineTo( hl - hw, -aMaxH + hw );
    shape2.lineTo( hl - hw, -w23 + hw );
    shape2.lineTo( hl + hw, -w23 + hw );
    shape2.lineTo( hl + hw, -aMaxH - hw );
    shape2.closePath();

    aShapes.add( shape1 );
    aShapes.add( shape2 );
    aShapeWidths.addDouble( hl );
    aShapeWidths.addDouble( hl );
  }

  private static void addSawtooth( double aLineWidth, double aLength, double aMaxH, boolean aFlipStroke, List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths ) {
    // Builds a baseline strip of length aLength plus one triangular band tooth centred at aLength
    // / 2, rising between ll and 3ll with slope aMaxH / ll.
    double hw = aLineWidth / 2.0;
    double ll = aLength / 4.0;

    double inv_l = 1.0 / ( Math.sqrt( ll * ll + aMaxH * aMaxH ) );
    double cos = ll * inv_l;
    double sin = aMaxH * inv_l;
    double tan = sin / cos;

    Path2D.Double shape = new Path2D.Double();
    shape.moveTo( 0, -hw );
    shape.lineTo( 0, hw );
    shape.lineTo( aLength, hw );
    shape.lineTo( aLength, -hw );
    shape.closePath();

    // (xa, ya) is the point hw away from the origin perpendicular to the slope. b simplifies to hw
    // / cos, the vertical offset from the slope's centre line to its outer edge; for width 2,
    // length 20 and height 10, cos = 1/√5 and b ≈ 2.236.
    double xa = -hw * sin;
    double ya = hw * cos;

    double b = ya - tan * ( xa );

    // x0 and x1 are where the outer and inner edges of the slope meet y = hw. The factor 0.5
    // equals 1 / |tan| for the 20 and ±10 arguments used here, giving 4.382 and 6.618 for width 2.
    double x0 = ll + 0.5 * ( hw - b );
    double x1 = ll + 0.5 * ( hw + b );

    double x2 = aLength / 2.0;
    // y1 is the outer apex at tan * ll + b and y2 mirrors it as the inner apex; unflipped with
    // width 2 these are 12.236 and 7.764, and flipped -7.764 and -12.236.
    double y1 = tan * x2 + ( ya - tan * ( xa + ll ) );
    double y2 = 2.0 * aMaxH - y1;

    // Flipping moves the tooth's base to the lower edge of the strip and swaps which apex is
    // traced first.
    double y0 = aFlipStroke ? -hw : hw;
    shape.moveTo( x1, y0 );
    shape.lineTo( x0, y0 );
    shape.lineTo( x2, aFlipStroke ? y2 : y1 );
    shape.lineTo( aLength - x0, y0 );
    shape.lineTo( aLength - x1, y0 );
    shape.lineTo( x2, aFlipStroke ? y1 : y2 );
    shape.closePath();

    aShapes.add( shape );
    aShapeWidths.addDouble( aLength );
  }

  private static void addBelt( double aLineWidth, double aLength, double aBase, double aHeight, boolean aDashed, List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths ) {
    Path2D.Double shape = new Path2D.Double();
    addBeltPath( aLineWidth, aLength, aBase, aHeight, aDashed, shape );
    aShapes.add( shape );
    aShapeWidths.addDouble( aLength );
  }

  private static void addBeltPath( double aLineWidth, double aLength, double aBase, double aHeight, boolean aDashed, Path2D.Double shape ) {
    double hw = aLineWidth / 2.0;
    // In dashed mode both ends are inset by 3, leaving a 6-unit gap between successive belts.
    double l0 = aDashed ? 3 : 0;
    double l1 = aLength / 4.0;
    double l2 = aLength / 2.0;
    double l3 = 3.0 * aLength / 4.0;
    double l4 = aLength - l0;

    // inverse length of the slope from (0, 0) to (l1, aHeight)
    double inv_l = 1.0 / Math.sqrt( l1 * l1 + aHeight * aHeight );
    double cos = l1 * inv_l;
    double sin = aHeight * inv_l;
    double tan = sin / cos;
    double xa = -hw * sin;
    double ya = hw * cos;

    // As in addSawtooth, b equals hw / cos. d is how far the slope's outer edge meets y = +hw
    // before l1; for length 28, height 10 and width 2, d ≈ -0.52, and the apexes are 11.74 (outer)
    // and 8.26 (inner).
    double b = ya - tan * xa;
    double y1 = tan * l2 + ( ya - tan * ( xa + l1 ) );
    double y2 = 2.0 * aHeight - y1;
    double d = ( hw - b ) / tan;

    // One closed polygon: along the top edge to the outer peak and back to the far end, then back
    // along the bottom edge under the inner peak. The baseline and the raised triangle form a
    // single outline shifted by aBase.
    shape.moveTo( l0, aBase - hw );
    shape.lineTo( l0, aBase + hw );
    shape.lineTo( l1 + d, aBase + hw );
    shape.lineTo( l2, aBase + y1 );
    shape.lineTo( l3 - d, aBase + hw );
    shape.lineTo( l4, aBase + hw );
    shape.lineTo( l4, aBase - hw );
    shape.lineTo( l3 + d, aBase - hw );
    shape.lineTo( l2, aBase + y2 );
    shape.lineTo( l1 - d, aBase - hw );
    shape.closePath();
  }

  private static void addDoubleBelt( double aLineWidth, double aLength, double aBeltOffset, double aHeight, boolean aDashed, List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths ) {
    Path2D.Double shape = new Path2D.Double();
    // Both belts go into one path, mirrored in offset and height, and advance as a single piece of
    // length aLength.
    addBeltPath( aLineWidth, aLength, aBeltOffset, aHeight, aDashed, shape );
    addBeltPath( aLineWidth, aLength, -aBeltOffset, -aHeight, aDashed, shape );
    aShapes.add( shape );
    aShapeWidths.addDouble( aLength );
  }

  private static void addArc( double aLength, double aHeight, double aLineWidth, double aStartAngle, double aArcAngle, double aGap, List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths ) {
    Path2D.Double shape = new Path2D.Double();
    // The advance uses the measured arc width from addArcPath rather than aLength.
    double actualLength = addArcPath( aLength, aHeight, 0, 0, aLineWidth, aStartAngle, aArcAngle, shape );
    aShapes.add( shape );
    aShapeWidths.addDouble( actualLength + aGap );
  }

  private static double addArcPath( double aLength, double aHeight, double aOffsetX, double aOffsetY, double aLineWidth, double aStartAngle, double aArcAngle, Path2D.Double aPath ) {
    // A 180-degree arc gives 8 segments and so 9 sampled angles.
    int segments = (int) ( aArcAngle / 22.5 );

    // Only the first entry (an offset subtracted from both x and y) and the second (the returned
    // width) of the computed metrics are used.
    double[] actualWidths = ArcMetrics.computeOffsetAndWidth( aStartAngle, aArcAngle, aLength, 0.0 );
    double ox = actualWidths[0];
    double x0 = aLength * 0.5;

    double hw = aLineWidth * 0.5;

    double[] coordinates = new double[ ( segments + 1 ) * 2 ];
    for ( int i = 0; i <= segments; i++ ) {
      double angle = aStartAngle + aArcAngle * ( ( (double) i ) / segments );

      // Each sampled angle in degrees uses the distance from TLcdCartesian.ellipticalDistance2D
      // for (0.5 * aLength, aHeight), centred at x = aLength / 2.
      double distanceAtAngle = TLcdCartesian.ellipticalDistance2D( 0.5 * aLength, aHeight, angle );
      double cosAngle = Math.cos( Math.toRadians( angle ) );
      double sinAngle = Math.sin( Math.toRadians( angle ) );

      // The inner edge at distance - hw is drawn forward now. The outer edge at distance + hw is
      // stored and drawn in reverse afterwards, so the path closes into a band one line width
      // thick.
      double x = cosAngle * ( distanceAtAngle - hw ) - ox + x0;
      double y = sinAngle * ( distanceAtAngle - hw ) - ox;

      if ( i == 0 ) {
        aPath.moveTo( aOffsetX + x, aOffsetY + y );
      } else {
        aPath.lineTo( aOffsetX + x, aOffsetY + y );
      }

      coordinates[ 2 * i ] = cosAngle * ( distanceAtAngle + hw ) - ox + x0;
      coordinates[ 2 * i + 1 ] = sinAngle * ( distanceAtAngle + hw ) - ox;
    }

    for ( int i = segments; i >= 0; i-- ) {
      aPath.lineTo( aOffsetX + coordinates[ 2 * i ], aOffsetY + coordinates[ 2 * i + 1 ] );
    }

    aPath.closePath();

    // Return the actual arc width
    return actualWidths[ 1 ];
  }

  private static void addNotchedLine( double aLength, double aMaxH, double aLineWidth, double aGap, List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths ) {
    // Draws a strip of length aLength with a notch aLineWidth wide at its centre. The notch goes
    // on the top edge when aMaxH > hw and on the bottom edge when aMaxH < -hw; otherwise the strip
    // is plain.
    double hw = aLineWidth / 2.0;

    Path2D.Double shape = new Path2D.Double();

    shape.moveTo( 0, hw );
    if ( aMaxH > hw ) {
      shape.lineTo( aLength / 2 - hw, hw );
      shape.lineTo( aLength / 2 - hw, aMaxH );
      shape.lineTo( aLength / 2 + hw, aMaxH );
      shape.lineTo( aLength / 2 + hw, hw );
    }

    shape.lineTo( aLength, hw );
    shape.lineTo( aLength, -hw );

    if ( aMaxH < -hw ) {
      shape.lineTo( aLength / 2 + hw, -hw );
      shape.lineTo( aLength / 2 + hw, aMaxH );
      shape.lineTo( aLength / 2 - hw, aMaxH );
      shape.lineTo( aLength / 2 - hw, -hw );
    }
    shape.lineTo( 0, -hw );
    shape.closePath();
    aShapes.add( shape );
    aShapeWidths.addDouble( aLength + aGap );
  }

  private static void addAnchorageArea( double aLength, double aHeight, double aLineWidth, double aGap, boolean aFlipStroke, List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths ) {
    // The line outline is closed before the arc is appended so the two form separate subpaths of
    // one shape.
    Path2D.Double shape = TLinSymbologyShapeUtility.getHorizontalLineShape( aLineWidth, aLength, 0 );
    shape.closePath();
    // For height 9 and length 20, h is 7, the arc spans 14 units, and the shift of 3 centres it on
    // the 20-unit line.
    double h = aHeight - 2.0;
    double x = aLength / 2.0 - h;
    addArcPath( 2.0 * h, aHeight, x, 0.0, aLineWidth, aFlipStroke ? 0 : 180, 180, shape );
    // Non-zero winding makes the overlap of the line and the arc fill as a union instead of
    // cancelling out.
    shape.setWindingRule( Path2D.WIND_NON_ZERO );
    aShapes.add( shape );
    aShapeWidths.addDouble( aLength + aGap );
  }

  private static void addHemiCircle( boolean aFlip, double aOffset, double aLineWidth, boolean aDashed, List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths ) {
    Path2D.Double shape = new Path2D.Double();
    // The hemicircle is shifted right by one line width; the advance adds twice the line width to
    // the width measured for a 16-unit arc.
    addHemiCirclePath( aFlip, aLineWidth, aOffset, aLineWidth, aDashed, shape );

    int startAngle = aFlip ? 0 : 180;
    double[] actualWidths = ArcMetrics.computeOffsetAndWidth( startAngle, 180.0, 16, 0.0 );
    aShapes.add( shape );
    aShapeWidths.addDouble( actualWidths[ 1 ] + 2 * aLineWidth );
  }

  private static void addStackedHemiCircles( double aLineWidth, boolean aDashed, List<Shape> aShapes, TLcdDoubleArrayList aShapeWidths ) {
    Path2D.Double shape = new Path2D.Double();
    // The unflipped hemicircle sits 8 + w/2 above the baseline and the flipped one the same
    // distance below, both in one path. The advance uses the metrics for start angle 0.
    addHemiCirclePath( false, aLineWidth, 8 + aLineWidth / 2.0, aLineWidth, aDashed, shape );
    addHemiCirclePath( true, aLineWidth, -8 - aLineWidth / 2.0, aLineWidth, aDashed, shape );

    double[] actualWidths = ArcMetrics.computeOffsetAndWidth( 0, 180.0, 16, 0.0 );
    aShapes.add( shape );
    aShapeWidths.addDouble( actualWidths[ 1 ] + 2 * aLineWidth );
  }

  private static void addHemiCirclePath( boolean aFlip, double aOffsetX, double aOffsetY, double aLineWidth, boolean aDashed, Path2D.Double aShape ) {
    // The hemicircle has radius 8 centred at (8 + aOffsetX, aOffsetY). Start angle 180 covers
    // -180..0 degrees and 0 covers 0..180.
    int startAngle = aFlip ? 0 : 180;
    if ( aDashed ) {
      // The dashed form draws four ring pieces between radii 8 ± w/2, each 33 degrees wide with
      // 16-degree gaps (4 × 33 + 3 × 16 = 180). Each piece is a four-point polygon whose ends are
      // straight chords.
      double outerWidth = 8 + aLineWidth * 0.5;
      double innerWidth = 8 - aLineWidth * 0.5;
      double offsetX = 8 + aOffsetX;
      {
        double angle0 = 0 - startAngle;
        double angle1 = 33 - startAngle;
        double cosAngle0 = Math.cos( Math.toRadians( angle0 ) );
        double sinAngle0 = Math.sin( Math.toRadians( angle0 ) );
        double cosAngle1 = Math.cos( Math.toRadians( angle1 ) );
        double sinAngle1 = Math.sin( Math.toRadians( angle1 ) );
        aShape.moveTo( cosAngle0 * outerWidth + offsetX, sinAngle0 * outerWidth + aOffsetY );
        aShape.lineTo( cosAngle1 * outerWidth + offsetX, sinAngle1 * outerWidth + aOffsetY );
        aShape.lineTo( cosAngle1 * innerWidth + offsetX, sinAngle1 * innerWidth + aOffsetY );
        aShape.lineTo( cosAngle0 * innerWidth + offsetX, sinAngle0 * innerWidth + aOffsetY );
        aShape.closePath();
      }
      {
        double angle0 = 49 - startAngle;
        double angle1 = 82 - startAngle;
        double cosAngle0 = Math.cos( Math.toRadians( angle0 ) );
        double sinAngle0 = Math.sin( Math.toRadians( angle0 ) );
        double cosAngle1 = Math.cos( Math.toRadians( angle1 ) );
        double sinAngle1 = Math.sin( Math.toRadians( angle1 ) );
        aShape.moveTo( cosAngle0 * outerWidth + offsetX, sinAngle0 * outerWidth + aOffsetY );
        aShape.lineTo( cosAngle1 * outerWidth + offsetX, sinAngle1 * outerWidth + aOffsetY );
        aShape.lineTo( cosAngle1 * innerWidth + offsetX, sinAngle1 * innerWidth + aOffsetY );
        aShape.lineTo( cosAngle0 * innerWidth + offsetX, sinAngle0 * innerWidth + aOffsetY );
        aShape.closePath();
      }
      {
        double angle0 = 98 - startAngle;
        double angle1 = 131 - startAngle;
        double cosAngle0 = Math.cos( Math.toRadians( angle0 ) );
        double sinAngle0 = Math.sin( Math.toRadians( angle0 ) );
        double cosAngle1 = Math.cos( Math.toRadians( angle1 ) );
        double sinAngle1 = Math.sin( Math.toRadians( angle1 ) );
        aShape.moveTo( cosAngle0 * outerWidth + offsetX, sinAngle0 * outerWidth + aOffsetY );
        aShape.lineTo( cosAngle1 * outerWidth + offsetX, sinAngle1 * outerWidth + aOffsetY );
        aShape.lineTo( cosAngle1 * innerWidth + offsetX, sinAngle1 * innerWidth + aOffsetY );
        aShape.lineTo( cosAngle0 * innerWidth + offsetX, sinAngle0 * innerWidth + aOffsetY );
        aShape.closePath();
      }
      {
        double angle0 = 147 - startAngle;
        double angle1 = 180 - startAngle;
        double cosAngle0 = Math.cos( Math.toRadians( angle0 ) );
        double sinAngle0 = Math.sin( Math.toRadians( angle0 ) );
        double cosAngle1 = Math.cos( Math.toRadians( angle1 ) );
        double sinAngle1 = Math.sin( Math.toRadians( angle1 ) );
        aShape.moveTo( cosAngle0 * outerWidth + offsetX, sinAngle0 * outerWidth + aOffsetY );
        aShape.lineTo( cosAngle1 * outerWidth + offsetX, sinAngle1 * outerWidth + aOffsetY );
        aShape.lineTo( cosAngle1 * innerWidth + offsetX, sinAngle1 * innerWidth + aOffsetY );
        aShape.lineTo( cosAngle0 * innerWidth + offsetX, sinAngle0 * innerWidth + aOffsetY );
        aShape.closePath();
      }
    } else {
      // The solid form is a 16-unit-long, height-8 arc band built by addArcPath.
      addArcPath( 16, 8, aOffsetX, aOffsetY, aLineWidth, startAngle, 180, aShape );
    }
  }
}
