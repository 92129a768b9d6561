package com.luciad.view.lightspeed.style;

/**
 * Style that renders soft density points.
 */
public class TLspDensityPointStyle extends ALspSoftDensityStyle {

  TLspDensityPointStyle(Builder aBuilder) {
    super(aBuilder);
  }

  /**
   * Creates a new builder instance.
   * @return a newly created builder for {@link TLspDensityPointStyle} instances.
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  @Override
  public Builder<?> asBuilder() {
    // The cast restores this builder type after all, which is declared in the superclass builder.
    return (Builder<?>) newBuilder().all(this);
  }

  /**
   * <p>Builder for <code>TLspDensityPointStyle</code> instances.</p>
   */
  public static class Builder<B extends Builder<B>> extends ALspSoftDensityStyle.Builder<B> {

    @Override
    public TLspDensityPointStyle build() {
      return new TLspDensityPointStyle(this);
    }
  }
}
