/*
 * Turns terrain normals into slope-angle values for hypsometric shading, using a 3D reference
 * direction. The builder fixes its default direction through the base builder's (x, y, z)
 * constructor, and build hands the builder to the private constructor. createValueProvider gives
 * all three components, plus the supplied normal provider, to a TLcdHypsometricSlopeAngle.
 */
package com.luciad.tea.lightspeed.hypsometry;

import com.luciad.tea.hypsometry.ILcdHypsometricNormalProvider;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.tea.hypsometry.TLcdHypsometricSlopeAngle;

/**
 * Slope angle shader: the value is the angle between the terrain normal and the reference
 * direction.
 */
public final class TLspHypsometricSlopeAngleShader extends ALspHypsometric3DDirectionShader {

  private TLspHypsometricSlopeAngleShader(Builder<?> aBuilder) {
    super(aBuilder);
  }

  /**
   * Creates a builder with the default reference direction: straight up (an inclination of 90
   * degrees), the default of the Lucy hypsometry settings for the slope angle.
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
    // Unlike the 2D direction shaders, the z component of the reference direction is passed too.
    return new TLcdHypsometricSlopeAngle(getReferenceDirectionX(), getReferenceDirectionY(), getReferenceDirectionZ(), aNormalProvider);
  }

  /**
   * Builder of {@link TLspHypsometricSlopeAngleShader} instances.
   */
  public static final class Builder<B extends Builder<B>> extends ALspHypsometric3DDirectionShader.Builder<B> {

    private Builder() {
      // Components (x, y, z) = (0, 0, 1), a unit vector along the z axis.
      super(0, 0, 1);
    }

    @Override
    public TLspHypsometricSlopeAngleShader build() {
      return new TLspHypsometricSlopeAngleShader(this);
    }
  }
}
