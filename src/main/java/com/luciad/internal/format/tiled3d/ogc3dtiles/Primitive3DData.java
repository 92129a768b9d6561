package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.format.object3d.Primitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Represents the data for a primitive.
 *
 * @see Primitive
 */
public interface Primitive3DData extends Primitive {

  /**
   * Should the primitive be drawn with lighting. The default is true.
   *
   * @return true for normal lighting model false for unlit.
   */
  default boolean isLit() {
    // Unlit primitives must override this. Every primitive is lit unless it opts out.
    return true;
  }

  /**
   * Provides a buffered image for the base color texture.
   *
   * @return a texture image
   * @throws IOException if the texture can't be loaded
   */
  BufferedImage getTexture() throws IOException;

  /**
   * Provides a normal map texture for normal mapping.
   *
   * @return a normal map texture
   * @throws IOException if the texture can't be loaded
   */
  BufferedImage getNormalTexture() throws IOException;

  /**
   * Provides the name of the base color texture. This may be {@code null}.
   *
   * @return the texture name
   */
  default String getTextureName() {
    // A null name is the default. getTexture may still supply an image without a name.
    return null;
  }

  /**
   * Provides the default color of the primitive.
   *
   * @return the color for the mesh.
   */
  Color getColor();

  /**
   * The opacity of the primitive.
   * @return opacity
   */
  double getOpacity();

  /**
   * A hint at how specular the primitive's surface is.
   * @return the shininess
   */
  double getShininess();
}
