/*
 * Shared helpers that turn a parameter value into text, a number or a color for one object.
 * evaluateText is the base: it joins text parts with evaluated expression parts. evaluateNumber
 * parses that text and evaluateColor decodes it; both fall back to a default given by the caller
 * when the parameter is absent or cannot be parsed.
 */
package com.luciad.ogc.sld.view.gxy;

import com.luciad.ogc.filter.model.ILcdOGCExpression;
import com.luciad.ogc.sld.model.TLcdSLDParameterValue;

import java.awt.Color;
import java.io.Serializable;

/**
 * Base of the painters of one symbolizer of a rule. The concrete painters are also GXY painters
 * (and editors, or label painters for text symbolizers); a feature type style painter paints an
 * object with the painters of the symbolizers of its rules.
 */
public abstract class ALcdSLDSymbolizerPainter implements Cloneable, Serializable {

  /**
   * Returns the text of a parameter value for an object: its text parts, with the value of each
   * expression part evaluated for the object, or {@code null} for no parameter.
   *
   * @param aValue   the parameter value, or {@code null}.
   * @param aObject  the domain object.
   * @param aContext how the expressions are evaluated.
   * @return the text, or {@code null}.
   */
  protected static String evaluateText(TLcdSLDParameterValue aValue, Object aObject, TLcdSLDContext aContext) {
    // A missing parameter gives null, which evaluateNumber and evaluateColor read as "use the
    // default". A parameter with no parts gives an empty string instead.
    if (aValue == null) {
      return null;
    }
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < aValue.getContentCount(); i++) {
      if (aValue.isContentText(i)) {
        result.append(aValue.getText(i));
      } else {
        Object value = aContext.getFilterEvaluator().evaluate((ILcdOGCExpression) aValue.getContent(i), aObject, aContext.getFilterContext());
        // An expression that evaluates to null adds nothing, so the text "id " followed by a null
        // expression gives "id ".
        if (value != null) {
          result.append(value);
        }
      }
    }
    return result.toString();
  }

  /**
   * Returns the number a parameter value holds for an object, or the default value when there is
   * no parameter or it is no number.
   */
  protected static double evaluateNumber(TLcdSLDParameterValue aValue, Object aObject, TLcdSLDContext aContext, double aDefault) {
    String text = evaluateText(aValue, aObject, aContext);
    if (text == null) {
      return aDefault;
    }
    try {
      // Surrounding whitespace is trimmed first, so " 2.5 " gives 2.5; anything Double.parseDouble
      // rejects gives the default.
      return Double.parseDouble(text.trim());
    } catch (NumberFormatException e) {
      return aDefault;
    }
  }

  /**
   * Returns the "#rrggbb" color a parameter value holds for an object, with the given opacity
   * parameter (0 to 1) as its alpha, or the default color when there is no color parameter.
   */
  protected static Color evaluateColor(TLcdSLDParameterValue aColor, TLcdSLDParameterValue aOpacity, Object aObject, TLcdSLDContext aContext, Color aDefault) {
    Color color = aDefault;
    String text = evaluateText(aColor, aObject, aContext);
    if (text != null) {
      try {
        // Color.decode accepts forms such as "#ff0000", which gives 255/0/0. Text it cannot parse
        // keeps the default color.
        color = Color.decode(text.trim());
      } catch (NumberFormatException e) {
        color = aDefault;
      }
    }
    double opacity = evaluateNumber(aOpacity, aObject, aContext, 1);
    // Opacity is clamped to 0..1 and then scaled to 0..255: 0.5 gives round(127.5) = 128, and 1.7
    // gives 255. A missing opacity counts as 1, so the result is fully opaque whatever alpha the
    // default color had.
    int alpha = (int) Math.round(Math.max(0, Math.min(1, opacity)) * 255);
    return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
  }
}
