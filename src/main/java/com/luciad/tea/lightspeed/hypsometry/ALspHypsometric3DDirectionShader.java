/*
 * Holds an east/north/up reference direction for shaders, copied from a builder at construction
 * and fixed afterwards. There is no common default, so each subclass builder passes its own
 * default direction to the Builder constructor. referenceDirection chains through the self-type B,
 * and all copies an existing shader's direction for asBuilder. Equality, hashing and the string
 * form use exactly the three components.
 */
package com.luciad.tea.lightspeed.hypsometry;

/**
 * Hypsometric shader that compares the terrain with a 3D reference direction (x east, y north,
 * z up), such as hill shading (the direction towards the light) and slope angle.
 */
public abstract class ALspHypsometric3DDirectionShader extends ALspHypsometricShader {

  private final double referenceDirectionX;
  private final double referenceDirectionY;
  private final double referenceDirectionZ;

  /**
   * The builder's values are copied as given, without normalizing; the value providers these
   * shaders create receive them unchanged.
   */
  ALspHypsometric3DDirectionShader(Builder<?> aBuilder) {
    referenceDirectionX = aBuilder.referenceDirectionX;
    referenceDirectionY = aBuilder.referenceDirectionY;
    referenceDirectionZ = aBuilder.referenceDirectionZ;
  }

  public double getReferenceDirectionX() {
    return referenceDirectionX;
  }

  public double getReferenceDirectionY() {
    return referenceDirectionY;
  }

  public double getReferenceDirectionZ() {
    return referenceDirectionZ;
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
    // Exact class comparison keeps a hill shading shader from equaling a different 3D shader that
    // has the same direction.
    if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    }
    ALspHypsometric3DDirectionShader that = (ALspHypsometric3DDirectionShader) aObject;
    // Double.compare makes NaN equal to itself and separates 0.0 from -0.0, consistent with the
    // Double.hashCode calls in hashCode.
    return Double.compare(referenceDirectionX, that.referenceDirectionX) == 0 &&
           Double.compare(referenceDirectionY, that.referenceDirectionY) == 0 &&
           Double.compare(referenceDirectionZ, that.referenceDirectionZ) == 0;
  }

  @Override
  public int hashCode() {
    // The three component hashes are combined with the usual factor 31, in x, y, z order, so
    // swapping components changes the hash.
    int result = Double.hashCode(referenceDirectionX);
    result = 31 * result + Double.hashCode(referenceDirectionY);
    return 31 * result + Double.hashCode(referenceDirectionZ);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[referenceDirection=(" + referenceDirectionX + ", " + referenceDirectionY + ", " + referenceDirectionZ + ")]";
  }

  /**
   * Builder of the shaders with a 3D reference direction.
   */
  public abstract static class Builder<B extends Builder<B>> {

    private double referenceDirectionX;
    private double referenceDirectionY;
    private double referenceDirectionZ;

    /**
     * There are no defaults of its own, so every concrete builder must choose its starting
     * direction here.
     */
    Builder(double aDefaultX, double aDefaultY, double aDefaultZ) {
      referenceDirectionX = aDefaultX;
      referenceDirectionY = aDefaultY;
      referenceDirectionZ = aDefaultZ;
    }

    B all(ALspHypsometric3DDirectionShader aShader) {
      return referenceDirection(aShader.getReferenceDirectionX(), aShader.getReferenceDirectionY(), aShader.getReferenceDirectionZ());
    }

    /**
     * Sets the reference direction (x east, y north, z up).
     */
    @SuppressWarnings("unchecked")
    public B referenceDirection(double aX, double aY, double aZ) {
      referenceDirectionX = aX;
      referenceDirectionY = aY;
      referenceDirectionZ = aZ;
      // The cast is unchecked, but it holds whenever a subclass binds B to its own builder type.
      return (B) this;
    }

    public abstract ALspHypsometric3DDirectionShader build();
  }
}
