/*
 * Merges a 2×2 block of terrain vertex-array tiles into one tile of the same width by taking every
 * second vertex of the merged grid, then rebuilds the four curtain edges from the matching input
 * edges. aInputData is indexed [u][v]: the first index picks the column (x) and the second picks
 * the row (y). Positions are made absolute by adding each source tile's origin, then stored
 * relative to a new origin, which is the first sampled vertex. Width, primitive type, vertex
 * format and curtain flag are copied from the [0][0] tile. readVertexComponents copies one vertex
 * without moving a buffer's position.
 */
package com.luciad.earth.metadata.preprocessor.combiner;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthTerrainTileVertexArray;
import com.luciad.internal.earth.tileset.datatype.VertexArrayFormats;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;

import java.nio.FloatBuffer;
import java.util.BitSet;
import java.util.Objects;

/**
 * Combiner implementation for terrain.
 */
public class TLcdEarthTerrainTileVertexArrayCombiner extends ALcdEarthTileCombiner {

  /**
   * Used in place of a missing coordinate origin, so the vertex positions of such a tile are taken
   * as absolute.
   */
  private static final TLcdXYZPoint ZERO_POINT = new TLcdXYZPoint(0, 0, 0);

  /**
   * Expects four TLcdEarthTerrainTileVertexArray tiles with the same width and vertex format as
   * [0][0]. A width of 1 makes faces zero, so the first division throws ArithmeticException. The
   * result has the same vertex count and buffer capacity as the [0][0] input.
   */
  @Override
  public Object combineTileData(ALcdEarthTile[][] aInputTiles, Object[][] aInputData) {
    TLcdEarthTerrainTileVertexArray v00 = (TLcdEarthTerrainTileVertexArray) aInputData[0][0];
    TLcdEarthTerrainTileVertexArray v01 = (TLcdEarthTerrainTileVertexArray) aInputData[0][1];
    TLcdEarthTerrainTileVertexArray v10 = (TLcdEarthTerrainTileVertexArray) aInputData[1][0];
    TLcdEarthTerrainTileVertexArray v11 = (TLcdEarthTerrainTileVertexArray) aInputData[1][1];

    TLcdEarthTerrainTileVertexArray output = new TLcdEarthTerrainTileVertexArray();

    int width = v00.getTileWidth();
    int pt = v00.getPrimitiveType();
    int format = v00.getVertexFormat();
    int components = VertexArrayFormats.getStride(format);
    int pos_size = VertexArrayFormats.getComponentCount(format);
    // For example, a stride of 8 and a component count of 3 give index_xyz 5. Slots 0 and 1 hold s
    // and t, and slots 2..4 hold attributes that are copied unchanged below.
    int index_xyz = components - pos_size; // the position of x,y,z (after s,t)

    float[] vertex = new float[components];
    TLcdXYZPoint temp_point1 = new TLcdXYZPoint();
    // Sized like the [0][0] input so grid and curtain slots keep the same indices.
    // FloatBuffer.allocate fills with zeros, so any slot that is never written stays 0.
    FloatBuffer vertices = FloatBuffer.allocate(v00.getVertices().capacity());
    // Both are set from the first sampled vertex, the absolute position of [0][0]'s first grid
    // vertex. bounds then grows in absolute coordinates, while new_origin stays fixed as the
    // reference for every relative position written.
    TLcdXYZBounds bounds = null;
    TLcdXYZPoint new_origin = null;

    // keep track of which vertex elevations are valid
    BitSet vertexElevationsValid = new BitSet();

    // Output vertex x maps to merged-grid column 2x, and the merged grid spans two tiles of faces
    // cells each. With width 5 (faces 4), x = 0..4 gives sx 0,2,4,6,8, tile ti 0,0,1,1,2 and index
    // vi 0,2,0,2,0.
    int faces = width - 1;
    for (int y = 0; y < width; y++) {
      for (int x = 0; x < width; x++) {
        // convert tile coordinate to original scaling
        int sx = x * 2;
        int sy = y * 2;
        // choose which base tile to use
        int ti = sx / faces;
        int tj = sy / faces;
        // get the vertex index within the base tile
        int vi = sx % faces;
        // sx == 2*faces would select a third tile, so it is read as the far edge of tile 1
        // instead: with width 5, x = 4 becomes ti 1, vi 4. A shared edge (sx == faces) is read
        // from tile 1 at index 0.
        if ((ti == 2) && (vi == 0)) {
          vi = faces;
          ti = 1;
        }
        int vj = sy % faces;
        if ((tj == 2) && (vj == 0)) {
          vj = faces;
          tj = 1;
        }
        TLcdEarthTerrainTileVertexArray source_tile = (TLcdEarthTerrainTileVertexArray) aInputData[ti][tj];

        // The source index uses the output width, so every input must have that same width.
        int tileVertexIndex = vj * width + vi;
        readVertexComponents(source_tile.getVertices(), tileVertexIndex, vertex);
        ILcdPoint origin = source_tile.getCoordinateOrigin();
        if (origin == null) {
          origin = ZERO_POINT;
        }
        // Absolute position of the sampled vertex.
        temp_point1.move3D(vertex[index_xyz] + origin.getX(), vertex[index_xyz + 1] + origin.getY(), vertex[index_xyz + 2] + origin.getZ());

        boolean vertexElevationValid = source_tile.isVertexElevationValid(tileVertexIndex);

        if (bounds == null) {
          bounds = new TLcdXYZBounds(temp_point1, 0, 0, 0);
          new_origin = new TLcdXYZPoint(temp_point1);
        } else {
          bounds.setToIncludePoint3D(temp_point1);
        }

        int combinedTileVertexIndex = y * width + x;
        vertices.position(combinedTileVertexIndex * components);
        // Texture coordinates are regenerated so they run from 0 to 1 across the output grid; the
        // sources' s and t values are dropped.
        vertices.put((float) x / faces);
        vertices.put((float) y / faces);
        // copy all other attributes directly
        for (int i = 2; i < index_xyz; i++) {
          vertices.put(vertex[i]);
        }
        new_origin = Objects.requireNonNull(new_origin);
        // Positions are stored as floats relative to new_origin, so the first vertex becomes
        // (0,0,0).
        vertices.put((float) (temp_point1.getX() - new_origin.getX()));
        vertices.put((float) (temp_point1.getY() - new_origin.getY()));
        vertices.put((float) (temp_point1.getZ() - new_origin.getZ()));
        // Records the source vertex's elevation-valid flag at the output index.
        vertexElevationsValid.set(combinedTileVertexIndex, vertexElevationValid);
      }
    }

    // Curtains take four runs of width vertices after the width*width grid vertices: the v = 0
    // edge with u rising, u = 1 with v rising, v = 1 with u falling, and u = 0 with v falling.
    // Inputs are read with the same layout. Curtain vertices are not added to bounds.
    if (v00.isHasCurtains()) {
      TLcdXYZPoint temp_point2 = new TLcdXYZPoint();
      // Seam heights are compared in geodetic coordinates, using [0][0]'s reference for candidates
      // from every tile. If a conversion throws TLcdOutOfBoundsException, temp_point2 keeps its
      // previous contents.
      TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference(aInputTiles[0][0].getGeoReference(), new TLcdGeodeticReference());

      // curtains
      // edge v = 0, inserting "u" values
      int aWidth = v00.getTileWidth();
      int base = aWidth * aWidth; // base index for storing the curtains
      // Edge v = 0 samples the bottom row of tiles, aInputData[ti][0], choosing ti and vi the same
      // way as for grid columns.
      for (int i = 0; i < aWidth; i++) {
        int sx = i * 2;
        // choose which base tile we should use
        int ti = sx / faces;
        int vi = sx % faces;
        if ((ti == 2) && (vi == 0)) {
          vi = faces;
          ti = 1;
        }
        // if we arrived at a seam between 2 tiles
        if (((ti == 1) && vi == 0) || ((ti == 0) && vi == faces)) {
          // select the tile containing a _valid_ curtain (highest z of both options)
          TLcdEarthTerrainTileVertexArray src = (TLcdEarthTerrainTileVertexArray) aInputData[0][0];
          // At a seam both neighbours hold a curtain vertex: [0][0] at the end of its edge (base +
          // faces) and [1][0] at its start (base). When z1 > z0 the [0][0] vertex is used,
          // otherwise the [1][0] vertex. So the candidate with the lower geodetic height wins, and
          // a tie goes to [1][0].
          readVertexComponents(src.getVertices(), base + faces, vertex);
          ILcdPoint origin = src.getCoordinateOrigin();
          if (origin == null) {
            origin = ZERO_POINT;
          }
          temp_point1.move3D(vertex[index_xyz] + origin.getX(), vertex[index_xyz+1] + origin.getY(), vertex[index_xyz+2] + origin.getZ());
          try {
            g2g.sourcePoint2destinationSFCT(temp_point1, temp_point2);
          } catch (TLcdOutOfBoundsException e) {
            // ignored
          }
          double z0 = temp_point2.getZ();
          // read other data
          src = (TLcdEarthTerrainTileVertexArray) aInputData[1][0];
          readVertexComponents(src.getVertices(), base, vertex);
          origin = src.getCoordinateOrigin();
          if (origin == null) {
            origin = ZERO_POINT;
          }
          temp_point1.move3D(vertex[index_xyz] + origin.getX(), vertex[index_xyz+1] + origin.getY(), vertex[index_xyz+2] + origin.getZ());
          try {
            g2g.sourcePoint2destinationSFCT(temp_point1, temp_point2);
          } catch (TLcdOutOfBoundsException e) {
            // ignored
          }
          double z1 = temp_point2.getZ();
          // Example: z0 = 10 and z1 = 12 select ti 0, vi faces, the [0][0] vertex. z0 = 12 and z1
          // = 10 select [1][0] at index 0.
          if (z1 > z0) {
            ti = 0;
            vi = faces;
          } else {
            ti = 1;
            vi = 0;
          }
        }
        TLcdEarthTerrainTileVertexArray source_tile = (TLcdEarthTerrainTileVertexArray) aInputData[ti][0];
        ILcdPoint origin = source_tile.getCoordinateOrigin();
        if (origin == null) {
          origin = ZERO_POINT;
        }
        // read current curtain, on the correct base tile
        readVertexComponents(source_tile.getVertices(), base + vi, vertex);
        // Output s runs from 0 to 1 along the edge and t is 0. The position is moved from the
        // source tile's origin to new_origin.
        vertices.position((base + i) * components);
        vertices.put((float) i / faces);
        vertices.put(0f);
        // copy all other attributes directly
        for (int v = 2; v < index_xyz; v++) {
          vertices.put(vertex[v]);
        }
        new_origin = Objects.requireNonNull(new_origin);
        vertices.put((float) (vertex[index_xyz] + origin.getX() - new_origin.getX()));
        vertices.put((float) (vertex[index_xyz + 1] + origin.getY() - new_origin.getY()));
        vertices.put((float) (vertex[index_xyz + 2] + origin.getZ() - new_origin.getZ()));
      }

      // edge u = 1, inserting "v" values
      base += aWidth;
      // Edge u = 1 reads the right column of tiles, aInputData[1][tj]. At a seam, [1][0]'s edge
      // end competes with [1][1]'s edge start under the same lower-height rule.
      for (int j = 0; j < aWidth; j++) {
        int sy = j * 2;
        // choose which base tile we should use
        int tj = sy / faces;
        int vj = sy % faces;
        if ((tj == 2) && (vj == 0)) {
          vj = faces;
          tj = 1;
        }
        // if we arrived at a seam between 2 tiles
        if (((tj == 1) && vj == 0) || ((tj == 0) && vj == faces)) {
          // select the tile containing a _valid_ curtain (highest z of both options)
          TLcdEarthTerrainTileVertexArray src = (TLcdEarthTerrainTileVertexArray) aInputData[1][0];
          readVertexComponents(src.getVertices(), base + faces, vertex);
          ILcdPoint origin = src.getCoordinateOrigin();
          if (origin == null) {
            origin = ZERO_POINT;
          }
          temp_point1.move3D(vertex[index_xyz] + origin.getX(), vertex[index_xyz+1] + origin.getY(), vertex[index_xyz+2] + origin.getZ());
          try {
            g2g.sourcePoint2destinationSFCT(temp_point1, temp_point2);
          } catch (TLcdOutOfBoundsException e) {
            // ignored
          }
          double z0 = temp_point2.getZ();
          // read other data
          src = (TLcdEarthTerrainTileVertexArray) aInputData[1][1];
          readVertexComponents(src.getVertices(), base, vertex);
          origin = src.getCoordinateOrigin();
          if (origin == null) {
            origin = ZERO_POINT;
          }
          temp_point1.move3D(vertex[index_xyz] + origin.getX(), vertex[index_xyz+1] + origin.getY(), vertex[index_xyz+2] + origin.getZ());
          try {
            g2g.sourcePoint2destinationSFCT(temp_point1, temp_point2);
          } catch (TLcdOutOfBoundsException e) {
            // ignored
          }
          double z1 = temp_point2.getZ();
          if (z1 > z0) {
            tj = 0;
            vj = faces;
          } else {
            tj = 1;
            vj = 0;
          }
        }
        TLcdEarthTerrainTileVertexArray source_tile = (TLcdEarthTerrainTileVertexArray) aInputData[1][tj];
        ILcdPoint origin = source_tile.getCoordinateOrigin();
        if (origin == null) {
          origin = ZERO_POINT;
        }
        // read current curtain, on the correct base tile
        readVertexComponents(source_tile.getVertices(), base + vj, vertex);
        vertices.position((base + j) * components);
        // s is fixed at 1 and t rises with j.
        vertices.put(1f);
        vertices.put((float) j / faces);
        // copy all other attributes directly
        for (int v = 2; v < index_xyz; v++) {
          vertices.put(vertex[v]);
        }
        new_origin = Objects.requireNonNull(new_origin);
        vertices.put((float) (vertex[index_xyz] + origin.getX() - new_origin.getX()));
        vertices.put((float) (vertex[index_xyz + 1] + origin.getY() - new_origin.getY()));
        vertices.put((float) (vertex[index_xyz + 2] + origin.getZ() - new_origin.getZ()));
      }

      // edge v = 1, inserting "u" values
      base += aWidth;
      // Edge v = 1 runs with u falling, so the tile index is mirrored below. With width 5, i = 0,1
      // read [1][1] at indices 0,2, i = 2 is the seam, and i = 3,4 read [0][1] at indices 2,4.
      for (int i = 0; i < aWidth; i++) {
        int sx = i * 2;
        // choose which base tile we should use
        int ti = sx / faces;
        int vi = sx % faces;
        if ((ti == 2) && (vi == 0)) {
          vi = faces;
          ti = 1;
        }
        // if we arrived at a seam between 2 tiles
        if (((ti == 1) && vi == 0) || ((ti == 0) && vi == faces)) {
          // select the tile containing a _valid_ curtain (highest z of both options)
          TLcdEarthTerrainTileVertexArray src = (TLcdEarthTerrainTileVertexArray) aInputData[1][1];
          readVertexComponents(src.getVertices(), base + faces, vertex);
          ILcdPoint origin = src.getCoordinateOrigin();
          if (origin == null) {
            origin = ZERO_POINT;
          }
          temp_point1.move3D(vertex[index_xyz] + origin.getX(), vertex[index_xyz+1] + origin.getY(), vertex[index_xyz+2] + origin.getZ());
          try {
            g2g.sourcePoint2destinationSFCT(temp_point1, temp_point2);
          } catch (TLcdOutOfBoundsException e) {
            // ignored
          }
          double z0 = temp_point2.getZ();
          // read other data
          src = (TLcdEarthTerrainTileVertexArray) aInputData[0][1];
          readVertexComponents(src.getVertices(), base, vertex);
          origin = src.getCoordinateOrigin();
          if (origin == null) {
            origin = ZERO_POINT;
          }
          temp_point1.move3D(vertex[index_xyz] + origin.getX(), vertex[index_xyz+1] + origin.getY(), vertex[index_xyz+2] + origin.getZ());
          try {
            g2g.sourcePoint2destinationSFCT(temp_point1, temp_point2);
          } catch (TLcdOutOfBoundsException e) {
            // ignored
          }
          double z1 = temp_point2.getZ();
          // Here z0 comes from [1][1] and z1 from [0][1]. Through the 1 - ti below, ti 0 selects
          // [1][1], so the rule matches the other edges; width - 1 equals faces.
          if (z1 > z0) {
            ti = 0;
            vi = width - 1;
          } else {
            ti = 1;
            vi = 0;
          }
        }
        TLcdEarthTerrainTileVertexArray source_tile = (TLcdEarthTerrainTileVertexArray) aInputData[1 - ti][1];
        ILcdPoint origin = source_tile.getCoordinateOrigin();
        if (origin == null) {
          origin = ZERO_POINT;
        }
        // read current curtain, on the correct base tile
        readVertexComponents(source_tile.getVertices(), base + vi, vertex);
        vertices.position((base + i) * components);
        // s falls from 1 to 0 as i rises, matching the reversed edge order.
        vertices.put(1 - (float) i / faces);
        vertices.put(1f);
        // copy all other attributes directly
        for (int v = 2; v < index_xyz; v++) {
          vertices.put(vertex[v]);
        }
        new_origin = Objects.requireNonNull(new_origin);
        vertices.put((float) (vertex[index_xyz] + origin.getX() - new_origin.getX()));
        vertices.put((float) (vertex[index_xyz + 1] + origin.getY() - new_origin.getY()));
        vertices.put((float) (vertex[index_xyz + 2] + origin.getZ() - new_origin.getZ()));
      }

      // edge u = 0, inserting "v" values
      base += aWidth;
      // Edge u = 0 mirrors the tile row index like edge v = 1: early j read [0][1] and later ones
      // read [0][0]. The seam compares [0][1]'s edge end with [0][0]'s edge start.
      for (int j = 0; j < aWidth; j++) {
        int sy = j * 2;
        // choose which tile we take data from
        int tj = sy / faces;
        int vj = sy % faces;
        if ((tj == 2) && (vj == 0)) {
          vj = faces;
          tj = 1;
        }
        // if we arrived at a seam between 2 tiles
        if (((tj == 1) && vj == 0) || ((tj == 0) && vj == faces)) {
          // select the tile containing a _valid_ curtain (highest z of both options)
          TLcdEarthTerrainTileVertexArray src = (TLcdEarthTerrainTileVertexArray) aInputData[0][1];
          readVertexComponents(src.getVertices(), base + faces, vertex);
          ILcdPoint origin = src.getCoordinateOrigin();
          if (origin == null) {
            origin = ZERO_POINT;
          }
          temp_point1.move3D(vertex[index_xyz] + origin.getX(), vertex[index_xyz+1] + origin.getY(), vertex[index_xyz+2] + origin.getZ());
          try {
            g2g.sourcePoint2destinationSFCT(temp_point1, temp_point2);
          } catch (TLcdOutOfBoundsException e) {
            // ignored
          }
          double z0 = temp_point2.getZ();
          // read other data
          src = (TLcdEarthTerrainTileVertexArray) aInputData[0][0];
          readVertexComponents(src.getVertices(), base, vertex);
          origin = src.getCoordinateOrigin();
          if (origin == null) {
            origin = ZERO_POINT;
          }
          temp_point1.move3D(vertex[index_xyz] + origin.getX(), vertex[index_xyz+1] + origin.getY(), vertex[index_xyz+2] + origin.getZ());
          try {
            g2g.sourcePoint2destinationSFCT(temp_point1, temp_point2);
          } catch (TLcdOutOfBoundsException e) {
            // ignored
          }
          double z1 = temp_point2.getZ();
          if (z1 > z0) {
            tj = 0;
            vj = faces;
          } else {
            tj = 1;
            vj = 0;
          }
        }
        TLcdEarthTerrainTileVertexArray source_tile = (TLcdEarthTerrainTileVertexArray) aInputData[0][1 - tj];
        ILcdPoint origin = source_tile.getCoordinateOrigin();
        if (origin == null) {
          origin = ZERO_POINT;
        }
        // read current curtain, on the correct base tile
        readVertexComponents(source_tile.getVertices(), base + vj, vertex);
        vertices.position((base + j) * components);
        vertices.put(0f);
        // t falls from 1 to 0 while s stays 0.
        vertices.put(1 - (float) j / faces);
        // copy all other attributes directly
        for (int v = 2; v < index_xyz; v++) {
          vertices.put(vertex[v]);
        }
        new_origin = Objects.requireNonNull(new_origin);
        vertices.put((float) (vertex[index_xyz] + origin.getX() - new_origin.getX()));
        vertices.put((float) (vertex[index_xyz + 1] + origin.getY() - new_origin.getY()));
        vertices.put((float) (vertex[index_xyz + 2] + origin.getZ() - new_origin.getZ()));
      }

    }
    // Resets the position to 0 so readers start at the first vertex; the limit stays at capacity.
    vertices.rewind();

    // bounds and new_origin are null only if the grid loop never ran, as with a width of 0.
    output.setBounds(bounds);
    output.setCoordinateOrigin(new_origin);
    output.setHasCurtains(v00.isHasCurtains());
    output.setPrimitiveType(pt);
    output.setTileWidth(width);
    output.setVertexFormat(format);
    output.setVertices(vertices);
    return output;
  }

  /**
   * Copies the vertex at aIndex into aComponentsSFCT, whose length is used as the stride, so the
   * array must be exactly one vertex long. The buffer's position is saved and restored on success.
   * An index whose vertex extends past the limit makes the buffer calls throw.
   */
  private void readVertexComponents(FloatBuffer aBuffer, int aIndex, float[] aComponentsSFCT) {
    int size = aComponentsSFCT.length;
    int pos = aBuffer.position();
    aBuffer.rewind();
    aBuffer.position(aIndex * size);
    aBuffer.get(aComponentsSFCT, 0, size);
    aBuffer.position(pos);
  }

  /**
   * Declares that this combiner produces TLcdEarthTerrainTileVertexArray data; a new format object
   * is built on each call.
   */
  @Override
  public TLcdEarthTileFormat getDataFormat() {
    return new TLcdEarthTileFormat(TLcdEarthTerrainTileVertexArray.class);
  }
}
