/*
 * Immutable-by-use value that wraps one RenderQualityHint and has no setter, built only through
 * RenderQualityBuilder via the package-private constructor. The three constants cover the stock
 * hints. Equality and hash code compare only that hint, so two instances built with the same hint
 * are interchangeable.
 */
package com.luciad.view.lightspeed.quality;

import com.luciad.view.lightspeed.RenderQualityHint;

public final class RenderQuality {

  public static final RenderQuality AUTOMATIC = builder().setQuality(RenderQualityHint.AUTOMATIC).build();
  public static final RenderQuality NICEST = builder().setQuality(RenderQualityHint.NICEST).build();
  public static final RenderQuality FASTEST = builder().setQuality(RenderQualityHint.FASTEST).build();

  private RenderQualityHint quality;

  public static RenderQualityBuilder builder() {
    return new RenderQualityBuilder();
  }

  //package private
  RenderQuality(RenderQualityBuilder builder) {
    quality = builder.quality;
  }

  public RenderQualityHint getQuality() {
    return quality;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RenderQuality that = (RenderQuality) o;

    if (quality != that.quality) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // A null hint hashes to 0, which stays consistent with equals, where two null hints compare
    // equal.
    return quality != null ? quality.hashCode() : 0;
  }
}
