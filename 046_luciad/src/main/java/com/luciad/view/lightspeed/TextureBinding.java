/*
 * Texture object for the copied primary-view frame. It uses the 2D texture target and reports a
 * byte size of zero.
 */
package com.luciad.view.lightspeed;

import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;

class TextureBinding extends ALspTextureObject {

  private static final int GL_TEXTURE_2D = 3553;

  final CopyToTextureListener listener;

  TextureBinding(CopyToTextureListener copyToTextureListener) {
    this.listener = copyToTextureListener;
  }

  @Override
  public int getTarget() {
    return GL_TEXTURE_2D;
  }

  @Override
  public long getBytes() {
    return 0;
  }
}
