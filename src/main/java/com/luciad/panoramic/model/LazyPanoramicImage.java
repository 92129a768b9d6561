/*
 * Defers loading a panoramic image's pixels. The projection is available at once; the supplier
 * runs on the first getImage call, and its result is kept for later calls.
 */
package com.luciad.panoramic.model;

import com.luciad.transformation.ImageProjection;

import java.awt.image.RenderedImage;
import java.util.function.Supplier;

/**
 * A panoramic image whose pixels are loaded the first time they are asked for.
 */
public class LazyPanoramicImage implements PanoramicImage {

  private final ImageProjection imageProjection;
  private final Supplier<RenderedImage> imageSupplier;
  private RenderedImage image;

  public LazyPanoramicImage(ImageProjection aImageProjection, Supplier<RenderedImage> aImageSupplier) {
    imageProjection = aImageProjection;
    imageSupplier = aImageSupplier;
  }

  @Override
  public ImageProjection getImageProjection() {
    return imageProjection;
  }

  @Override
  public synchronized RenderedImage getImage() {
    // The method is synchronized, so concurrent first calls run the supplier only once. A supplier
    // that returns null is called again on the next request.
    if (image == null) {
      image = imageSupplier.get();
    }
    return image;
  }
}
