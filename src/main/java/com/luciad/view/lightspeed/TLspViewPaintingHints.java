package com.luciad.view.lightspeed;

/**
 * Contains various hints that the LuciadLightspeed rendering engine uses while generating a frame.
 *
 * <p>Use {@link #newBuilder()} to create instances of this class. Note that this class is immutable.
 */
public final class TLspViewPaintingHints {

  /**
   * A preset of {@link ELspQualityHint#AUTOMATIC}.
   */
  public static final TLspViewPaintingHints AUTOMATIC = newBuilder().quality(ELspQualityHint.AUTOMATIC).build();

  /**
   * A preset of {@link ELspQualityHint#NICEST}.
   */
  public static final TLspViewPaintingHints MAX_QUALITY = newBuilder().quality(ELspQualityHint.NICEST).build();

  /**
   * A preset of {@link ELspQualityHint#FASTEST}.
   */
  public static final TLspViewPaintingHints MAX_PERFORMANCE = newBuilder().quality(ELspQualityHint.FASTEST).build();

  /**
   * Never null when built through the builder with non-null hints, since the builder defaults to
   * AUTOMATIC.
   */
  private ELspQualityHint quality;

  /**
   * Creates a new builder, initialized with the default values of this class.
   *
   * @return a new builder.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  private TLspViewPaintingHints(Builder aBuilder) {
    quality = aBuilder.quality;
  }

  /**
   * Specifies the quality to use in rendering operations.
   *
   * @return the quality that the painting engine should use.
   */
  public ELspQualityHint getQuality() {
    return quality;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TLspViewPaintingHints that = (TLspViewPaintingHints) o;

    // Equality depends only on quality, matching hashCode.
    if (quality != that.quality) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return quality != null ? quality.hashCode() : 0;
  }

  /**
   * Builder for the class. Instances can be acquired using {@link TLspViewPaintingHints#newBuilder()}.
   */
  public static class Builder {

    private ELspQualityHint quality;

    private Builder() {
      // Default quality when none is set.
      quality = ELspQualityHint.AUTOMATIC;
    }

    /**
     * Returns a new painting hints object with all properties configured with this builder.
     * <p>The returned object is immutable.</p>
     *
     * @return a new {@link TLspViewPaintingHints} instance
     */
    public TLspViewPaintingHints build() {
      return new TLspViewPaintingHints(this);
    }

    /**
     * Sets the quality to use in rendering operations.
     *
     * @param aHint an {@link ELspQualityHint} enumeration type.
     * @return this builder.
     */
    public Builder quality(ELspQualityHint aHint) {
      quality = aHint;
      return this;
    }

  }

}
