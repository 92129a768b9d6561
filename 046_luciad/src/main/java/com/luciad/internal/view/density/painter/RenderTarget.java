package com.luciad.internal.view.density.painter;

import com.luciad.view.lightspeed.style.WorldSizedLineStyle;

/**
 * A world sized line style created from a {@link RenderTargetBuilder}.
 */
public class RenderTarget extends WorldSizedLineStyle {

  /**
   * Instantiates a new RenderTarget from the attributes in the provided builder. Use provided static methods to instantiate a builder.
   *
   * @param aBuilder A builder that provides the attributes to create a RenderTarget.
   */
  public RenderTarget(RenderTargetBuilder aBuilder) {
    // All attributes come from the builder; newBuilder is the intended entry point.
    super(aBuilder);
  }

  /**
   * @return A new builder for this style.
   */
  public static RenderTargetBuilder<?> newBuilder() {
    // The raw type argument satisfies the self-bounded generic; callers see
    // RenderTargetBuilder<?>.
    return new RenderTargetBuilder<RenderTargetBuilder>();
  }
}
