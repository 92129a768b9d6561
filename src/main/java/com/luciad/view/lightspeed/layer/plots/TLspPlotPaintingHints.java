package com.luciad.view.lightspeed.layer.plots;

import com.luciad.view.lightspeed.ELspQualityHint;

/**
 * A collection of all rendering hints of plot layers.
 * <p>It provides hints for transparency blending.</p>
 *
 * @see TLspPlotLayerBuilder#paintingHints(TLspPlotPaintingHints)
 */
public final class TLspPlotPaintingHints {
  /**
   * Hint for rendering objects with best quality.
   */
  public final static TLspPlotPaintingHints MAX_QUALITY = newBuilder()
                                                             .transparencyBlending(ELspQualityHint.NICEST)
                                                             .build();
  /**
   * Hint for rendering objects with best performance.
   */
  public final static TLspPlotPaintingHints MAX_PERFORMANCE = newBuilder()
                                                                   .transparencyBlending(ELspQualityHint.FASTEST)
                                                                   .build();

  /**
   * Null is possible if the builder was given null, and equals and hashCode allow for it.
   */
  private ELspQualityHint transparencyBlending;

  /**
   * Creates a new {@code Builder} for a {@link TLspPlotPaintingHints}.
   * <p>Call its method {@link TLspPlotPaintingHints.Builder#build()} to return a fully configured {@code TLspPlotPaintingHints}.</p>
   *
   * @return a new instance of a {@code TLspPlotPaintingHints.Builder}.
   */
  public static TLspPlotPaintingHints.Builder newBuilder() {
    return new TLspPlotPaintingHints.Builder();
  }

  /**
   * Package-private, so instances come only from Builder.build; the hint is copied at that moment,
   * and later builder changes do not affect it.
   */
  TLspPlotPaintingHints(Builder aBuilder) {
    this.transparencyBlending = aBuilder.transparencyBlending;
  }

  /**
   * Returns the quality hint of transparency blending for rendering objects.
   *
   * @return the transparency blending quality hint value.
   */
  public ELspQualityHint getTransparencyBlending() {
    return transparencyBlending;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Uses an exact class match rather than instanceof; the class is final, so both checks behave
    // the same.
    if (o == null || getClass() != o.getClass()) return false;

    TLspPlotPaintingHints that = (TLspPlotPaintingHints) o;

    // Reference comparison is correct because ELspQualityHint is compared as an enum constant.
    if (transparencyBlending != that.transparencyBlending) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // A null hint hashes to 0, consistent with equals treating two nulls as equal.
    return transparencyBlending != null ? transparencyBlending.hashCode() : 0;
  }

  /**
   * This helper class is used to create a configured instance of {@code TLspPlotPaintingHints}.
   * The default {@code transparencyBlending} hint is {@code ELspQualityHint.AUTOMATIC}.
   */
  public static class Builder {
    /**
     * A builder that is never configured yields AUTOMATIC, which is the hint used when the plot
     * layer builder gets no explicit hints.
     */
    private ELspQualityHint transparencyBlending = ELspQualityHint.AUTOMATIC;

    /**
     * Returns a configured instance of {@code TLspPlotPaintingHints}.
     *
     * @return a configured instance of {@code TLspPlotPaintingHints}.
     */
    public TLspPlotPaintingHints build() {
      return new TLspPlotPaintingHints(this);
    }

    /**
     * Sets the quality hint of transparency blending for rendering objects.
     *
     * @param aHint the desired {@link com.luciad.view.lightspeed.ELspQualityHint}.
     * @return this builder, for configuring.
     */
    public Builder transparencyBlending(ELspQualityHint aHint) {
      // No null check, so null can be stored and then reaches the hints object.
      this.transparencyBlending = aHint;
      return this;
    }

  }
}
