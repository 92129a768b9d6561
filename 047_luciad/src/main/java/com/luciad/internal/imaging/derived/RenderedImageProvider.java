package com.luciad.internal.imaging.derived;

import com.luciad.band.BasicImage;
import com.luciad.datamodel.TLcdDataProperty;

import java.awt.image.RenderedImage;

/**
 * Provides a rendered result of preprocessed image properties.
 */
public interface RenderedImageProvider {

  /**
   * Creates the rendered result of the given property definition.
   *
   * @param propertyDefinition the property definition that leads to some {@link BasicImage} calculation
   * @param parameters the parameters of the operation
   *
   * @return The precalculated rendered image.
   */
  RenderedImage renderProperty(TLcdDataProperty propertyDefinition, Object[] parameters);

  /**
   * Replaces the image with one that was marked for calculation.
   *
   * @param image an image that was marked for precalculation.
   *
   * @return the corresponding rendered image.
   */
  RenderedImage renderImage(BasicImage image);
}
