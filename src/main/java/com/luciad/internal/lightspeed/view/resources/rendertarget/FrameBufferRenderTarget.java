package com.luciad.internal.lightspeed.view.resources.rendertarget;

import com.luciad.view.lightspeed.util.opengl.rendertarget.ILspRenderTarget;

/**
 * A render target backed by a GL framebuffer object, whose name can be bound directly.
 */
public interface FrameBufferRenderTarget extends ILspRenderTarget {
  /*
   * Get the name of the internal FrameBuffer object.
   */
  int getFrameBufferName();
}
