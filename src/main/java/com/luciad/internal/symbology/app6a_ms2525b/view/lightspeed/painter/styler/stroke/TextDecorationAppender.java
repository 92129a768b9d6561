/*
 * Adds a text label to a complex-stroked line at a fixed relative location. create reads the text,
 * horizontal alignment, colour and size factor from a property tree and always sets rotateUp to
 * true. decorate resolves the colour and font for each object and expands the text into labels. If
 * there are any labels, it appends one atomic decoration: a short stroked piece, a gap, the text,
 * a gap and another stroked piece.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.canvas.TLinTextModifierParser;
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

class TextDecorationAppender implements StrokeDecorator {
  /**
   * Length used for each of the two fallback-stroking pieces and the two gaps around the text.
   */
  private static final int SEPARATOR_LENGTH = 5;
  private final String fText;
  private final float relativeLocation;
  private final boolean rotateUp;
  private final ELcdHorizontalAlignment horizontalAlignment;
  private final Color color;
  private final double sizeFactor;

  /**
   * The text must be non-null; the alignment and colour may be null, and a null colour leaves the
   * fallback to resolveColor.
   */
  TextDecorationAppender(String aText, float aRelativeLocation, boolean aRotateUp, ELcdHorizontalAlignment aHorizontalAlignment, Color aColor, double aSizeFactor) {
    if (aText == null) {
      throw new NullPointerException("No text specified, cannot draw a label");
    }
    fText = aText;
    relativeLocation = aRelativeLocation;
    rotateUp = aRotateUp;
    horizontalAlignment = aHorizontalAlignment;
    color = aColor;
    sizeFactor = aSizeFactor;
  }

  @Override
  public void decorate(TLspComplexStrokedLineStyle.Builder aBuilder, Object aObject, Object aOriginalGeometry, Object aStyleTarget, int aPart, ShapeGeometry aGeometry, Object aCodedObject, ILinSymbologyStyle aSymbologyStyle, StyleSupport aStyleSupport, SymbologyGeometry aGeometrySupport) {
    // The configured colour is passed as the fallback for resolveColor; this local shadows the
    // field.
    Color color = aStyleSupport.resolveColor(aCodedObject, aSymbologyStyle, this.color);
    Font font = TLinGraphicStyleSupport.getFont(aSymbologyStyle);
    // The font is rebuilt only for a factor other than 1.0, and the size is truncated. For
    // example, size 12 with factor 1.5 gives 18, while factor 0.8 gives 9.6, truncated to 9.
    if (sizeFactor != 1.0) {
      int newFontSize = (int) (font.getSize() * sizeFactor);
      font = new Font(font.getName(), font.getStyle(), newFontSize);
    }
    String[] labels = TLinTextModifierParser.parseLabels(aStyleTarget, aGeometry.getShape(), fText, aCodedObject, aSymbologyStyle);
    // If parsing yields no labels, no decoration is added and the builder is left unchanged.
    if (labels.length != 0) {
      ALspComplexStroke stroke = ALspComplexStroke.atomic(
              ALspComplexStroke.append(
                      ALspComplexStroke.fallbackStroking(SEPARATOR_LENGTH),
                      ALspComplexStroke.gap(SEPARATOR_LENGTH),
                      ComplexStrokes.text(labels, rotateUp, 0.0, font, color),
                      ALspComplexStroke.gap(SEPARATOR_LENGTH),
                      ALspComplexStroke.fallbackStroking(SEPARATOR_LENGTH)
              )
      );
      aBuilder.decoration(relativeLocation, horizontalAlignment, stroke);
    }
  }

  /**
   * Missing keys fall back to a null alignment, a null colour and a size factor of 1.0. A missing
   * text would reach the constructor, which throws on null.
   */
  public static StrokeDecorator create(TLinPropertyTree aStroke, float aRelativeLocation) {
    String text = aStroke.getString("text");
    ELcdHorizontalAlignment alignmentH = aStroke.getEnum(ELcdHorizontalAlignment.class, "alignmentH", null);
    Color color = aStroke.getColor("color", null);
    double sizeFactor = aStroke.getDouble("sizeFactor", 1.0);
    return new TextDecorationAppender(text, aRelativeLocation, true, alignmentH, color, sizeFactor);
  }

}
