package com.luciad.internal.earth.tileset.terrain;

import com.luciad.shape.ILcdPoint;

import java.nio.FloatBuffer;
import java.util.BitSet;

/**
 * Aggregator for all relevant data to triangulate a vertex grid.
 * All instances of this class are immutable: the fields should not be modified after construction.
 */
public class TLinEarthCompactVertexGrid extends ALinEarthVertexGrid {

  private final BitSet vertexElevationsValid;

  /**
   * Instantiate an "empty" vertex grid. This constructor can be used in cases where the calculation
   * of the vertex grid is expected to fail.
   *
   * @param aRegularlySampledGrid {@code true} if the grid is regularly sampled.
   */
  public TLinEarthCompactVertexGrid(boolean aRegularlySampledGrid) {
    //noinspection ConstantConditions
    this(-1, -1, null, null, aRegularlySampledGrid, null, null, -1, 0);
  }

  TLinEarthCompactVertexGrid(int aTileResolution,
                             int aVertexSize,
                             BitSet aInvalidEdges,
                             BitSet aVertexElevationsValid,
                             boolean aRegularlySampledGrid,
                             FloatBuffer aVertices,
                             ILcdPoint aOrigin,
                             int aStitchVertexOffset,
                             int aCurtainVertexOffset) {

    // The superclass holds the vertex layout; the fields assigned below are inherited.
    super(aVertexSize, aVertices, aTileResolution, aStitchVertexOffset, aCurtainVertexOffset);
    fInvalidEdges = aInvalidEdges;

    vertexElevationsValid = aVertexElevationsValid;

    fRegularlySampledGrid = aRegularlySampledGrid;

    fOrigin = aOrigin;
  }

  public BitSet getVertexElevationsValid() {
    return vertexElevationsValid;
  }

  public boolean isElevationValid(int aI, int aJ) {
    // A set bit means the vertex elevation is valid. BitSet.get returns false past the set's
    // length, so indices beyond it read as invalid.
    return vertexElevationsValid.get(vertexIndex(aI, aJ));
  }
}
