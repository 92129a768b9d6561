/*
 * A line style with one extra flag, centered, which is read from the builder's depth-buffer
 * setting.
 */
package com.luciad.internal.view.density.painter;

import com.luciad.view.lightspeed.style.TLspLineStyle;

public class DensityLegendStyle extends TLspLineStyle {

  private final boolean centered;

  public boolean getCentered() {
    return centered;
  }

  protected DensityLegendStyle(FramebufferBuilder aBuilder) {
    super(aBuilder);
    // This is fixed at construction, so the flag cannot change afterwards.
    centered = aBuilder.isDepthBuffer();
  }

  public static FramebufferBuilder<?> newLegendBuilder() {
    return new FramebufferBuilder();
  }
}
