package com.luciad.view.lightspeed.style;

import com.luciad.util.Bounds;
import com.luciad.view.lightspeed.texture.Texture2D;

import java.awt.image.RenderedImage;

/**
 * <p>
 * Definition of an image resource to be used by an image painter.
 * </p>
 * <p>
 * An image style can be created using an {@link ImageStyleBuilder2}.
 * </p>
 */
public interface ImageStyle {

  /**
   * Gets the image.
   */
  RenderedImage getImage();

  /**
   * Gets a {@link Texture2D} representation of the image.
   */
  Texture2D getAppearance();

  /**
   * Checks if the image is tiled or not.
   */
  boolean isTiled();

  /**
   * Retrieves the bounds of the image.
   *
   * @return Image bounds
   */
  Bounds getBounds();

  /**
   * Gets the backing anchor for the image if present.
   */
  ModelReference getAnchor();

  /**
   * Sets a transformation matrix for transforming the bounds
   * provided in the builder.
   * 
   * @param aTransform A transformation matrix.
   */
  void setTransform(double[] aTransform);

}
