/*
 * Draws a text label as a decoration at a relative position along a line, with padding gaps on
 * both sides. create reads the label settings from a property tree, filling in defaults. At each
 * append, the label font is rescaled from the current symbology style, the text template is
 * resolved into label lines for the styled object, and the padded text is added to the builder as
 * one atomic stroke with the configured horizontal alignment.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.canvas.TLinTextModifierParser;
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

class LabelStrokeAppender implements ILinComplexStrokeBuilderAppender {

  private static final TLinPatternFactory patternFactory = TLinPatternFactory.instance();
  /**
   * Symbol size at which a font-scaled label keeps its unscaled font size.
   */
  public static final float DEFAULT_FONT_SIZE = 64f;

  private final String text;
  private final float relativeLocation;
  private final boolean rotateUp;
  private final boolean allowRotation;
  private final ELcdHorizontalAlignment horizontalAlignment;
  private final Color color;
  private final double sizeFactor;
  private int paddingBefore;
  private int paddingAfter;

  LabelStrokeAppender(String aText,
                      float aRelativeLocation,
                      boolean aRotateUp,
                      boolean aAllowRotation,
                      ELcdHorizontalAlignment aHorizontalAlignment,
                      Color aColor,
                      double aSizeFactor, int aPaddingBefore, int aPaddingAfter) {
    // A label cannot be built without a text template, so a missing one fails here rather than at
    // paint time.
    if (aText == null) {
      throw new NullPointerException("No text specified, cannot draw a label");
    }
    this.text = aText;
    this.relativeLocation = aRelativeLocation;
    this.rotateUp = aRotateUp;
    this.allowRotation = aAllowRotation;
    this.horizontalAlignment = aHorizontalAlignment;
    this.color = aColor;
    this.sizeFactor = aSizeFactor;
    this.paddingBefore = aPaddingBefore;
    this.paddingAfter = aPaddingAfter;
  }

  @Override
  public void append(TLspComplexStrokedLineStyle.Builder aBuilder, Object aObject, Object aOriginalGeometry,
                     Object aStyleTarget,
                     int aPart, TLinSingleObjectStyleAndEditTargetProvider aGeometry, Object aCodedObject,
                     ILinMilitarySymbolStyle aSymbologyStyle, TLinLightspeedGraphicStyleSupport aStyleSupport,
                     ILinSymbologyGeometryUtil aGeometrySupport) {
    // The color configured for this label is passed as the fallback the style support can use.
    Color color = aStyleSupport.getColor(aCodedObject, aSymbologyStyle, this.color);
    Font font = TLinGraphicStyleSupport.getLabelFont(aSymbologyStyle);
    // The size factor applies first, then symbol scaling. Example: a 12 pt font with factor 1.5
    // becomes 18; with scaling enabled and symbol size 32 it becomes 18 * 32 / 64 = 9.
    float newFontSize = font.getSize();
    if (sizeFactor != 1.0) {
      newFontSize = (float) (newFontSize * sizeFactor);
    }
    if (aSymbologyStyle.isLabelFontScalingEnabled()) {
      // Scale the font along with the symbol size
      newFontSize = (newFontSize * aSymbologyStyle.getSizeSymbol()) / DEFAULT_FONT_SIZE;
    }
    // A new font is only derived when the size actually changed.
    if (newFontSize != font.getSize()) {
      font = font.deriveFont(newFontSize);
    }

    String[] labels = TLinTextModifierParser
        .parseLabels(aStyleTarget, aGeometry.getStyleTarget(), text, aCodedObject, aSymbologyStyle);
    // If the template resolves to no labels, nothing is added for this object.
    if (labels.length != 0) {
      // atomic keeps the padding and the text together as one unit along the line.
      ALspComplexStroke stroke = ALspComplexStroke.atomic(
          ALspComplexStroke.append(
              ALspComplexStroke.gap(paddingBefore),
              patternFactory.text(labels, rotateUp, allowRotation, 0, font, color, 0,
                                  Color.white),
              ALspComplexStroke.gap(paddingAfter)));
      aBuilder.decoration(relativeLocation, horizontalAlignment, stroke);
    }
  }

  public static ILinComplexStrokeBuilderAppender create(TLinPropertyTree aStroke, float aRelativeLocation) {
    String text = aStroke.getString("text");
    ELcdHorizontalAlignment alignmentH = aStroke.getEnum(ELcdHorizontalAlignment.class, "alignmentH", null);
    Color color = aStroke.getColor("color", null);
    double sizeFactor = aStroke.getDouble("sizeFactor", 1.0);
    // Rotation defaults to allowed and both paddings to 5. rotateUp is always true, and alignment
    // and color stay null when absent.
    boolean allowRotation = aStroke.getBoolean("allowRotation", true);
    int paddingBefore = aStroke.getInt("paddingBefore", 5);
    int paddingAfter = aStroke.getInt("paddingAfter", 5);

    return new LabelStrokeAppender(text, aRelativeLocation, true, allowRotation,
                                   alignmentH, color, sizeFactor, paddingBefore, paddingAfter);
  }
}
