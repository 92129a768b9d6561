/*
 * Describes an image sampled by complex stroke shaders whose size may depend on the scale factor.
 * Subclasses supply the name, the size before scaling and the OpenGL texture object for a given
 * scale factor. The pixel size of the created image is derived here from the subclass size by
 * multiplying by the scale factor and rounding up.
 */
package com.luciad.internal.view.lightspeed.style.complexstroke;

import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;

/**
 * An image that complex strokes sample in their shader code, such as an icon or a pre-rendered
 * stroke. Each texture has a name that is unique for its contents; equal textures share one
 * uniform in the generated shader.
 */
public abstract class StrokeTexture {

  /**
   * Returns the name of this texture. Equal textures have the same name.
   *
   * @return the texture name
   */
  public abstract String getTextureName();

  /**
   * Returns the width of this texture, in pixels before scaling, for the given scale factor.
   *
   * @param aScaleFactor the scale factor
   * @return the width
   */
  public abstract double getWidth(double aScaleFactor);

  /**
   * Returns the height of this texture, in pixels before scaling, for the given scale factor.
   *
   * @param aScaleFactor the scale factor
   * @return the height
   */
  public abstract double getHeight(double aScaleFactor);

  /**
   * Returns the width in pixels of the image created for the given scale factor: the width scaled
   * and rounded up to whole pixels.
   *
   * @param aScaleFactor the scale factor
   * @return the scaled width
   */
  public double getScaledWidth(double aScaleFactor) {
    // Rounding up keeps the whole image covered: width 10.2 at scale factor 1.5 gives 15.3, so 16
    // pixels; a scale factor of 0 gives 0.
    return Math.ceil(getWidth(aScaleFactor) * aScaleFactor);
  }

  /**
   * Returns the height in pixels of the image created for the given scale factor: the height
   * scaled and rounded up to whole pixels.
   *
   * @param aScaleFactor the scale factor
   * @return the scaled height
   */
  public double getScaledHeight(double aScaleFactor) {
    // Same rounding as the width: height 7 at scale factor 2 gives exactly 14, with no extra pixel
    // added.
    return Math.ceil(getHeight(aScaleFactor) * aScaleFactor);
  }

  /**
   * Creates the OpenGL texture object holding this texture's image, for the given scale factor.
   *
   * @param aScaleFactor the scale factor
   * @return the texture object
   */
  public abstract ALspTextureObject createTexture(double aScaleFactor);
}
