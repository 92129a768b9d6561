package com.luciad.internal.imaging.derived;

import com.luciad.internal.imaging.image.FilteredImage;

import java.awt.image.RenderedImage;

/**
 * Pixel level image rendering.
 */
public interface ImageRenderer {

  /**
   * Creates a pixel level rendered image.
   *
   * @param base a base image to render upon.
   * @param parameters the parameters for the operation
   * @param provider provider for intermediate render results
   *
   * @return the resulting image.
   */
  public RenderedImage render(FilteredImage base, Object[] parameters, RenderedImageProvider provider);

}
