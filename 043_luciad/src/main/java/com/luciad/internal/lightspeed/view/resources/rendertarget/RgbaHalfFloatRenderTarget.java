package com.luciad.internal.lightspeed.view.resources.rendertarget;

import com.luciad.view.lightspeed.util.opengl.rendertarget.TLspTextureRenderTarget;

/**
 * RgbaHalfFloatRenderTarget is a {@link com.luciad.view.lightspeed.util.opengl.rendertarget.TLspTextureRenderTarget}
 * with a fixed RGBA 16-bit per channel half floating point texture.
 */
public class RgbaHalfFloatRenderTarget extends TLspTextureRenderTarget {

  /**
   * The texture uses a 16-bit half-float internal format, but the client data type passed with it
   * is GL_FLOAT.
   */
  public RgbaHalfFloatRenderTarget(int aWidth, int aHeight, int aMSAASamples, boolean aWithDepthStencilBuffer) {
    super(aWidth, aHeight,
          34842 /* GL_RGBA16F */, 6408 /* GL_RGBA */, 5126 /* GL_FLOAT */, aMSAASamples, aWithDepthStencilBuffer);
  }
}
