/*
 * Fills a target map with an object for each id a visited tile reports, reusing objects wherever
 * they already exist.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tiles.TileId;
import com.luciad.shape.ILcdBounds;

import java.util.Map;

class TileCollector implements ObjectVisitor {
  final Map target;
  final Map source;
  final VectorCoverageModel owner;

  TileCollector(VectorCoverageModel owner, Map aObjectsNew, Map aObjectsOld) {
    this.owner = owner;
    target = aObjectsNew;
    source = aObjectsOld;
  }

  @Override
  public void putTile(String aId, ILcdBounds aBounds, int aElementCount, TileId aTileId) {
    // Lookup order is target, then source, then the owner's shared cache; a new VectorObject is
    // built only when all three miss.
    VectorObject ntv = (VectorObject) target.get(aId);
    if (ntv == null) {
      ntv = (VectorObject) source.get(aId);
      if (ntv == null) {
        // Check and insert share one lock, so collectors that lock this cache cannot create two
        // objects for one id.
        synchronized (owner.tileEntries) {
          ntv = (VectorObject) owner.tileEntries.get(aId);
          if (ntv == null) {
            ntv = new VectorObject(aId, aTileId, owner.tileLoader);
            owner.tileEntries.put(aId, ntv);
          }
        }
      }
      target.put(aId, ntv);
    }
  }
}
