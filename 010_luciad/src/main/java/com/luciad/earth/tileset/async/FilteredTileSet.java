package com.luciad.earth.tileset.async;

import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.TileSetCoverage;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>A TileSet decorator which exposes a subset of the wrapped TileSet's supported TileSetCoverage's</p>
 * <p/>
 * <p>Subclasses must define the accept condition.</p>
 */
public abstract class FilteredTileSet extends DelegatingTileSet {
  /**
   * Snapshot taken once in the constructor; coverages the delegate gains or loses later are not
   * reflected here.
   */
  private final TileSetCoverage[] coverages;

  /**
   * Creates a new TileSet which only accepts some TileSetCoverages of the source {@code delegate}
   *
   * @param delegate the source TileSet from which TileSetCoverages are copied (if accepted) or hidden
   */
  @SuppressWarnings("WeakerAccess")
  public FilteredTileSet(TileSet delegate) {
    super(delegate);

    // accepts() runs before any subclass constructor body, so a subclass accept condition must not
    // read its own instance fields.
    List<TileSetCoverage> tmp = new ArrayList<TileSetCoverage>();
    for (int i = 0; i < delegate.getTileSetCoverageCount(); i++) {
      TileSetCoverage coverage = delegate.getTileSetCoverage(i);
      if (accepts(coverage)) {
        tmp.add(coverage);
      }
    }
    coverages = tmp.toArray(new TileSetCoverage[tmp.size()]);
  }

  /**
   * Defines which coverage's should be accepted
   *
   * @param coverage the coverage to query for acceptance
   * @return {@code true} if the coverage should be included in this TileSet, {@code false} otherwise.
   */
  protected abstract boolean accepts(TileSetCoverage coverage);

  //--- TileSet -----------------------------------------------------------------------------------------------------

  @Override
  public int getTileSetCoverageCount() {
    return coverages.length;
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int i) {
    // Indices are positions in the filtered array, not in the delegate; index 0 here may be the
    // delegate's index 3.
    return coverages[i];
  }

}
