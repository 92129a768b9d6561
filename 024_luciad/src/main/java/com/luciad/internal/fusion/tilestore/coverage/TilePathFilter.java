package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.descriptor.TileSetEntry;
import com.luciad.fusion.tilestore.descriptor.TileSetModel;
import com.luciad.reference.SpatialReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Geometry;
import com.luciad.util.ObjectFilter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Accepts a file path when the tile set entry whose location best matches it by suffix intersects
 * the region.
 */
public class TilePathFilter implements ObjectFilter<Path> {
  private final GeometryCoverageFilter regionFilter;
  private final TileSetModel tileStore;

  public TilePathFilter(Geometry region, SpatialReference referenceCfoo, TileSetModel tileStore) {
    regionFilter = new GeometryCoverageFilter(region, referenceCfoo, tileStore.getReference());
    this.tileStore = tileStore;
  }

  /**
   * Returns whether any of the entries whose location shares the longest suffix with the given path intersects the
   * region. Strips any non-word characters from both paths before comparison. Returns true if no entry matches.
   *
   * @param path The path to check
   * @return Whether the path is accepted
   */
  public boolean matches(Path path) {
    String foo = path.toUri().getPath();
    // Characters outside [A-Za-z0-9_] are dropped, so "/a/b_1.tile" compares as "ab_1tile".
    String record = foo.replaceAll("\\W", "");

    // Starting at 0 means an entry that shares no trailing character never becomes a candidate.
    int bestCoverage = 0;
    List<? extends TileSetEntry> assets = tileStore.getEntries();
    List<TileSetEntry> closest = new ArrayList<>(1);

    for (TileSetEntry asset : assets) {
      String currentRecord = asset.getLocation().getPath().replaceAll("\\W", "");
      int coverage = commonSuffixLength(record, currentRecord);

      if (coverage > 0) {
        if (coverage > bestCoverage) {
          bestCoverage = coverage;
          closest.clear();
          closest.add(asset);
        } else if (coverage == bestCoverage) {
          // Ties are kept, and the path is accepted if any tied entry intersects.
          closest.add(asset);
        }
      }
      // ignore nomatch in any case
    }
    // could not find name match, accept the path
    if (closest.isEmpty()) {
      return true;
    }
    // check any best candidate
    for (TileSetEntry candidate : closest) {
      ILcdBounds foo1 = candidate.getBounds();
      if (regionFilter.intersects(foo1)) {
        return true;
      }
    }
    return false;
  }

  private static int commonSuffixLength(CharSequence a, CharSequence b) {
    int count = 0;
    // i is incremented before the comparison, so it runs 1..m from the end. For "abc" and "xbc"
    // the result is 2, and an empty string gives 0.
    for (int i = 0, m = Math.min(a.length(), b.length()); i++ != m; ) {
      if (a.charAt(a.length() - i) == b.charAt(b.length() - i)) {
        count++;
      } else {
        break;
      }
    }
    return count;
  }

  @Override
  public boolean accept(Object ob) {
    return matches((Path) ob);
  }
}
