package com.luciad.view.lightspeed.style;

/**
 * <p>Style that renders a solid color based on a density map.
 * Refer to {@link ALspDensityStyle} for more information on the density rendering techniques.</p>
 */
public class TLspDensityFillStyle extends ALspDensityStyle {
  TLspDensityFillStyle(Builder aBuilder) {
    super(aBuilder);
  }

  /**
   * Creates a new builder instance.
   * @return a newly created builder for {@link TLspDensityFillStyle} instances.
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  @Override
  public Builder<?> asBuilder() {
    // The cast is needed because all is declared on the superclass builder and returns its type.
    return (Builder<?>) newBuilder().all(this);
  }

  /**
   * Adds no settings of its own; everything comes from the density builder.
   */
  public static class Builder<B extends Builder<B>> extends ALspDensityStyle.Builder<B> {

    @Override
    public TLspDensityFillStyle build() {
      return new TLspDensityFillStyle(this);
    }
  }

}
