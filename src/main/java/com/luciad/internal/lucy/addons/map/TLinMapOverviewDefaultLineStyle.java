/*
 * Line style for overview-map outlines, read from configuration at construction: one configurable
 * outline colour and one selection colour, plus a solid and a dashed stroke. setupGraphics chooses
 * between these from the paint mode bits, and protected per-object hooks let subclasses vary the
 * stroke or colour per painted object.
 */
package com.luciad.internal.lucy.addons.map;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.StringTokenizer;

/**
 * Painter style for the overview map.
 */
public class TLinMapOverviewDefaultLineStyle implements ILcdGXYPainterStyle {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinMapOverviewDefaultLineStyle.class.getName());

  /**
   * Shared by both strokes, so the solid and dashed outlines are equally thick.
   */
  private static final int strokeWidth = 3;

  private Stroke defaultStroke = new BasicStroke(strokeWidth);
  /**
   * Dashed pattern of 8 units drawn then 4 skipped, starting at phase 0.
   */
  private Stroke editStroke = new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[]{8, 4}, 0.0f);
  private Color defaultColor = Color.cyan;
  private Color selectionColor = Color.white;

  private static final String boundsColorsPrefix = "boundsColors.";

  /**
   * The constructor always replaces both colour initialisers; the outline colour key is aPrefix +
   * "boundsColors." + aColorPrefix, falling back to "255,100,0" when absent.
   */
  public TLinMapOverviewDefaultLineStyle(ALcyProperties aConfiguration, String aPrefix, String aColorPrefix) {
    String aActiveMapColor = aConfiguration.getString(aPrefix + boundsColorsPrefix + aColorPrefix, "255,100,0");
    defaultColor = parseColor(aActiveMapColor, boundsColorsPrefix + aColorPrefix);
    String aSelectionColor = aConfiguration.getString(aPrefix + boundsColorsPrefix + "selectionColor", "255,255,255");
    selectionColor = parseColor(aSelectionColor, boundsColorsPrefix + "selectionColor");

  }

  @Override
  public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
    // Any bit of mask 0x1c0 set selects the dashed stroke with the selection colour; when none is
    // set, the other branch runs.
    if ((aMode & 0x1c0) > 0) {
      // Strokes can only be set on Graphics2D; a plain Graphics still gets its colour.
      if (aGraphics instanceof Graphics2D) {
        ((Graphics2D) aGraphics).setStroke(getEditStroke(aObject));
      }
      aGraphics.setColor(getSelectionColor(aObject));
    } else {
      if (aGraphics instanceof Graphics2D) {
        ((Graphics2D) aGraphics).setStroke(getDefaultStroke(aObject));
      }

      // Without the 0x1c0 bits, bit 0x20 alone decides between selection and default colour,
      // keeping the solid stroke.
      aGraphics.setColor((aMode & 0x20) != 0 ?
                             getSelectionColor(aObject) :
                             getDefaultColor(aObject));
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

  public Stroke getDefaultStroke() {
    return defaultStroke;
  }

  public void setDefaultStroke(Stroke aDefaultStroke) {
    defaultStroke = aDefaultStroke;
  }

  public Stroke getEditStroke() {
    return editStroke;
  }

  public void setEditStroke(Stroke aEditStroke) {
    editStroke = aEditStroke;
  }

  /**
   * Per-object hooks, which setupGraphics calls so subclasses can override them; by default they
   * ignore the object and return the shared setting.
   */
  protected Stroke getDefaultStroke(Object aObject) {
    return getDefaultStroke();
  }

  protected Stroke getEditStroke(Object aObject) {
    return getEditStroke();
  }

  protected Color getDefaultColor(Object aObject) {
    return getDefaultColor();
  }

  protected Color getSelectionColor(Object aObject) {
    return getSelectionColor();
  }

  /**
   * Expects exactly three comma-separated integers, e.g. "255,100,0" gives Color(255,100,0);
   * "255,100" has two tokens and yields red.
   */
  private Color parseColor(String aColorAsString, String aPropertyName) {
    if (aColorAsString == null) {
      sLogger.error("createColorFromString: color[" + aColorAsString + "] property[" + aPropertyName + "]");
    }

    Color color = Color.red;
    StringTokenizer tokenizer = new StringTokenizer(aColorAsString, ",", false);
    if (tokenizer.countTokens() == 3) {
      try {
        color = new Color(Integer.parseInt(tokenizer.nextToken()), Integer.parseInt(tokenizer.nextToken()), Integer.parseInt(tokenizer.nextToken()));
      } catch (NumberFormatException e) {
        sLogger.error("Error while converting String value to Color value: wrong format");
        sLogger.error(e.getMessage(), e);
      }
    }
    return color;
  }

}
