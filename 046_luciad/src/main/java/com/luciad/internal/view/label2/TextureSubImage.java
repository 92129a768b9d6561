package com.luciad.internal.view.label2;

import com.luciad.shape.ILcdBounds;

import java.awt.image.BufferedImage;

/**
 * An allocated portion of a combined image texture.
 */
public class TextureSubImage {

  /** The owner of the allocated image. */
  private final CombinedImageTexture owner;
  /** The allocated image. */
  private final BufferedImage image;
  /** The bounds of the allocated image in the owner texture. */
  private final ILcdBounds bounds;
  /** The image memory backing this sub-image. */
  final ImageAtlas imageSource;

  /**
   * Package-private, so instances come from this package, as CombinedImageTexture.allocateSubImage
   * does. The bounds locate the region in the owner's atlas.
   */
  TextureSubImage(CombinedImageTexture owner, BufferedImage image, ILcdBounds bounds, ImageAtlas imageSource) {
    this.owner = owner;
    this.image = image;
    this.bounds = bounds;
    this.imageSource = imageSource;
  }

  public CombinedImageTexture getOwner() {
    return owner;
  }

  public BufferedImage getImage() {
    return image;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }
}
