/*
 * Builder whose build entry points (createLineStyle, buildImageStyle and build) each return a new
 * DensityLegendStyle made from this builder, with a depth-buffer flag that starts off.
 */
package com.luciad.internal.view.density.painter;

import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspTexturedStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.LineStyleBuilder;

public class FramebufferBuilder<B extends FramebufferBuilder<B>> extends LineStyleBuilder<B> {
  private boolean depthBuffer = false;

  protected FramebufferBuilder() {
  }

  public DensityLegendStyle createFramebuffer() {
    return new DensityLegendStyle(this);
  }

  public boolean isDepthBuffer() {
    return depthBuffer;
  }

  /**
   * Returns the raw builder type rather than B, so calls chained after it lose the subclass type.
   */
  public FramebufferBuilder setDepthBuffer(boolean aDepthBuffer) {
    depthBuffer = aDepthBuffer;
    return this;
  }

  @Override
  public TLspLineStyle createLineStyle() {
    return createFramebuffer();
  }

  @Override
  public ILspTexturedStyle buildImageStyle() {
    return createFramebuffer();
  }

  @Override
  public ALspStyle build() {
    return createFramebuffer();
  }
}
