/*
 * Places a pattern symbol along a line as a complex-stroke decoration, either once at a relative
 * location or once inside every segment of a point list. create reads the symbol type and an
 * optional color from a property tree. createStroke builds the symbol stroke from the symbology
 * style, falling back to the style support's color when none is configured. append uses
 * createStroke and then places that stroke once or once per segment.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.canvas.LinPatternStrokes;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.canvas.LinPatternStrokes.LinSymbolType;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.TLinLightspeedGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinPatternFactory;
import com.luciad.internal.symbology.lightspeed.view.canvas.TLinPatternFactory;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleAndEditTargetProvider;
import com.luciad.shape.ILcdPointList;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.Color;

/**
 * Paints a symbol at a specific relative location.
 */
public class SymbolStrokeAppender implements ILinComplexStrokeBuilderAppender, ModifierStroke {

  private static final TLinPatternFactory patternFactory = TLinPatternFactory.instance();

  private final LinSymbolType pattern;
  private final Color color;
  private final float relativeLocation;

  /**
   * The color string, when present, is parsed by Color.decode, which accepts forms such as
   * "#RRGGBB" and throws NumberFormatException on other input.
   */
  static SymbolStrokeAppender create(TLinPropertyTree aStroke, float aRelativeLocation) {
    LinSymbolType pattern = aStroke.getEnum(LinSymbolType.class, "symbol");
    String colorStr = aStroke.getString("color", null);
    Color color = colorStr != null ? Color.decode(colorStr) : null;
    return new SymbolStrokeAppender(pattern, color, aRelativeLocation);
  }

  /**
   * Creates a new symbol stroke appender with the given pattern type, color and relative location.
   * @param aPattern the pattern type.
   * @param aColor the color, can be {@code null}, if it is, the color provided in the
   *               {@code ILinMilitarySymbolStyle} supplied in {@link #append(TLspComplexStrokedLineStyle.Builder, Object, Object, Object, int, TLinSingleObjectStyleAndEditTargetProvider, Object, ILinMilitarySymbolStyle, TLinLightspeedGraphicStyleSupport, ILinSymbologyGeometryUtil)} will be used.
   * @param aRelativeLocation relative location along the geometry to start painting the symbol.
   */
  private SymbolStrokeAppender(LinSymbolType aPattern, Color aColor, float aRelativeLocation) {
    pattern = aPattern;
    color = aColor;
    relativeLocation = aRelativeLocation;
  }

  @Override
  public void append(TLspComplexStrokedLineStyle.Builder aBuilder, Object aObject,
                     Object aOriginalGeometry, Object aStyleTarget, int aPart,
                     TLinSingleObjectStyleAndEditTargetProvider aGeometry, Object aCodedObject,
                     ILinMilitarySymbolStyle aSymbologyStyle, TLinLightspeedGraphicStyleSupport aStyleSupport,
                     ILinSymbologyGeometryUtil aGeometrySupport) {
    ALspComplexStroke symbolStroke = createStroke(aCodedObject, aSymbologyStyle, aStyleSupport);
    // A negative location means "repeat per segment": its absolute value is the position inside
    // each segment.
    if (relativeLocation < 0) {
      float relativeLocation = -this.relativeLocation;
      // Per-segment placement needs a point list with at least one segment; any other geometry
      // gets the symbol once at the absolute location.
      if (aOriginalGeometry instanceof ILcdPointList && ((ILcdPointList) aOriginalGeometry).getPointCount() >= 2) {
        ILcdPointList pointList = (ILcdPointList) aOriginalGeometry;
        // lengths[i] is the cumulative distance to point i, measured with the geometry support's
        // distance.
        double[] lengths = new double[pointList.getPointCount()];
        lengths[0] = 0.0;
        for (int i1 = 1; i1 < pointList.getPointCount(); i1++) {
          lengths[i1] = lengths[i1 - 1] + aGeometrySupport.distance(pointList.getPoint(i1 - 1), pointList.getPoint(i1));
        }
        // Each segment's ends are turned into fractions of the total length before interpolating.
        // Example: segments of 10 and 30 with location -0.5 give ranges 0..0.25 and 0.25..1, so
        // symbols go at 0.125 and 0.625.
        for (int i1 = 0; i1 < lengths.length - 1; i1++) {
          float start = (float) (lengths[i1] / lengths[lengths.length - 1]);
          float end = (float) (lengths[i1 + 1] / lengths[lengths.length - 1]);
          float position = start + relativeLocation * (end - start);
          aBuilder.decoration(position, symbolStroke);
        }
      } else {
        aBuilder.decoration(relativeLocation, symbolStroke);
      }
    } else {
      // A non-negative location places the symbol exactly once.
      aBuilder.decoration(relativeLocation, symbolStroke);
    }
  }

  @Override
  public ALspComplexStroke createStroke(
      Object aCodedObject,
      ILinMilitarySymbolStyle aSymbologyStyle,
      TLinLightspeedGraphicStyleSupport aStyleSupport) {
    // The configured color is passed as the fallback the style support can use, and the stroke has
    // no halo.
    Color color = aStyleSupport.getColor(aCodedObject, aSymbologyStyle, this.color);
    return LinPatternStrokes.buildStroke((ILinPatternFactory) patternFactory, aSymbologyStyle, pattern, color, 0, 0, Color.WHITE);
  }
}
