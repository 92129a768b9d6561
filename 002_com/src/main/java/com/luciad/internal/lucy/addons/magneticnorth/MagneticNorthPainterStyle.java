/*
 * Saves and restores the colors of a painter of type c in a properties object. Method a reads five
 * of the painter's styles and stores one color for each, plus a selection color. Method b reads
 * those colors back, falling back to built-in defaults, and installs new TLcdG2DLineStyle objects
 * that all share the one selection color. Both methods ignore painters of any other type. Each key
 * is the label, the key prefix, LINE_STYLE_PREFIX and a color key joined with no separator added.
 */
package com.luciad.internal.lucy.addons.magneticnorth;

import com.luciad.format.magneticnorth.gxy.c;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.bu;

import java.awt.Color;

/**
 * Encoder/Decoder for {@link com.luciad.format.magneticnorth.gxy.c}.
 */
public class MagneticNorthPainterStyle implements com.luciad.internal.lucy.k.a.d.b {

  public static final String POS_COLOR_KEY = "posColor";
  public static final String NEG_COLOR_KEY = "negColor";
  public static final String ZERO_COLOR_KEY = "zeroColor";
  public static final String POS_EM_COLOR_KEY = "posEmColor";
  public static final String NEG_EM_COLOR_KEY = "negEmColor";

  public static final String SELECTION_COLOR_KEY = "selectionColor";

  public static final String LINE_STYLE_PREFIX = "painter.lineStyle.";

  /**
   * Sits between the label and LINE_STYLE_PREFIX, so two instances with different prefixes keep
   * separate colors under the same label.
   */
  private String keyPrefix;

  public MagneticNorthPainterStyle(String aKeyPrefix) {
    this.keyPrefix = aKeyPrefix;
  }

  @Override
  public void a(ILcdGXYLayer aGXYLayer, ILcdGXYPainter aGXYEditor, String aLabel, ALcyProperties aProperties) {
    if (aGXYEditor instanceof c) {
      c painter = (c) aGXYEditor;

      // Key example: label "layer." and prefix "mn." give "layer.mn.painter.lineStyle.posColor". A
      // style of an unsupported class makes toColor throw, which stops the remaining puts.
      aProperties.putColor(aLabel + keyPrefix + LINE_STYLE_PREFIX + POS_COLOR_KEY, toColor(painter.axR()));
      aProperties.putColor(aLabel + keyPrefix + LINE_STYLE_PREFIX + NEG_COLOR_KEY, toColor(painter.axQ()));
      aProperties.putColor(aLabel + keyPrefix + LINE_STYLE_PREFIX + ZERO_COLOR_KEY, toColor(painter.axP()));
      aProperties.putColor(aLabel + keyPrefix + LINE_STYLE_PREFIX + POS_EM_COLOR_KEY, toColor(painter.axO()));
      aProperties.putColor(aLabel + keyPrefix + LINE_STYLE_PREFIX + NEG_EM_COLOR_KEY, toColor(painter.axN()));
      // The selection color is taken from the same style object as the negEmColor entry.
      aProperties.putColor(aLabel + keyPrefix + LINE_STYLE_PREFIX + SELECTION_COLOR_KEY, toSelectionColor(painter.axN()));
    }
  }

  @Override
  public void b(ILcdGXYLayer aGXYLayer, ILcdGXYPainter aGXYEditor, String aLabel, ALcyProperties aProperties) {
    if (aGXYEditor instanceof c) {
      c painter = (c) aGXYEditor;

      // Read first because every style built below uses it; when no value is stored it defaults to
      // pure blue.
      Color selectionColor = aProperties.getColor(aLabel + keyPrefix + LINE_STYLE_PREFIX + SELECTION_COLOR_KEY, new Color(0, 0, 255));

      Color posColor = aProperties.getColor(aLabel + keyPrefix + LINE_STYLE_PREFIX + POS_COLOR_KEY, new Color(0, 90, 226));
      painter.n(new TLcdG2DLineStyle(posColor, selectionColor));

      Color negColor = aProperties.getColor(aLabel + keyPrefix + LINE_STYLE_PREFIX + NEG_COLOR_KEY, new Color(174, 119, 100));
      painter.m(new TLcdG2DLineStyle(negColor, selectionColor));

      Color zeroColor = aProperties.getColor(aLabel + keyPrefix + LINE_STYLE_PREFIX + ZERO_COLOR_KEY, new Color(0, 0, 0));
      painter.l(new TLcdG2DLineStyle(zeroColor, selectionColor));

      Color posEmColor = aProperties.getColor(aLabel + keyPrefix + LINE_STYLE_PREFIX + POS_EM_COLOR_KEY, new Color(0, 58, 144));
      painter.k(new TLcdG2DLineStyle(posEmColor, selectionColor));

      Color negEmColor = aProperties.getColor(aLabel + keyPrefix + LINE_STYLE_PREFIX + NEG_EM_COLOR_KEY, new Color(126, 86, 0));
      painter.j(new TLcdG2DLineStyle(negEmColor, selectionColor));
    }
  }

  /**
   * Accepts only styles of class bu or TLcdG2DLineStyle; any other style, including null, raises
   * IllegalArgumentException, and toSelectionColor follows the same rule.
   */
  private static Color toColor(ILcdGXYPainterStyle aStyle) {
    if (aStyle instanceof bu) {
      return ((bu) aStyle).getDefaultColor();
    } else if (aStyle instanceof TLcdG2DLineStyle) {
      return ((TLcdG2DLineStyle) aStyle).getColor();
    } else {
      // Unknown style class
      throw new IllegalArgumentException("Unsupported painter style: " + aStyle);
    }
  }

  private static Color toSelectionColor(ILcdGXYPainterStyle aStyle) {
    if (aStyle instanceof bu) {
      return ((bu) aStyle).getSelectionColor();
    } else if (aStyle instanceof TLcdG2DLineStyle) {
      return ((TLcdG2DLineStyle) aStyle).getSelectionColor();
    } else {
      // Unknown style class
      throw new IllegalArgumentException("Unsupported painter style: " + aStyle);
    }
  }
}
