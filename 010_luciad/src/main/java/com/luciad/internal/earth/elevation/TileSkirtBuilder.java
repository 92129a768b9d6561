/*
 * Builds and stitches skirt vertices for square elevation grids. buildSkirt copies every second
 * vertex of each grid edge into consecutive slots from aBaseVertex, in the order left, bottom,
 * right, top, with (size + 1) / 2 slots per edge. stitchNeighbour later rewrites one edge block of
 * a child tile with vertices produced by stitch listeners from the adjoining edge of a tile one
 * level coarser. Its side offsets depend on that edge order and slot count.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tileset.Tile;
import com.luciad.shape.shape3d.ModelShape;

import java.util.List;

public class TileSkirtBuilder implements SkirtBuilder {

  @Override
  public void buildSkirt(List<StitchListener> aStitchListeners, ElevationGrid aGrid, int aBaseVertex) {
    if (!(aGrid.getBounds() instanceof ModelShape)) {
      // Non-model-shape bounds are replaced by an editable 3D copy.
      aGrid.setBounds(aGrid.getBounds().cloneAs3DEditableBounds());
    }
    int size = aGrid.getSize();
    // Example: size 17 visits indices 0, 2, ..., 16 on each edge, giving nine slots per edge and
    // 36 in all, matching getSkirtVertexCount(17).
    int index = aBaseVertex;
    float[] f = new float[aGrid.getDataLength()];
    //Left
    for (int i = 0; i < size; i += 2) {
      writeEdgeVertices(index++, 0, i, aGrid, f);
    }
    //Bottom
    for (int i = 0; i < size; i += 2) {
      writeEdgeVertices(index++, i, 0, aGrid, f);
    }
    //Right
    for (int i = 0; i < size; i += 2) {
      writeEdgeVertices(index++, size - 1, i, aGrid, f);
    }
    //Top
    for (int i = 0; i < size; i += 2) {
      writeEdgeVertices(index++, i, size - 1, aGrid, f);
    }
  }

  /**
   * Copies the grid vertex at the given position, unchanged, into skirt slot aVertexIndex.
   */
  private void writeEdgeVertices(int aVertexIndex, int aStartX, int aStartY, GridBase aGrid, float[] aBuf) {
    aGrid.readVertex(aStartX, aStartY, aBuf);
    aGrid.writeVertex(0, aVertexIndex, aBuf, 0, aBuf.length);
  }

  @Override
  public int getSkirtVertexCount(int aGridSize) {
    return 4 * pairCount(aGridSize);
  }

  private static int pairCount(int aSize) {
    // Counts the even indices from 0 to aSize - 1: 17 gives 9, 16 gives 8.
    return ((aSize + 1) / 2);
  }

  public static int countSkirtVertices(int aGridSize) {
    int pairCount = pairCount(aGridSize);
    return 4 * pairCount;
  }

  /**
   * Stitches the skirt of the grid of aChild to the edge of the grid of aParent.
   *
   * @param aStitchListeners The stitch listeners who listen to the stitching.
   * @param aBaseVertex      The index of the first vertex of the skirt.
   * @param aChild           The child tile on which the stitching is applied.
   * @param aNeighbour       The grid of aChild.
   * @param aParent          The tile neighbouring the parent of aChild.
   * @param aElevationParent The grid of aParent.
   */
  public void stitchNeighbour(final List<StitchListener> aStitchListeners, final int aBaseVertex, Tile aChild, ElevationTile2 aNeighbour, Tile aParent, ElevationTile2 aElevationParent) {
    if (aParent.getLevel() != aChild.getLevel() - 1) {
      throw new IllegalArgumentException(aParent + " is not a parent of " + aChild);
    }
    // Halving the child X gives its own parent's X. For child X 6 and aParent X 2, dx = 2 - 3 =
    // -1.
    int dx = (int) (aParent.getTileX() - aChild.getTileX() / 2);
    int dy = (int) (aParent.getTileY() - aChild.getTileY() / 2);

    // Exactly one of dx and dy must be -1 or 1 and the other 0, which rejects diagonal and
    // identical positions.
    if (dx != 0 && dy != 0 || dx == dy || dx < -1 || dx > 1 || dy < -1 || dy > 1) {
      throw new IllegalArgumentException(aParent + " is not a neighbour of the parent of " + aChild);
    }

    final Side neighbourSide;
    final int sideOffset;
    if (dx == -1) {
      // The child must lie in the half of its parent that faces aParent; an even X is the left
      // half.
      if (aChild.getTileX() % 2 != 0) {
        throw new IllegalArgumentException(aParent + " is not a neighbour of the parent of " + aChild);
      }
      neighbourSide = Side.LEFT;
      // Offsets follow buildSkirt's edge order, so vertexIndex starts this edge's block.
      sideOffset = 0;
    } else if (dy == -1) {
      if (aChild.getTileY() % 2 != 0) {
        throw new IllegalArgumentException(aParent + " is not a neighbour of the parent of " + aChild);
      }
      neighbourSide = Side.BOTTOM;
      sideOffset = 1;
    } else if (dx == 1) {
      if (aChild.getTileX() % 2 != 1) {
        throw new IllegalArgumentException(aParent + " is not a neighbour of the parent of " + aChild);
      }
      neighbourSide = Side.RIGHT;
      sideOffset = 2;
    } else {
      if (aChild.getTileY() % 2 != 1) {
        throw new IllegalArgumentException(aParent + " is not a neighbour of the parent of " + aChild);
      }
      neighbourSide = Side.TOP;
      sideOffset = 3;
    }

    int dataSize = aNeighbour.getSize();
    int pairCount = pairCount(dataSize);

    int vertexIndex = aBaseVertex + sideOffset * pairCount;
    final float[] buf = new float[aNeighbour.getDataLength()];
    final float[] buf2 = new float[aNeighbour.getDataLength()];

    if (dy != 0) {
      int ownY = dy == -1 ? 0 : dataSize - 1;
      int neighbourY = dy == -1 ? dataSize - 1 : 0;
      // The child spans half the parent's edge. With size 17 and nine pairs, an even child maps to
      // parent vertices 0 to 8 and an odd one to 8 to 16. Child vertex 2i therefore meets parent
      // vertex baseOffset + i.
      int baseOffset = aChild.getTileX() % 2 == 0 ? 0 : pairCount - 1;

      for (int i = 0; i < pairCount; i++) {
        // If either grid refuses stitching across the shared edge here, the child's own edge
        // vertex is copied as in buildSkirt.
        if (!(aNeighbour.canStitch(2 * i, ownY, 2 * i, ownY + dy) &&
                aElevationParent.canStitch(baseOffset + i, neighbourY, baseOffset + i, neighbourY - dy))) {
          //this vertex on this edge cannot be stitched
          writeEdgeVertices(vertexIndex++, 2 * i, ownY, aNeighbour, buf);
          continue;
        }
        stitchEdge(vertexIndex++, baseOffset + i, neighbourY, aStitchListeners, aParent, aElevationParent, aChild, aNeighbour, buf, buf2, neighbourSide);
      }
    } else {
      int ownX = dx == -1 ? 0 : dataSize - 1;
      int neighbourX = dx == -1 ? dataSize - 1 : 0;
      int baseOffset = aChild.getTileY() % 2 == 0 ? 0 : pairCount - 1;
      for (int i = 0; i < pairCount; i++) {
        if (!(aNeighbour.canStitch(ownX, 2 * i, ownX + dx, 2 * i) &&
                aElevationParent.canStitch(neighbourX, baseOffset + i, neighbourX - dx, baseOffset + i))) {
          //this vertex on this edge cannot be stitched
          writeEdgeVertices(vertexIndex++, ownX, 2 * i, aNeighbour, buf);
          continue;
        }
        stitchEdge(vertexIndex++, neighbourX, baseOffset  + i, aStitchListeners, aParent, aElevationParent, aChild, aNeighbour, buf, buf2, neighbourSide);
      }
    }
  }

  private static void stitchEdge(final int vertexIndex, final int sourceX, final int sourceY, final List<StitchListener> aStitchListeners, final Tile aParent, final GridBase aParentsGrid, final Tile aChild, final GridBase aChildsGrid, final float[] parentBuffer,
                                 final float[] aChildsBuffer, final Side aStitchedEdge) {
    // Only the parent vertex is read here. Whatever aChildsBuffer holds after every listener has
    // run is written to the slot, and the same buffer is reused for each vertex.
    aParentsGrid.readVertex(sourceX, sourceY, parentBuffer);
    for (StitchListener stitchListener : aStitchListeners) {
      stitchListener.stitchVertex(aParent, aParentsGrid, parentBuffer, aChild, aChildsGrid, aChildsBuffer, aStitchedEdge);
    }
    aChildsGrid.writeVertex(0, vertexIndex, aChildsBuffer, 0, aChildsBuffer.length);
  }
}
