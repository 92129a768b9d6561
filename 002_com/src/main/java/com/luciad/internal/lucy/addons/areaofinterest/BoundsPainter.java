/*
 * Prepares Graphics for painting AOI bounds, using a solid stroke with the default color in the
 * normal case and a dashed stroke with the selection color when certain paint-style bits are set.
 * Both colors are read once at construction from properties, each given as an "r,g,b" string. The
 * protected getNormal and getSelected methods go through the public getters, so setters and
 * subclasses can change what setupGraphics applies, per paintable if needed.
 */
package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.StringTokenizer;

/**
 * Helper class for painting AOI bounds.
 */
public class BoundsPainter implements ILcdGXYPainterStyle {
  private static final int BORDER_WIDTH = 3;
  private static final String BOUNDS_COLORS_PREFIX = "boundsColors.";
  private static ILcdLogger sLogger = c.getLogger(BoundsPainter.class.getName());

  private Stroke solidStroke = new BasicStroke(BORDER_WIDTH);
  /**
   * Dash pattern of 8 units drawn then 4 skipped, starting at phase 0, with the same width as the
   * solid stroke.
   */
  private Stroke dashedStroke = new BasicStroke(BORDER_WIDTH, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[]{8f, 4f}, 0f);
  private Color defaultColor = Color.cyan;
  private Color selectionColor = Color.white;

  public BoundsPainter(com.luciad.lucy.util.properties.ALcyProperties properties, String type, String unit) {
    // The lookup key is type + "boundsColors." + unit, for example type "aoi." and unit "km" give
    // "aoi.boundsColors.km"; the second argument is the fallback string, and the name passed on
    // for logging leaves out the type.
    defaultColor = parseColor(properties.getString(type + BOUNDS_COLORS_PREFIX + unit, "255,100,0"), BOUNDS_COLORS_PREFIX  + unit);
    selectionColor = parseColor(properties.getString(type + BOUNDS_COLORS_PREFIX  + "selectionColor", "255,255,255"), BOUNDS_COLORS_PREFIX  + "selectionColor");
  }

  public void setupGraphics(Graphics aGraphics, Object aPaintable, int aPaintStyle, ILcdGXYContext aC) {
    // The mask 0x1c0 covers bits 0x40, 0x80 and 0x100, and any one of them selects the dashed
    // stroke and selection color; masking with a positive constant keeps the result non-negative,
    // so this test equals a non-zero check.
    if ((aPaintStyle & 0x1c0) > 0) {
      // Strokes can only be set on Graphics2D; a plain Graphics still receives the color.
      if (aGraphics instanceof Graphics2D) {
        ((Graphics2D) aGraphics).setStroke(getSelectedStroke(aPaintable));
      }
      aGraphics.setColor(getSelectedColor(aPaintable));
    } else {
      if (aGraphics instanceof Graphics2D) {
        ((Graphics2D) aGraphics).setStroke(getNormalStroke(aPaintable));
      }
      // With none of the 0x1c0 bits set, bit 0x20 alone keeps the solid stroke but switches to the
      // selection color.
      aGraphics.setColor(
          ((aPaintStyle & 0x20) != 0) ? getSelectedColor(aPaintable) : getNormalColor(aPaintable)
      );
    }
  }

  public Color getDefaultColor() {
    return defaultColor;
  }

  public void setDefaultColor(Color aDefaultColor) {
    defaultColor = aDefaultColor;
  }

  public Color getSelectionColor() {
    return selectionColor;
  }

  public void setSelectionColor(Color aSelectionColor) {
    selectionColor = aSelectionColor;
  }

  public Stroke getSolidStroke() {
    return solidStroke;
  }

  public void setSolidStroke(Stroke aSolidStroke) {
    solidStroke = aSolidStroke;
  }

  public Stroke getDashedStroke() {
    return dashedStroke;
  }

  public void setDashedStroke(Stroke aDashedStroke) {
    dashedStroke = aDashedStroke;
  }

  protected Stroke getNormalStroke(Object aPaintable) {
    return getSolidStroke();
  }

  protected Stroke getSelectedStroke(Object aPaintable) {
    return getDashedStroke();
  }

  protected Color getNormalColor(Object aPaintable) {
    return getDefaultColor();
  }

  protected Color getSelectedColor(Object aPaintable) {
    return getSelectionColor();
  }

  /**
   * Splits on commas and needs exactly three integer tokens, otherwise the red fallback is
   * returned, for example "0,128,255" gives that RGB color while "255,100" or "255, 100, 0"
   * (spaces make parseInt fail) give red.
   */
  private Color parseColor(String aColor, String aPropertyName) {
    if (aColor == null) {
      sLogger.error("createColorFromString: " + "color[" + aColor + "] property[" + aPropertyName + "]");
    }
    Color c = Color.red;
    StringTokenizer st = new StringTokenizer(aColor, ",", false);
    if (st.countTokens() == 3)
      try {
        // Color rejects components outside 0 to 255 with IllegalArgumentException, which is not
        // caught here and reaches the caller.
        c = new Color(Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()));
      } catch (NumberFormatException e) {
        sLogger.error("Error while converting String value to Color value: wrong format");
        sLogger.error(e.getMessage(), e);
      }
    return c;
  }
}
