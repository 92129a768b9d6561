/*
 * Builds the modifiers of a complex stroked line and places them along the line or at its ends; a
 * modifier is a fixed text, a pattern symbol, "ENY" for hostile objects, or an echelon string.
 * create reads these settings from a property tree. append first collects the modifiers that apply
 * to the given coded object, in a fixed order. Depending on the location, it then adds them to the
 * builder either as one repeating regular stroke or as decorations at relative positions 0, 0.5 or
 * 1. The text modifiers are inner classes that read the outer instance's color and share the
 * static pattern factory.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke.ELinModifierLocation;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.TLinLightspeedGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.lightspeed.view.canvas.TLinPatternFactory;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleAndEditTargetProvider;
import com.luciad.util.ELcdHorizontalAlignment;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;

public class ModifierStrokeAppender
    implements ILinComplexStrokeBuilderAppender {

  private static final TLinPatternFactory patternFactory = TLinPatternFactory.instance();
  /**
   * Length of plain line drawn between two neighbouring modifiers in the ALONG_LINE layout. Half
   * of it goes before the first modifier and half after the last, so when the pattern repeats,
   * every modifier has the same spacing on both sides.
   */
  private static final double dashPeriod = 112.0;

  private final String text;
  private final PatternSymbolStroke symbol;
  private final boolean hostile;
  private final boolean echelon;
  private final ELinModifierLocation location;
  private final ELcdHorizontalAlignment alignment;
  private final Color color;

  /**
   * Parses this fabricator from the property tree.
   *
   * @param aStroke the property tree.
   * @return the Lightspeed fabricator.
   */
  public static ModifierStrokeAppender create(TLinPropertyTree aStroke) {
    String text = aStroke.getString("text", null);
    TLinPropertyTree symbolTree = aStroke.getTree("patternSymbol", null);
    // A missing patternSymbol subtree leaves the symbol null, and collectModifiers then skips it.
    PatternSymbolStroke symbolStroke = symbolTree == null ? null : PatternSymbolStroke.create(symbolTree, 0.0f);
    boolean hostile = aStroke.getBoolean("hostile", false);
    boolean echelon = aStroke.getBoolean("echelon", false);
    ELinModifierLocation location = aStroke.getEnum(ELinModifierLocation.class, "location");
    Color color = aStroke.getColor("color", null);
    // A null alignment is resolved per location in append: RIGHT for START_LINE and LEFT for
    // END_LINE. ONCE passes it on unchanged, and START_END_LINE ignores it.
    ELcdHorizontalAlignment alignment = aStroke.getEnum(ELcdHorizontalAlignment.class, "align", null);
    return new ModifierStrokeAppender(text, symbolStroke, hostile, echelon, location, alignment, color);
  }

  public ModifierStrokeAppender(String aText, PatternSymbolStroke aSymbol, boolean aHostile, boolean aEchelon,
                                ELinModifierLocation aLocation, ELcdHorizontalAlignment aAlignment, Color aColor) {
    text = aText;
    symbol = aSymbol;
    hostile = aHostile;
    echelon = aEchelon;
    location = aLocation;
    alignment = aAlignment;
    color = aColor;
  }

  @Override
  public void append(TLspComplexStrokedLineStyle.Builder aBuilder,
                     Object aObject,
                     Object aOriginalGeometry,
                     Object aStyleTarget,
                     int aPart,
                     TLinSingleObjectStyleAndEditTargetProvider aGeometry,
                     Object aCodedObject,
                     ILinMilitarySymbolStyle aSymbologyStyle,
                     TLinLightspeedGraphicStyleSupport aStyleSupport, ILinSymbologyGeometryUtil aGeometrySupport) {

    // Modifiers are collected on every call because the hostile and echelon entries depend on the
    // coded object being drawn.
    ArrayList<ModifierStroke> modifiers = collectModifiers(aCodedObject);

    switch (location) {
      case ALONG_LINE:
        if (modifiers.size() > 0) {
          ALspComplexStroke[] strokeArr = new ALspComplexStroke[2 * modifiers.size() + 1];
          strokeArr[0] = ALspComplexStroke.regularStroking(dashPeriod / 2);
          for (int i = 0; i < modifiers.size(); i++) {
            strokeArr[1 + 2 * i] = modifiers.get(i).createStroke(aCodedObject, aSymbologyStyle, aStyleSupport);
            strokeArr[1 + 2 * i + 1] = ALspComplexStroke.regularStroking(dashPeriod);
          }
          strokeArr[strokeArr.length - 1] = ALspComplexStroke.regularStroking(dashPeriod / 2);
          aBuilder.regular(0.5, ALspComplexStroke.append(strokeArr));
        }
        break;
      case START_LINE:
        // More than one modifier is rejected with an exception. With none, nothing is added here,
        // and only the gap fallback at the end of the method applies.
        if (modifiers.size() > 1) {
          throw new IllegalStateException("start_line is only supported for up to 1 modifier");
        } else if (modifiers.size() == 1) {
          ELcdHorizontalAlignment alignment = this.alignment != null ? this.alignment :
                                              ELcdHorizontalAlignment.RIGHT;
          ALspComplexStroke stroke = modifiers.get(0).createStroke(aCodedObject, aSymbologyStyle, aStyleSupport);
          // Position 0 is the start of the line and 1 is its end, matching the START_LINE and
          // END_LINE cases.
          aBuilder.decoration(0, alignment, stroke);
        }
        break;
      case END_LINE:
        if (modifiers.size() > 1) {
          throw new IllegalStateException("end_line is only supported for up to 1 modifier");
        } else if (modifiers.size() == 1) {
          ELcdHorizontalAlignment alignment = this.alignment != null ? this.alignment :
                                              ELcdHorizontalAlignment.LEFT;
          ALspComplexStroke stroke = modifiers.get(0).createStroke(aCodedObject, aSymbologyStyle, aStyleSupport);
          aBuilder.decoration(1, alignment, stroke);
        }
        break;
      case START_END_LINE:
        if (modifiers.size() > 2) {
          throw new IllegalStateException("start_end_line is only supported for up to 2 modifiers");
        } else if (modifiers.size() > 1) {
          ALspComplexStroke stroke0 = modifiers.get(0).createStroke(aCodedObject, aSymbologyStyle, aStyleSupport);
          ALspComplexStroke stroke1 = modifiers.get(1).createStroke(aCodedObject, aSymbologyStyle, aStyleSupport);
          aBuilder.decoration(0, ELcdHorizontalAlignment.RIGHT, stroke0);
          aBuilder.decoration(1, ELcdHorizontalAlignment.LEFT, stroke1);
        } else if (modifiers.size() == 1) {
          // With a single modifier, the same stroke is placed at both ends.
          ALspComplexStroke stroke0 = modifiers.get(0).createStroke(aCodedObject, aSymbologyStyle, aStyleSupport);
          aBuilder.decoration(0, ELcdHorizontalAlignment.RIGHT, stroke0);
          aBuilder.decoration(1, ELcdHorizontalAlignment.LEFT, stroke0);
        }
        break;
      case ONCE:
        if (modifiers.size() > 2) {
          throw new IllegalStateException("once is only supported for up to 2 modifiers");
        } else if (modifiers.size() > 1) {
          ALspComplexStroke stroke0 = modifiers.get(0).createStroke(aCodedObject, aSymbologyStyle, aStyleSupport);
          ALspComplexStroke stroke1 = modifiers.get(1).createStroke(aCodedObject, aSymbologyStyle, aStyleSupport);
          // Both strokes share position 0.5 and the configured alignment, and the second modifier
          // is added before the first.
          aBuilder.decoration(0.5, alignment, stroke1);
          aBuilder.decoration(0.5, alignment, stroke0);
        } else if (modifiers.size() == 1) {
          ALspComplexStroke stroke0 = modifiers.get(0).createStroke(aCodedObject, aSymbologyStyle, aStyleSupport);
          aBuilder.decoration(0.5, alignment, stroke0);
        }
        break;
      default:
        throw new IllegalArgumentException("Unknown modifier location : " + location);
    }

    // When no modifier applies, the fallback is a gap of 1, whatever the location.
    if (modifiers.isEmpty()) {
      aBuilder.fallback(ALspComplexStroke.gap(1));
    }
  }

  /**
   * Order is text, symbol, ENY, echelon. This order decides the sequence along the line for
   * ALONG_LINE, and which modifier goes to the start and which to the end for START_END_LINE. The
   * initial capacity of 4 covers the four possible entries.
   */
  private ArrayList<ModifierStroke> collectModifiers(Object aCodedObject) {
    ArrayList<ModifierStroke> strokes = new ArrayList<>(4);

    if (text != null) {
      strokes.add(new TextModifierStroke(text));
    }

    if (symbol != null) {
      strokes.add(symbol);
    }

    // The hostile flag only enables the check; "ENY" is added only when the coded object itself is
    // hostile.
    if (hostile && TLinGraphicStyleSupport.isHostile(aCodedObject)) {
      strokes.add(new TextModifierStroke("ENY"));
    }

    if (echelon) {
      String echelonString = TLinGraphicStyleSupport.getEchelonString(aCodedObject);
      // An object without an echelon string gets no echelon modifier, even when the echelon flag
      // is set.
      if (echelonString != null) {
        strokes.add(new EchelonModifierStroke(echelonString));
      }
    }

    return strokes;
  }

  /**
   * Non-static inner class, so createStroke can read the outer appender's configured color.
   */
  private class TextModifierStroke implements ModifierStroke {
    private final String text;

    public TextModifierStroke(String aText) {
      text = aText;
    }

    @Override
    public ALspComplexStroke createStroke(Object aCodedObject, ILinMilitarySymbolStyle aSymbologyStyle,
                                          TLinLightspeedGraphicStyleSupport aStyleSupport) {
      // The color is resolved per object, with the configured color, which may be null, passed to
      // the style support.
      Color color = aStyleSupport.getColor(aCodedObject, aSymbologyStyle, ModifierStrokeAppender.this.color);

      ALspComplexStroke textStroke = createTextStroke(text, color, TLinGraphicStyleSupport.getLabelFont(aSymbologyStyle), 0);
      // The text is padded by a gap of 5 on each side and flanked by 2 units of fallback stroking.
      // Both the padded text and the whole group are wrapped in atomic so that each is treated as
      // one unit.
      return ALspComplexStroke.atomic(
          ALspComplexStroke.append(
              ALspComplexStroke.fallbackStroking(2),
              ALspComplexStroke.atomic(ALspComplexStroke.append(
                  ALspComplexStroke.gap(5),
                  textStroke,
                  ALspComplexStroke.gap(5)
              )),
              ALspComplexStroke.fallbackStroking(2)));
    }

    /**
     * Hook overridden by EchelonModifierStroke. The padding and fallback stroking built around its
     * result in createStroke stay the same.
     */
    protected ALspComplexStroke createTextStroke(String aText, Color aColor, Font aFont, int aVerticalOffset) {
      return patternFactory.text(aText, true, true, aVerticalOffset, aFont, aColor, 0.0, Color.WHITE);
    }
  }

  private class EchelonModifierStroke extends TextModifierStroke {
    private EchelonModifierStroke(String aEchelonString) {
      super(aEchelonString);
    }

    @Override
    protected ALspComplexStroke createTextStroke(String aText, Color aColor, Font aFont, int aVerticalOffset) {
      // Echelons made of dots are drawn as filled circles separated by gaps
      if (aText.matches("[\\.]+")) {
        // Example: with font size 12, dotSize is 6 and gapSize is 4.2. The text "..." gives an
        // array of 5 slots: dot, gap, dot, gap, dot.
        double dotSize = aFont.getSize() / 2.0;
        double gapSize = dotSize * 0.7;
        ALspComplexStroke[] strokes = new ALspComplexStroke[aText.length() + aText.length() - 1];
        // Every slot starts as the same dot stroke; the loop below then replaces the odd slots
        // with gaps.
        Arrays.fill(strokes, patternFactory.filledArc(0, 360, dotSize, dotSize / 2.0, aVerticalOffset, aColor, 0.0, Color.WHITE));
        for (int i = 1; i < strokes.length; i += 2) {
          strokes[i] = ALspComplexStroke.gap(gapSize);
        }
        return ALspComplexStroke.atomic(ALspComplexStroke.append(strokes));
      } else {
        // Other echelon strings are drawn as text, with false as the second factory argument where
        // the base class passes true.
        return patternFactory.text(aText, false, true, aVerticalOffset, aFont, aColor, 0.0, Color.WHITE);
      }
    }

  }
}
