/*
 * Fills one float per vertex at the generator's offset in the vertex grid: generate writes 0 for
 * every vertex of the square terrain grid, and generateCurtainVertex writes 1 for each curtain
 * vertex at its index.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.shape.ILcdPoint;

/**
 * Marks the curtain vertices of a terrain tile (1 float): 1 for a curtain vertex, 0 for the vertices
 * of the terrain grid.
 */
public class TLinEarthVertexCurtainFlagGenerator extends ALinEarthVertexAttributeGenerator {

  public TLinEarthVertexCurtainFlagGenerator(int aOffset) {
    // One float per vertex, starting at the given offset.
    super(aOffset, 1);
  }

  @Override
  public void generate(TLinEarthVertexGrid aVertexGrid) {
    for (int j = 0; j < aVertexGrid.getTileResolution(); j++) {
      for (int i = 0; i < aVertexGrid.getTileResolution(); i++) {
        aVertexGrid.setFloat(getOffset(), i, j, 0f);
      }
    }
  }

  @Override
  public void generateCurtainVertex(ILcdPoint aBaseModelPoint, float[] aBaseVertex, ILcdPoint aModelPoint, int aVertexIndex, TLinEarthVertexGrid aVertexGrid) {
    // Copies the single value of a one-element array to the curtain vertex at the given index.
    aVertexGrid.setVec(getOffset(), aVertexIndex, new float[]{1f}, 0, 1);
  }
}
