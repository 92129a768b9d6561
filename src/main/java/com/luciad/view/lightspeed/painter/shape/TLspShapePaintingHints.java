package com.luciad.view.lightspeed.painter.shape;

import com.luciad.view.lightspeed.ELspQualityHint;

/**
 * Container class for immutable quality and performance hints that can be supplied to the {@link TLspShapePainter}.
 * You can change the hints of a painter via the method {@link TLspShapePainter#setHints(TLspShapePaintingHints)}.
 * <p/>
 * The overlap resolution hint, set with {@link Builder#overlapResolution(ELspQualityHint)}, determines how overlapping
 * shapes are rendered. It is {@link ELspQualityHint#AUTOMATIC AUTOMATIC} by default.
 *
 * @see TLspShapePainter
 */
public final class TLspShapePaintingHints {
  /**
   * Assigned only in the constructor and never changed afterwards, which keeps instances
   * immutable; it may still be null if the builder was given null.
   */
  private ELspQualityHint overlapHint;

  /**
   * Shared presets; each is built once when the class is loaded and can be compared with equals.
   */
  public static final TLspShapePaintingHints AUTOMATIC = newBuilder()
      .overlapResolution(ELspQualityHint.AUTOMATIC)
      .build();

  public static final TLspShapePaintingHints MAX_QUALITY = newBuilder()
      .overlapResolution(ELspQualityHint.NICEST)
      .build();

  public static final TLspShapePaintingHints MAX_PERFORMANCE = newBuilder()
      .overlapResolution(ELspQualityHint.FASTEST)
      .build();

  /**
   * Returns a newly allocated {@link Builder} that can be used to create an immutable {@link TLspShapePaintingHints} object.
   *
   * @return a newly allocated builder.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Copies the builder's current value, so later builder calls do not change hints already built.
   */
  private TLspShapePaintingHints(Builder aBuilder) {
    overlapHint = aBuilder.overlapHint;
  }

  /**
   * Return the quality hint for how overlapping shapes (and/or shape parts) are drawn.
   *
   * @return the current overlap resolution quality hint.
   *
   * @see Builder#overlapResolution(ELspQualityHint)
   */
  public ELspQualityHint getOverlapResolution() {
    return overlapHint;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Exact class check; since the class is final this matches only other hints instances.
    if (o == null || getClass() != o.getClass()) return false;

    TLspShapePaintingHints that = (TLspShapePaintingHints) o;

    // Identity comparison is enough because the hint is an enum constant; two nulls are also
    // equal.
    return overlapHint == that.overlapHint;
  }

  @Override
  public int hashCode() {
    // Null maps to 0, consistent with equals treating two null hints as equal.
    return overlapHint != null ? overlapHint.hashCode() : 0;
  }

  /**
   * Builder for an immutable {@link TLspShapePaintingHints} object.
   *
   * @see TLspShapePaintingHints#newBuilder()
   */
  public static class Builder {
    /**
     * Starts at AUTOMATIC, so a builder with no calls builds hints equal to the AUTOMATIC preset.
     */
    private ELspQualityHint overlapHint = ELspQualityHint.AUTOMATIC;

    /**
     * Creates a {@link TLspShapePaintingHints hint} corresponding to this builder.
     *
     * @return the created hints.
     */
    public TLspShapePaintingHints build() {
      return new TLspShapePaintingHints(this);
    }

    /**
     * Sets the overlap resolution quality hint to the given option. See {@link TLspShapePaintingHints#getOverlapResolution()} for more details.
     *
     * @param aHint the quality hint that determines overlap resolution quality.
     *
     * @return This builder
     *
     * @see TLspShapePaintingHints#getOverlapResolution()
     * @see ELspQualityHint
     */
    public Builder overlapResolution(ELspQualityHint aHint) {
      // Null is accepted and stored as is; equals and hashCode tolerate it.
      overlapHint = aHint;
      return this;
    }
  }
}
