/*
 * Holds the fill values of one S-52 style and caches the image that its pattern icon paints. A
 * FillStyleBuilder creates one instance, sets its fields, and keeps changing that same instance
 * after build() has returned it. getImage and the builder's setPatternIcon both lock the style, so
 * a new icon and the cleared cache are never seen apart; the other setters take no lock.
 */
package com.luciad.format.s52;

import com.luciad.gui.ILcdIcon;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The fill style of an S-52 style: a color token with its transparency, or a pattern icon, and an
 * optional secondary fill style painted on top (AC and AP instructions, and the conditional
 * procedures). Built and edited through its {@link FillStyleBuilder}.
 */
class FillStyleImpl implements ILcdS52FillStyle {

  private String colorToken;
  /**
   * A style that is never given a transparency stays opaque.
   */
  private int transparency = S52FillStyle.OPAQUE;
  private ILcdIcon patternIcon;
  /**
   * Cache of the painted pattern; setPatternIcon clears it, and a copied style starts without one.
   */
  private BufferedImage image;
  private ILcdS52FillStyle secondaryFillStyle;

  private FillStyleImpl() {
  }

  @Override
  public String getColorToken() {
    return colorToken;
  }

  @Override
  public int getTransparency() {
    return transparency;
  }

  /**
   * The pattern icon painted once into an image of its size, made on first use; {@code null}
   * without a pattern icon.
   */
  @Override
  public synchronized BufferedImage getImage() {
    // An icon with zero width or height gives null, and because nothing is cached the check runs
    // again on the next call.
    if (image == null && patternIcon != null && patternIcon.getIconWidth() > 0 && patternIcon.getIconHeight() > 0) {
      BufferedImage result = new BufferedImage(patternIcon.getIconWidth(), patternIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
      Graphics2D graphics = result.createGraphics();
      try {
        // The icon is painted at the origin with no component, so icons that need a component to
        // paint are not supported.
        patternIcon.paintIcon(null, graphics, 0, 0);
      } finally {
        graphics.dispose();
      }
      // The field is set only after painting has finished, so the cache never holds a half-painted
      // image.
      image = result;
    }
    return image;
  }

  @Override
  public ILcdIcon getIcon() {
    return patternIcon;
  }

  @Override
  public ILcdS52FillStyle getSecondaryFillStyle() {
    return secondaryFillStyle;
  }

  /**
   * Edits one fill style: {@link #build()} returns that style, and later calls still change it.
   */
  static class FillStyleBuilder {
    /**
     * Each builder owns exactly one style, so two builds from one builder return the same object.
     */
    private final FillStyleImpl style = new FillStyleImpl();

    FillStyleBuilder() {
    }

    /**
     * Starts from the values of the given fill style.
     */
    FillStyleBuilder(ILcdS52FillStyle aFillStyle) {
      // The cached image is not copied; the new style paints its own on first use.
      style.colorToken = aFillStyle.getColorToken();
      style.transparency = aFillStyle.getTransparency();
      style.patternIcon = aFillStyle.getIcon();
      style.secondaryFillStyle = aFillStyle.getSecondaryFillStyle();
    }

    public void setColorToken(String aColorToken) {
      style.colorToken = aColorToken;
    }

    public void setTransparency(int aTransparency) {
      style.transparency = aTransparency;
    }

    public void setPatternIcon(ILcdIcon aIcon) {
      // Locks the style, the same lock as getImage, so a concurrent getImage cannot cache the old
      // icon's image after the cache has been cleared.
      synchronized (style) {
        style.patternIcon = aIcon;
        style.image = null;
      }
    }

    public void setSecondaryFillStyle(ILcdS52FillStyle aFillStyle) {
      style.secondaryFillStyle = aFillStyle;
    }

    public FillStyleImpl build() {
      return style;
    }
  }
}
