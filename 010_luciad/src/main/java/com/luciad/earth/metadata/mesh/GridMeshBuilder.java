/*
 * Merges a 2×2 block of terrain vertex-array tiles into one grid tile that keeps a single input
 * tile's vertex count, width and stride, so it spans the whole block at half the sample density.
 * build samples every second vertex across the block and turns each sampled position into an
 * absolute model point. It stores that point relative to the first sampled point, and writes grid
 * coordinates in [0,1] into the first two floats. When the first input tile is enabled, it then
 * rebuilds the four edge rows stored after the grid vertices, taking on each seam between two
 * tiles the vertex with the lower geodetic altitude. readVertexData copies one vertex out of a
 * tile buffer and leaves that buffer's position as it was.
 */
package com.luciad.earth.metadata.mesh;

import com.luciad.earth.tile.Tile;
import com.luciad.earth.tile.TileDescriptor;
import com.luciad.earth.tile.data.TerrainVertexArray;
import com.luciad.internal.earth.tile.layout.VertexLayout;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.mutable.ModelRect;
import com.luciad.shape.mutable.Point3D;
import com.luciad.transformation.ModelToGeodeticTransformation;
import com.luciad.util.TransformException;

import java.nio.FloatBuffer;
import java.util.BitSet;

/**
 * Builds a mesh from tiles.
 */
public class GridMeshBuilder extends MeshBuilder {

  /**
   * Substituted whenever a tile has no auxiliary data, so its stored positions are used as they
   * are; the instance is shared across calls and must never be moved.
   */
  private static final Point3D ZERO_OFFSET = new Point3D(0, 0, 0);

  /**
   * Requests TerrainVertexArray data per tile; build depends on this, since it casts every
   * aTileData entry to that type.
   */
  @Override
  public TileDescriptor getDataDescriptor() {
    return new TileDescriptor(TerrainVertexArray.class);
  }

  /**
   * Expects aTileData indexed [x][y] with at least a 2×2 block of TerrainVertexArray values that
   * share the first tile's width and stride, and aTiles[0][0] for the model reference. A tile
   * width of 1 makes lastCellNumber zero, and the integer divisions below then throw
   * ArithmeticException.
   */
  @Override
  public Object build(Tile[][] aTiles, Object[][] aTileData) {
    TerrainVertexArray topLeft = (TerrainVertexArray) aTileData[0][0];
    TerrainVertexArray topRight = (TerrainVertexArray) aTileData[0][1];
    TerrainVertexArray bottomLeft = (TerrainVertexArray) aTileData[1][0];
    TerrainVertexArray bottomRight = (TerrainVertexArray) aTileData[1][1];

    TerrainVertexArray result = new TerrainVertexArray();

    // A grid-based mesh has the same characteristics as the input tiles; copy them
    int tileWidth = topLeft.getTileWidth();
    // Taken from one tile only, so the merged mesh keeps exactly the vertex count of tile [0][0].
    int tileNumberOfVertices = topLeft.getVertexCount();
    int stride = topLeft.getStride();

    // Create an array large enough to hold intermediate vertex data
    int floatsPerVertex = VertexLayout.getFloatsPerVertex(stride);
    int auxiliaryFloatCount = VertexLayout.getAuxiliaryFloatCount(stride);
    // The first three auxiliary floats hold the model position, so reads and writes of positions
    // start at this index. Floats 0 and 1 are grid coordinates, and floats 2 up to this index are
    // copied unchanged.
    int startIndexAuxiliaryFloats = floatsPerVertex - auxiliaryFloatCount;
    // Scratch array reused by every readVertexData call; its length is what tells readVertexData
    // how many floats make up one vertex.
    float[] vertexData = new float[floatsPerVertex];

    // Reuse a point when needed
    Point3D pivotPoint = new Point3D();

    // Create a FloatBuffer large enough to store all vertices of the mesh
    FloatBuffer meshVertices = FloatBuffer.allocate(topLeft.getVertices().capacity());
    // Both stay null until the first grid vertex is read; that vertex starts the bounds and
    // becomes the origin that every written position is measured from.
    ModelRect tileBounds = null;
    Point3D modelOffset = null;

    // Store which vertices are enabled
    BitSet enabledVertices = new BitSet();
    int vertexIndex;

    // With tileWidth vertices per side, lastCellNumber is both the index of a tile's last row or
    // column and the divisor that splits a doubled merged index into a source tile and a cell
    // within it.
    int lastCellNumber = tileWidth - 1;
    for (int cellY = 0; cellY < tileWidth; cellY++) {
      for (int cellX = 0; cellX < tileWidth; cellX++) {
        // Each merged cell takes every second source vertex across two tiles. Example with
        // tileWidth 5 (lastCellNumber 4): cellX 0..4 gives doubleX 0,2,4,6,8, hence tileX
        // 0,0,1,1,2 and tileCellX 0,2,0,2,0. The shared column at doubleX 4 is read from tile 1,
        // cell 0.
        int doubleX = cellX * 2;
        int doubleY = cellY * 2;

        int tileX = doubleX / lastCellNumber;
        int tileY = doubleY / lastCellNumber;
        int tileCellX = doubleX % lastCellNumber;
        int tileCellY = doubleY % lastCellNumber;

        // Only the last cell reaches 2 * lastCellNumber, which would point past the 2×2 block, so
        // it is remapped to the last column of tile 1. For tileWidth 5, tileX 2 cell 0 becomes
        // tileX 1 cell 4.
        if (tileX == 2 && tileCellX == 0) {
          tileCellX = lastCellNumber;
          tileX = 1;
        }
        // Same remapping for the last row.
        if (tileY == 2 && tileCellY == 0) {
          tileCellY = lastCellNumber;
          tileY = 1;
        }

        // Locate values in tile data, using positions relative to the tile's data
        TerrainVertexArray currentTile = (TerrainVertexArray) aTileData[tileX][tileY];
        // Row-major index inside the source tile's grid: column plus row times tileWidth.
        vertexIndex = tileCellX + tileCellY * tileWidth;

        // Get vertex data, which is in model space and relative to the tile's model space
        readVertexData(currentTile.getVertices(), vertexIndex, vertexData);
        // Stored positions are relative to the tile's auxiliary point, so adding it gives an
        // absolute model position; a missing point counts as a zero offset.
        ILcdPoint auxiliaryOffset = currentTile.getAuxiliaryData();
        if (auxiliaryOffset == null) {
          auxiliaryOffset = ZERO_OFFSET;
        }
        pivotPoint.move3D(
                vertexData[startIndexAuxiliaryFloats] + auxiliaryOffset.getX(),
                vertexData[startIndexAuxiliaryFloats + 1] + auxiliaryOffset.getY(),
                vertexData[startIndexAuxiliaryFloats + 2] + auxiliaryOffset.getZ()
        );

        // Read at the source tile's index, before vertexIndex is reused below for the merged
        // index.
        boolean enabledVertex = currentTile.isTileIncluded(vertexIndex);

        // Add up to the mesh's bounds and origin
        if (tileBounds == null) {
          // The first vertex visited, cell (0,0) of tile [0][0], seeds the bounds as a zero-size
          // box. It is copied into modelOffset because pivotPoint is overwritten on every
          // iteration.
          tileBounds = new ModelRect(pivotPoint, 0, 0, 0);
          modelOffset = new Point3D(pivotPoint);
        } else {
          tileBounds.add(pivotPoint);
        }

        // Store the vertex data in the mesh vertex array
        vertexIndex = cellX + cellY * tileWidth;
        // Each vertex is written at its own slot, floatsPerVertex floats per vertex, in row-major
        // merged order.
        meshVertices.position(vertexIndex * floatsPerVertex);
        // Example for tileWidth 5: cellX 3 writes 3/4 = 0.75.
        meshVertices.put((float) cellX / lastCellNumber); // relative x and y in the first 2 floats
        meshVertices.put((float) cellY / lastCellNumber);
        // copy the other vertex values unchanged
        for (int i = 2; i < startIndexAuxiliaryFloats; i++) {
          meshVertices.put(vertexData[i]);
        }
        // Subtracting the origin before the float cast keeps the stored values small compared with
        // absolute model coordinates.
        meshVertices.put((float) (pivotPoint.getX() - modelOffset.getX()));
        meshVertices.put((float) (pivotPoint.getY() - modelOffset.getY()));
        meshVertices.put((float) (pivotPoint.getZ() - modelOffset.getZ()));

        enabledVertices.set(vertexIndex, enabledVertex);
      }
    }

    // Stitch edges
    if (topLeft.isEnabled()) {
      // Edge rows are rebuilt only when tile [0][0] is enabled. Otherwise the slots after the grid
      // vertices keep the zeros of the freshly allocated buffer.
      Point3D tmpGeographic = new Point3D();
      // Built from tile [0][0]'s reference and applied to points from all four tiles; the Z of
      // each geodetic result is compared on the seams.
      ModelToGeodeticTransformation modelToGeodeticTransformation = new ModelToGeodeticTransformation(aTiles[0][0].getModelReference(), new TLcdGeodeticReference());

      // Stitch top edge
      int tileSizeWithoutSkirt = topLeft.getTileWidth();
      // Edge rows follow the tileWidth × tileWidth grid vertices, both in each tile buffer and in
      // the mesh. The order is top, right, bottom, left, each tileWidth long, so each row starts
      // tileWidth after the previous one.
      int vertexOffset = tileSizeWithoutSkirt * tileSizeWithoutSkirt;
      // Walks x across tiles [0][0] and [1][0] with the same every-second-vertex sampling and
      // last-cell remapping as the grid loop.
      for (int x = 0; x < tileSizeWithoutSkirt; x++) {
        int doubleX = x * 2;
        int tileX = doubleX / lastCellNumber;
        int tileCellX = doubleX % lastCellNumber;
        if (tileX == 2 && tileCellX == 0) {
          tileCellX = lastCellNumber;
          tileX = 1;
        }
        // The sample falls on the column shared by tiles [0][0] and [1][0], where both tiles have
        // an edge vertex.
        if ((tileX == 1 && tileCellX == 0) || (tileX == 0 && tileCellX == lastCellNumber)) {
          // On edge between top tiles; check altitude of terrain to prevent possible gaps
          TerrainVertexArray tile00 = (TerrainVertexArray) aTileData[0][0];
          // vertexOffset + lastCellNumber is the last entry of [0][0]'s top row; vertexOffset
          // alone, read next, is the first entry of [1][0]'s.
          readVertexData(tile00.getVertices(), vertexOffset + lastCellNumber, vertexData);
          ILcdPoint offset = tile00.getAuxiliaryData();
          if (offset == null) {
            offset = ZERO_OFFSET;
          }
          pivotPoint.move3D(
                  vertexData[startIndexAuxiliaryFloats] + offset.getX(),
                  vertexData[startIndexAuxiliaryFloats + 1] + offset.getY(),
                  vertexData[startIndexAuxiliaryFloats + 2] + offset.getZ()
          );
          try {
            modelToGeodeticTransformation.transform(pivotPoint, tmpGeographic);
          } catch (TransformException ignored) {
          }
          double topLeftAltitude = tmpGeographic.getZ();

          TerrainVertexArray tile10 = (TerrainVertexArray) aTileData[1][0];
          readVertexData(tile10.getVertices(), vertexOffset, vertexData);
          offset = tile10.getAuxiliaryData();
          if (offset == null) {
            offset = ZERO_OFFSET;
          }
          pivotPoint.move3D(
                  vertexData[startIndexAuxiliaryFloats] + offset.getX(),
                  vertexData[startIndexAuxiliaryFloats + 1] + offset.getY(),
                  vertexData[startIndexAuxiliaryFloats + 2] + offset.getZ()
          );
          try {
            modelToGeodeticTransformation.transform(pivotPoint, tmpGeographic);
          } catch (TransformException ignored) {
          }
          // The endpoint with the higher geodetic altitude is dropped, so the seam takes the lower
          // vertex; on equal altitudes tile [1][0] is used.
          if (tmpGeographic.getZ() > topLeftAltitude) {
            tileX = 0;
            tileCellX = lastCellNumber;
          } else {
            tileX = 1;
            tileCellX = 0;
          }
        }
        // The vertex is read from the chosen tile's top row at vertexOffset + tileCellX and
        // written at vertexOffset + x with grid coordinates (x / lastCellNumber, 0).
        TerrainVertexArray currentTile = (TerrainVertexArray) aTileData[tileX][0];
        ILcdPoint offset = currentTile.getAuxiliaryData();
        if (offset == null) {
          offset = ZERO_OFFSET;
        }
        readVertexData(currentTile.getVertices(), vertexOffset + tileCellX, vertexData);
        // Edge vertices do not extend tileBounds; only grid vertices define the bounds.
        meshVertices.position((vertexOffset + x) * floatsPerVertex);
        meshVertices.put((float) x / lastCellNumber);
        meshVertices.put(0);
        for (int i = 2; i < startIndexAuxiliaryFloats; i++) {
          meshVertices.put(vertexData[i]);
        }
        // copy model coordinates, relative to new model space
        meshVertices.put((float) (vertexData[startIndexAuxiliaryFloats] + offset.getX() - modelOffset.getX()));
        meshVertices.put((float) (vertexData[startIndexAuxiliaryFloats + 1] + offset.getY() - modelOffset.getY()));
        meshVertices.put((float) (vertexData[startIndexAuxiliaryFloats + 2] + offset.getZ() - modelOffset.getZ()));
      }

      // Stitch right edge
      vertexOffset += tileSizeWithoutSkirt;
      // Walks y down tiles [1][0] and [1][1] with the same sampling, writing grid x fixed at 1 and
      // y as y / lastCellNumber.
      for (int y = 0; y < tileSizeWithoutSkirt; y++) {
        int doubleY = y * 2;
        int tileY = doubleY / lastCellNumber;
        int tileCellY = doubleY % lastCellNumber;
        if (tileY == 2 && tileCellY == 0) {
          tileCellY = lastCellNumber;
          tileY = 1;
        }
        // Seam between [1][0]'s last and [1][1]'s first right-edge vertex, resolved to the lower
        // one as on the top edge.
        if ((tileY == 1 && tileCellY == 0) || (tileY == 0 && tileCellY == lastCellNumber)) {
          // On edge between right tiles; check altitude of terrain to prevent possible gaps
          TerrainVertexArray tile10 = (TerrainVertexArray) aTileData[1][0];
          readVertexData(tile10.getVertices(), vertexOffset + lastCellNumber, vertexData);
          ILcdPoint offset = tile10.getAuxiliaryData();
          if (offset == null) {
            offset = ZERO_OFFSET;
          }
          pivotPoint.move3D(
                  vertexData[startIndexAuxiliaryFloats] + offset.getX(),
                  vertexData[startIndexAuxiliaryFloats + 1] + offset.getY(),
                  vertexData[startIndexAuxiliaryFloats + 2] + offset.getZ()
          );
          try {
            modelToGeodeticTransformation.transform(pivotPoint, tmpGeographic);
          } catch (TransformException ignored) {
          }
          double topLeftAltitude = tmpGeographic.getZ();

          TerrainVertexArray tile11 = (TerrainVertexArray) aTileData[1][1];
          readVertexData(tile11.getVertices(), vertexOffset, vertexData);
          offset = tile11.getAuxiliaryData();
          if (offset == null) {
            offset = ZERO_OFFSET;
          }
          pivotPoint.move3D(
                  vertexData[startIndexAuxiliaryFloats] + offset.getX(),
                  vertexData[startIndexAuxiliaryFloats + 1] + offset.getY(),
                  vertexData[startIndexAuxiliaryFloats + 2] + offset.getZ()
          );
          try {
            modelToGeodeticTransformation.transform(pivotPoint, tmpGeographic);
          } catch (TransformException ignored) {
          }
          if (tmpGeographic.getZ() > topLeftAltitude) {
            tileY = 0;
            tileCellY = lastCellNumber;
          } else {
            tileY = 1;
            tileCellY = 0;
          }
        }
        TerrainVertexArray currentTile = (TerrainVertexArray) aTileData[1][tileY];
        ILcdPoint offset = currentTile.getAuxiliaryData();
        if (offset == null) {
          offset = ZERO_OFFSET;
        }
        readVertexData(currentTile.getVertices(), vertexOffset + tileCellY, vertexData);
        meshVertices.position((vertexOffset + y) * floatsPerVertex);
        meshVertices.put(1);
        meshVertices.put((float) y / lastCellNumber);
        for (int i = 2; i < startIndexAuxiliaryFloats; i++) {
          meshVertices.put(vertexData[i]);
        }
        // copy model coordinates, relative to new origin
        meshVertices.put((float) (vertexData[startIndexAuxiliaryFloats] + offset.getX() - modelOffset.getX()));
        meshVertices.put((float) (vertexData[startIndexAuxiliaryFloats + 1] + offset.getY() - modelOffset.getY()));
        meshVertices.put((float) (vertexData[startIndexAuxiliaryFloats + 2] + offset.getZ() - modelOffset.getZ()));
      }

      // Stitch bottom edge
      vertexOffset += tileSizeWithoutSkirt;
      // Written in reverse: grid x falls from 1 to 0, so x 0 is the right-most bottom vertex.
      for (int x = 0; x < tileSizeWithoutSkirt; x++) {
        int doubleX = x * 2;
        int tileX = doubleX / lastCellNumber;
        int tileCellX = doubleX % lastCellNumber;
        if (tileX == 2 && tileCellX == 0) {
          tileCellX = lastCellNumber;
          tileX = 1;
        }
        // The bottom row runs from right to left, so tileX 0 selects [1][1] through the 1 - tileX
        // index below. The seam comparison reads [1][1] and [0][1].
        if ((tileX == 1 && tileCellX == 0) || (tileX == 0 && tileCellX == lastCellNumber)) {
          // On the seam between two tiles; check altitude of terrain to prevent possible gaps
          TerrainVertexArray tile11 = (TerrainVertexArray) aTileData[1][1];
          readVertexData(tile11.getVertices(), vertexOffset + lastCellNumber, vertexData);
          ILcdPoint offset = tile11.getAuxiliaryData();
          if (offset == null) {
            offset = ZERO_OFFSET;
          }
          pivotPoint.move3D(
                  vertexData[startIndexAuxiliaryFloats] + offset.getX(),
                  vertexData[startIndexAuxiliaryFloats + 1] + offset.getY(),
                  vertexData[startIndexAuxiliaryFloats + 2] + offset.getZ()
          );
          try {
            modelToGeodeticTransformation.transform(pivotPoint, tmpGeographic);
          } catch (TransformException ignored) {
          }
          double topLeftAltitude = tmpGeographic.getZ();

          TerrainVertexArray tile01 = (TerrainVertexArray) aTileData[0][1];
          readVertexData(tile01.getVertices(), vertexOffset, vertexData);
          offset = tile01.getAuxiliaryData();
          if (offset == null) {
            offset = ZERO_OFFSET;
          }
          pivotPoint.move3D(
                  vertexData[startIndexAuxiliaryFloats] + offset.getX(),
                  vertexData[startIndexAuxiliaryFloats + 1] + offset.getY(),
                  vertexData[startIndexAuxiliaryFloats + 2] + offset.getZ()
          );
          try {
            modelToGeodeticTransformation.transform(pivotPoint, tmpGeographic);
          } catch (TransformException ignored) {
          }
          // The lower endpoint wins again. If [0][1] is higher, tileX 0 maps to [1][1] at its last
          // cell; otherwise [0][1] at cell 0 is used.
          if (tmpGeographic.getZ() > topLeftAltitude) {
            tileX = 0;
            tileCellX = tileWidth - 1;
          } else {
            tileX = 1;
            tileCellX = 0;
          }
        }
        TerrainVertexArray currentTile = (TerrainVertexArray) aTileData[1 - tileX][1];
        ILcdPoint offset = currentTile.getAuxiliaryData();
        if (offset == null) {
          offset = ZERO_OFFSET;
        }
        readVertexData(currentTile.getVertices(), vertexOffset + tileCellX, vertexData);
        meshVertices.position((vertexOffset + x) * floatsPerVertex);
        // Example with tileWidth 5: x 1 writes grid x 1 - 1/4 = 0.75.
        meshVertices.put(1 - (float) x / lastCellNumber);
        meshVertices.put(1);
        for (int i = 2; i < startIndexAuxiliaryFloats; i++) {
          meshVertices.put(vertexData[i]);
        }
        // copy model coordinates, relative to new model space
        meshVertices.put((float) (vertexData[startIndexAuxiliaryFloats] + offset.getX() - modelOffset.getX()));
        meshVertices.put((float) (vertexData[startIndexAuxiliaryFloats + 1] + offset.getY() - modelOffset.getY()));
        meshVertices.put((float) (vertexData[startIndexAuxiliaryFloats + 2] + offset.getZ() - modelOffset.getZ()));
      }

      // Stitch left edge
      vertexOffset += tileSizeWithoutSkirt;
      // Also runs in reverse, from grid y 1 up to 0. The 1 - tileY index reads [0][1] for the
      // first half and [0][0] for the second.
      for (int y = 0; y < tileSizeWithoutSkirt; y++) {
        int doubleY = y * 2;
        int tileY = doubleY / lastCellNumber;
        int tileCellY = doubleY % lastCellNumber;
        if (tileY == 2 && tileCellY == 0) {
          tileCellY = lastCellNumber;
          tileY = 1;
        }
        if ((tileY == 1 && tileCellY == 0) || (tileY == 0 && tileCellY == lastCellNumber)) {
          // On the seam between two tiles; check altitude of terrain to prevent possible gaps
          TerrainVertexArray tile01 = (TerrainVertexArray) aTileData[0][1];
          readVertexData(tile01.getVertices(), vertexOffset + lastCellNumber, vertexData);
          ILcdPoint offset = tile01.getAuxiliaryData();
          if (offset == null) {
            offset = ZERO_OFFSET;
          }
          pivotPoint.move3D(
                  vertexData[startIndexAuxiliaryFloats] + offset.getX(),
                  vertexData[startIndexAuxiliaryFloats + 1] + offset.getY(),
                  vertexData[startIndexAuxiliaryFloats + 2] + offset.getZ()
          );
          try {
            modelToGeodeticTransformation.transform(pivotPoint, tmpGeographic);
          } catch (TransformException ignored) {
          }
          double topLeftAltitude = tmpGeographic.getZ();

          TerrainVertexArray tile00 = (TerrainVertexArray) aTileData[0][0];
          readVertexData(tile00.getVertices(), vertexOffset, vertexData);
          offset = tile00.getAuxiliaryData();
          if (offset == null) {
            offset = ZERO_OFFSET;
          }
          pivotPoint.move3D(
                  vertexData[startIndexAuxiliaryFloats] + offset.getX(),
                  vertexData[startIndexAuxiliaryFloats + 1] + offset.getY(),
                  vertexData[startIndexAuxiliaryFloats + 2] + offset.getZ()
          );
          try {
            modelToGeodeticTransformation.transform(pivotPoint, tmpGeographic);
          } catch (TransformException ignored) {
          }
          // Keeps the lower of [0][1]'s last and [0][0]'s first left-edge vertex; if [0][1] is
          // higher, tileY 0 maps to [0][0].
          if (tmpGeographic.getZ() > topLeftAltitude) {
            tileY = 0;
            tileCellY = tileWidth - 1;
          } else {
            tileY = 1;
            tileCellY = 0;
          }
        }
        TerrainVertexArray currentTile = (TerrainVertexArray) aTileData[0][1 - tileY];
        ILcdPoint offset = currentTile.getAuxiliaryData();
        if (offset == null) {
          offset = ZERO_OFFSET;
        }
        readVertexData(currentTile.getVertices(), vertexOffset + tileCellY, vertexData);
        meshVertices.position((vertexOffset + y) * floatsPerVertex);
        meshVertices.put(0);
        meshVertices.put(1 - (float) y / lastCellNumber);
        for (int i = 2; i < startIndexAuxiliaryFloats; i++) {
          meshVertices.put(vertexData[i]);
        }
        // copy model coordinates, relative to new model space
        meshVertices.put((float) (vertexData[startIndexAuxiliaryFloats] + offset.getX() - modelOffset.getX()));
        meshVertices.put((float) (vertexData[startIndexAuxiliaryFloats + 1] + offset.getY() - modelOffset.getY()));
        meshVertices.put((float) (vertexData[startIndexAuxiliaryFloats + 2] + offset.getZ() - modelOffset.getZ()));
      }
    }

    // The writes leave the position after the last vertex written, so it is reset for consumers
    // that read from the start.
    meshVertices.rewind();
    result.setBounds(tileBounds); // use new bounds
    // Consumers add this origin back to the stored relative positions, the same way auxiliary data
    // was applied to the input tiles above.
    result.setAuxiliaryData(modelOffset);
    // The enabled state, like vertex count and stride, comes from tile [0][0] alone.
    result.setEnabled(topLeft.isEnabled());
    result.setVertexCount(tileNumberOfVertices);
    result.setTileWidth(tileWidth);
    result.setStride(stride);
    result.setVertices(meshVertices);

    return result;
  }

  /**
   * Copies vertex aId, the floats from aId * length onward, into aVertexData, with length taken
   * from the array. It then restores the buffer's old position so callers sharing the tile buffer
   * see it unchanged. An index past the buffer's limit throws from position or get.
   */
  private void readVertexData(FloatBuffer aBuffer, int aId, float[] aVertexData) {
    int floatsPerVertex = aVertexData.length;
    int oldPosition = aBuffer.position();
    aBuffer.rewind();
    aBuffer.position(aId * floatsPerVertex);
    aBuffer.get(aVertexData, 0, floatsPerVertex);
    aBuffer.position(oldPosition);
  }

}
