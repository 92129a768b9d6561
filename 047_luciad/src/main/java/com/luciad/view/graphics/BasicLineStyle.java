package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.internal.view.DeviceScale;
import com.luciad.util.Buffer3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

/**
 * <p>
 * Implementation of the {@link Style} interface that stores the style of lines.
 * </p>
 * <p>
 * There are two color settings: one for when a domain object is selected, and one for when it is not.
 * Likewise there are two strokes. There is also a setting for turning anti-aliasing on and off.
 * </p>
 * <p>
 * On high-DPI devices the join of a {@link java.awt.BasicStroke} is replaced by a round join.
 * </p>
 */
public class BasicLineStyle implements Buffer3, Style {

  private Color color;
  private Color selectionColor;
  private boolean antiAliasing;
  private Stroke stroke;
  private Stroke selectionStroke;

  public BasicLineStyle() {
    color = Color.lightGray;
    selectionColor = Color.white;
    antiAliasing = false;
    // Default: 1-pixel solid strokes with square ends and miter joins.
    stroke = new BasicStroke(1.0f);
    selectionStroke = new BasicStroke(1.0f);
  }

  public static PainterStyleBuilder newBuilder() {
    return new PainterStyleBuilder();
  }

  /**
   * Colors and strokes are shared by reference, not copied.
   */
  public BasicLineStyle(BasicLineStyle se) {
    this.color = se.color;
    this.selectionColor = se.selectionColor;
    this.antiAliasing = se.antiAliasing;
    this.stroke = se.stroke;
    this.selectionStroke = se.getSelectionStroke();
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color aColor) {
    color = aColor;
  }

  public Color getSelectionColor() {
    return selectionColor;
  }

  public void setSelectionColor(Color aSelectionColor) {
    selectionColor = aSelectionColor;
  }

  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  public void setAntiAliasing(boolean aAntiAliasing) {
    antiAliasing = aAntiAliasing;
  }

  public Stroke getStroke() {
    return stroke;
  }

  public void setStroke(Stroke aStroke) {
    stroke = aStroke;
  }

  public Stroke getSelectionStroke() {
    return selectionStroke;
  }

  public void setSelectionStroke(Stroke aSelectionStroke) {
    selectionStroke = aSelectionStroke;
  }

  public void setupGraphics(Graphics aGraphics, Object aObject, int aState, ILcdGXYContext aLabelContext) {
    // The cast throws ClassCastException unless the graphics is a Graphics2D.
    Graphics2D l_g2d = (Graphics2D) aGraphics;
    // 0x20 marks the selected state
    if ((aState & 0x20) != 0) {
      aGraphics.setColor(getSelectionColor());
      l_g2d.setStroke(getSelectionStroke());
    } else {
      aGraphics.setColor(getColor());
      l_g2d.setStroke(getStroke());
    }

    // On high-DPI devices use round joins
    if (DeviceScale.isHighDpi(l_g2d)) {
      // Replaces whichever stroke was just chosen, selected or not.
      Stroke stroke = ((Graphics2D) aGraphics).getStroke();
      ((Graphics2D) aGraphics).setStroke(withRoundJoin(stroke));
    }
    // Antialiasing is only switched on, never off, so a hint set earlier stays in force when this
    // is false.
    if (isAntiAliasing()) {
      l_g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }
  }

  /**
   * Keeps width, cap, miter limit and dash of a BasicStroke and changes only the join. Any other
   * Stroke is returned unchanged.
   */
  static Stroke withRoundJoin(final Stroke aStroke) {
    if (aStroke instanceof BasicStroke) {
      BasicStroke bs = (BasicStroke) aStroke;
      return new BasicStroke(bs.getLineWidth(), bs.getEndCap(), BasicStroke.JOIN_ROUND, bs.getMiterLimit(), bs.getDashArray(), bs.getDashPhase());
    } else {
      return aStroke;
    }
  }

  /**
   * Shallow copy: colors and strokes are shared with this style.
   */
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError(
          "Clone not supported for class " + getClass().getName());
    }
  }

}
