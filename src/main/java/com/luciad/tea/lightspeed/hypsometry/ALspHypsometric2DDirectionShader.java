/*
 * Holds an east/north reference direction for shaders, copied from a builder at construction and
 * never changed afterwards. Subclasses add the actual value, while this class supplies value-based
 * equality, hashing and a readable string from the two components. The self-typed Builder lets
 * subclass builders chain referenceDirection and still return their own type. all copies the
 * direction of an existing shader, which is what an asBuilder implementation needs to start from a
 * shader's settings.
 */
package com.luciad.tea.lightspeed.hypsometry;

/**
 * Hypsometric shader that compares the terrain with a horizontal reference direction (x east,
 * y north), such as the orientation shaders.
 */
public abstract class ALspHypsometric2DDirectionShader extends ALspHypsometricShader {

  private final double referenceDirectionX;
  private final double referenceDirectionY;

  /**
   * The components are stored exactly as set on the builder; nothing here normalizes them.
   */
  ALspHypsometric2DDirectionShader(Builder<?> aBuilder) {
    referenceDirectionX = aBuilder.referenceDirectionX;
    referenceDirectionY = aBuilder.referenceDirectionY;
  }

  public double getReferenceDirectionX() {
    return referenceDirectionX;
  }

  public double getReferenceDirectionY() {
    return referenceDirectionY;
  }

  /**
   * Returns a builder that holds the settings of this shader.
   */
  public abstract Builder<?> asBuilder();

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    // getClass rather than instanceof, so two different shader subclasses with the same direction
    // are never equal.
    if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    }
    ALspHypsometric2DDirectionShader that = (ALspHypsometric2DDirectionShader) aObject;
    // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, matching
    // Double.hashCode, so equal shaders always hash alike.
    return Double.compare(referenceDirectionX, that.referenceDirectionX) == 0 &&
           Double.compare(referenceDirectionY, that.referenceDirectionY) == 0;
  }

  @Override
  public int hashCode() {
    return 31 * Double.hashCode(referenceDirectionX) + Double.hashCode(referenceDirectionY);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[referenceDirection=(" + referenceDirectionX + ", " + referenceDirectionY + ")]";
  }

  /**
   * Builder of the shaders with a horizontal reference direction. The default direction is north
   * (0, 1), the azimuth 0 that the Lucy hypsometry settings use by default.
   */
  public abstract static class Builder<B extends Builder<B>> {

    private double referenceDirectionX = 0;
    private double referenceDirectionY = 1;

    Builder() {
    }

    B all(ALspHypsometric2DDirectionShader aShader) {
      return referenceDirection(aShader.getReferenceDirectionX(), aShader.getReferenceDirectionY());
    }

    /**
     * Sets the horizontal reference direction (x east, y north).
     */
    @SuppressWarnings("unchecked")
    public B referenceDirection(double aX, double aY) {
      referenceDirectionX = aX;
      referenceDirectionY = aY;
      // The cast is unchecked, but it holds as long as each subclass binds B to its own builder
      // type.
      return (B) this;
    }

    public abstract ALspHypsometric2DDirectionShader build();
  }
}
