package com.luciad.internal.view.opengl.binding.lwjgl;

/**
 * Pixel buffer ring whose per-buffer readers come from the owning OpenGLDrawable's createReader,
 * so the drawable's subclass decides how each read-back frame is consumed.
 */
class OpenGLDrawableBufferRing extends PixelBufferRing {

  final OpenGLDrawable owner;

  OpenGLDrawableBufferRing(OpenGLDrawable owner, int fWidth, int fHeight, int bufferCount) {
    super(fWidth, fHeight, bufferCount);
    this.owner = owner;
  }

  @Override
  public PixelReader createReader(int fWidth, int fHeight, int rowStride) {
    return owner.createReader(fWidth, fHeight, rowStride);
  }
}
