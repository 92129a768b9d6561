package com.luciad.internal.symbology.app6a_ms2525b.view;

import com.luciad.internal.view.TLinVectorIcon;

import javax.swing.Icon;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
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
   * Sizes the icon for a symbol of the given size in pixels.
   */
  public void setSize(int aSymbolSize) {
    int size = (int) Math.round(aSymbolSize * fScaleFactor);
    fVectorIcon.setIconWidth(size);
    fVectorIcon.setIconHeight(size);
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
    return fVectorIcon.getIconWidth();
  }

  @Override
  public int getIconHeight() {
    return fVectorIcon.getIconHeight();
  }

  /**
   * Paints the vector icon with this icon's rendering hints; the graphics' own hints are restored
   * afterwards.
   */
  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    if (!(aGraphics instanceof Graphics2D) || fRenderingHints.isEmpty()) {
      fVectorIcon.paintIcon(aComponent, aGraphics, aX, aY);
      return;
    }
    Graphics2D graphics = (Graphics2D) aGraphics;
    RenderingHints oldHints = graphics.getRenderingHints();
    graphics.addRenderingHints(fRenderingHints);
    try {
      fVectorIcon.paintIcon(aComponent, aGraphics, aX, aY);
    } finally {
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
      clone.fRenderingHints = (HashMap<RenderingHints.Key, Object>) fRenderingHints.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
