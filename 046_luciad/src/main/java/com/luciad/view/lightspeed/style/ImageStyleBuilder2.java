package com.luciad.view.lightspeed.style;

import com.luciad.util.Bounds;
import com.luciad.view.lightspeed.util.opengl.texture.ALsp2DTextureObject;

import java.awt.image.RenderedImage;

/**
 * Builder pattern for {@link ILspTexturedStyle}.
 *
 * @see ILspTexturedStyle
 */
public interface ImageStyleBuilder2 {

  /**
   * @param aImage The image to be used by the image style.
   *
   * @return The current builder instance.
   */
  ImageStyleBuilder2 image(RenderedImage aImage);

  /**
   * Sets the ALsp2DTextureObject representation of the image that ILspTexturedStyle.getAppearance() returns.
   */
  ImageStyleBuilder2 appearance(ALsp2DTextureObject aAppearance);

  /**
   * Sets a transformation matrix for mapping the image to the bounds.
   *
   * @param aTransform A transformation matrix.
   *
   * @return The current builder instance.
   */
  ImageStyleBuilder2 transform(double[] aTransform);

  /**
   * Whether to tile the image if the bounds exceed the size of the image.
   *
   * @param aTiled True or false.
   *
   * @return The current builder instance.
   */
  ImageStyleBuilder2 tiled(boolean aTiled);

  /**
   * Sets the image bounds.
   *
   * @param aBounds The bounds coordinates.
   *
   * @return The current builder instance.
   */
  ImageStyleBuilder2 bounds(Bounds aBounds);

  /**
   * Sets the {@link ModelReference} that anchors the image.
   *
   * @return The current builder instance.
   */
  ImageStyleBuilder2 anchor(ModelReference aAnchor);

  /**
   * Sets the scale of the image along each axis.
   *
   * @param aScaleX The scale for the x axis
   * @param aScaleY The scale for the y axis
   * @param aScaleZ The scale for the z axis
   *
   * @return The current builder instance.
   */
  ImageStyleBuilder2 setScale(double aScaleX, double aScaleY, double aScaleZ);

  /**
   * Sets the translation of the image along each axis.
   *
   * @param aTranslationX The translation for the x axis
   * @param aTranslationY The translation for the y axis
   * @param aTranslationZ The translation for the z axis
   *
   * @return The current builder instance.
   *
   * @see #setScale(double, double, double)
   */
  ImageStyleBuilder2 setTranslation(double aTranslationX, double aTranslationY, double aTranslationZ);

  /**
   * Sets the opacity used for painting the image.
   *
   * @param aOpacity The opacity value.
   *
   * @return The current builder instance.
   */
  ImageStyleBuilder2 setOpacity(double aOpacity);

  /**
   * Returns the created image style.
   *
   * @return The image style.
   */
  ILspTexturedStyle buildImageStyle();
}
