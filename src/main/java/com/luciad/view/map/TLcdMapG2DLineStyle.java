/*
 * Style that draws lines with Java 2D strokes whose width is given in a distance unit and scaled
 * by the view scale. setupGraphics compares the view scale with the cached lastScale and rebuilds
 * both strokes through updateStrokes only when they differ. The width and unit setters reset
 * lastScale to NaN, which forces a rebuild on the next call. Selected objects get the selection
 * color and stroke, all others the normal ones.
 */
package com.luciad.view.map;

import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

/**
 * Style class for a G2D line.
 */
public class TLcdMapG2DLineStyle implements ILcdCloneable, ILcdGXYPainterStyle {

  private Color color = Color.lightGray;
  private Color selectionColor = Color.white;
  private double fLineWidth = 10.;
  private double selectionLineWidth = 10.;
  private TLcdDistanceUnit lineWidthUnit = TLcdDistanceUnit.METRE_UNIT;
  private boolean antiAliasing = false;

  /**
   * These cached values are derived from the settings and the last seen scale, so they are
   * transient and are rebuilt rather than stored.
   */
  private transient float lastScale;
  private transient Stroke stroke;
  private transient Stroke selectionStroke;

  public TLcdMapG2DLineStyle() {
  }

  /**
   * Only the settings are copied. lastScale stays 0 and the strokes stay null, so the copy builds
   * its own strokes the first time setupGraphics sees a scale other than 0.
   */
  public TLcdMapG2DLineStyle(TLcdMapG2DLineStyle aGXYSimpleJ2DPainterStyle) {
    color = aGXYSimpleJ2DPainterStyle.color;
    selectionColor = aGXYSimpleJ2DPainterStyle.selectionColor;
    fLineWidth = aGXYSimpleJ2DPainterStyle.fLineWidth;
    selectionLineWidth = aGXYSimpleJ2DPainterStyle.selectionLineWidth;
    lineWidthUnit = aGXYSimpleJ2DPainterStyle.lineWidthUnit;
    antiAliasing = aGXYSimpleJ2DPainterStyle.antiAliasing;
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

  public double getLineWidth() {
    return fLineWidth;
  }

  public void setLineWidth(double aLineWidth) {
    fLineWidth = aLineWidth;
    // NaN never equals any scale, so the next setupGraphics call always rebuilds the strokes.
    lastScale = Float.NaN;
  }

  public double getSelectionLineWidth() {
    return selectionLineWidth;
  }

  public void setSelectionLineWidth(double aSelectionLineWidth) {
    selectionLineWidth = aSelectionLineWidth;
    lastScale = Float.NaN;
  }

  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  public void setAntiAliasing(boolean aAntiAliasing) {
    // Anti-aliasing does not change the strokes, so the cached scale is kept.
    antiAliasing = aAntiAliasing;
  }

  public TLcdDistanceUnit getLineWidthUnit() {
    return lineWidthUnit;
  }

  public void setLineWidthUnit(TLcdDistanceUnit aLineWidthUnit) {
    lineWidthUnit = aLineWidthUnit;
    lastScale = Float.NaN;
  }

  @Override
  public void setupGraphics(Graphics aGraphics,
                            Object aObject,
                            int aMode,
                            ILcdGXYContext aGXYContext) {
    if (lastScale != aGXYContext.getGXYView().getScale()) {
      updateStrokes(aGXYContext, aMode);
    }

    Graphics2D graphics_2d = (Graphics2D) aGraphics;

    // Mode bit 0x20 marks a selected object.
    if ((aMode & 0x20) != 0) {
      aGraphics.setColor(getSelectionColor());
      graphics_2d.setStroke(selectionStroke);
    } else {
      aGraphics.setColor(getColor());
      graphics_2d.setStroke(stroke);
    }

    // When anti-aliasing is off, the hint already set on the graphics is left as it is.
    if (isAntiAliasing()) {
      graphics_2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                   RenderingHints.VALUE_ANTIALIAS_ON);
    }
  }

  private void updateStrokes(ILcdGXYContext aGXYContext, int aMode) {
    lastScale = (float) aGXYContext.getGXYView().getScale();

    // Example: a width of 10 metres at scale 0.5 with a metre factor of 1 gives 10 * 0.5 * 1 = 5.0
    // as the stroke width.
    double selection_line_width = lastScale * selectionLineWidth * (float) lineWidthUnit.getToMetreFactor();
    double line_width = fLineWidth * lastScale * (float) lineWidthUnit.getToMetreFactor();

    // Round caps with a miter limit of 1.0 are used, and the result is narrowed to float for
    // BasicStroke.
    stroke = new BasicStroke((float) line_width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f);
    selectionStroke = new BasicStroke((float) selection_line_width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f);
  }

  @Override
  public Object clone() {
    try {
      // Object.clone copies field by field, so the clone shares the Color, unit and cached Stroke
      // objects with this one.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }
}
