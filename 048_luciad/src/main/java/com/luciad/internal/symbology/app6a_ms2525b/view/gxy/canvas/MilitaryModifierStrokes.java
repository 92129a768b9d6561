/*
 * Builds complex-stroke patterns for the modifiers of military line symbols, driven by property
 * trees with keys such as "type", "location", "text", "patternSymbol", "hostile" and "echelon".
 * applyAlongLineModifiers splices modifiers into the regular stroke itself, while
 * createModifierPatternInfos turns modifiers at other locations into PatternInfo entries that
 * carry a fraction along the line and an alignment. Both rely on createModifierPatterns, which
 * emits patterns in a fixed order: text, pattern symbol, "ENY", echelon. Each PatternInfo keeps a
 * callback that rebuilds that list for a vertical offset and picks one entry by index, so the
 * order must be the same on every call.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.canvas;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke.ELinDecorationType;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke.ELinModifierLocation;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.canvas.LinPatternStrokes;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.view.style.complexstroke.TLinGXYPatternFactory;
import com.luciad.internal.view.style.complexstroke.patterns.ALinPaintablePattern;
import com.luciad.util.ELcdHorizontalAlignment;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides strokes for line modifiers.
 */
public class MilitaryModifierStrokes {

  /**
   * One shared factory instance builds every pattern in this class.
   */
  private static final TLinGXYPatternFactory patternFactory = TLinGXYPatternFactory.instance();

  /**
   * Length along the line reserved around a modifier, multiplied by the symbol scale.
   */
  private static final float BASE_LENGTH = 14.0F * 2 * 4;

  /**
   * Only the first decoration with type MODIFIER and location ALONG_LINE that yields at least one
   * pattern is used, and any later ones are ignored. If there is no such decoration, the regular
   * stroke is returned unchanged.
   */
  public static ALinPaintablePattern applyAlongLineModifiers(ALinPaintablePattern aRegularStroke, List<TLinPropertyTree> aDecorations, final ILinSymbologyShape<Object, Object> aSymbologyShape, Color aColor, ILinMilitarySymbolStyle aStyleProperties) {
    // The half line width scales both the reserved length and the gaps, so modifiers grow with
    // thicker lines.
    double scale = MilitarySymbolUtil.getHalfLineWidth(aStyleProperties);

    for (TLinPropertyTree aProperties : aDecorations) {
      if (aProperties.getEnum(ELinDecorationType.class, "type") != ELinDecorationType.MODIFIER) {
        continue;
      }

      ELinModifierLocation location = aProperties.getEnum(ELinModifierLocation.class, "location");

      if (location != ELinModifierLocation.ALONG_LINE) {
        continue;
      }

      // Offset 0 keeps the modifier on the line, and 0.5 is passed as the location used when
      // padding the pattern.
      List<ALinPaintablePattern> modifierPatterns = createModifierPatterns(aSymbologyShape, aColor, aStyleProperties, aProperties, 0, 0.5);
      if (!modifierPatterns.isEmpty()) {
        // BASE_LENGTH is 14 * 2 * 4 = 112, so a scale of 1.5 gives 168, and the regular stroke is
        // repeated over 84 on each side of a modifier.
        double distanceAlongLine = BASE_LENGTH * scale;
        ALinPaintablePattern mainPattern = patternFactory.repeatOverLength(aRegularStroke, distanceAlongLine / 2);
        List<ALinPaintablePattern> strokeParts = new ArrayList<ALinPaintablePattern>();
        // Each modifier gets its own main, gap, modifier, gap, main run, so with two modifiers two
        // runs of the main stroke sit side by side between them. Each gap is 2 * scale long.
        for (ALinPaintablePattern modifierPattern : modifierPatterns) {
          strokeParts.add(mainPattern);
          strokeParts.add(patternFactory.combineWithFallback(patternFactory.gap(2 * scale)));
          strokeParts.add(modifierPattern);
          strokeParts.add(patternFactory.combineWithFallback(patternFactory.gap(2 * scale)));
          strokeParts.add(mainPattern);
        }
        return patternFactory.append(strokeParts);
      }
    }
    return aRegularStroke;
  }

  /**
   * Returns an empty list for ALONG_LINE or when no pattern is produced. It throws
   * IllegalArgumentException when a location gets more patterns than it allows: 1 for start or
   * end, and 2 for start_end or once. Positions passed on are 0.0 for the start, 1.0 for the end
   * and 0.5 for once.
   */
  static List<DecorationStyleFactory.PatternInfo> createModifierPatternInfos(final TLinPropertyTree aProperties, Color aColor, final ILinMilitarySymbolStyle aStyleProperties, final ILinSymbologyShape<Object, Object> aSymbologyShape) {
    List<DecorationStyleFactory.PatternInfo> patternInfos = new ArrayList<DecorationStyleFactory.PatternInfo>();
    final ELinModifierLocation location = aProperties.getEnum(ELinModifierLocation.class, "location");
    // These patterns serve only to measure sizes, built at offset 0 and location 0. The callback
    // rebuilds them with the real location and offset.
    List<ALinPaintablePattern> labelPatterns = createModifierPatterns(aSymbologyShape, aColor, aStyleProperties, aProperties, 0, 0);
    // The optional "align" key overrides the default alignment for START_LINE, END_LINE and ONCE,
    // but START_END_LINE always uses LEFT at the start and RIGHT at the end.
    final ELcdHorizontalAlignment alignment = aProperties.getEnum(ELcdHorizontalAlignment.class, "align", null);
    switch (location) {
    case START_LINE:
      if (labelPatterns.size() > 1) {
        throw new IllegalArgumentException("start_line is only supported for up to 1 modifier");
      } else if (labelPatterns.size() == 1) {
        patternInfos.add(createPatternInfo(labelPatterns.get(0), 0.0, alignment != null ? alignment : ELcdHorizontalAlignment.RIGHT, aSymbologyShape, aColor, aStyleProperties, aProperties));
      }
      break;
    case END_LINE:
      if (labelPatterns.size() > 1) {
        throw new IllegalArgumentException("end_line is only supported for up to 1 modifier");
      } else if (labelPatterns.size() == 1) {
        patternInfos.add(createPatternInfo(labelPatterns.get(0), 1.0, alignment != null ? alignment : ELcdHorizontalAlignment.LEFT, aSymbologyShape, aColor, aStyleProperties, aProperties));
      }
      break;
    // With two patterns, the first goes to the start and the second (index 1) to the end. With one
    // pattern, that same pattern is placed at both ends with index 0.
    case START_END_LINE:
      if (labelPatterns.size() > 2) {
        throw new IllegalArgumentException("start_end_line is only supported for up to 2 modifiers");
      } else if (labelPatterns.size() > 1) {
        patternInfos.add(createPatternInfo(labelPatterns.get(0), 0.0, ELcdHorizontalAlignment.LEFT, aSymbologyShape, aColor, aStyleProperties, aProperties));
        patternInfos.add(createPatternInfo(labelPatterns.get(1), 1.0, ELcdHorizontalAlignment.RIGHT, aSymbologyShape, aColor, aStyleProperties, aProperties, 1));
      } else if (labelPatterns.size() == 1) {
        patternInfos.add(createPatternInfo(labelPatterns.get(0), 0.0, ELcdHorizontalAlignment.LEFT, aSymbologyShape, aColor, aStyleProperties, aProperties));
        patternInfos.add(createPatternInfo(labelPatterns.get(0), 1.0, ELcdHorizontalAlignment.RIGHT, aSymbologyShape, aColor, aStyleProperties, aProperties));
      }
      break;
    // Both patterns share location 0.5 and the same alignment, and only the index (0 or 1) tells
    // their callbacks apart.
    case ONCE:
      if (labelPatterns.size() > 2) {
        throw new IllegalArgumentException("once is only supported for up to 2 modifiers");
      } else if (labelPatterns.size() > 1) {
        patternInfos.add(createPatternInfo(labelPatterns.get(0), 0.5, alignment != null ? alignment : ELcdHorizontalAlignment.CENTER, aSymbologyShape, aColor, aStyleProperties, aProperties));
        patternInfos.add(createPatternInfo(labelPatterns.get(1), 0.5, alignment != null ? alignment : ELcdHorizontalAlignment.CENTER, aSymbologyShape, aColor, aStyleProperties, aProperties, 1));
      } else if (labelPatterns.size() == 1) {
        patternInfos.add(createPatternInfo(labelPatterns.get(0), 0.5, alignment != null ? alignment : ELcdHorizontalAlignment.CENTER, aSymbologyShape, aColor, aStyleProperties, aProperties));
      }
      break;
    // Along-line modifiers are built into the stroke by applyAlongLineModifiers, so they add no
    // entries here.
    case ALONG_LINE:
      break;
    default:
      throw new IllegalArgumentException("Unknown modifier location for " + aSymbologyShape.getCoded() + ": " + location);
    }
    return patternInfos;
  }

  /**
   * A "color" key in the tree overrides the given colour. The text, "ENY" and echelon patterns are
   * padded using the scale, location and offset. The pattern-symbol stroke is not padded and is
   * built with 0 in place of aOffsetY.
   */
  private static List<ALinPaintablePattern> createModifierPatterns(ILinSymbologyShape<Object, Object> aSymbologyShape, Color aColor, ILinMilitarySymbolStyle aStyleProperties, TLinPropertyTree aProperties, double aOffsetY, double aLocation) {
    Color color = aProperties.getColor("color", aColor);
    double scaleFactor = MilitarySymbolUtil.getHalfLineWidth(aStyleProperties);
    double haloThickness = TLinGraphicStyleSupport.getHaloThickness(aStyleProperties);
    Color haloColor = aStyleProperties.getHaloColor();
    List<ALinPaintablePattern> strokes = new ArrayList<ALinPaintablePattern>();
    if (aProperties.hasKey("text")) {
      strokes.add(DecorationStyleFactory.padAroundPattern(createTextPattern(aProperties.getString("text"), color, aStyleProperties, aOffsetY), scaleFactor, aLocation, aOffsetY));
    }
    if (aProperties.hasKey("patternSymbol")) {
      TLinPropertyTree symbolTree = aProperties.getTree("patternSymbol", null);
      strokes.add(LinPatternStrokes.buildStroke(patternFactory,aStyleProperties, symbolTree.getEnum(LinPatternStrokes.LinSymbolType.class, "symbol"), color, 0, haloThickness, haloColor));
    }
    // "ENY" is added only when the tree asks for it and the shape's code is judged hostile, so the
    // same tree can yield a different count per symbol.
    if (aProperties.getBoolean("hostile", false)) {
      // If the symbol is hostile, add "ENY" to the modifiers list
      if (MilitarySymbolUtil.isHostile(aSymbologyShape.getCoded())) {
        strokes.add(DecorationStyleFactory.padAroundPattern(createTextPattern("ENY", color, aStyleProperties, aOffsetY), scaleFactor, aLocation, aOffsetY));
      }
    }
    // No echelon pattern is added when the code gives no echelon string.
    if (aProperties.getBoolean("echelon", false)) {
      String echelonString = MilitarySymbolUtil.getEchelonString(aSymbologyShape.getCoded());

      if (echelonString != null) {
        strokes.add(DecorationStyleFactory.padAroundPattern(createLabelPattern(echelonString, color, aStyleProperties, aOffsetY), scaleFactor, aLocation, aOffsetY));
      }
    }
    return strokes;
  }

  /**
   * Width and heights are measured once, at offset 0. The factory then rebuilds the patterns for
   * the requested vertical offset and keeps only the one at the given index, so the pattern passed
   * in must be the one createModifierPatterns yields at that index (the first by default).
   */
  private static DecorationStyleFactory.PatternInfo createPatternInfo(final ALinPaintablePattern aPattern, double aLocation, ELcdHorizontalAlignment aAlignmentH, final ILinSymbologyShape<Object, Object> aSymbologyShape, final Color aColor, final ILinMilitarySymbolStyle aStyleProperties, final TLinPropertyTree aProperties) {
    return createPatternInfo(aPattern, aLocation, aAlignmentH, aSymbologyShape, aColor, aStyleProperties, aProperties, 0);
  }

  /**
   * Vertical alignment is always CENTER, and the width is measured with argument 1.0. If a rebuild
   * yields fewer patterns than aIndex + 1, get throws IndexOutOfBoundsException.
   */
  private static DecorationStyleFactory.PatternInfo createPatternInfo(final ALinPaintablePattern aPattern, double aLocation, ELcdHorizontalAlignment aAlignmentH, final ILinSymbologyShape<Object, Object> aSymbologyShape, final Color aColor, final ILinMilitarySymbolStyle aStyleProperties, final TLinPropertyTree aProperties, final int aIndex) {
    return new DecorationStyleFactory.PatternInfo(aPattern.getMinHeight(), aPattern.getMaxHeight(), aPattern.getWidth(1.0), aLocation, aAlignmentH, DecorationStyleFactory.VerticalAlignment.CENTER,
        aOffsetY -> createModifierPatterns(aSymbologyShape, aColor, aStyleProperties, aProperties, aOffsetY, aLocation).get(aIndex));
  }

  /**
   * Uses the style's label font and halo, and passes true for both flags, where createLabelPattern
   * passes false for the first.
   */
  private static ALinPaintablePattern createTextPattern(String aText, Color color, ILinMilitarySymbolStyle aStyleProperties, double aVerticalOffset) {
    return patternFactory.text(aText, true, true, aVerticalOffset, aStyleProperties.getLabelFont(), color, TLinGraphicStyleSupport.getHaloThickness(aStyleProperties), aStyleProperties.getHaloColor());
  }

  /**
   * Text made only of periods becomes a row of filled circles. For "..." at font size 12, this
   * gives dot, gap, dot, gap, dot with dot size 6 and gap 4.2.
   */
  private static ALinPaintablePattern createLabelPattern(String aText, Color aColor, ILinMilitarySymbolStyle aStyleProperties, double aVerticalOffset) {
    if (aText.matches("[.]+")) {
      double dotSize = aStyleProperties.getLabelFont().getSize() / 2f;
      double gapSize = dotSize * 0.7f;
      // N dots need N - 1 gaps between them. An empty string fails the regex and takes the text
      // branch, so the count is at least 1 here.
      int patternCount = 2 * aText.length() - 1;
      ALinPaintablePattern[] strokes = new ALinPaintablePattern[patternCount];
      for (int i = 0; i < patternCount; i++) {
        strokes[i] = i % 2 == 0 ? patternFactory.arc(0, 360, dotSize, dotSize / 2, aVerticalOffset, aStyleProperties.getLineWidth(), aColor, true, aColor, TLinGraphicStyleSupport.getHaloThickness(aStyleProperties), aStyleProperties.getHaloColor()) : patternFactory.gap(gapSize);
      }
      // The appended dots and gaps are wrapped by atomic.
      return patternFactory.atomic((ALinPaintablePattern) patternFactory.append(strokes));
    } else {
      return patternFactory.text(aText, false, true, aVerticalOffset, aStyleProperties.getLabelFont(), aColor, TLinGraphicStyleSupport.getHaloThickness(aStyleProperties), aStyleProperties.getHaloColor());
    }
  }

}
