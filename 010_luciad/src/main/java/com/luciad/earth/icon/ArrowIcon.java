/*
 * Wraps an ArrowVectorIcon so it can be used as a BaseIcon: every getter, setter and painting call
 * forwards to the one renderer built in the constructor, so this class keeps no arrow state of its
 * own. The renderer receives the mode's VectorMode only once, at construction time.
 */
package com.luciad.earth.icon;

import com.luciad.format.raster.RasterValueIcon;
import com.luciad.internal.format.raster.ArrowVectorIcon;
import com.luciad.util.Orientable;

import java.awt.Graphics;
import java.awt.Point;

public class ArrowIcon extends BaseIcon implements Orientable {

  private final ArrowVectorIcon renderer;

  public ArrowIcon(RasterValueIcon aRaster, ArrowMode aMode, int aOffsetX, int aOffsetY, double aLength, double aAngle) {
    super(aMode);
    // The offsets, length and angle passed here only seed the renderer; later setters change the
    // renderer directly.
    renderer = new ArrowVectorIcon(aRaster, aMode.getRasterType(), aOffsetX, aOffsetY, aLength, aAngle);
  }

  public int getOffsetX() {
    return renderer.getOffsetX();
  }

  public void setOffsetX(int aOffset) {
    renderer.setOffsetX(aOffset);
  }

  public int getOffsetY() {
    return renderer.getOffsetY();
  }

  public void setOffsetY(int aOffset) {
    renderer.setOffsetY(aOffset);
  }

  public double getLength() {
    return renderer.getLength();
  }

  public void setLength(double aLength) {
    renderer.setLength(aLength);
  }

  public double getAngle() {
    return renderer.getAngle();
  }

  public void setAngle(double aAngle) {
    renderer.setAngle(aAngle);
  }

  public int getWidth(double[] aSFCT) {
    return renderer.getWidth(aSFCT);
  }

  public int getHeight(double[] aSFCT) {
    return renderer.getHeight(aSFCT);
  }

  public void paintIcon(Graphics aGraphics, int aX, int aY, double[] aSFCT) {
    renderer.paintIcon(aGraphics, aX, aY, aSFCT);
  }

  /**
   * Replaces the DefaultAnchor computation inherited from AnchoredIcon, so the anchor comes from
   * the renderer and matches what it paints.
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
