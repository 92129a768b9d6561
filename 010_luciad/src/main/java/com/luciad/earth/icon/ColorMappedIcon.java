/*
 * Paints raster vector values with colors looked up in a ColorMap, forwarding every drawing,
 * sizing, anchor and orientation call to a ColorMapVectorIcon. That renderer is built once from
 * the mode's VectorMode, and the color map can later be swapped on it.
 */
package com.luciad.earth.icon;

import com.luciad.internal.format.raster.ColorMapVectorIcon;
import com.luciad.util.ColorMap;
import com.luciad.util.Orientable;

import java.awt.Graphics;
import java.awt.Point;

public class ColorMappedIcon extends BaseIcon implements Orientable {

  private final ColorMapVectorIcon renderer;

  /**
   * The color map is handed straight to the renderer; this class keeps no copy of its own.
   */
  public ColorMappedIcon(ArrowMode aMode, ColorMap aColorMap) {
    super(aMode);
    renderer = new ColorMapVectorIcon(aMode.getRasterType(), aColorMap);
  }

  public ColorMap getColorMap() {
    return renderer.getColorMap();
  }

  /**
   * Sets the color map used to map values to color.
   * @param aColorMap  the new color map
   */
  public void setColorMap(ColorMap aColorMap) {
    renderer.setColorMap(aColorMap);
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
