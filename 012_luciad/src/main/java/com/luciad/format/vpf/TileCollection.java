/*
 * Holds the tiles of a database in a spatially searchable com.luciad.model.E and answers bounds
 * queries against it. queryTiles gathers, through a TileCollector, every tile that interacts with
 * the given bounds and returns them as an array. visitInBounds runs a TileVisitor with the
 * caller's table, visitor and options over the same tiles. getTileArray returns the array given to
 * the constructor, in its original order.
 */
package com.luciad.format.vpf;

import com.luciad.util.logging.ILcdLogger;

class TileCollection {
  static ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TileCollection.class.getName());
  private com.luciad.model.E tiles = new com.luciad.model.E();

  private VpfTile[] tileArray;
  public TileCollection(VpfTile[] aTileList) {

    for (int i = 0; i < aTileList.length; i++) {
      tiles.addElement(aTileList[i], 2);
    }
    tileArray = aTileList;
  }

  public VpfTile[] getTileArray() {
    return tileArray;
  }

  public VpfTile[] queryTiles(com.luciad.shape.i aBounds) {
     TileCollector collector = new TileCollector();
    tiles.applyOnInteract2DBounds(aBounds, true, collector, 0.0, 0.0);

    // The array is sized from the collector after the traversal, so it holds exactly the tiles
    // found, or none.
    VpfTile[] out = new VpfTile[collector.getTiles().size()];
    collector.getTiles().toArray(out);
    return out;
  }

  /**
   * Visits, through a TileVisitor, every tile that interacts with aBounds.
   *
   * @param aBounds
   * @param aTable     the table to search in
   * @param aVisitor   the visitor to call for the objects found
   * @return always 0
   */
  public int visitInBounds(com.luciad.shape.i aBounds, VPFTable aTable, com.luciad.internal.format.vpf.e aVisitor, double aStartRow, double aForceLoad, boolean returnModelElements) {
    TileVisitor visitor = new TileVisitor(aBounds, aTable, aVisitor, aStartRow, aForceLoad, returnModelElements);
    tiles.applyOnInteract2DBounds(aBounds, true, visitor, 0.0, 0.0);

    // The traversal's own count is not used, so callers always get 0.
    return 0;
  }
}
