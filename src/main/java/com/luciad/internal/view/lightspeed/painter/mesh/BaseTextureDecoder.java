package com.luciad.internal.view.lightspeed.painter.mesh;

/**
 * Base class for texture decoders, with optional compression of large textures.
 */
abstract class BaseTextureDecoder implements ILinTextureDecoder {

  //True if we want huge textures to be compressed
  private static boolean textureCompression = Boolean.valueOf( System.getProperty( "com.luciad.view.lightspeed.style.TLsp3DIconStyle.textureCompression", "true" ) );
  /**
   * Set once per instance and never changed afterwards.
   */
  private boolean compress;

  /**
   * The property is read once at class load. When it is absent, compression is on; any value other
   * than "true" (case-insensitive) turns it off.
   */
  public BaseTextureDecoder() {
    this( textureCompression );
  }

  /**
   * @param aCompress Set it to true to compress very large textures
   */
  public BaseTextureDecoder( boolean aCompress ) {
    compress = aCompress;
  }
}
