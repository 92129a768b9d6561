package com.luciad.internal.view.density.painter;

import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.WorldSizedLineStyle;
import com.luciad.view.lightspeed.style.WorldSizedLineStyleBuilder;

/**
 * The builder for {@link RenderTarget}, which is extended from the world sized line style builder.
 */
public class RenderTargetBuilder<B extends RenderTargetBuilder<B>> extends WorldSizedLineStyleBuilder<B> {

  /**
   * create and build both delegate here, so every build path yields a RenderTarget.
   */
  public RenderTarget createRenderTarget() {
    return new RenderTarget(this);
  }

  @Override
  public WorldSizedLineStyle create() {
    return createRenderTarget();
  }

  @Override
  public ALspStyle build() {
    return createRenderTarget();
  }
}
