/*
 * Draws modifiers such as text, a symbol, an "ENY" marker and an echelon onto a complex stroked
 * line. fromTree reads the settings, and each decorate call rebuilds the modifier list for the
 * given coded object, since the hostile and echelon entries depend on it. Depending on the
 * location, the modifiers are either repeated along the line between regular stroking or added as
 * decorations at the start (fraction 0), the end (1), both ends, or the middle (0.5). Locations
 * that allow only one or two modifiers throw IllegalStateException when more are collected. The
 * nested stroke factories turn text into padded atomic strokes and dotted echelon strings into
 * filled dots.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke.ELinModifierLocation;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;
import com.luciad.util.ELcdHorizontalAlignment;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The ModifierStroke can render modifier information on a line based on an {@link ELinModifierLocation}.
 * Along the line, modifiers are separated by regular stroking of 112 logical pixels.
 * The modifier strokes are atomic, so a visual complex stroke part may become fully invisible when not enough space is available.
 */
public class ModifierStroke implements StrokeDecorator {
  /**
   * Halved at both ends of the along-line pattern, so modifiers sit 112 apart with 56 before the
   * first and after the last.
   */
  private static final double regularStrokeLength = 112;

  private final String text;
  private final SymbolStroke symbolStroke;
  private final boolean hostile;
  private final boolean echelon;
  private final ELinModifierLocation location;
  private final ELcdHorizontalAlignment alignment;
  private final Color color;
  private final int verticalOffset;

  /**
   * The symbol subtree and text are optional, the location has no default, the alignment may be
   * null (used only by ONCE), and the vertical offset defaults to 0.
   */
  public static ModifierStroke fromTree( TLinPropertyTree aStroke ) {
    String text = aStroke.getString( "text", null );
    TLinPropertyTree symbolTree = aStroke.getTree( "symbol", TLinPropertyTree.EMPTY_TREE );
    SymbolStroke symbolStroke = symbolTree.isEmpty() ? null : SymbolStroke.create( symbolTree, 0 );
    boolean hostile = aStroke.getBoolean( "hostile" );
    boolean echelon = aStroke.getBoolean( "echelon" );
    ELinModifierLocation location = aStroke.getEnum( ELinModifierLocation.class, "location" );
    Color color = aStroke.getColor( "color", null );
    ELcdHorizontalAlignment alignment = aStroke.getEnum( ELcdHorizontalAlignment.class, "align", null );
    int verticalOffset = aStroke.getInt( "verticalOffset", 0 );
    return new ModifierStroke( text, symbolStroke, hostile, echelon, location, verticalOffset, alignment, color );
  }

  public ModifierStroke( String aText, SymbolStroke aSymbol, boolean aHostile, boolean aEchelon, ELinModifierLocation aLocation, int aVerticalOffset, ELcdHorizontalAlignment aAlignment, Color aColor ) {
    text = aText;
    symbolStroke = aSymbol;
    hostile = aHostile;
    echelon = aEchelon;
    location = aLocation;
    alignment = aAlignment;
    color = aColor;
    verticalOffset = aVerticalOffset;
  }

  @Override
  public void decorate( TLspComplexStrokedLineStyle.Builder aBuilder, Object aObject, Object aOriginalGeometry, Object aStyleTarget, int aPart, ShapeGeometry aGeometry, Object aCodedObject, ILinSymbologyStyle aSymbologyStyle, StyleSupport aStyleSupport, SymbologyGeometry aGeometrySupport ) {
    // The list order (text, symbol, ENY, echelon) decides which modifier goes to the start and
    // which to the end when two are placed.
    ArrayList<StrokeFactory> modifiers = collectModifiers( aCodedObject );
    switch ( location ) {
      case ALONG_LINE:
        if ( modifiers.size() > 0 ) {
          // For two modifiers the array has 5 slots, filled as [56, m0, 112, m1, 112]; the last
          // slot is then overwritten to 56. An empty list adds nothing to the builder.
          ALspComplexStroke[] strokeArr = new ALspComplexStroke[2 * modifiers.size() + 1];
          strokeArr[ 0 ] = ALspComplexStroke.regularStroking( regularStrokeLength / 2 );
          for ( int i = 0; i < modifiers.size(); i++ ) {
            strokeArr[ 1 + 2 * i ] = modifiers.get( i ).create( aCodedObject, aSymbologyStyle, aStyleSupport );
            strokeArr[ 1 + 2 * i + 1 ] = ALspComplexStroke.regularStroking( regularStrokeLength );
          }
          strokeArr[ strokeArr.length - 1 ] = ALspComplexStroke.regularStroking( regularStrokeLength / 2 );
          aBuilder.regular( 0.5, ALspComplexStroke.append( strokeArr ) );
        }
        break;
      // A single modifier is placed at fraction 0 with RIGHT alignment; no modifiers adds nothing.
      case START_LINE: {
        if ( modifiers.size() > 1 ) {
          throw new IllegalStateException( "start_line is only supported for up to 1 modifier" );
        }
        else if ( modifiers.size() == 1 ) {
          ALspComplexStroke stroke = modifiers.get( 0 ).create( aCodedObject, aSymbologyStyle, aStyleSupport );
          aBuilder.decoration( 0, ELcdHorizontalAlignment.RIGHT, stroke );
        }
        break;
      }
      // Mirrors START_LINE at fraction 1 with LEFT alignment.
      case END_LINE: {
        if ( modifiers.size() > 1 ) {
          throw new IllegalStateException( "end_line is only supported for up to 1 modifier" );
        }
        else if ( modifiers.size() == 1 ) {
          ALspComplexStroke stroke = modifiers.get( 0 ).create( aCodedObject, aSymbologyStyle, aStyleSupport );
          aBuilder.decoration( 1, ELcdHorizontalAlignment.LEFT, stroke );
        }
        break;
      }
      case START_END_LINE: {
        if ( modifiers.size() > 2 ) {
          throw new IllegalStateException( "start_end_line is only supported for up to 2 modifiers" );
        }
        else if ( modifiers.size() > 1 ) {
          ALspComplexStroke stroke0 = modifiers.get( 0 ).create( aCodedObject, aSymbologyStyle, aStyleSupport );
          ALspComplexStroke stroke1 = modifiers.get( 1 ).create( aCodedObject, aSymbologyStyle, aStyleSupport );
          aBuilder.decoration( 0, ELcdHorizontalAlignment.RIGHT, stroke0 );
          aBuilder.decoration( 1, ELcdHorizontalAlignment.LEFT, stroke1 );
        }
        else if ( modifiers.size() == 1 ) {
          ALspComplexStroke stroke0 = modifiers.get( 0 ).create( aCodedObject, aSymbologyStyle, aStyleSupport );
          aBuilder.decoration( 0, ELcdHorizontalAlignment.RIGHT, stroke0 );
          aBuilder.decoration( 1, ELcdHorizontalAlignment.LEFT, stroke0 );
        }
        break;
      }
      // Both decorations are added at the middle with the configured alignment, which may be null;
      // stroke1 is added before stroke0.
      case ONCE: {
        if ( modifiers.size() > 2 ) {
          throw new IllegalStateException( "once is only supported for up to 2 modifiers" );
        }
        else if ( modifiers.size() > 1 ) {
          ALspComplexStroke stroke0 = modifiers.get( 0 ).create( aCodedObject, aSymbologyStyle, aStyleSupport );
          ALspComplexStroke stroke1 = modifiers.get( 1 ).create( aCodedObject, aSymbologyStyle, aStyleSupport );
          aBuilder.decoration( 0.5, alignment, stroke1 );
          aBuilder.decoration( 0.5, alignment, stroke0 );
        }
        else if ( modifiers.size() == 1 ) {
          ALspComplexStroke stroke0 = modifiers.get( 0 ).create( aCodedObject, aSymbologyStyle, aStyleSupport );
          aBuilder.decoration( 0.5, alignment, stroke0 );
        }
        break;
      }
      default:
        // A null location never gets here; the switch itself throws NullPointerException.
        throw new IllegalArgumentException( "Unknown modifier location : " + location );
    }
  }

  /**
   * Capacity 4 matches the at most four entries that can be added.
   */
  private ArrayList<StrokeFactory> collectModifiers( Object aCodedObject ) {
    ArrayList<StrokeFactory> strokes = new ArrayList<StrokeFactory>( 4 );
    if ( text != null ) {
      strokes.add( new TextStroke( text ) );
    }
    if ( symbolStroke != null ) {
      strokes.add( symbolStroke );
    }
    // The hostile flag only enables the check; "ENY" is added only for coded objects that are
    // hostile.
    if ( hostile && TLinGraphicStyleSupport.isHostile( aCodedObject ) ) {
      strokes.add( new TextStroke( "ENY" ) );
    }
    if ( echelon ) {
      String echelonString = TLinGraphicStyleSupport.getEchelonString( aCodedObject );
      // Objects without an echelon string get no echelon modifier.
      if ( echelonString != null ) {
        strokes.add( new EchelonStroke( echelonString ) );
      }
    }
    return strokes;
  }

  /**
   * Very simple text stroke.
   */
  private class TextStroke implements StrokeFactory {
    private final String text;

    public TextStroke( String aText ) {
      text = aText;
    }

    /**
     * The color is resolved against the enclosing ModifierStroke's color. The verticalOffset
     * shared with the enclosing stroke selects how the text joins the line.
     */
    @Override
    public ALspComplexStroke create( Object aCodedObject, ILinSymbologyStyle aSymbologyStyle, StyleSupport aStyleSupport ) {
      java.awt.Color color = aStyleSupport.resolveColor( aCodedObject, aSymbologyStyle, ModifierStroke.this.color );
      ALspComplexStroke textStroke = createTextStroke( text, color, TLinGraphicStyleSupport.getFont( aSymbologyStyle ), verticalOffset );
      // Non-zero offset combines the text with regular stroking. At zero offset, 5-unit gaps and
      // fallback stroking of 2 pad the text on both sides, and the whole group is atomic, so it is
      // drawn completely or not at all.
      if ( verticalOffset != 0 ) {
        return ALspComplexStroke.combineWithRegularStroking( textStroke );
      }
      else {
        return ALspComplexStroke.atomic(
            ALspComplexStroke.append(
                ALspComplexStroke.fallbackStroking( 2 ),
                ALspComplexStroke.atomic( ALspComplexStroke.append(
                    ALspComplexStroke.gap( 5 ),
                    textStroke,
                    ALspComplexStroke.gap( 5 )
                ) ),
                ALspComplexStroke.fallbackStroking( 2 ) ) );
      }
    }

    /**
     * Hook overridden by EchelonStroke; by default the text is drawn through ComplexStrokes.text.
     */
    protected ALspComplexStroke createTextStroke( String aText, Color aColor, Font aFont, int aVerticalOffset ) {
      return ComplexStrokes.text( aText, true, aVerticalOffset, aFont, aColor );
    }
  }

  private class EchelonStroke extends TextStroke {
    private EchelonStroke( String aEchelonString ) {
      super( aEchelonString );
    }

    @Override
    protected ALspComplexStroke createTextStroke( String aText, Color aColor, Font aFont, int aVerticalOffset ) {
      // Only strings made entirely of dots become dots; an empty string fails the match and is
      // drawn as text.
      if ( aText.matches( "[\\.]+" ) ) {
        // With a 12-point font each dot is 6 across and each gap 4.2.
        double dotSize = aFont.getSize() / 2.0;
        double gapSize = dotSize * 0.7;
        // n dots need n - 1 gaps, so "..." needs 5 slots.
        ALspComplexStroke[] strokes = new ALspComplexStroke[aText.length() + aText.length() - 1];
        // Every slot first gets the same dot stroke; the loop then replaces the odd slots with
        // gaps, giving dot, gap, dot, gap, dot.
        Arrays.fill( strokes, ComplexStrokes.filledArc( 0, 360, dotSize, dotSize / 2.0, aVerticalOffset, aColor ) );
        for ( int i = 1; i < strokes.length; i += 2 ) {
          strokes[ i ] = ALspComplexStroke.gap( gapSize );
        }

        return ALspComplexStroke.atomic( ALspComplexStroke.append( strokes ) );
      }
      return ComplexStrokes.text( aText, false, aVerticalOffset, aFont, aColor );
    }

  }
}
