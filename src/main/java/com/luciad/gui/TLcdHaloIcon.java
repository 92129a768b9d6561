package com.luciad.gui;

import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Wrapper icon that paints the given icon with a halo around it.
 */
public class TLcdHaloIcon implements ILcdAnchoredIcon, Cloneable {

  private ILcdIcon icon;
  private boolean haloEnabled = true;
  private HaloRenderer haloRenderer = new HaloRenderer();
  /**
   * Non-null only during a haloed paintIcon call, so that HaloRenderer.paint can pass the
   * component on to the wrapped icon.
   */
  private Component paintComponent;

  /**
   * Constructs the wrapper icon with a halo around it
   *
   * @param aIcon :  icon that will be decorated with a halo
   */
  public TLcdHaloIcon(ILcdIcon aIcon) {
    if (aIcon == null) {
      throw new NullPointerException("Icon must not be null");
    }
    icon = aIcon;
    // the halo is not rendered with strokes for icons
    haloRenderer.setAllowStrokeRendering(false);
  }

  /**
   * Constructs the wrapper icon with a halo around it.
   *
   * @param aIcon          : icon that will be decorated with a halo
   * @param aHaloColor     <br> :  determines the halo color
   * @param aHaloThickness <br> :  halo thickness in pixels
   */
  public TLcdHaloIcon(ILcdIcon aIcon, Color aHaloColor,
                      int aHaloThickness) {
    // Chaining first applies the null check and disables stroke rendering before the colour and
    // thickness are set.
    this(aIcon);
    haloRenderer.setHaloColor(aHaloColor);
    haloRenderer.setHaloThickness(aHaloThickness);
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    if (haloEnabled) {
      paintComponent = c;
      try {
        // paint the icon in the middle of the halo image
        g.translate(x, y);
        // The renderer works in the translated space, where boundsSFCT reports the haloed icon
        // starting at 0,0.
        haloRenderer.paintWithHalo(this, g);
        g.translate(-x, -y);
      } finally {
        paintComponent = null;
      }
    } else {
      // just paint the original icon
      icon.paintIcon(c, g, x, y);
    }
  }

  @Override
  public int getIconWidth() {
    if (haloEnabled) {
      // The halo adds its thickness on both sides. For example, a 16 px icon with thickness 2
      // reports 20.
      return icon.getIconWidth() + getHaloThickness() * 2;
    } else {
      return icon.getIconWidth();
    }
  }

  @Override
  public int getIconHeight() {
    if (haloEnabled) {
      return icon.getIconHeight() + getHaloThickness() * 2;
    } else {
      return icon.getIconHeight();
    }
  }

  @Override
  public Object clone() {
    try {
      TLcdHaloIcon clone = (TLcdHaloIcon) super.clone();
      clone.icon = (ILcdIcon) icon.clone();
      // super.clone copied a renderer bound to the original instance. A renderer bound to the
      // clone is needed so it paints the clone's icon and reads the clone's paint component and
      // size.
      clone.haloRenderer = clone.new HaloRenderer(haloRenderer);
      // the halo is not rendered with strokes for icons
      clone.haloRenderer.setAllowStrokeRendering(false);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  public int getHaloThickness() {
    return haloRenderer.getHaloThickness();
  }

  public Color getHaloColor() {
    return haloRenderer.getHaloColor();
  }

  public TLcdHaloAlgorithm getHaloAlgorithm() {
    return haloRenderer.getHaloAlgorithm();
  }

  /**
   * Sets the icon that is decorated with the halo.
   *
   * @param aIcon the icon to decorate, not null
   */
  public void setIcon(ILcdIcon aIcon) {
    if (aIcon == null) {
      throw new NullPointerException("Icon must not be null");
    }
    icon = aIcon;
    clearImageCache();
  }

  /**
   * Sets whether the halo is painted; without it, the icon is painted as it is.
   */
  public void setHaloEnabled(boolean aHaloEnabled) {
    haloEnabled = aHaloEnabled;
    clearImageCache();
  }

  /**
   * Sets the thickness of the halo, in pixels.
   */
  public void setHaloThickness(int aHaloThickness) {
    if (haloRenderer.getHaloThickness() != aHaloThickness) {
      haloRenderer.setHaloThickness(aHaloThickness);
      clearImageCache();
    }
  }

  /**
   * Sets the color of the halo.
   */
  public void setHaloColor(Color aHaloColor) {
    Color old_color = haloRenderer.getHaloColor();
    if (old_color != aHaloColor && (old_color == null || !old_color.equals(aHaloColor))) {
      haloRenderer.setHaloColor(aHaloColor);
      clearImageCache();
    }
  }

  /**
   * Sets the algorithm that computes the halo.
   */
  public void setHaloAlgorithm(TLcdHaloAlgorithm aHaloAlgorithm) {
    TLcdHaloAlgorithm old_algorithm = haloRenderer.getHaloAlgorithm();
    if (old_algorithm != aHaloAlgorithm && (old_algorithm == null || !old_algorithm.equals(aHaloAlgorithm))) {
      haloRenderer.setHaloAlgorithm(aHaloAlgorithm);
      clearImageCache();
    }
  }

  /**
   * Returns whether the haloed image is cached between paints.
   */
  public boolean isUseImageCache() {
    return haloRenderer.isUseImageCache();
  }

  /**
   * Sets whether the haloed image is cached between paints; an icon whose look changes between
   * paints (e.g. a text icon) should not use the cache.
   */
  public void setUseImageCache(boolean aUseImageCache) {
    if (haloRenderer.isUseImageCache() != aUseImageCache) {
      haloRenderer.setUseImageCache(aUseImageCache);
      clearImageCache();
    }
  }

  /**
   * Clears the cached haloed image, so the next paint computes it again.
   */
  public void clearImageCache() {
    haloRenderer.clearImageCache();
  }

  /**
   * Returns a string representation of this TLcdHaloIcon
   */
  public String toString() {
    return "TLcdHaloIcon{" +
           "Icon=" + icon +
           ", HaloEnabled=" + haloEnabled +
           ", HaloColor=" + haloRenderer.getHaloColor() +
           ", HaloThickness=" + haloRenderer.getHaloThickness() +
           '}';
  }

  /**
   * Checks whether this object is equal to another one.
   *
   * @param o the object to compare with.
   * @return <code>true</code> if the objects are considered equal, <code>false</code>
   * otherwise.
   */
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof TLcdHaloIcon)) {
      return false;
    }

    TLcdHaloIcon that = (TLcdHaloIcon) o;

    if (haloEnabled != that.haloEnabled) {
      return false;
    }

    if (!icon.equals(that.icon)) {
      return false;
    }

    // Halo settings count only while the halo is enabled. With the halo disabled, icons that
    // differ only in colour, thickness or algorithm are equal.
    if (haloEnabled) {
      if (getHaloThickness() != that.getHaloThickness()) {
        return false;
      }

      if (!getHaloColor().equals(that.getHaloColor())) {
        return false;
      }

      if (!getHaloAlgorithm().equals(that.getHaloAlgorithm())) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Only the icon and the enabled flag are hashed, so icons equal with the halo disabled still
    // get the same hash.
    int result = icon.hashCode();
    result = 31 * result + (haloEnabled ? 1 : 0);
    return result;
  }

  @Override
  public void anchorPointSFCT(Point aPointSFCT) {
    // The wrapped icon's anchor is shifted by the halo thickness, because the wrapped icon is
    // painted inset by that amount. Without an anchored icon the centre is used: a 16x16 icon with
    // thickness 2 anchors at 10,10.
    if (icon instanceof ILcdAnchoredIcon) {
      ((ILcdAnchoredIcon) icon).anchorPointSFCT(aPointSFCT);
    } else {
      aPointSFCT.move(icon.getIconWidth() / 2, icon.getIconHeight() / 2);
    }
    aPointSFCT.x += isHaloEnabled() ? getHaloThickness() : 0;
    aPointSFCT.y += isHaloEnabled() ? getHaloThickness() : 0;
  }

  private class HaloRenderer extends ALinHaloUtil {

    private HaloRenderer() {
    }

    public HaloRenderer(HaloRenderer aHaloUtil) {
      super(aHaloUtil);
    }

    @Override
    protected double boundsSFCT(Object aObject, Graphics aGraphics, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
      // Bounds cover the full haloed size, including the halo on every side.
      aRectangleSFCT.setBounds(0, 0, TLcdHaloIcon.this.getIconWidth(), TLcdHaloIcon.this.getIconHeight());
      return 0.0;
    }

    @Override
    protected boolean paint(Object aObject, Graphics aGraphics) {
      // Drawing inset by the thickness leaves room for the halo inside the bounds.
      icon.paintIcon(paintComponent, aGraphics, getHaloThickness(), getHaloThickness());
      return true;
    }
  }
}
