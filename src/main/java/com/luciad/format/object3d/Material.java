package com.luciad.format.object3d;

import com.luciad.io.ILcdInputStreamFactory;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;

/**
 * Polymorphic interface for materials used by a mesh.
 */
public interface Material {

  Color getAmbientColor();

  Color getDiffuseColor();

  Color getSpecularColor();

  Color getEmissiveColor();

  /**
   * Indicates whether the material is transparent.
   *
   * @return <code>true</code> if the material is transparent, <code>false</code> otherwise
   */
  boolean isTransparent();

  /**
   * Kept independent of isTransparent; SimpleMaterial starts with opacity 0.0 while transparent is
   * false.
   */
  double getOpacity();

  /**
   * Returns the name of the texture. The exact format of the name is not determined, but it should be an identifier that can be passed into the method
   * {@link #openTexture(com.luciad.io.ILcdInputStreamFactory)}.
   *
   * @return the name of the texture, or <code>null</code> if this material doesn't have a texture.
   */
  String getTexturePath();

  /**
   * Opens an input stream for the texture.
   *
   * @param aFactory an input stream factory, used to open the stream
   * @return an input stream for this texture, or <code>null</code> if this material doesn't have a texture
   * @throws IOException when the <code>aFactory</code> can't open the texture
   */
  default InputStream openTexture(ILcdInputStreamFactory aFactory) throws IOException {
    // A null path returns before the factory is touched, so aFactory may be null for materials
    // without a texture.
    if (getTexturePath() == null) {
      return null;
    }
    return aFactory.createInputStream(getTexturePath());
  }

  /**
   * Returns a user object that is associated with this {@code Material}
   *
   * @return the associated object, or null if there is none
   */
  default Object getUserObject() {
    // Defaults to no user object; implementations must override this to attach one.
    return null;
  }
}
