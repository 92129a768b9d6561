/*
 * Turns terrain normals into orientation-angle values for hypsometric shading. The builder gets
 * its reference direction and defaults from the 2D direction base builder, and build passes the
 * builder to the private constructor. createValueProvider combines this shader's reference x and y
 * with the given normal provider in a TLcdHypsometricOrientationAngle.
 */
package com.luciad.tea.lightspeed.hypsometry;

import com.luciad.tea.hypsometry.ILcdHypsometricNormalProvider;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.tea.hypsometry.TLcdHypsometricOrientationAngle;

/**
 * Orientation angle shader: the value is the angle between the direction in which the terrain
 * faces and the horizontal reference direction.
 */
public final class TLspHypsometricOrientationAngleShader extends ALspHypsometric2DDirectionShader {

  private TLspHypsometricOrientationAngleShader(Builder<?> aBuilder) {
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
    // Starts from a default builder and copies every setting of this shader into it, so a variant
    // can be built while this instance stays as it is.
    return newBuilder().all(this);
  }

  @Override
  public ILcdHypsometricValueProvider createValueProvider(ILcdHypsometricNormalProvider aNormalProvider) {
    // Each call makes a new provider from the reference direction read at that moment.
    return new TLcdHypsometricOrientationAngle(getReferenceDirectionX(), getReferenceDirectionY(), aNormalProvider);
  }

  /**
   * Builder of {@link TLspHypsometricOrientationAngleShader} instances.
   */
  public static final class Builder<B extends Builder<B>> extends ALspHypsometric2DDirectionShader.Builder<B> {

    private Builder() {
    }

    @Override
    public TLspHypsometricOrientationAngleShader build() {
      return new TLspHypsometricOrientationAngleShader(this);
    }
  }
}
