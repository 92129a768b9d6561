/*
 * Wraps another LabelPainter icon and draws a colored halo around it, enlarging the reported size
 * and shifting the anchor by the halo thickness on every side. Painting, width, height and anchor
 * all check the same condition: a halo thickness above zero. When it holds, paintIcon hands off to
 * an IconHaloPainter that calls back into this object for the size and paints the wrapped icon
 * inset by the thickness. Otherwise every call goes straight to the wrapped icon. Halo settings
 * live only in the shared painter, so getters and setters read and write it directly.
 */
package com.luciad.internal.format.raster;

import com.luciad.format.raster.LabelPainter;
import com.luciad.util.HaloAlgorithm;
import com.luciad.util.ILcdOriented;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * A decorator that adds a halo to an icon that implements the <code>com.luciad.format.raster.LabelPainter</code> interface.
 */
public class HaloIcon implements LabelPainter, ILcdOriented {
  /**
   * Package-visible so that IconHaloPainter can paint the wrapped icon itself.
   */
  final LabelPainter icon;

  /**
   * Built with this icon as owner, so the painter reads the halo-enlarged width and height back
   * from this class.
   */
  private final IconHaloPainter haloPainter = new IconHaloPainter(this);

  public HaloIcon(LabelPainter aIcon) {
    if (aIcon == null) {
      throw new NullPointerException("Icon must not be null");
    }
    this.icon = aIcon;
    haloPainter.setStrokeHaloWhenSelected(false);
    // No image cache is used; each paint redraws the halo.
    haloPainter.setUseImageCache(false);
  }

  public HaloIcon(LabelPainter aIcon, Color aHaloColor, int aHaloThickness) {
    this(aIcon);
    haloPainter.setHaloColor(aHaloColor);
    haloPainter.setHaloThickness(aHaloThickness);
  }

  public int getHaloThickness() {
    return haloPainter.getHaloThickness();
  }

  public void setHaloThickness(int aHaloThickness) {
    // Only forwards a changed value to the painter.
    if (haloPainter.getHaloThickness() != aHaloThickness) {
      haloPainter.setHaloThickness(aHaloThickness);
    }
  }

  public Color getHaloColor() {
    return haloPainter.getHaloColor();
  }

  public void setHaloColor(Color aColor) {
    Color currentColor = haloPainter.getHaloColor();
    // Null-aware comparison: the new color is forwarded when exactly one side is null or both are
    // non-null and unequal.
    if (currentColor != null && !currentColor.equals(aColor) || currentColor == null && aColor != null) {
      haloPainter.setHaloColor(aColor);
    }
  }

  public void setHaloAlgorithm(HaloAlgorithm aHaloAlgorithm) {
    haloPainter.setHaloAlgorithm(aHaloAlgorithm);
    // The cache is cleared because a new algorithm makes any cached halo image invalid.
    haloPainter.clearImageCache();
  }

  public HaloAlgorithm getHaloAlgorithm() {
    return haloPainter.getHaloAlgorithm();
  }

  private boolean isHaloEnabled(){
    // A thickness of zero or less turns the halo off, and all sizes and the anchor then match the
    // wrapped icon.
    return haloPainter.getHaloThickness() > 0;
  }

  @Override
  public void anchorPointSFCT(double[] aAlphaBeta, Point aOffset) {
    icon.anchorPointSFCT(aAlphaBeta, aOffset);
    // Shift the anchor point to make room for the halo.
    aOffset.x += isHaloEnabled() ? getHaloThickness() : 0;
    aOffset.y += isHaloEnabled() ? getHaloThickness() : 0;
  }

  @Override
  public void paintIcon(Graphics aGraphics, int aCenterX, int aCenterY, double[] aAlphaBeta) {
    if (isHaloEnabled()) {
      // The painter draws relative to the origin, so the graphics is moved to the center and moved
      // back afterwards to restore the caller's transform.
      aGraphics.translate(aCenterX, aCenterY);
      haloPainter.paint(aAlphaBeta, aGraphics);
      aGraphics.translate(-aCenterX, -aCenterY);
    }
    else {
      icon.paintIcon(aGraphics, aCenterX, aCenterY, aAlphaBeta);
    }
  }

  @Override
  public int getWidth(double[] aAlphaBeta) {
    // Example: a 16-pixel icon with thickness 3 reports 16 + 2 * 3 = 22.
    return isHaloEnabled() ? icon.getWidth(aAlphaBeta) + 2 * getHaloThickness()
                           : icon.getWidth(aAlphaBeta);
  }

  @Override
  public int getHeight(double[] aAlphaBeta) {
    return isHaloEnabled() ? icon.getHeight(aAlphaBeta) + 2 * getHaloThickness()
                           : icon.getHeight(aAlphaBeta);
  }

  @Override
  public double getOrientation() {
    // NaN is returned when the wrapped icon has no orientation.
    return icon instanceof ILcdOriented ? ((ILcdOriented) icon).getOrientation() : Double.NaN;
  }

}
