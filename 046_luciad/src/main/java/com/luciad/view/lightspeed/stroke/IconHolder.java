/*
 * Adapts one ILcdIcon into a LayerSource that can be sampled as a texture. getMinValue and
 * getMaxValue report the icon's width and height, plus padding. sampleAt rasterises the icon at a
 * given scale into a premultiplied ABGR image and wraps it in an ImageTexture. The uniform name
 * comes from the icon's hash code and the filter flag, so the filtered and unfiltered variants of
 * one icon get different names.
 */
package com.luciad.view.lightspeed.stroke;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.complexstroke2.LayerSource;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.lightspeed.texture.ImageTexture;

/**
 * Represents a {@code LayerSource} for a single {@code PaintableIcon}, so it can be used inside a stroke.
 */
class IconHolder extends LayerSource {

  private static final int DEFAULT_FLAG = 1;

  private final ILcdIcon fIcon;
  private final String fTextureName;
  private final boolean fFiltered;
  private final boolean fNoPadding;

  public IconHolder(ILcdIcon aIcon, boolean aFiltered, boolean aNoPadding) {
    fIcon = aIcon;
    // The hexadecimal hash plus an optional "_filtered" suffix keeps the two filter variants
    // apart.
    fTextureName = "uIcon_" + Integer.toHexString(aIcon.hashCode()) + (aFiltered ? "_filtered" : "");
    fFiltered = aFiltered;
    fNoPadding = aNoPadding;
  }

  public ILcdIcon getIcon() {
    return fIcon;
  }

  @Override
  public String getUniformName() {
    return fTextureName;
  }

  @Override
  public double getMinValue(double aScale) {
    // Reports the icon width here and the height in getMaxValue. Padding adds one unit on each
    // side.
    return fIcon.getIconWidth() + 2 * padding(aScale);
  }

  @Override
  public double getMaxValue(double aScale) {
    return fIcon.getIconHeight() + 2 * padding(aScale);
  }

  @Override
  public ALspTextureObject sampleAt(double aScale) {
    // Sizes are rounded up to whole pixels. For a 10×8 icon at scale 1.5 with padding, this gives
    // ceil(12 × 1.5) = 18 by ceil(10 × 1.5) = 15.
    int pixelWidth = (int) Math.ceil(getMinValue(aScale) * aScale);
    int pixelHeight = (int) Math.ceil(getMaxValue(aScale) * aScale);
    BufferedImage image = new BufferedImage(pixelWidth, pixelHeight, BufferedImage.TYPE_4BYTE_ABGR_PRE);
    Graphics2D g = image.createGraphics();
    AffineTransform before = g.getTransform();
    // The scale is applied before the translation, so the padding shift is in icon units. The
    // saved transform is restored after painting.
    g.scale(aScale, aScale);
    int padding = padding(aScale);
    if (padding > 0) {
      g.translate(padding, padding);
    }
    fIcon.paintIcon(null, g, 0, 0);
    g.setTransform(before);
    return new ImageTexture(image, fFiltered, fNoPadding);
  }

  private int padding(double aScale) {
    // One pixel of padding around the icon when scaling it up, unless padding is disabled.
    return aScale > 1 && !fNoPadding ? 1 : 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof IconHolder)) return false;

    IconHolder that = (IconHolder) o;

    // Equality ignores fNoPadding; it uses only the filter flag and icon equality, matching
    // hashCode.
    if (fFiltered != that.fFiltered) return false;

    return fIcon.equals(that.fIcon);
  }

  @Override
  public int hashCode() {
    int result = fIcon.hashCode();
    result = 31 * result + (fFiltered ? 1 : 0);
    return result;
  }
}
