/*
 * Wraps one ColorRenderTarget as a GPU resource for depth peeling and reports an estimated byte
 * size to the superclass. The width, height and typed target accessors all read through to that
 * wrapped target.
 */
package com.luciad.internal.view.depthpeel;

import com.luciad.internal.lightspeed.view.rendering.target.ColorRenderTarget;
import com.luciad.internal.view.gpuresource.DelegatingGpuResource;
import com.luciad.view.lightspeed.rendertarget.RenderSurface;

/**
 * Delegating RenderSurface wrapping a ColorRenderTarget.
 */
class DepthPeelBuffer extends DelegatingGpuResource {

  /**
   * Wraps given ColorRenderTarget as a DepthPeelBuffer.
   * @param target The ColorRenderTarget
   */
  DepthPeelBuffer(ColorRenderTarget target) {
    // The estimate is 4 bytes per pixel for colour, plus 4 more when the target has a depth
    // texture. For example, 100x50 with depth gives 5000 * 8 = 40000 bytes.
    super("Depth peeling",
        target,
        target.getWidth() * target.getHeight() * (4 + (target.hasDepthTexture() ? 4 : 0)));
  }

  public int getWidth() {
    return getColorTarget().getWidth();
  }

  public int getHeight() {
    return getColorTarget().getHeight();
  }

  /**
   * The cast holds because the constructor always passes a ColorRenderTarget as the delegate.
   */
  public ColorRenderTarget getColorTarget() {
    return (ColorRenderTarget) super.getDelegate();
  }

  @Override
  public RenderSurface getDelegate() {
    return getColorTarget();
  }
}
