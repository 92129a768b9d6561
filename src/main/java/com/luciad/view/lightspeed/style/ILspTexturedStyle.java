package com.luciad.view.lightspeed.style;

import com.luciad.util.ELcdInterpolationType;
import com.luciad.view.lightspeed.util.opengl.texture.ALsp2DTextureObject;

import java.awt.image.RenderedImage;

/**
 * <p>Interface for describing style classes that use textures.</p>
 *
 * @see ALspStyle
 */
public interface ILspTexturedStyle {

  /**
   * Get the texture of this style.
   *
   * @return the texture to be used, possibly {@code null}.
   */
  RenderedImage getTexture();

  /**
   * Get the texture object of this style.
   *
   * @return the texture object to use, possibly {@code null}
   */
  ALsp2DTextureObject getTextureObject();

  /**
   * Indicates whether the texture should be repeated outside the [0,1] range.
   *
   * @return {@code true} if the texture should be repeated
   */
  boolean isRepeatTexture();

  /**
   * Returns the interpolation type for this texture. Note that post transformations may
   * be applied afterwards.
   *
   * @return the interpolation type for this texture
   */
  ELcdInterpolationType getTextureInterpolationType();

  /**
   * Get the texture coordinates generation mode for this style.
   *
   * @return the texture coordinates mode to be used
   */
  TextureCoordinatesMode getTextureCoordinatesMode();

  /**
   * Generate the column-major 4x4 matrix that defines the texture coordinates.
   *
   * @param aMatrix16 the matrix array in which the result is stored. The length of this array
   *                  must be at least 16.
   */
  void getTextureMatrixSFCT(double[] aMatrix16);

  /**
   * Builder for textured styles.
   *
   * @see ILspTexturedStyle
   */
  interface Builder {
    /**
     * Use the given image as texture.
     *
     * @param aTexture texture to use
     * @return This builder, for chaining.
     * @see #textureObject(ALsp2DTextureObject)
     */
    Builder texture(RenderedImage aTexture);

    /**
     * Use the given texture object.
     *
     * @param aTextureObject texture object to use
     * @return This builder, for chaining.
     * @see #texture(RenderedImage)
     */
    Builder textureObject(ALsp2DTextureObject aTextureObject);

    /**
     * Use the given matrix to generate post transformed texture coordinates.
     *
     * @param aMatrix16 column-major 4x4 transformation matrix
     * @return This builder, for chaining.
     */
    Builder textureMatrix(double[] aMatrix16);

    /**
     * If set to {@code true}, the texture is applied repeatedly beyond the [0,1]
     * range. Otherwise, it is clamped to the [0,1] range.
     *
     * @return This builder, for chaining.
     */
    Builder repeatTexture(boolean aRepeat);

    /**
     * Set the interpolation type for this texture.
     *
     * @param aInterpolationType texture interpolation type
     * @return This builder, for chaining.
     */
    Builder textureInterpolationType(ELcdInterpolationType aInterpolationType);

    /**
     * Sets the texture coordinates generation mode.
     *
     * @param aCoordinatesMode texture coordinates generation mode
     * @return This builder, for chaining.
     */
    Builder textureCoordinatesMode(TextureCoordinatesMode aCoordinatesMode);

    /**
     * Translates the texture coordinates by the given value.
     *
     * @param aTx translation in the first texture coordinate
     * @param aTy translation in the second texture coordinate
     * @param aTz translation in the third texture coordinate
     * @return This builder, for chaining.
     */
    Builder translateTexture(double aTx, double aTy, double aTz);

    /**
     * Scales the texture coordinates by the given value.
     *
     * @param aSx scale of the first texture coordinate
     * @param aSy scale of the second texture coordinate
     * @param aSz scale of the third texture coordinate
     * @return This builder, for chaining.
     */
    Builder scaleTexture(double aSx, double aSy, double aSz);

    /**
     * Rotates the texture coordinates by the given value.
     *
     * @param aAngle rotation angle of the texture coordinates
     * @return This builder, for chaining.
     */
    Builder rotateTexture(double aAngle);

    /**
     * Builds a {@link ILspTexturedStyle}.
     *
     * @return a new {@link ILspTexturedStyle}
     */
    ILspTexturedStyle build();
  }

  /**
   * Texture coordinates generation modes.
   */
  enum TextureCoordinatesMode {
    /**
     * Texture coordinates that are computed relative to the shaped object.
     */
    OBJECT_RELATIVE,

    /**
     * Texture coordinates that are computed relative to model coordinates (absolute in geocentric space).
     */
    MODEL_ABSOLUTE,

    /**
     * Texture coordinates that are computed relative to model coordinates,
     * but scaled and rebased relative to the view.
     */
    VIEW_SCALED
  }
}
