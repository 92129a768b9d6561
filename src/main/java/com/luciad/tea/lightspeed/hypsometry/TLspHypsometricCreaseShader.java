/*
 * Describes crease marking by a crease type and a kernel radius and turns them into a
 * TLcdHypsometricCrease provider. The Builder starts from ridges and valleys with radius 1 and
 * rejects a null type and a negative radius. build hands the builder's settings to the private
 * constructor, and newBuilder is the only way to get a builder. Equality, hashing and the string
 * form use the type and the radius.
 */
package com.luciad.tea.lightspeed.hypsometry;

import com.luciad.tea.hypsometry.ILcdHypsometricNormalProvider;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.tea.hypsometry.TLcdHypsometricCrease;

import java.awt.Rectangle;

/**
 * Crease shader: it marks ridges, valleys or both, looking at the terrain within a kernel of
 * (2 * radius + 1) samples.
 */
public final class TLspHypsometricCreaseShader extends ALspHypsometricShader {

  /**
   * The creases that the shader marks.
   */
  public enum Type {
    /**
     * The level passed to the provider is the ordinal plus 1, so the order of these constants is
     * part of the behaviour: reordering them changes which creases a shader marks.
     */
    RIDGE,
    VALLEY,
    RIDGE_AND_VALLEY
  }

  private final Type type;
  private final int kernelRadius;

  private TLspHypsometricCreaseShader(Builder<?> aBuilder) {
    type = aBuilder.type;
    kernelRadius = aBuilder.kernelRadius;
  }

  /**
   * Creates a builder for ridges and valleys with a kernel radius of 1 (the 3 x 3 sample footprint
   * that the Lucy hypsometry settings use by default).
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  public Type getType() {
    return type;
  }

  public int getKernelRadius() {
    return kernelRadius;
  }

  /**
   * The crease of the kernel around the pixel: level 1 for ridges, 2 for valleys, 3 for both. It
   * needs no normals.
   */
  @Override
  public ILcdHypsometricValueProvider createValueProvider(ILcdHypsometricNormalProvider aNormalProvider) {
    // The square footprint is centred on the pixel: radius 1 gives offsets -1 to 1, a 3 x 3 kernel
    // of 9 samples, and radius 0 gives the pixel alone. The normal provider is not used.
    return new TLcdHypsometricCrease(new Rectangle(-kernelRadius, -kernelRadius, 2 * kernelRadius + 1, 2 * kernelRadius + 1), type.ordinal() + 1);
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    }
    TLspHypsometricCreaseShader that = (TLspHypsometricCreaseShader) aObject;
    return type == that.type && kernelRadius == that.kernelRadius;
  }

  @Override
  public int hashCode() {
    // Enum hashCode is identity-based, so this hash can differ between runs, but it stays
    // consistent with equals, which compares the type by identity.
    return 31 * type.hashCode() + kernelRadius;
  }

  @Override
  public String toString() {
    return "TLspHypsometricCreaseShader[type=" + type + ", kernelRadius=" + kernelRadius + "]";
  }

  /**
   * Builder of {@link TLspHypsometricCreaseShader} instances.
   */
  public static final class Builder<B extends Builder<B>> {

    private Type type = Type.RIDGE_AND_VALLEY;
    /**
     * kernelRadius also accepts zero, which gives a single-sample footprint.
     */
    private int kernelRadius = 1;

    private Builder() {
    }

    @SuppressWarnings("unchecked")
    public B type(Type aType) {
      if (aType == null) {
        throw new NullPointerException("The crease type must not be null");
      }
      type = aType;
      return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B kernelRadius(int aKernelRadius) {
      if (aKernelRadius < 0) {
        throw new IllegalArgumentException("The kernel radius must not be negative: " + aKernelRadius);
      }
      kernelRadius = aKernelRadius;
      return (B) this;
    }

    public TLspHypsometricCreaseShader build() {
      return new TLspHypsometricCreaseShader(this);
    }
  }
}
