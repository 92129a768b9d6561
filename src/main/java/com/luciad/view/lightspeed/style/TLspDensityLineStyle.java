package com.luciad.view.lightspeed.style;

/**
 * <p>Style that renders soft density lines.
 * Refer to {@link ALspSoftDensityStyle} for more information on the density rendering techniques.</p>
 */
public class TLspDensityLineStyle extends ALspSoftDensityStyle {

  TLspDensityLineStyle(Builder aBuilder) {
    super(aBuilder);
  }

  /**
   * Creates a new builder instance.
   * @return a newly created builder for {@link TLspDensityLineStyle} instances.
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  @Override
  public Builder<?> asBuilder() {
    // all returns the superclass builder type, so a cast back to this builder is needed.
    return (Builder<?>) newBuilder().all(this);
  }

  /**
   * <p>Builder for <code>TLspDensityLineStyle</code> instances.</p>
   */
  public static class Builder<B extends Builder<B>> extends ALspSoftDensityStyle.Builder<B> {

    @Override
    public TLspDensityLineStyle build() {
      return new TLspDensityLineStyle(this);
    }
  }

}
