/*
 * Builds a texture render target from width, height, multisample count and a depth-stencil flag,
 * without choosing any texture format itself.
 */
package com.luciad.internal.lightspeed.view.resources.rendertarget;

import com.luciad.view.lightspeed.util.opengl.rendertarget.TLspTextureRenderTarget;

/**
 * DefaultTextureRenderTarget is a {@link com.luciad.view.lightspeed.util.opengl.rendertarget.TLspTextureRenderTarget}
 * with the default texture format.
 */
public class DefaultTextureRenderTarget extends TLspTextureRenderTarget {

  public DefaultTextureRenderTarget(int aWidth, int aHeight, int aMSAASamples, boolean aWithDepthStencilBuffer) {
    // Only the four-argument parent constructor is called, so the internal format, pixel format
    // and data type come from the parent.
    super(aWidth, aHeight, aMSAASamples, aWithDepthStencilBuffer);
  }

}
