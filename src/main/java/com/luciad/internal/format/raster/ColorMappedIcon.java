package com.luciad.internal.format.raster;

import com.luciad.internal.util.ArrowPainter;
import com.luciad.util.ColorMap;
import com.luciad.util.ILcdOriented;

import java.awt.Graphics;
import java.awt.Point;

/**
 * Specialization of a <code>ParameterizedIcon</code> which takes a <code>ColorMap</code> object into
 * account when painting the arrow.
 */
public class ColorMappedIcon extends ParameterizedIcon implements ILcdOriented {

  /**
   * The same flag goes to the drawing, size and anchor calls; keep them in step if it changes.
   */
  private static final boolean APPLY_COLOR_MAP = true;
  private ColorMap colorMap;

  /**
   * Constructs a <code>ColorMappedIcon</code> with the given gradient mode.
   *
   * @param aMode     The parameterization mode for this icon.
   * @param aColorMap The color map to use to color the icon.
   */
  public ColorMappedIcon(GradientMode aMode, ColorMap aColorMap) {
    super(aMode);
    colorMap = aColorMap;
  }

  /**
   * Returns the color map applied to this icon.
   *
   * @return the color map applied to this icon.
   */
  public ColorMap getColorMap() {
    return colorMap;
  }

  /**
   * Sets the color map applied to this icon.
   *
   * @param aColorMap the color map applied to this icon.
   */
  public void setColorMap(ColorMap aColorMap) {
    colorMap = aColorMap;
  }

  @Override
  public void paintIcon(Graphics aGraphics, int aX, int aY, double[] aParameters) {
    double angle = getAngle(aParameters);
    double size = getSize(aParameters);
    // In STRENGTH_2D mode a zero size paints nothing; other modes paint even at size 0.
    if ((getParameterization() != GradientMode.STRENGTH_2D) || (size != 0)) {
      ArrowPainter.drawArrow(aGraphics, aX, aY, angle, size, colorMap, APPLY_COLOR_MAP);
    }
  }

  @Override
  public double getOrientation() {
    // Always 0; the arrow's direction comes from the angle in the parameters instead.
    return 0.0;
  }

  @Override
  public int getWidth(double[] aParameters) {
    // Width and height ignore the parameters and are equal, so the icon bounds are square at any
    // size.
    return ArrowPainter.getArrowSize(APPLY_COLOR_MAP);
  }

  @Override
  public int getHeight(double[] aParameters) {
    return ArrowPainter.getArrowSize(APPLY_COLOR_MAP);
  }

  @Override
  public void anchorPointSFCT(double[] aParameters, Point aOutPoint) {
    // The anchor depends only on the angle, not on the size.
    double theta = getAngle(aParameters);
    ArrowPainter.computeArrowOffset(theta, aOutPoint, APPLY_COLOR_MAP);
  }
}
