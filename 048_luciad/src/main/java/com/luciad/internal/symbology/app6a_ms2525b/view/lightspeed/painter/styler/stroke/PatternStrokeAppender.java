/*
 * Adds the main line pattern to a complex stroked line. create reads the pattern type, defaulting
 * to PLAIN, a color, and an alternate color that defaults to that color. append resolves both
 * colors per coded object and draws dashed lines for anticipated objects. It asks
 * LinStrokePatterns for a detailed and a simple version of the pattern, both without halo. The
 * simple stroke becomes the fallback, and the detailed stroke is added as the regular stroke only
 * when it differs from the fallback.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.canvas.LinStrokePatterns;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke.ELinStrokePatternType;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.TLinLightspeedGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinPatternFactory;
import com.luciad.internal.symbology.lightspeed.view.canvas.TLinPatternFactory;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleAndEditTargetProvider;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.Color;

public class PatternStrokeAppender
    implements ILinComplexStrokeBuilderAppender {

  private static final TLinPatternFactory patternFactory = TLinPatternFactory.instance();

  private final ELinStrokePatternType pattern;
  private final Color color;
  private final Color alternateColor;

  /**
   * Parses this fabricator from the property tree.
   *
   * @param aStroke the property tree.
   * @return the Lightspeed fabricator.
   */
  static PatternStrokeAppender create(TLinPropertyTree aStroke) {
    ELinStrokePatternType pattern = aStroke.getEnum(ELinStrokePatternType.class, "pattern", ELinStrokePatternType.PLAIN);
    Color color = aStroke.getColor("color", null);
    // Without an alternateColor entry, the alternate color equals the main color, which may itself
    // be null.
    Color alternateColor = aStroke.getColor("alternateColor", color);
    return new PatternStrokeAppender(pattern, color, alternateColor);
  }

  private PatternStrokeAppender(ELinStrokePatternType aPattern, Color aColor, Color aAlternateColor) {
    pattern = aPattern;
    color = aColor;
    alternateColor = aAlternateColor;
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
    // Objects that are anticipated are drawn with a dashed pattern.
    boolean dashed = TLinGraphicStyleSupport.isAnticipated(aCodedObject);
    // The configured colors only seed the lookup; the resolved colors come from the style support
    // for each object.
    Color color = aStyleSupport.getColor(aCodedObject, aSymbologyStyle, this.color);
    Color alternateColor = aStyleSupport.getAlternateColor(aCodedObject, aSymbologyStyle, this.alternateColor);
    int lineWidth = aSymbologyStyle.getLineWidth();
    // Halo thickness is zero for both strokes, with white passed as the halo color.
    int haloThickness = 0;
    ALspComplexStroke regularStroke = LinStrokePatterns.createStroke((ILinPatternFactory) patternFactory, aCodedObject, aSymbologyStyle, pattern, color, alternateColor, lineWidth, dashed, haloThickness, Color.WHITE);
    ALspComplexStroke fallbackStroke = LinStrokePatterns.createSimpleStroke((ILinPatternFactory) patternFactory, aCodedObject, aSymbologyStyle, pattern, color, alternateColor, lineWidth, dashed, haloThickness, Color.WHITE);
    // The regular stroke is added only when it is non-null and differs from the fallback, so an
    // identical stroke is not registered twice.
    if (regularStroke != null && !regularStroke.equals(fallbackStroke)) {
      aBuilder.regular(regularStroke);
    }
    // Whenever the simple stroke exists, it is registered as the fallback, whether or not a
    // regular stroke was added.
    if (fallbackStroke != null) {
      aBuilder.fallback(fallbackStroke);
    }
  }
}
