/*
 * A TLsp3DIconStyle subtype whose builder and asBuilder both produce TLin3DIconStyle instances.
 */
package com.luciad.internal.view.lightspeed.style;

import com.luciad.view.lightspeed.style.TLsp3DIconStyle;

public class TLin3DIconStyle extends TLsp3DIconStyle {
  protected TLin3DIconStyle(Builder<?> aBuilder) {
    super(aBuilder);
  }

  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  @Override
  public Builder<?> asBuilder() {
    return TLin3DIconStyle.newBuilder().all(this);
  }

  public static class Builder<B extends Builder<B>> extends TLsp3DIconStyle.Builder<B> {

    @Override
    public TLin3DIconStyle build() {
      // The superclass result is discarded; only the TLin3DIconStyle built from this builder is
      // returned.
      super.build();
      return new TLin3DIconStyle(this);
    }
  }
}
