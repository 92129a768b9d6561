/*
 * Turns the triangle fans of a raster level's tiles into vertex arrays and answers ray picks
 * against them. Each TileGeometry converts one RasterGeometry tile into a non-indexed interleaved
 * array of texture coordinate plus position relative to the tile's vertex centroid. The list keeps
 * these in insertion order and exposes arrays and tile keys by index. For picking, intersects
 * tests the ray against a tile's lazily built oriented bounding box first, then walks its vertex
 * buffer triangle by triangle and reports the hit's interpolated texture coordinate in a
 * RayHitInfo.
 */
package com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster;

import com.luciad.internal.earth.util.TLinOBB;
import com.luciad.internal.earth.util.TLinOBBUtil;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.lightspeed.view.geometry.RayTriangleIntersector;
import com.luciad.internal.view.lightspeed.layer.raster.ElevationExaggerator;
import com.luciad.internal.view.lightspeed.util.TLinBufferUtil;
import com.luciad.internal.view.lightspeed.util.collections.VertexPositionList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.services.vertexarray.TLspVertexArrayFactory;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import org.hiranabe.vecmath.Vector3d;

class TileGeometryList {

  private final ArrayList<TileGeometry> tiles;

  private final int level;
  private final int textureLevel;

  public TileGeometryList(int aLevel, int aTextureLevel) {
    level = aLevel;
    textureLevel = aTextureLevel;
    tiles = new ArrayList<TileGeometry>();
  }

  /**
   * Keeps only tiles whose vertex array is non-null, meaning tiles with at least one primitive of
   * three or more valid vertices, so every stored tile has drawable triangles.
   */
  public TileGeometryList(RasterGeometry aRasterGeometry) {
    level = aRasterGeometry.getLevel();
    textureLevel = aRasterGeometry.getTextureLevel();
    tiles = new ArrayList<TileGeometry>(aRasterGeometry.getTiles().size());

    for (RasterGeometry.GeometryTile tile : aRasterGeometry.getTiles()) {
      TileGeometry geometry = new TileGeometry(tile);
      if (geometry.getVertexArray() != null) {
        tiles.add(new TileGeometry(tile));
      }
    }

  }

  public int getLevel() {
    return level;
  }

  public int getTextureLevel() {
    return textureLevel;
  }

  public void addTile(TileGeometry aTileGeometry) {
    tiles.add(aTileGeometry);
  }

  public TileGeometry getTile(int index) {
    return tiles.get(index);
  }

  public TextureTileKey getTileKey(int aIndex) {
    return tiles.get(aIndex).getTileKey();
  }

  public ILspVertexArray getVertexArray2(int aIndex) {
    return tiles.get(aIndex).getVertexArray();
  }

  public ILspVertexArray getAuxVertexArray(int aIndex) {
    return tiles.get(aIndex).getAuxVertexArray();
  }

  public int size() {
    return tiles.size();
  }

  /**
   * Linear scan comparing tile keys with equals, so a distinct TileGeometry for the same key
   * counts as already present.
   */
  public boolean containsTile(TileGeometry aTileGeometry) {
    for (int i = 0; i < tiles.size(); i++) {
      TileGeometry tileGeometry = tiles.get(i);
      if (tileGeometry.getTileKey().equals(aTileGeometry.getTileKey())) {
        return true;
      }
    }

    return false;
  }

  public boolean intersects(int aIndex, TLinVector3d aRayOrigin, TLinVector3d aRayDir, RayHitInfo aInfoSFCT) {
    return tiles.get(aIndex).intersects(aRayOrigin, aRayDir, aInfoSFCT);
  }

  static class TileGeometry {
    private static final double EPSILON = 0.001;

    private final TextureTileKey tileKey;
    private final ILspVertexArray vertexArray;
    private final ILspVertexArray auxVertexArray;
    /**
     * Computed on first use by getOBB and reused afterwards, which holds because the final vertex
     * array it is derived from is never replaced.
     */
    private TLinOBB obb;

    /**
     * Uses the primary texture coordinates (aFallback false); the vertex array stays null when the
     * tile has no triangles.
     */
    private TileGeometry(RasterGeometry.GeometryTile aGeometry) {
      tileKey = aGeometry.getTileKey();
      vertexArray = createVertexArray(aGeometry, false);
      auxVertexArray = null;
    }

    public TextureTileKey getTileKey() {
      return tileKey;
    }

    public ILspVertexArray getVertexArray() {
      return vertexArray;
    }

    public ILspVertexArray getAuxVertexArray() {
      return auxVertexArray;
    }

    public TLinOBB getOBB() {
      if (obb == null) {
        obb = TLinOBBUtil.computeOBB(new VertexPositionList(vertexArray), EPSILON);
      }
      return obb;
    }

    /**
     * Grows an axis-aligned box over every vertex position, each optionally passed through the
     * exaggerator first, then widens it by EPSILON of its size on each side.
     */
    public ILcdBounds computeBounds(ElevationExaggerator aExaggerator) {
      TLcdXYZBounds box = new TLcdXYZBounds();

      VertexPositionList vertexList = new VertexPositionList(vertexArray);
      int s = vertexList.size();
      for (int i = 0; i < s; i++) {
        TLinVector3d p = vertexList.pointAt(i);
        if (aExaggerator != null) {
          aExaggerator.exaggerate(p.x, p.y, p.z, p);
        }
        box.setToIncludePoint3D(p.x, p.y, p.z);
      }

      //now enlarge the bounds a bit on each side

      box.translate3D(
              -EPSILON * box.getWidth(),
              -EPSILON * box.getHeight(),
              -EPSILON * box.getDepth()
      );
      // Together with the translate above, each extent grows by 0.1% on both sides: a width of
      // 1000 starts 1 earlier and becomes 1002.
      box.setWidth(box.getWidth() + 2 * EPSILON * box.getWidth());
      box.setHeight(box.getHeight() + 2 * EPSILON * box.getHeight());
      box.setDepth(box.getDepth() + 2 * EPSILON * box.getDepth());

      return box;
    }

    /**
     * Fills a fresh buffer with nbVertices vertices of five floats each, with positions offset
     * from the centroid origin that is also handed to the vertex array.
     */
    private ILspVertexArray createVertexArray(RasterGeometry.GeometryTile aGeometry, boolean aFallback) {

      int nbVertices = countVertices(aGeometry);
      // Returns null when no primitive has three valid vertices, since there is nothing to draw.
      if (nbVertices == 0) {
        return null;
      }
      // vec3 position, vec2 texcoords per vertex
      FloatBuffer buffer = TLinBufferUtil.newFloatBuffer((3 + 2) * nbVertices);

      //compute origin and put vertices in NIO buffer
      TLcdXYZPoint origin = computeOrigin(aGeometry);
      for (int i = 0; i < aGeometry.getPrimitiveCount(); i++) {
        Primitive primitive = aGeometry.getPrimitive(i);
        //write out triangle fans, rewritten as triangles for OpenGL
        int nb = primitive.getValidVertexCount();
        int fromIndex = 0;
        int lastValidIndex = primitive.getPreviousValidIndex(primitive.getVertexCount() - 1);
        Primitive.VertexData lastValidVertex=primitive.getVertexData(lastValidIndex);
        // nb valid vertices make nb - 2 triangles, matching countVertices: valid vertices a, b, c,
        // d give (a, b, d) and (b, c, d), with invalid indices skipped by getNextValidIndex.
        for (int j = 0; j <= nb - 3; j++) {
          int index0 = primitive.getNextValidIndex(fromIndex);
          int index1 = primitive.getNextValidIndex(index0+1);

          //triangle
          //first
          putVertex(primitive.getVertexData(index0), origin, aFallback, buffer);

          //second
          putVertex(primitive.getVertexData(index1), origin, aFallback, buffer);

          //third: the last valid vertex, shared by all triangles
          putVertex(lastValidVertex, origin, aFallback, buffer);

          // Moving to index1 makes the next triangle start at this one's second vertex, so
          // consecutive triangles share an edge.
          fromIndex=index1;
        }
      }
      buffer.rewind();

      // 10791 is the interleaved layout of 2 texture coordinates followed by 3 position floats (GL_T2F_V3F)
      return TLspVertexArrayFactory.createInterleavedNonIndexedArray(
              buffer, nbVertices, origin, 10791, TLspPrimitiveType.TRIANGLES);
    }

    private static void putVertex(Primitive.VertexData aVertexData,
                                  TLcdXYZPoint aOrigin, boolean aFallback, FloatBuffer aBuffer){
      ILcdPoint point = aFallback ? aVertexData.getFallbackTextureCoordinate() : aVertexData.getTextureCoordinate();
      aBuffer.put((float) point.getX());
      // The v coordinate is flipped, so an input of 0.25 is stored as 0.75, and intersects reports
      // hits in this flipped space.
      aBuffer.put(1-(float) point.getY());

      ILcdPoint wp = aVertexData.getGridVertex().getWorldPoint();
      // Subtracting the origin in double before the float cast keeps values small, so less
      // precision is lost than with absolute world coordinates.
      aBuffer.put((float) (wp.getX() - aOrigin.getX()));
      aBuffer.put((float) (wp.getY() - aOrigin.getY()));
      aBuffer.put((float) (wp.getZ() - aOrigin.getZ()));
    }

    /**
     * Averages the world points of all valid vertices of all primitives; for example (0,0,0),
     * (2,0,0) and (1,3,0) give (1,1,0).
     */
    public static TLcdXYZPoint computeOrigin(RasterGeometry.GeometryTile aTileGeometry) {
      double x = 0, y = 0, z = 0;
      int count = 0;
      for (int i = 0; i < aTileGeometry.getPrimitiveCount(); i++) {
        Primitive primitive = aTileGeometry.getPrimitive(i);
        for (int j = 0; j < primitive.getVertexCount(); j++) {
          if (primitive.isValid(j)) {
            ILcdPoint wp = primitive.getGridVertex(j).getWorldPoint();
            x += wp.getX();
            y += wp.getY();
            z += wp.getZ();
            count++;
          }
        }
      }
      return new TLcdXYZPoint(x / count, y / count, z / count);
    }

    /**
     * Counts vertices after expanding fans into separate triangles: a primitive with 5 valid
     * vertices gives 3 triangles and 9 vertices, while one with 2 gives none because of the max
     * with 0.
     */
    public static int countVertices(RasterGeometry.GeometryTile aGeometry) {
      int count = 0;
      int nbPrimitives = aGeometry.getPrimitiveCount();
      for (int i = 0; i < nbPrimitives; i++) {
        Primitive primitive = aGeometry.getPrimitive(i);
        int nbVertices = primitive.getValidVertexCount();
        int nbTriangles = Math.max(0, nbVertices - 2);
        int nbVerticesWithDuplicates = 3 * nbTriangles;
        count += nbVerticesWithDuplicates;
      }
      return count;
    }

    /**
     * The OBB test is a cheap rejection; once the ray enters it, triangles are tested in buffer
     * order and the first one the intersector reports as hit ends the search, filling aInfoSFCT.
     */
    public boolean intersects(TLinVector3d aRayOrigin, TLinVector3d aRayDir, RayHitInfo aInfoSFCT) {
      double[] distance = new double[1];
      if (!TLinOBBUtil.rayOBBIntersectionWithDir(aRayOrigin, aRayDir, getOBB(), distance)) {
        return false;
      } else {
        //ray enters OBB, intersect with triangles
        FloatBuffer data = ((FloatBuffer) vertexArray.getData(0)).asReadOnlyBuffer();
        data.rewind();

        Vector3d p0 = new Vector3d();
        Vector3d p1 = new Vector3d();
        Vector3d p2 = new Vector3d();

        ILcdPoint coordinateOrigin = vertexArray.getCoordinateOrigin();
        TLinVector3d localRayOrigin = new TLinVector3d(aRayOrigin);
        // Positions are stored relative to the coordinate origin, so only the ray origin is
        // shifted into that frame; a direction is unaffected by translation.
        localRayOrigin.sub(coordinateOrigin);

        RayTriangleIntersector intersectionUtil = new RayTriangleIntersector();
        // Each pass consumes one triangle of 15 floats, three times u, v then x, y, z, matching
        // the layout putVertex wrote.
        while (data.hasRemaining()) {
          double u0 = data.get();
          double v0 = data.get();

          p0.set(data.get(), data.get(), data.get());

          double u1 = data.get();
          double v1 = data.get();

          p1.set(data.get(), data.get(), data.get());

          double u2 = data.get();
          double v2 = data.get();

          p2.set(data.get(), data.get(), data.get());

          boolean intersection = intersectionUtil.intersect(
                  localRayOrigin,
                  aRayDir,
                  p0,
                  p1,
                  p2,
                  0,
                  Double.MAX_VALUE,
                  aInfoSFCT
          );
          if (intersection) {
            // The texture coordinate at the hit comes from the inherited interpolate over the
            // three vertex coordinates, so vCoord is in the flipped v space.
            aInfoSFCT.uCoord = aInfoSFCT.interpolate(u0, u1, u2);
            aInfoSFCT.vCoord = aInfoSFCT.interpolate(v0, v1, v2);
            return true;
          }
        }
        return false;
      }
    }
  }

  /**
   * Ray-triangle hit data extended with the texture coordinate at the hit, set by intersects when
   * it returns true.
   */
  public static class RayHitInfo extends RayTriangleIntersector.IntersectionInfo {

    public double uCoord;
    public double vCoord;
  }
}
