package com.luciad.gui;

import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A halo icon wraps another icon, and draws a halo around it.
 *
 */
public class TLcdHaloIcon implements ILcdIcon, Cloneable {
  /**
   * Helper class to assist in this class's halo painting.
   */
  private class HaloPainter extends ALinHaloUtil {

    private HaloPainter() {
    }

    public HaloPainter(HaloPainter aHaloUtil) {
      super( aHaloUtil );
    }

    protected double boundsSFCT(Object aObject, Graphics aGraphics, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
      // Reported bounds exclude the halo; the halo utility grows the area by the thickness around
      // this rectangle.
      aRectangleSFCT.setBounds( 0, 0, TLcdHaloIcon.this.getIconWidth(), TLcdHaloIcon.this.getIconHeight() );
      return 0;
    }

    protected boolean paint(Object aObject, Graphics aGraphics) {
      // The icon is drawn offset by the halo thickness so the halo has room on the top and left
      // inside the enlarged icon area.
      icon.paintIcon( paintComponent, aGraphics, getHaloThickness(), getHaloThickness() );
      return true;
    }
  }

  private HaloPainter haloUtil = new HaloPainter();
  private ILcdIcon icon;
  private Component paintComponent;
  private boolean haloEnabled = true;

  /**
   * Creates a new TLcdHaloIcon with the given aIcon as the underlying icon for this instance.
   *
   * @param aIcon The underlying icon for this halo icon.
   */
  public TLcdHaloIcon(ILcdIcon aIcon) {
    if (aIcon == null) {
      throw new NullPointerException("Icon must not be null");
    }
    icon = aIcon;
    // Stroke rendering is disabled because the wrapped icon is painted as a bitmap. Clone must
    // repeat this because the copy constructor is used there.
    haloUtil.setAllowStrokeRendering(false);
  }

  /**
   * Creates a new TLcdHaloIcon with the given aIcon as the underlying icon for this instance.
   *
   * @param aIcon The underlying icon for this halo icon.
   * @param aHaloColor The color of the halo to paint around the icon.
   * @param aHaloThickness The thickness of the halo
   */
  public TLcdHaloIcon(ILcdIcon aIcon, Color aHaloColor, int aHaloThickness) {
    this(aIcon);
    haloUtil.setHaloColor( aHaloColor );
    haloUtil.setHaloThickness( aHaloThickness );
  }

  /**
   * Paints this icon, with a halo around it if the halo is enabled.
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    if (haloEnabled) {
      // The component is only valid during this call; HaloPainter.paint reads it, and finally
      // clears it so the component is not retained afterwards.
      paintComponent = c;
      try {
        // Translating lets the painter work in icon-local coordinates starting at (0,0). The
        // reverse translate is skipped if painting throws.
        g.translate( x, y );
        haloUtil.paintWithHalo( this, g );
        g.translate( -x, -y );
      } finally {
        paintComponent = null;
      }
    } else {
      icon.paintIcon( c, g, x, y );
    }
  }

  /**
   * Returns the width of the icon which is the width of the underlying icon plus twice the
   * halo thickness if haloEnabled == true, otherwise it returns the width of the underlying icon.
   *
   * @return the width of the icon.
   */
  public int getIconWidth() {
    if (haloEnabled) {
      // Example: a 16 pixel wide icon with thickness 2 reports 16 + 2*2 = 20.
      return icon.getIconWidth() + getHaloThickness() * 2;
    } else {
      return icon.getIconWidth();
    }
  }

  /**
   * Returns the height of the icon which is the height of the underlying icon plus twice the
   * halo thickness if haloEnabled == true, otherwise it returns the height of the underlying icon.
   *
   * @return the height of the icon.
   */
  public int getIconHeight() {
    if (haloEnabled) {
      return icon.getIconHeight() + getHaloThickness() * 2;
    } else {
      return icon.getIconHeight();
    }
  }


  /**
   * Creates a clone of this object. When cloning this class, the underlying icon will also
   * be cloned (using its clone() method).
   *
   * @return the new created clone of this class.
   */
  public Object clone() {
    try {
      TLcdHaloIcon clone = (TLcdHaloIcon) super.clone();
      // Requires the wrapped icon's clone to return an ILcdIcon; otherwise a ClassCastException is
      // thrown.
      clone.icon = (ILcdIcon) icon.clone();

      // A new inner painter is needed because the copied one would still refer to the original
      // outer instance for icon, bounds and paintComponent.
      clone.haloUtil = clone.new HaloPainter(haloUtil);
      clone.haloUtil.setAllowStrokeRendering(false);
      return clone;
    } catch (CloneNotSupportedException ex) {
      throw new RuntimeException (ex);
    }
  }

  /**
   * Returns whether this icon paints a halo around the underlying icon.
   */
  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  /**
   * Determines whether this icon will paint a halo around the underlying icon.
   */
  public void setHaloEnabled(boolean aHaloEnabled) {
    haloEnabled = aHaloEnabled;
    clearImageCache();
  }

  /**
   * Returns the thickness of the halo
   */
  public int getHaloThickness() {
    return haloUtil.getHaloThickness();
  }

  /**
   * Changes the thickness of the halo
   */
  public void setHaloThickness(int aHaloThickness) {
    int old_thickness = haloUtil.getHaloThickness();
    if (old_thickness != aHaloThickness) {
      haloUtil.setHaloThickness( aHaloThickness );
      clearImageCache();
    }
  }

  /**
   * Returns the color of the halo
   * @return the color of the halo
   */
  public Color getHaloColor() {
    return haloUtil.getHaloColor();
  }

  /**
   * Changes the color of the halo.
   */
  public void setHaloColor(Color aHaloColor) {
    Color old_color = haloUtil.getHaloColor();
    // The reference check avoids equals for identical or both-null values, so the cache is cleared
    // only on a real change.
    if (old_color != aHaloColor && (old_color == null || !old_color.equals( aHaloColor ))) {
      haloUtil.setHaloColor( aHaloColor );
      clearImageCache();
    }
  }

  /**
   * Sets the algorithm for making a halo.
   */
  public void setHaloAlgorithm(TLcdHaloAlgorithm aHaloAlgorithm) {
    TLcdHaloAlgorithm oldAlgorithm = haloUtil.getHaloAlgorithm();
    if (oldAlgorithm != aHaloAlgorithm
        && (oldAlgorithm == null || !oldAlgorithm.equals(aHaloAlgorithm))) {
      haloUtil.setHaloAlgorithm(aHaloAlgorithm);
      haloUtil.clearImageCache();
    }
  }

  /**
   * Returns the algorithm for making a halo.
   */
  public TLcdHaloAlgorithm getHaloAlgorithm() {
    return haloUtil.getHaloAlgorithm();
  }

  /**
   * Returns whether the icon paints its new rendition into an
   * image cache before paints the halo, and blasts the image to the screen afterwards.
   *
   * @return true if this halo icon uses an image cache, false if not.
   */
  public boolean isUseImageCache() {
    return haloUtil.isUseImageCache();
  }

  /**
   * Determines whether the icon paints its new rendition into an image cache before paints the halo,
   * and blasts the image to the screen afterwards.
   * <p>If the icon itself and/or the halo are expensive too render, then this flag can improve performance.
   * For example, the icon draws some text and the text string has not changed, but you want to change the color,
   * if use image cache is false, then the color changes result in a very slow second rendering of the text.
   * If the image cache was enabled, only the final image is changed.
   *
   * @param aUseImageCache true if this halo icon should use an image cache, false if not.
   *
   */
  public void setUseImageCache(boolean aUseImageCache) {
    boolean old_cache = haloUtil.isUseImageCache();
    if (old_cache != aUseImageCache) {
      haloUtil.setUseImageCache( aUseImageCache );
      clearImageCache();
    }
  }

  /**
   * Convenience method to clear the image cache from this object.
   */
  public void clearImageCache() {
    haloUtil.clearImageCache();
  }

  public String toString() {
    return "TLcdHaloIcon{" +
           "Icon=" + icon +
           ", HaloEnabled=" + haloEnabled +
           ", HaloColor=" + haloUtil.getHaloColor() +
           ", HaloThickness=" + haloUtil.getHaloThickness() +
           '}';
  }

  public boolean equals(Object o) {
    if ( this == o ) return true;
    if ( !( o instanceof TLcdHaloIcon ) ) return false;

    TLcdHaloIcon that = (TLcdHaloIcon) o;

    if ( haloEnabled != that.haloEnabled ) return false;
    // When the halo is disabled its settings are ignored, so icons differing only in halo settings
    // compare equal. getHaloColor and getHaloAlgorithm must be non-null when the halo is enabled.
    if ( !icon.equals( that.icon ) ) return false;
    if ( haloEnabled ) {
      if ( getHaloThickness() != that.getHaloThickness() ) {
        return false;
      }
      if ( !getHaloColor().equals( that.getHaloColor() ) ) {
        return false;
      }
      if ( !getHaloAlgorithm().equals( that.getHaloAlgorithm() ) ) {
        return false;
      }
    }
    return true;
  }

  public int hashCode() {
    // Only fields compared in every case are hashed, so hashCode stays consistent with the
    // conditional comparison in equals.
    int result = icon.hashCode();
    result = 31 * result + ( haloEnabled ? 1 : 0 );
    return result;
  }
}
