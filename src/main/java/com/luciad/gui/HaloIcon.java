package com.luciad.gui;

import com.luciad.util.TLcdHaloAlgorithm;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

/**
 * <p>Decorates an <code>Icon</code> with a halo.</p>
 *
 */
public class HaloIcon implements ILcdAnchoredIcon, Cloneable {

  /**
   * Icon to be decorated.
   */
  ILcdIcon icon;
  // component being painted on; only set while paintIcon runs
  Component component;

  /**
   * Indicates if the halo is enabled.
   */
  private boolean haloEnabled = true;

  /**
   * The object used to draw the halo.
   */
  private HaloRenderer haloRenderer = new HaloRenderer(this);

  /**
   * Constructs a new HaloIcon instance around an icon.
   * @param icon the icon to be decorated
   */
  public HaloIcon(ILcdIcon icon) {
    // icon is dereferenced unguarded in sizing, equals and hashCode, so null is refused here.
    if (icon == null) {
      throw new NullPointerException("Icon must not be null");
    }
    this.icon = icon;
    // clone sets this again on its copied renderer, which keeps both instances alike.
    haloRenderer.setAllowStrokeRendering(false);
  }

  /**
   * Constructs a new HaloIcon instance around an icon, with the given color and thickness of the halo.
   * @param icon the icon to be decorated
   * @param haloColor the color of the halo
   * @param haloThickness the thickness of the halo
   */
  public HaloIcon(ILcdIcon icon, Color haloColor, int haloThickness) {
    this(icon);
    haloRenderer.setHaloColor(haloColor);
    haloRenderer.setHaloThickness(haloThickness);
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    if (haloEnabled) {
      // The component is stored only while painting lasts, so HaloRenderer.paint can hand it
      // to the icon. The finally block clears it even when painting throws.
      this.component = c;
      try {
        // The renderer paints relative to the origin, so the graphics is shifted to (x, y) first
        // and shifted back afterwards.
        g.translate(x, y);
        haloRenderer.paintWithHalo(this, g);
        g.translate(-x, -y);
      } finally {
        this.component = null;
      }
    } else {
      icon.paintIcon(c, g, x, y);
    }
  }

  @Override
  public int getIconWidth() {
    // The halo adds its thickness on each side: a 16 pixel wide icon with thickness 2 reports 20.
    return haloEnabled ? icon.getIconWidth() + getHaloThickness() * 2 : icon.getIconWidth();
  }

  @Override
  public int getIconHeight() {
    return haloEnabled ? icon.getIconHeight() + getHaloThickness() * 2 : icon.getIconHeight();
  }

  @Override
  public Object clone() {
    try {
      HaloIcon clone = (HaloIcon) super.clone();
      // The decorated icon is cloned as well, so the clone and the original never share an icon.
      clone.icon = (ILcdIcon) icon.clone();
      // the halo renderer refers to the icon it paints, so the clone needs its own
      clone.haloRenderer = new HaloRenderer(clone, haloRenderer);
      clone.haloRenderer.setAllowStrokeRendering(false);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e); // should not happen
    }
  }

  /**
   * Returns the <code>Icon</code> decorated with the halo.
   * @return the <code>Icon</code> decorated with the halo.
   */
  public ILcdIcon getIcon() {
    return icon;
  }

  /**
   * Sets the <code>Icon</code> to be decorated with the halo.
   * @param icon the <code>Icon</code> to be decorated with the halo.
   */
  public void setIcon(ILcdIcon icon) {
    this.icon = icon;
    clearImageCache();
  }

  /**
   * Indicates whether the halo is enabled or not.
   * @return whether the halo is enabled or not.
   */
  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  /**
   * Sets whether the halo is enabled or not.
   * @param haloEnabled whether the halo is enabled or not.
   */
  public void setHaloEnabled(boolean haloEnabled) {
    this.haloEnabled = haloEnabled;
    clearImageCache();
  }

  /**
   * Returns the thickness of the halo.
   * @return the thickness of the halo.
   */
  public int getHaloThickness() {
    return haloRenderer.getHaloThickness();
  }

  /**
   * Sets the thickness of the halo.
   * @param haloThickness the thickness of the halo.
   */
  public void setHaloThickness(int haloThickness) {
    if (haloRenderer.getHaloThickness() != haloThickness) {
      haloRenderer.setHaloThickness(haloThickness);
      clearImageCache();
    }
  }

  /**
   * Returns the color of the halo.
   * @return the color of the halo.
   */
  public Color getHaloColor() {
    return haloRenderer.getHaloColor();
  }

  /**
   * Sets the color of the halo.
   * @param haloColor the new color of the halo.
   */
  public void setHaloColor(Color haloColor) {
    Color currentColor = haloRenderer.getHaloColor();
    // Identity is checked before equals, so a null current color still counts as a change. The
    // cache is cleared only on a real change.
    if (currentColor != haloColor && (currentColor == null || !currentColor.equals(haloColor))) {
      haloRenderer.setHaloColor(haloColor);
      clearImageCache();
    }
  }

  /**
   * Sets the halo algorithm that renders a halo around an icon.
   *
   * @param algorithm the new algorithm.
   */
  public void setHaloAlgorithm(TLcdHaloAlgorithm algorithm) {
    TLcdHaloAlgorithm currentAlgorithm = haloRenderer.getHaloAlgorithm();
    if (currentAlgorithm != algorithm && (currentAlgorithm == null || !currentAlgorithm.equals(algorithm))) {
      haloRenderer.setHaloAlgorithm(algorithm);
      haloRenderer.clearImageCache();
    }
  }

  /**
   * Returns the halo algorithm.
   *
   * @return the current halo algorithm.
   */
  public TLcdHaloAlgorithm getHaloAlgorithm() {
    return haloRenderer.getHaloAlgorithm();
  }

  /**
   * Returns whether the icon image cache is used for this HaloIcon.
   *
   * @return whether the icon image cache is used for this HaloIcon.
   * @see #setUseImageCache(boolean useImageCache)
   */
  public boolean isUseImageCache() {
    return haloRenderer.isUseImageCache();
  }

  /**
   * Defines whether the icon image cache is used for this HaloIcon.
   * Changing the setting clears the image cache.
   *
   * @param useImageCache Whether the icon image cache should be used.
   */
  public void setUseImageCache(boolean useImageCache) {
    if (haloRenderer.isUseImageCache() != useImageCache) {
      haloRenderer.setUseImageCache(useImageCache);
      clearImageCache();
    }
  }

  /**
   * Clears the image cache of this HaloIcon.
   */
  public void clearImageCache() {
    haloRenderer.clearImageCache();
  }

  /**
   * Returns the description of this halo icon containing the icon, the halo color and the halo thickness.
   * @return the description of this halo icon containing the icon, the halo color and the halo thickness.
   */
  @Override
  public String toString() {
    return "TLcdHaloIcon{" +
           "Icon=" + icon +
           ", HaloEnabled=" + haloEnabled +
           ", HaloColor=" + haloRenderer.getHaloColor() +
           ", HaloThickness=" + haloRenderer.getHaloThickness() +
           '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof HaloIcon)) {
      return false;
    }

    HaloIcon haloIcon = (HaloIcon) o;

    if (haloEnabled != haloIcon.haloEnabled) {
      return false;
    }
    if (!icon.equals(haloIcon.icon)) {
      return false;
    }

    // Halo settings are compared only while the halo is enabled. Two disabled icons that differ
    // only in halo color, thickness or algorithm are therefore equal.
    if (haloEnabled) {
      if (getHaloThickness() != haloIcon.getHaloThickness()) {
        return false;
      }
      if (!getHaloColor().equals(haloIcon.getHaloColor())) {
        return false;
      }
      if (!getHaloAlgorithm().equals(haloIcon.getHaloAlgorithm())) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = icon.hashCode();
    // Only fields that equals always compares are hashed, so equal icons always get equal hashes.
    result = 31 * result + (haloEnabled ? 1 : 0);
    return result;
  }

  @Override
  public void anchorPointSFCT(Point aResult) {
    if (icon instanceof ILcdAnchoredIcon) {
      ((ILcdAnchoredIcon) icon).anchorPointSFCT(aResult);
    } else {
      aResult.move(icon.getIconWidth() / 2, icon.getIconHeight() / 2);
    }
    // The icon is painted offset by the halo thickness, so its anchor moves by the same amount.
    // For example, a 16x16 icon without its own anchor and with thickness 2 gives (8, 8) + (2, 2)
    // = (10, 10).
    aResult.x += (isHaloEnabled() ? getHaloThickness() : 0);
    aResult.y += (isHaloEnabled() ? getHaloThickness() : 0);
  }
}
