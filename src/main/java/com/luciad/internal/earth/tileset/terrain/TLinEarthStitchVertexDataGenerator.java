/*
 * Builds and refreshes the extra stitch vertices that follow a terrain tile's regular vertices:
 * copies of every other vertex along the tile's four edges, kept in blocks in the order left,
 * bottom, right, top. generate fills all four blocks from the tile's own grid.
 * getAdditionalVertexCount and getStitchVertexCount both report the total, 4 * ceil(resolution /
 * 2). updateStitchVertices rewrites one block, chosen by the edge of the tile's parent that the
 * given coarser tile touches. It fills that block with vertices derived from the coarser grid
 * through the vertex data generators, so both methods must receive the same aVertexOffset.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

import java.util.List;

public class TLinEarthStitchVertexDataGenerator implements ILinEarthAdditionalVertexGenerator {

  @Override
  public void generate(List<ILinEarthVertexDataGenerator> aGenerators, TLinEarthVertexGrid aVertexGrid, int aVertexOffset) {
    // Bounds that are not 3D editable are replaced by an editable 3D copy before any vertex is
    // written.
    if (!(aVertexGrid.getBounds() instanceof ILcd3DEditableBounds)) {
      aVertexGrid.setBounds(aVertexGrid.getBounds().cloneAs3DEditableBounds());
    }
    int w = aVertexGrid.getTileResolution();
    int vertexIndex = aVertexOffset;
    // Copy every other edge vertex of the current vertex grid, in the order left, bottom, right, top
    float[] vertex = new float[aVertexGrid.getVertexSize()];
    // Each loop visits indices 0, 2, 4 and so on below w, which is ceilHalf(w) vertices. For w = 5
    // these are 0, 2 and 4; for w = 4 only 0 and 2, so index w - 1 is left out.
    for (int j = 0; j < w; j += 2) {
      copyVertex(vertexIndex++, 0, j, aVertexGrid, vertex);
    }
    for (int i = 0; i < w; i += 2) {
      copyVertex(vertexIndex++, i, 0, aVertexGrid, vertex);
    }
    for (int j = 0; j < w; j += 2) {
      copyVertex(vertexIndex++, w - 1, j, aVertexGrid, vertex);
    }
    for (int i = 0; i < w; i += 2) {
      copyVertex(vertexIndex++, i, w - 1, aVertexGrid, vertex);
    }
  }

  /**
   * Reads grid vertex (aVertexI, aVertexJ) into the scratch array and writes it back into the grid
   * at vertex index aVertexIndex.
   */
  private void copyVertex(int aVertexIndex, int aVertexI, int aVertexJ, ALinEarthVertexGrid aGrid, float[] aTmpVertex) {
    aGrid.getVertex(aVertexI, aVertexJ, aTmpVertex);
    aGrid.setVec(0, aVertexIndex, aTmpVertex, 0, aTmpVertex.length);
  }

  @Override
  public int getAdditionalVertexCount(int aTileResolution) {
    // There are four edges with ceilHalf values each; for resolution 5 this gives 4 * 3 = 12.
    return 4 * ceilHalf(aTileResolution);
  }

  private static int ceilHalf(int aTileResolution) {
    // Integer ceiling of half the value: 5 gives 3, 4 gives 2, 0 gives 0.
    return (aTileResolution + 1) / 2;
  }

  /**
   * Returns the total number of stitch vertices for all four edges.
   *
   * @param aTileResolution the tile resolution
   * @return the total number of stitch vertices for all four edges.
   */
  public static int getStitchVertexCount(int aTileResolution) {
    return 4 * ceilHalf(aTileResolution);
  }

  public void updateStitchVertices(
      List<ILinEarthVertexDataGenerator> aGenerators,
      int aVertexOffset,
      ALcdEarthTile aTile,
      TLinEarthCompactVertexGrid aGrid,
      ALcdEarthTile aParentTile,
      TLinEarthCompactVertexGrid aParentGrid) {
    if (aParentTile.getLevel() != aTile.getLevel() - 1) {
      throw new IllegalArgumentException(aParentTile + " is not a parent of " + aTile);
    }
    // dx and dy give the offset of aParentTile from the tile's real parent, whose coordinates are
    // the tile's divided by two. For tile x = 6, y = 5 and aParentTile x = 2, y = 2, dx = 2 - 3 =
    // -1 and dy = 2 - 2 = 0.
    int dx = (int) (aParentTile.getTileX() - aTile.getTileX() / 2);
    int dy = (int) (aParentTile.getTileY() - aTile.getTileY() / 2);
    // Only an edge neighbour of the real parent passes: exactly one of dx, dy is -1 or 1 and the
    // other is 0. The real parent itself (both 0) and diagonal offsets are rejected.
    if (!(dx == 0 || dy == 0) || dx == dy || dx < -1 || dx > 1 || dy < -1 || dy > 1) {
      throw new IllegalArgumentException(aParentTile + " is not a neighbour of the parent of " + aTile);
    }
    int stitchIndex;
    TLinEarthStitchEdges stitchEdge;
    // The neighbour's side picks the edge and its block index, in the same left, bottom, right,
    // top order as generate. The parity check requires the tile to lie on that side of its parent;
    // for LEFT, x must be even.
    if (dx == -1) {
      stitchIndex = 0;
      stitchEdge = TLinEarthStitchEdges.LEFT;
      if (aTile.getTileX() % 2 != 0) {
        throw new IllegalArgumentException(aParentTile + " is not a neighbour of the parent of " + aTile);
      }
    } else if (dy == -1) {
      stitchIndex = 1;
      stitchEdge = TLinEarthStitchEdges.BOTTOM;
      if (aTile.getTileY() % 2 != 0) {
        throw new IllegalArgumentException(aParentTile + " is not a neighbour of the parent of " + aTile);
      }
    } else if (dx == 1) {
      stitchIndex = 2;
      stitchEdge = TLinEarthStitchEdges.RIGHT;
      if (aTile.getTileX() % 2 != 1) {
        throw new IllegalArgumentException(aParentTile + " is not a neighbour of the parent of " + aTile);
      }
    } else {
      stitchIndex = 3;
      stitchEdge = TLinEarthStitchEdges.TOP;
      if (aTile.getTileY() % 2 != 1) {
        throw new IllegalArgumentException(aParentTile + " is not a neighbour of the parent of " + aTile);
      }
    }
    int w = aGrid.getTileResolution();
    int stitchVertexCount = ceilHalf(w);
    // Start of this edge's block; with w = 5 and TOP, this is aVertexOffset + 3 * 3.
    int vertexIndex = aVertexOffset + stitchIndex * stitchVertexCount;
    float[] vertex1 = new float[aGrid.getVertexSize()];
    float[] vertex2 = new float[aGrid.getVertexSize()];
    // Use the parent grid's vertices where both edges are valid, else the tile's own edge vertices.
    if (dy != 0) {
      int y = dy == -1 ? 0 : w - 1;
      // The coarser tile's matching row is its opposite edge: its top row for the tile's bottom
      // edge, and its bottom row for the tile's top edge.
      int py = dy == -1 ? w - 1 : 0;
      // The tile spans half of the coarser tile's edge, so tile vertex 2 * i maps to coarse vertex
      // px0 + i. With w = 5, an even tile uses coarse columns 0 to 2 and an odd tile uses columns
      // 2 to 4.
      int px0 = aTile.getTileX() % 2 == 0 ? 0 : stitchVertexCount - 1;
      for (int i = 0; i < stitchVertexCount; i++) {
        // If either grid reports the edge at this vertex as invalid, the tile keeps its own edge
        // vertex, exactly as generate writes it.
        if (!aGrid.isEdgeValid(2 * i, y, 2 * i, y + dy) || !aParentGrid.isEdgeValid(px0 + i, py, px0 + i, py - dy)) {
          copyVertex(vertexIndex++, 2 * i, y, aGrid, vertex1);
        } else {
          copyParentStitchVertex(vertexIndex++, px0 + i, py, aGenerators, aParentTile, aParentGrid, aTile, aGrid, vertex1, vertex2, stitchEdge);
        }
      }
    } else {
      int x = dx == -1 ? 0 : w - 1;
      int px = dx == -1 ? w - 1 : 0;
      int py0 = aTile.getTileY() % 2 == 0 ? 0 : stitchVertexCount - 1;
      for (int i = 0; i < stitchVertexCount; i++) {
        if (!aGrid.isEdgeValid(x, 2 * i, x + dx, 2 * i) || !aParentGrid.isEdgeValid(px, py0 + i, px - dx, py0 + i)) {
          copyVertex(vertexIndex++, x, 2 * i, aGrid, vertex1);
        } else {
          copyParentStitchVertex(vertexIndex++, px, py0 + i, aGenerators, aParentTile, aParentGrid, aTile, aGrid, vertex1, vertex2, stitchEdge);
        }
      }
    }
  }

  /**
   * Reads the coarse vertex and passes it to every generator in list order, each filling the same
   * output array for this tile and edge. The result is then stored at aVertexIndex in the tile's
   * grid.
   */
  private static void copyParentStitchVertex(int aVertexIndex,
                                             int aVertexI,
                                             int aVertexJ,
                                             List<ILinEarthVertexDataGenerator> aGenerators,
                                             ALcdEarthTile aParentTile,
                                             ALinEarthVertexGrid aParentGrid,
                                             ALcdEarthTile aTile,
                                             ALinEarthVertexGrid aGrid,
                                             float[] aTmpVertex1,
                                             float[] aTmpVertex2,
                                             TLinEarthStitchEdges aStitchEdge) {
    aParentGrid.getVertex(aVertexI, aVertexJ, aTmpVertex1);
    for (ILinEarthVertexDataGenerator generator : aGenerators) {
      generator.generateStitchVertex(aParentTile, aParentGrid, aTmpVertex1, aTile, aGrid, aTmpVertex2, aStitchEdge);
    }
    aGrid.setVec(0, aVertexIndex, aTmpVertex2, 0, aTmpVertex2.length);
  }

}
