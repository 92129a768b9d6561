package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.util.aZ;

import java.util.Comparator;

/**
 * <p>Defines the sort order of the coverages: coverages of type GT sort after all other coverages.</p>
 */
class CoverageTypeComparator implements Comparator {

  final TileDatabaseExporter owner;

  CoverageTypeComparator(TileDatabaseExporter exporter) {
    this.owner = exporter;
  }

  public int compareCoverages(aZ<com.luciad.earth.b.g, com.luciad.earth.b.f> aTileSet1,
                              aZ<com.luciad.earth.b.g, com.luciad.earth.b.f> aTileSet2) {
    // GT maps to 1 and every other type to 0, so GT sorts last; the sort is stable, so ties keep
    // collection order.
    int tKey1 = aTileSet1.getValue().getCoverageType().equals(com.luciad.earth.b.j.GT) ? 1 : 0;
    int tKey2 = aTileSet2.getValue().getCoverageType().equals(com.luciad.earth.b.j.GT) ? 1 : 0;
    return Integer.compare(tKey1, tKey2);
  }

  @Override
  public int compare(Object aObject1, Object aObject2) {
    // The unchecked casts assume the list holds only coverage pairs, as the exporter's lists do.
    return compareCoverages((aZ<com.luciad.earth.b.g, com.luciad.earth.b.f>) aObject1,
                            (aZ<com.luciad.earth.b.g, com.luciad.earth.b.f>) aObject2);
  }
}
