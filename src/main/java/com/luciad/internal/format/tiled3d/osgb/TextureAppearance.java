/*
 * Mesh style that forwards all material values to a base TLcd3DMeshStyle and adds a texture. The
 * texture comes as in-memory bytes, a decoded texture image, and a fallback stream factory that
 * openTextureStream uses when the caller's factory cannot open the texture source name.
 */
package com.luciad.internal.format.tiled3d.osgb;

import com.luciad.format.object3d.ILcd3DMeshStyle;
import com.luciad.format.object3d.TLcd3DMeshStyle;
import com.luciad.internal.lightspeed.util.jogl.TLinTextureData;
import com.luciad.io.ILcdInputStreamFactory;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Primitive wrapper with texture
 */
class TextureAppearance implements ILcd3DMeshStyle {

  private final TLcd3DMeshStyle baseAppearance;
  private final byte[] textureBytes;
  private final TLinTextureData textureImage;
  /**
   * Fallback factory, tried only after the factory passed to openTextureStream throws an
   * IOException; null means there is no fallback.
   */
  private final ILcdInputStreamFactory streamFactory;

  public TextureAppearance( TLcd3DMeshStyle aAppearance, byte[] aTextureBytes, TLinTextureData aTextureImage, ILcdInputStreamFactory aStreamFactory ) {
    baseAppearance = aAppearance;
    textureBytes = aTextureBytes;
    textureImage = aTextureImage;
    streamFactory = aStreamFactory;
  }

  @Override
  public Color getAmbientColor() {
    return baseAppearance.getAmbientColor();
  }

  @Override
  public Color getDiffuseColor() {
    return baseAppearance.getDiffuseColor();
  }

  @Override
  public Color getSpecularColor() {
    return baseAppearance.getSpecularColor();
  }

  @Override
  public Color getEmissiveColor() {
    return baseAppearance.getEmissiveColor();
  }

  @Override
  public boolean isTransparent() {
    return baseAppearance.isTransparent();
  }

  @Override
  public double getShininess() {
    return baseAppearance.getShininess();
  }

  @Override
  public String getTextureSourceName() {
    return baseAppearance.getTextureSourceName();
  }

  public InputStream openTextureStream( ILcdInputStreamFactory aStreamFactory ) throws IOException {
    // In-memory bytes take precedence over the source name, and each call returns a new stream
    // that starts at the first byte.
    if ( textureBytes != null ) {
      return new ByteArrayInputStream( textureBytes );
    }
    else if ( baseAppearance.getTextureSourceName() != null ) {
      try {
        // A null aStreamFactory here throws NullPointerException, which the catch below does not
        // handle.
        return aStreamFactory.createInputStream( baseAppearance.getTextureSourceName() );
      }
      catch ( IOException e ) {
        if ( streamFactory != null ) {
          try {
            return streamFactory.createInputStream( baseAppearance.getTextureSourceName() );
          }
          catch ( IOException fallbackException ) {
            // A failure of the fallback is wrapped as unchecked, so the caller gets a
            // RuntimeException instead of an IOException.
            throw new RuntimeException( fallbackException );
          }
        }
        else {
          // Without a fallback factory, the caller's original IOException is rethrown.
          throw e;
        }
      }
    }

    // With neither bytes nor a source name there is no texture to open.
    return null;
  }

  public Object getTextureImage() {
    return textureImage;
  }
}
