package com.luciad.internal.format.raster;

import com.luciad.internal.util.WindBarbPainter;
import com.luciad.util.ILcdOriented;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * An icon that paints a colored mark.
 */
public class ColoredMarkIcon extends ParameterizedIcon implements ILcdOriented {
  /**
   * Determines whether the icon is painted.
   */
  private static final boolean ENABLED = true;

  /**
   * The color of the icon.
   */
  private Color color;

  /**
   * Creates an icon with default black color.
   */
  public ColoredMarkIcon(GradientMode aParameterization) {
    this(aParameterization, Color.BLACK);
  }

  /**
   * Creates an icon with a given color.
   */
  public ColoredMarkIcon(GradientMode aParameterization, Color aColor) {
    super(aParameterization);
    color = aColor;
  }

  /**
   * Returns the color of the icon.
   */
  public Color getColor() {
    return color;
  }

  /**
   * Sets the color of the icon.
   */
  public void setColor(Color aColor) {
    color = aColor;
  }

  @Override
  public void paintIcon(Graphics aGraphics, int aX, int aY, double[] aAlphaBeta) {
    if (ENABLED) {
      // The painter gets PI/2 minus the parameter angle. anchorPointSFCT uses the same expression,
      // so the anchor and the drawing stay aligned.
      WindBarbPainter.paint(Math.PI / 2.0 - getAngle(aAlphaBeta), getSize(aAlphaBeta), aGraphics, aX, aY, color, true, false);
    }
  }

  @Override
  public int getWidth(double[] aAlphaBeta) {
    // Width and height are fixed and do not depend on the parameter.
    return WindBarbPainter.symbolSize(true);
  }

  @Override
  public int getHeight(double[] aAlphaBeta) {
    return WindBarbPainter.symbolSize(true);
  }

  @Override
  public void anchorPointSFCT(double[] aAlphaBeta, Point aOffset) {
    WindBarbPainter.computeOffset(Math.PI / 2.0 - getAngle(aAlphaBeta), true, aOffset);
  }

  @Override
  public double getOrientation() {
    // Always 0; the direction is applied only inside paintIcon.
    return 0;
  }
}
