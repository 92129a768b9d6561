/*
 * Paints raster vector values in a single color by forwarding all drawing, sizing, anchor and
 * orientation calls to a ColorVectorIcon. That renderer is built from the mode's VectorMode and
 * the chosen color.
 */
package com.luciad.earth.icon;

import com.luciad.internal.format.raster.ColorVectorIcon;
import com.luciad.util.Orientable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class ColorIcon extends BaseIcon implements Orientable {

  private final ColorVectorIcon renderer;

  /**
   * Uses black when no color is given.
   */
  public ColorIcon(ArrowMode aMode) {
    this(aMode, Color.BLACK);
  }

  public ColorIcon(ArrowMode aMode, Color aColor) {
    super(aMode);
    renderer = new ColorVectorIcon(aMode.getRasterType(), aColor);
  }

  public Color getColor() {
    return renderer.getColor();
  }

  /**
   * Changes the color on the live renderer, so the next paint uses the new color.
   */
  public void setColor(Color aColor) {
    renderer.setColor(aColor);
  }

  public void paintIcon(Graphics aGraphics, int aX, int aY, double[] aSFCT) {
    renderer.paintIcon(aGraphics, aX, aY, aSFCT);
  }

  public int getWidth(double[] aSFCT) {
    return renderer.getWidth(aSFCT);
  }

  public int getHeight(double[] aSFCT) {
    return renderer.getHeight(aSFCT);
  }

  /**
   * Takes the anchor from the renderer instead of the DefaultAnchor logic in AnchoredIcon.
   */
  @Override
  public void anchorPointSFCT(double[] aSFCT, Point aResultPoint) {
    renderer.anchorPointSFCT(aSFCT, aResultPoint);
  }

  @Override
  public double getOrientation() {
    return renderer.getOrientation();
  }
}
