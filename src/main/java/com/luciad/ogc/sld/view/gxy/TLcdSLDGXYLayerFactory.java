/*
 * Gives a GXY layer a shape painter drawn from an SLD feature type style. configureForSLDStyling
 * walks the rules in order and, within each rule, the symbolizers in order. It stops at the first
 * polygon or line symbolizer. It turns that symbolizer's stroke color, opacity and width, and its
 * fill color and opacity, into line and fill styles. Only literal text parameters are parsed;
 * anything else falls back to the defaults, and other symbolizer kinds are ignored.
 */
package com.luciad.ogc.sld.view.gxy;

import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDFill;
import com.luciad.ogc.sld.model.TLcdSLDLineSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDParameterValue;
import com.luciad.ogc.sld.model.TLcdSLDPolygonSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDRule;
import com.luciad.ogc.sld.model.TLcdSLDStroke;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.TLcdGXYShapePainter;

import java.awt.Color;

/**
 * Configures GXY layers for SLD styling. {@link #configureForSLDStyling} gives the layer a shape
 * painter with the stroke and fill of the first line or polygon symbolizer of the style (SLD
 * defaults: a black stroke of 1 pixel, a grey fill).
 */
public class TLcdSLDGXYLayerFactory {

  private static final Color DEFAULT_STROKE = Color.black;
  private static final Color DEFAULT_FILL = new Color(128, 128, 128);

  private TLcdSLDGXYLayerFactory() {
  }

  /**
   * Sets a painter on the layer that paints its objects with the first line or polygon symbolizer
   * of the given style.
   */
  public static void configureForSLDStyling(TLcdSLDFeatureTypeStyle aStyle, TLcdGXYLayer aLayer) {
    TLcdSLDStroke stroke = null;
    TLcdSLDFill fill = null;
    boolean found = false;
    // found ends both loops at the first match.
    for (int i = 0; i < aStyle.getRuleCount() && !found; i++) {
      TLcdSLDRule rule = aStyle.getRule(i);
      for (int j = 0; j < rule.getSymbolizerCount() && !found; j++) {
        ALcdSLDSymbolizer symbolizer = rule.getSymbolizer(j);
        if (symbolizer instanceof TLcdSLDPolygonSymbolizer) {
          // A polygon symbolizer supplies stroke and fill; a line symbolizer supplies only a
          // stroke.
          stroke = ((TLcdSLDPolygonSymbolizer) symbolizer).getStroke();
          fill = ((TLcdSLDPolygonSymbolizer) symbolizer).getFill();
          found = true;
        } else if (symbolizer instanceof TLcdSLDLineSymbolizer) {
          stroke = ((TLcdSLDLineSymbolizer) symbolizer).getStroke();
          found = true;
        }
      }
    }
    TLcdGXYShapePainter painter = new TLcdGXYShapePainter();
    // A line style is set when there is a stroke, and also when there is no fill at all, so a
    // style without a match gets a black outline of width 1.
    if (stroke != null || fill == null) {
      Color strokeColor = stroke == null ? DEFAULT_STROKE :
                          color(stroke.getCssParameter("stroke"), stroke.getCssParameter("stroke-opacity"), DEFAULT_STROKE);
      double width = stroke == null ? 1 : number(stroke.getCssParameter("stroke-width"), 1);
      // Selected objects are drawn in yellow, one pixel wider; width 2 gives 3.
      painter.setLineStyle(new TLcdG2DLineStyle(strokeColor, width, Color.yellow, width + 1));
    }
    if (fill != null) {
      Color fillColor = color(fill.getCssParameter("fill"), fill.getCssParameter("fill-opacity"), DEFAULT_FILL);
      painter.setFillStyle(new TLcdGXYPainterColorStyle(fillColor, Color.yellow));
    }
    // 0: outline only, 1: fill only, 2: outline and fill.
    painter.setMode(fill == null ? 0 : stroke == null ? 1 : 2);
    aLayer.setGXYPainterProvider(painter);
  }

  /**
   * A "#rrggbb" color with the given opacity (0 to 1), or the default color.
   */
  private static Color color(TLcdSLDParameterValue aColor, TLcdSLDParameterValue aOpacity, Color aDefault) {
    Color color = aDefault;
    // Only a value made of exactly one text part is decoded; expressions or mixed content keep the
    // default color.
    if (aColor != null && aColor.getContentCount() == 1 && aColor.isContentText(0)) {
      try {
        // Color.decode parses "#rrggbb"; an unparsable text keeps the default.
        color = Color.decode(aColor.getText(0).trim());
      } catch (NumberFormatException e) {
        color = aDefault;
      }
    }
    double opacity = number(aOpacity, 1);
    // Opacity is clamped to 0..1 before scaling; 0.5 gives round(127.5) = 128, 2 gives 255 and -1
    // gives 0.
    int alpha = (int) Math.round(Math.max(0, Math.min(1, opacity)) * 255);
    return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
  }

  /**
   * Same single-text-part rule as color: "2.5" gives 2.5, while "abc", null or an expression gives
   * the default.
   */
  private static double number(TLcdSLDParameterValue aValue, double aDefault) {
    if (aValue != null && aValue.getContentCount() == 1 && aValue.isContentText(0)) {
      try {
        return Double.parseDouble(aValue.getText(0).trim());
      } catch (NumberFormatException e) {
        return aDefault;
      }
    }
    return aDefault;
  }
}
