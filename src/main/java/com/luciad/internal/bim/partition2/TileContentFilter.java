package com.luciad.internal.bim.partition2;

import com.luciad.internal.bim.geometry.BimGeometry;

import java.util.function.Predicate;

/**
 * Defines how to filter tile contents.
 */
public enum TileContentFilter {
  /** Keeps everything (so allows both instances and regular geometries). */
  KEEP_EVERYTHING(b-> true),
  /** Keeps only instanced geometries. */
  KEEP_ONLY_INSTANCES(BimGeometry::isFlat),
  /** Keeps only non-instanced geometries. */
  KEEP_ONLY_REGULAR(b-> !b.isFlat()),
  /** Keeps nothing. */
  _KEEP_NOTHING(b-> false);

  private final Predicate<BimGeometry> filter;

  TileContentFilter(Predicate<BimGeometry> filter) {
    this.filter = filter;
  }

  public Predicate<BimGeometry> getFilter() {
    return filter;
  }

  /**
   * Returns the filter whose predicate keeps exactly what this one drops. Applying opposite twice
   * gives back the original constant.
   */
  public TileContentFilter opposite() {
    return switch (this) {
      case KEEP_EVERYTHING -> _KEEP_NOTHING;
      case KEEP_ONLY_INSTANCES -> KEEP_ONLY_REGULAR;
      case KEEP_ONLY_REGULAR -> KEEP_ONLY_INSTANCES;
      case _KEEP_NOTHING -> KEEP_EVERYTHING;
    };
  }
}
