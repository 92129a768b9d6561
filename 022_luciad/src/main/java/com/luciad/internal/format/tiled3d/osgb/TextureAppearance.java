package com.luciad.internal.format.tiled3d.osgb;

import com.luciad.format.object3d.Primitive;
import com.luciad.internal.lightspeed.texture.image.TextureImage;
import com.luciad.io.ILcdInputStreamFactory;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Primitive wrapper with texture
 */
class TextureAppearance implements com.luciad.format.object3d.Primitive {

  private final Primitive baseAppearance;
  private final byte[] textureBytes;
  private final TextureImage textureImage;
  private final ILcdInputStreamFactory streamFactory;

  public TextureAppearance( Primitive aAppearance, byte[] aTextureBytes, TextureImage aTextureImage, ILcdInputStreamFactory aStreamFactory ) {
    baseAppearance = aAppearance;
    textureBytes = aTextureBytes;
    textureImage = aTextureImage;
    streamFactory = aStreamFactory;
  }

  @Override
  public Color getAmbient() {
    return baseAppearance.getAmbient();
  }

  @Override
  public Color getDiffuse() {
    return baseAppearance.getDiffuse();
  }

  @Override
  public Color getSpecular() {
    return baseAppearance.getSpecular();
  }

  @Override
  public Color getEmission() {
    return baseAppearance.getEmission();
  }

  @Override
  public boolean isTransparent() {
    return baseAppearance.isTransparent();
  }

  @Override
  public double getOpacity() {
    return baseAppearance.getOpacity();
  }

  @Override
  public String getTextureName() {
    return baseAppearance.getTextureName();
  }

  /**
   * Embedded bytes win. Otherwise the texture name is opened with the given factory, then with
   * this appearance's own factory if that fails. A failure of the own factory is rethrown
   * unchecked. Without an own factory the first IOException propagates. Null is returned when
   * there are neither bytes nor a name.
   */
  @Override
  public InputStream openTextureStream( ILcdInputStreamFactory aStreamFactory ) throws IOException {
    if ( textureBytes != null ) {
      return new ByteArrayInputStream( textureBytes );
    }
    else if ( baseAppearance.getTextureName() != null ) {
      try {
        return aStreamFactory.createInputStream( baseAppearance.getTextureName() );
      }
      catch ( IOException e ) {
        if ( streamFactory != null ) {
          try {
            return streamFactory.createInputStream( baseAppearance.getTextureName() );
          }
          catch ( IOException fallbackException ) {
            throw new RuntimeException( fallbackException );
          }
        }
        else {
          throw e;
        }
      }
    }

    return null;
  }

  /**
   * An image alone yields no stream. It is only reachable here.
   */
  @Override
  public Object getTextureImage() {
    return textureImage;
  }
}
