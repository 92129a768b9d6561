package com.luciad.internal.wms.client.lightspeed.nontiled;

import com.luciad.internal.view.lightspeed.painter.resources.texture.TLin2DImageTextureObject;
import com.luciad.util.ELcdInterpolationType;

import java.awt.image.BufferedImage;

/**
 * Texture object representing an image returned from a {@link com.luciad.wms.client.model.ALcdWMSProxy}
 */
class WmsImageTexture extends TLin2DImageTextureObject {

  private BufferedImage image;
  private ELcdInterpolationType interpolationType;

  public WmsImageTexture(BufferedImage aImage, ELcdInterpolationType aInterpolationType) {
    // Filtering is on for any interpolation type except NONE.
    super("WMSTexture", aImage, aInterpolationType != ELcdInterpolationType.NONE, false, false);
    this.image = aImage;
    this.interpolationType = aInterpolationType;
  }

  /**
   * Updates the WmsImageTexture with a new image
   *
   * @param aImage The new image to use for this texture
   * @param aInterpolationType The new interpolation type to use
   * @return true if the update was successful
   */
  public boolean updateImage(BufferedImage aImage, ELcdInterpolationType aInterpolationType) {
    // False means this texture cannot take the image, so the caller needs a new texture.
    if (!canUpdate(aImage)) {
      return false;
    }

    if (interpolationType != aInterpolationType) {
      interpolationType = aInterpolationType;
      setFiltering(aInterpolationType != ELcdInterpolationType.NONE);
    }

    // The comparison is by reference, so a changed image with the same identity is not uploaded
    // again.
    if (aImage != this.image) {
      this.image = aImage;
      update(aImage);
    }

    return true;
  }
}
