package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeTexture;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.lightspeed.util.opengl.texture.TLsp2DImageTextureObject;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * <p>
 * Contains an {@link ILcdIcon}, that can be used as a {@link StrokeTexture} in complex stroke definitions.
 * The generated texture is transparent by default, except for the pixels where the icon itself is not transparent.
 * </p>
 */
class IconStrokeTexture extends StrokeTexture {

  private static final int PADDING = 1;

  private final ILcdIcon icon;
  private final String textureId;
  private final boolean filtering;
  private final boolean repeat;

  public IconStrokeTexture(ILcdIcon aIcon, boolean aFiltering, boolean aRepeat) {
    icon = aIcon;
    // The id includes the icon hash and the filtering and repeat flags, matching equals and
    // hashCode.
    textureId = "uIcon_" + Integer.toHexString(aIcon.hashCode()) + (aFiltering ? "_filtered" : "") + (aRepeat ? "_repeat" : "");
    filtering = aFiltering;
    repeat = aRepeat;
  }

  /**
   * Returns the icon used to generate this texture.
   *
   * @return the icon
   */
  public ILcdIcon getIcon() {
    return icon;
  }

  @Override
  public String getTextureName() {
    return textureId;
  }

  @Override
  public double getWidth(double aScaleFactor) {
    // Width in unscaled units: for a 16-wide icon at scale 2 without repeat this is 16 + 2 = 18,
    // giving a 36-pixel image.
    return icon.getIconWidth() + 2 * getPadding(aScaleFactor);
  }

  @Override
  public double getHeight(double aScaleFactor) {
    return icon.getIconHeight() + 2 * getPadding(aScaleFactor);
  }

  @Override
  public ALspTextureObject createTexture(double aScaleFactor) {
    // Rounds up so the scaled icon plus padding always fits, e.g. 18 * 1.5 = 27, 17 * 1.5 = 25.5
    // becomes 26.
    int width = (int) Math.ceil(getWidth(aScaleFactor) * aScaleFactor);
    int height = (int) Math.ceil(getHeight(aScaleFactor) * aScaleFactor);

    // Premultiplied ABGR with no fill leaves every pixel the icon does not paint fully
    // transparent.
    BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
    Graphics2D g2d = img.createGraphics();
    AffineTransform oldTransform = g2d.getTransform();
    // Scale is applied before the padding translate, so the padding is in unscaled units and ends
    // up as padding times scale pixels.
    g2d.scale(aScaleFactor, aScaleFactor);
    int padding = getPadding(aScaleFactor);
    if (padding > 0) {
      g2d.translate(padding, padding);
    }
    icon.paintIcon(null, g2d, 0, 0);
    // Restores the transform from before scaling and translating.
    g2d.setTransform(oldTransform);

    return new TLsp2DImageTextureObject(img, filtering, repeat);
  }

  private int getPadding(double aScaleFactor) {
    // Padding of one unit per side is added only when upscaling a non-repeating texture; a
    // repeating texture gets none so its tiles meet edge to edge.
    return aScaleFactor > 1.0 && !repeat ? PADDING : 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof IconStrokeTexture)) {
      return false;
    }

    IconStrokeTexture that = (IconStrokeTexture) o;

    if (filtering != that.filtering) {
      return false;
    }
    if (repeat != that.repeat) {
      return false;
    }
    if (!icon.equals(that.icon)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = icon.hashCode();
    result = 31 * result + (filtering ? 1 : 0);
    result = 31 * result + (repeat ? 1 : 0);
    return result;
  }
}
