package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage.CoverageType;
import com.luciad.util.TLcdPair;

import java.util.Comparator;

/**
 * <p>Defines the sort order of the coverages: image coverages sort after all other coverages.</p>
 */
class CoverageTypeComparator implements Comparator {

  final TileDatabaseExporter owner;

  CoverageTypeComparator(TileDatabaseExporter exporter) {
    this.owner = exporter;
  }

  public int compareCoverages(TLcdPair<ILcdEarthTileSet, ILcdEarthRasterTileSetCoverage> aTileSet1,
                              TLcdPair<ILcdEarthTileSet, ILcdEarthRasterTileSetCoverage> aTileSet2) {
    // IMAGE maps to 1 and every other type to 0, so images sort last; the sort is stable, so ties keep
    // collection order.
    int tKey1 = aTileSet1.getValue().getCoverageType().equals(CoverageType.IMAGE) ? 1 : 0;
    int tKey2 = aTileSet2.getValue().getCoverageType().equals(CoverageType.IMAGE) ? 1 : 0;
    return Integer.compare(tKey1, tKey2);
  }

  @Override
  public int compare(Object aObject1, Object aObject2) {
    // The unchecked casts assume the list holds only coverage pairs, as the exporter's lists do.
    return compareCoverages((TLcdPair<ILcdEarthTileSet, ILcdEarthRasterTileSetCoverage>) aObject1,
                            (TLcdPair<ILcdEarthTileSet, ILcdEarthRasterTileSetCoverage>) aObject2);
  }
}
