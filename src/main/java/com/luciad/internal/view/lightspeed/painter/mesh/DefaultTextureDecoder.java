package com.luciad.internal.view.lightspeed.painter.mesh;

//Fallback decoder, registered last in TLinTextureDecoder.
class DefaultTextureDecoder extends BaseTextureDecoder {

  /**
   * Relies on BaseTextureDecoder's default, so compression follows the system property.
   */
  public DefaultTextureDecoder() {
  }

}
