/*
 * Describes hill shading as a 3D reference direction pointing towards the light and turns it into
 * a TLcdHypsometricSlope provider built with that direction and the given normal provider.
 * asBuilder starts from a fresh default builder and overwrites its direction with this shader's,
 * so the builder reproduces the shader.
 */
package com.luciad.tea.lightspeed.hypsometry;

import com.luciad.tea.hypsometry.ILcdHypsometricNormalProvider;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.tea.hypsometry.TLcdHypsometricSlope;

/**
 * Hill shading shader: the reference direction is the direction towards the light.
 */
public final class TLspHypsometricHillShadingShader extends ALspHypsometric3DDirectionShader {

  private TLspHypsometricHillShadingShader(Builder<?> aBuilder) {
    super(aBuilder);
  }

  /**
   * Creates a builder with the default reference direction: azimuth 0 (north) and an inclination of
   * 45 degrees, the defaults of the Lucy hypsometry settings for slope shading.
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  @Override
  public Builder<?> asBuilder() {
    return newBuilder().all(this);
  }

  @Override
  public ILcdHypsometricValueProvider createValueProvider(ILcdHypsometricNormalProvider aNormalProvider) {
    return new TLcdHypsometricSlope(getReferenceDirectionX(), getReferenceDirectionY(), getReferenceDirectionZ(), aNormalProvider);
  }

  /**
   * Builder of {@link TLspHypsometricHillShadingShader} instances.
   */
  public static final class Builder<B extends Builder<B>> extends ALspHypsometric3DDirectionShader.Builder<B> {

    private Builder() {
      // (0, √0.5, √0.5) has length 1, since 0.5 + 0.5 = 1; its north and up parts are equal, so it
      // points north and 45 degrees above the horizon.
      super(0, Math.sqrt(0.5), Math.sqrt(0.5));
    }

    @Override
    public TLspHypsometricHillShadingShader build() {
      return new TLspHypsometricHillShadingShader(this);
    }
  }
}
