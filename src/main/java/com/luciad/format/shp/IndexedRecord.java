package com.luciad.format.shp;

/**
 * Class that associates the record number of the SHP entry with its encoded bounds
 */
class IndexedRecord extends SbnBounds {
  public final int recordIndex;

  public IndexedRecord(int recordNumber, SbnBounds bounds) {
    // SbnBounds takes minX, maxX, minY, maxY in that order, unlike the fields' usual x/y grouping.
    super(bounds.minX, bounds.maxX, bounds.minY, bounds.maxY);
    this.recordIndex = recordNumber;
  }
}
