/*
 * Turns terrain normals into orientation values for hypsometric shading by comparing each normal's
 * facing with a horizontal reference direction. build hands the builder, with its inherited 2D
 * reference direction, to the private constructor. createValueProvider feeds that direction's x
 * and y, plus the given normal provider, to a TLcdHypsometricOrientation.
 */
package com.luciad.tea.lightspeed.hypsometry;

import com.luciad.tea.hypsometry.ILcdHypsometricNormalProvider;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.tea.hypsometry.TLcdHypsometricOrientation;

/**
 * Orientation shader: the value compares the direction in which the terrain faces with the
 * horizontal reference direction.
 */
public final class TLspHypsometricOrientationShader extends ALspHypsometric2DDirectionShader {

  private TLspHypsometricOrientationShader(Builder<?> aBuilder) {
    super(aBuilder);
  }

  /**
   * Creates a builder with the default reference direction north (azimuth 0).
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  @Override
  public Builder<?> asBuilder() {
    // Copies this shader's settings into a fresh builder, so a changed variant can be built from
    // it.
    return newBuilder().all(this);
  }

  @Override
  public ILcdHypsometricValueProvider createValueProvider(ILcdHypsometricNormalProvider aNormalProvider) {
    // Only the x and y of the reference direction are passed, and the normal provider comes from
    // the caller on every call.
    return new TLcdHypsometricOrientation(getReferenceDirectionX(), getReferenceDirectionY(), aNormalProvider);
  }

  /**
   * Builder of {@link TLspHypsometricOrientationShader} instances.
   */
  public static final class Builder<B extends Builder<B>> extends ALspHypsometric2DDirectionShader.Builder<B> {

    private Builder() {
    }

    @Override
    public TLspHypsometricOrientationShader build() {
      return new TLspHypsometricOrientationShader(this);
    }
  }
}
