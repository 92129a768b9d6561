/*
 * Answers fixed material values for a mesh without a material of its own. getSourceName2 returns
 * null and openImageStream always throws an IOException, so a caller has to check for a texture
 * name before opening an image. The colors are the java.awt constants, with white for base and
 * diffuse and black for emissive and specular.
 */
package com.luciad.format.object3d;

import com.luciad.io.ILcdInputStreamFactory;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;

/**
 * The plain material of a mesh whose file defines none: opaque white, not shiny, no emission and
 * no texture.
 */
public class DefaultMaterial {

  public Color getBaseColor() {
    return Color.WHITE;
  }

  public Color getDiffuseColor() {
    return Color.WHITE;
  }

  public Color getEmissiveColor() {
    return Color.BLACK;
  }

  public Color getSpecularColor() {
    return Color.BLACK;
  }

  public double getOpacity() {
    return 1.0;
  }

  public double getShininess() {
    return 0.0;
  }

  public boolean isIndexed() {
    return false;
  }

  /**
   * The name of the texture image: the default material has none.
   */
  public String getSourceName2() {
    return null;
  }

  /**
   * @throws IOException always: the default material has no texture image to open
   */
  public InputStream openImageStream(ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    throw new IOException("The default material has no texture image");
  }
}
