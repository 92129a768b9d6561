/*
 * Reads the font, label and fill of a text symbolizer and evaluates their parameter expressions
 * for one object at a time, through the context given at construction. The evaluation uses the
 * painter's evaluate methods, reached through a private nested subclass. Each getter evaluates
 * afresh on every call and nothing is cached, so one provider serves every object painted with the
 * symbolizer.
 */
package com.luciad.internal.ogc.sld.view.gxy;

import com.luciad.ogc.sld.model.TLcdSLDFill;
import com.luciad.ogc.sld.model.TLcdSLDFont;
import com.luciad.ogc.sld.model.TLcdSLDParameterValue;
import com.luciad.ogc.sld.model.TLcdSLDTextSymbolizer;
import com.luciad.ogc.sld.view.gxy.ALcdSLDSymbolizerPainter;
import com.luciad.ogc.sld.view.gxy.TLcdSLDContext;

import java.awt.Color;
import java.awt.Font;

/**
 * Gives the properties of an SLD text symbolizer for an object, with the expressions of its
 * parameters evaluated for that object through an SLD context.
 */
public class TLinSLDTextSymbolizerPropertiesProvider {

  private final TLcdSLDTextSymbolizer textSymbolizer;
  private final TLcdSLDContext sldContext;

  public TLinSLDTextSymbolizerPropertiesProvider(TLcdSLDTextSymbolizer aTextSymbolizer, TLcdSLDContext aSLDContext) {
    textSymbolizer = aTextSymbolizer;
    sldContext = aSLDContext;
  }

  /**
   * Returns the font of the text symbolizer for the given object: its "font-family" (serif when
   * absent), "font-style" (italic or oblique), "font-weight" (bold) and "font-size" (10 when absent).
   *
   * @param aObject the object whose text is painted
   * @return the font
   */
  public Font getFont(Object aObject) {
    TLcdSLDFont font = textSymbolizer.getFont();
    String family = null;
    String style = null;
    String weight = null;
    // These values hold when the symbolizer has no font. With a font, a missing font-size also
    // yields 10, through the default passed to number.
    double size = 10;
    if (font != null) {
      family = ParameterEvaluation.text(font.getCssParameter("font-family"), aObject, sldContext);
      style = ParameterEvaluation.text(font.getCssParameter("font-style"), aObject, sldContext);
      weight = ParameterEvaluation.text(font.getCssParameter("font-weight"), aObject, sldContext);
      size = ParameterEvaluation.number(font.getCssParameter("font-size"), aObject, sldContext, 10);
    }
    // The strings are matched exactly, case included, so "Bold" gives a plain font. Weight "bold"
    // with style "oblique" gives Font.BOLD | Font.ITALIC, which is 3.
    int awtStyle = ("bold".equals(weight) ? Font.BOLD : Font.PLAIN) |
                   ("italic".equals(style) || "oblique".equals(style) ? Font.ITALIC : Font.PLAIN);
    // The font is made at size 1 and then derived with a float size, so a fractional size such as
    // 10.5 is kept, which the int size of the constructor could not hold. The family is trimmed,
    // so surrounding spaces do not reach the font name.
    return new Font(family == null ? Font.SERIF : family.trim(), awtStyle, 1).deriveFont((float) size);
  }

  /**
   * @param aObject the object whose text is painted
   * @return the label text of the text symbolizer for the object, or null when it has none
   */
  public String getLabel(Object aObject) {
    return ParameterEvaluation.text(textSymbolizer.getLabel(), aObject, sldContext);
  }

  /**
   * @param aObject  the object whose text is painted
   * @param aDefault the color when the symbolizer sets none
   * @return the text color: the "fill" and "fill-opacity" of the symbolizer's fill
   */
  public Color getColor(Object aObject, Color aDefault) {
    TLcdSLDFill fill = textSymbolizer.getFill();
    // Without a fill the default is returned and nothing is evaluated. With a fill, its fill and
    // fill-opacity parameters go to the painter's colour evaluation, together with the default.
    return fill == null ? aDefault :
           ParameterEvaluation.color(fill.getCssParameter("fill"), fill.getCssParameter("fill-opacity"), aObject, sldContext, aDefault);
  }

  /**
   * @param aObject  the object whose text is painted
   * @param aDefault the halo color to use
   * @return the halo color: the symbolizers of this SLD model have no halo, so the given default
   */
  public Color getHaloColor(Object aObject, Color aDefault) {
    return aDefault;
  }

  /**
   * Evaluates SLD parameter values the way the SLD symbolizer painters do.
   */
  private static final class ParameterEvaluation extends ALcdSLDSymbolizerPainter {

    /**
     * The private constructor keeps instances from being made; only the static methods of this
     * class are called.
     */
    private ParameterEvaluation() {
    }

    static String text(TLcdSLDParameterValue aValue, Object aObject, TLcdSLDContext aContext) {
      return evaluateText(aValue, aObject, aContext);
    }

    static Color color(TLcdSLDParameterValue aColor, TLcdSLDParameterValue aOpacity, Object aObject, TLcdSLDContext aContext, Color aDefault) {
      return evaluateColor(aColor, aOpacity, aObject, aContext, aDefault);
    }

    static double number(TLcdSLDParameterValue aValue, Object aObject, TLcdSLDContext aContext, double aDefault) {
      return evaluateNumber(aValue, aObject, aContext, aDefault);
    }
  }
}
