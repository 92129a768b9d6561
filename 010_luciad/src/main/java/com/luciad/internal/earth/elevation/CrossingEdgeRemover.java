/*
 * Callback run over the indexed edges near one diagonal: at the first edge that crosses the
 * diagonal, it calls setNormal on the grid with the diagonal's key and returns false.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.util.ObjectFunction;

class CrossingEdgeRemover implements ObjectFunction {

  private final ElevationGrid tile;
  private final MeshEdge segment;

  public CrossingEdgeRemover(ElevationGrid tile, MeshEdge segment) {
    this.tile = tile;
    this.segment = segment;
  }

  public boolean applyOn(Object o) throws IllegalArgumentException {
    if (segment.crosses((MeshEdge) o)) {
      tile.setNormal(segment.getEdgeKey());
      return false;
    }
    
    return true;
  }
}
