package com.luciad.view.lightspeed;

/**
 * Painting hints for optimizing a view.
 */
public final class TLspViewPaintingHints {

  /**
   * Specifies no painting hints. This leaves the responsibility of choosing the settings to the
   * view, according to its default painting mode and advanced settings.
   */
  public static final TLspViewPaintingHints AUTOMATIC = newBuilder().quality(ELspQualityHint.AUTOMATIC).build();
  /**
   * Specifies that the painting quality of the view is to be the highest possible.
   */
  public static final TLspViewPaintingHints MAX_QUALITY = newBuilder().quality(ELspQualityHint.NICEST).build();
  /**
   * Specifies that the painting speed of the view is to be the highest possible.
   */
  public static final TLspViewPaintingHints MAX_PERFORMANCE = newBuilder().quality(ELspQualityHint.FASTEST).build();

  /**
   * Defaults to AUTOMATIC through the builder, but a null passed to quality is stored as is.
   */
  private ELspQualityHint quality;

  /**
   * Returns a builder for {@code TLspViewPaintingHints} instances.
   *
   * @return a painting hints builder.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  private TLspViewPaintingHints( Builder aBuilder ) {
    quality = aBuilder.quality;
  }

  /**
   * Returns the quality hint specified by this object.
   *
   * @return the quality hint specified by this object.
   */
  public ELspQualityHint getQuality() {
    return quality;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    // Uses an exact class match, so instances of different classes never compare equal even if
    // they have the same quality.
    if ( o == null || getClass() != o.getClass() ) return false;

    TLspViewPaintingHints that = (TLspViewPaintingHints) o;

    if ( quality != that.quality ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Handles a null quality by returning 0, which keeps this consistent with equals comparing by
    // reference.
    return quality != null ? quality.hashCode() : 0;
  }

  /**
   * A builder of {@code TLspViewPaintingHints} instances.
   */
  public static class Builder {

    /**
     * Without a call to quality, the built hints equal the AUTOMATIC constant.
     */
    private ELspQualityHint quality = ELspQualityHint.AUTOMATIC;

    private Builder() {
    }

    /**
     * Builds a new painting hints instance.
     *
     * @return a new painting hints instance.
     */
    public TLspViewPaintingHints build() {
      return new TLspViewPaintingHints( this );
    }

    /**
     * Specifies the quality hint to construct the builder with.
     * <p/>
     * This quality hint will be applied when rendering views invoked with this hints instance.
     *
     * @param aHint one of the pre-defined hints, or another hint, not {@code null}.
     * @return this builder for chaining.
     */
    public Builder quality( ELspQualityHint aHint ) {
      quality = aHint;
      return this;
    }
  }

}
