package com.luciad.internal.lightspeed.view.resources.rendertarget;

import com.luciad.view.lightspeed.util.opengl.rendertarget.TLspTextureRenderTarget;

/**
 * RgbaFloatRenderTarget is a {@link com.luciad.view.lightspeed.util.opengl.rendertarget.TLspTextureRenderTarget}
 * with a fixed RGBA 32-bit per channel floating point texture.
 */
public class RgbaFloatRenderTarget extends TLspTextureRenderTarget {

  public RgbaFloatRenderTarget(int aWidth, int aHeight, int aMSAASamples, boolean aWithDepthStencilBuffer) {
    // The texture stores RGBA at 32-bit float per channel, so each texel takes 16 bytes.
    super(aWidth, aHeight, 34836 /* GL_RGBA32F */, 6408 /* GL_RGBA */, 5126 /* GL_FLOAT */, aMSAASamples, aWithDepthStencilBuffer);
  }

}
