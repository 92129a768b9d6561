/*
 * Wraps a vector icon so it can be painted at a size derived from a symbol size times a fixed
 * scale factor, with extra rendering hints. setSize stores the pixel size. paintIcon scales the
 * vector icon's own width and height to that size and restores the graphics state afterwards.
 * Color, fill and dash setters are passed straight to the wrapped vector icon.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view;

import com.luciad.internal.view.TLinVectorIcon;

import javax.swing.Icon;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

/**
 * A vector icon of a symbol part, drawn at a fraction (the scale factor) of the symbol size and
 * with its own rendering hints.
 */
public class IconWrapper implements Icon, Cloneable {

  private TLinVectorIcon fVectorIcon;
  private final double fScaleFactor;
  private HashMap<RenderingHints.Key, Object> fRenderingHints = new HashMap<>();
  /**
   * The target size in pixels stays 0 until setSize is called. While it is 0, paintIcon draws at
   * the vector icon's own size.
   */
  private int fSize;

  public IconWrapper(TLinVectorIcon aVectorIcon, double aScaleFactor) {
    fVectorIcon = aVectorIcon;
    fScaleFactor = aScaleFactor;
  }

  public TLinVectorIcon getVectorIcon() {
    return fVectorIcon;
  }

  public void setVectorIcon(TLinVectorIcon aVectorIcon) {
    fVectorIcon = aVectorIcon;
  }

  /**
   * The size of this icon relative to the symbol size.
   */
  public double getScaleFactor() {
    return fScaleFactor;
  }

  public void setRenderingHint(RenderingHints.Key aKey, Object aValue) {
    fRenderingHints.put(aKey, aValue);
  }

  /**
   * Sizes the icon for a symbol of the given size in pixels; the vector icon keeps its view box
   * and is scaled to this size when painted.
   */
  public void setSize(int aSymbolSize) {
    // For a 64-pixel symbol and a factor of 0.5, the size is 32.
    fSize = (int) Math.round(aSymbolSize * fScaleFactor);
  }

  /**
   * The bounds of the drawing in the coordinates of the vector icon's view box.
   */
  public Rectangle2D getBounds() {
    return fVectorIcon.getBounds();
  }

  public void setLineColor(Color aColor) {
    fVectorIcon.setLineColor(aColor);
  }

  public void setFillColor(Color aColor) {
    fVectorIcon.setFillColor(aColor);
  }

  public void setAlternateFillColor(Color aColor) {
    fVectorIcon.setAlternateFillColor(aColor);
  }

  public void setFillPercentage(double aFillPercentage) {
    fVectorIcon.setFillPercentage(aFillPercentage);
  }

  public void setDashArray(float[] aDashArray) {
    fVectorIcon.setDashArray(aDashArray);
  }

  @Override
  public int getIconWidth() {
    // Reports the vector icon's own width, not the scaled size set by setSize.
    return fVectorIcon.getIconWidth();
  }

  @Override
  public int getIconHeight() {
    return fVectorIcon.getIconHeight();
  }

  /**
   * Paints the vector icon, its view box scaled to the size set last, with this icon's rendering
   * hints; the graphics' own hints and transformation are restored afterwards.
   */
  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    // Without Graphics2D, neither the hints nor the scaling can be applied, so the vector icon is
    // painted as is.
    if (!(aGraphics instanceof Graphics2D)) {
      fVectorIcon.paintIcon(aComponent, aGraphics, aX, aY);
      return;
    }
    Graphics2D graphics = (Graphics2D) aGraphics;
    RenderingHints oldHints = graphics.getRenderingHints();
    AffineTransform oldTransform = graphics.getTransform();
    graphics.addRenderingHints(fRenderingHints);
    try {
      graphics.translate(aX, aY);
      if (fSize > 0 && getIconWidth() > 0 && getIconHeight() > 0) {
        // A 16-pixel-wide icon with a size of 32 is scaled by 2. The test above avoids dividing by
        // a zero width or height.
        graphics.scale(fSize / (double) getIconWidth(), fSize / (double) getIconHeight());
      }
      // The origin was already moved by the translation, so the icon is painted at 0,0 on the same
      // graphics object.
      fVectorIcon.paintIcon(aComponent, aGraphics, 0, 0);
    } finally {
      // The finally block restores the caller's transform and hints even when painting throws.
      graphics.setTransform(oldTransform);
      graphics.setRenderingHints(oldHints);
    }
  }

  /**
   * A copy with the same vector icon, scale factor and rendering hints; the hints can then be
   * changed apart.
   */
  @Override
  @SuppressWarnings("unchecked")
  public IconWrapper clone() {
    try {
      IconWrapper clone = (IconWrapper) super.clone();
      // The copy still shares the vector icon, so color and fill setters on the copy also change
      // the original.
      clone.fRenderingHints = (HashMap<RenderingHints.Key, Object>) fRenderingHints.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
