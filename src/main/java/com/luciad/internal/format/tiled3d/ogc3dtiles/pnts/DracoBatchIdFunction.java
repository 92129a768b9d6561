/*
 * Returns each point's batch id from the owner's Draco mesh, read on every call so that the mesh
 * decoded later is the one used.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.pnts;

import java.util.function.IntToLongFunction;

class DracoBatchIdFunction implements IntToLongFunction {
  final PntsReader owner;

  DracoBatchIdFunction(PntsReader owner) {
    this.owner = owner;
  }

  @Override
  public long applyAsLong(int index) {
    return owner.dracoPoints.getBatchId(index);
  }
}
