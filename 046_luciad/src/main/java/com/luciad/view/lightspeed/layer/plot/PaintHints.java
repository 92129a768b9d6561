package com.luciad.view.lightspeed.layer.plot;

import com.luciad.view.lightspeed.RenderQualityHint;

/**
 * Defines paint hints for a {@code PlotLayer}'s rendering: the rendering quality.
 */
public final class PaintHints {

  /**
   * Painting hints that ask for the nicest rendering quality.
   */
  public static final PaintHints NICEST = PaintHints.builder().setQuality(RenderQualityHint.NICEST).build();
  /**
   * Painting hints that ask for the fastest rendering.
   */
  public static final PaintHints FASTEST = PaintHints.builder().setQuality(RenderQualityHint.FASTEST).build();

  /**
   * Set only by the constructor; instances are immutable.
   */
  private RenderQualityHint quality;

  public static PaintHintsBuilder builder() {
    return new PaintHintsBuilder();
  }

  /**
   * Copies the builder's quality, so later changes to the builder do not affect this instance.
   */
  PaintHints(PaintHintsBuilder builder) {
    this.quality = builder.quality;
  }

  public RenderQualityHint getQuality() {
    return quality;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Equality is by quality only, with an exact class match since the class is final.
    if (o == null || getClass() != o.getClass()) return false;

    PaintHints that = (PaintHints) o;

    if (quality != that.quality) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Null quality hashes to 0, matching equals, where two null qualities are equal.
    return quality != null ? quality.hashCode() : 0;
  }
}
