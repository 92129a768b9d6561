/*
 * Builds a line-list vertex array that traces the outline of every polygon and rectangle in a
 * raster geometry. createVertexArray first counts the vertices to size a float buffer of three
 * floats per vertex. It then computes an origin as the mean of all valid vertex world points.
 * Finally it writes every edge as two vertices, stored as float offsets from that origin, and
 * passes the origin to the vertex array factory.
 */
package com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.services.vertexarray.TLspVertexArrayFactory;
import com.luciad.view.opengl.binding.ALcdGLBinding;

import java.nio.FloatBuffer;
import java.util.List;

class OutlineVertexArray {
  /**
   * Built once in the constructor from the geometry passed in.
   */
  private final ILspVertexArray vertexArray;

  public OutlineVertexArray(RasterGeometry aRasterGeometry) {
    vertexArray = createVertexArray(aRasterGeometry);
  }

  private ILspVertexArray createVertexArray(RasterGeometry aGeometry) {
    // The buffer is sized from this count, so countVertices, which walks each tile's primitives,
    // must cover the same primitives that the polygon and rectangle loops below write, at two
    // vertices per edge.
    int nbVertices = countVertices(aGeometry);
    FloatBuffer buffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(nbVertices * 3);
    TLcdXYZPoint origin = computeOrigin(aGeometry);
    for (int i = 0; i < aGeometry.size(); i++) {
      List<Polygon2> polygons = aGeometry.getPolygons(i);
      for (int j = 0; j < polygons.size(); j++) {
        addPrimitive(polygons.get(j), origin, buffer);
      }
      List<Rectangle2> rectangles = aGeometry.getRectangles(i);
      for (int j = 0; j < rectangles.size(); j++) {
        addPrimitive(rectangles.get(j), origin, buffer);
      }
    }
    // The puts leave the position at the end; rewinding lets the factory read from the first
    // vertex.
    buffer.rewind();
    // With LINES, each consecutive pair of vertices in the buffer forms one segment.
    return TLspVertexArrayFactory.createInterleavedNonIndexedArray(buffer, nbVertices, origin, 10785, TLspPrimitiveType.LINES);
  }

  // Adds each edge of the primitive as a line segment, relative to the origin.
  private static void addPrimitive(Primitive aPrimitive, TLcdXYZPoint aOrigin, FloatBuffer aBuffer) {
    // Each edge runs from a valid index to the next valid index after it. Each next edge starts
    // where the previous one ended, so consecutive segments share endpoints. The modulo step wraps
    // past the last vertex: with 4 vertices, index0 = 3 searches again from 0, which closes the
    // outline.
    int nb = aPrimitive.getEdgeCount();
    int fromIndex = 0;
    for (int k = 0; k < nb; k++) {
      int index0 = aPrimitive.nextValidIndex(fromIndex);
      int index1 = aPrimitive.nextValidIndex((index0 + 1) % aPrimitive.getVertexCount());
      fromIndex = index1;
      addVertex(aPrimitive.getVertexData(index0), aOrigin, aBuffer);
      addVertex(aPrimitive.getVertexData(index1), aOrigin, aBuffer);
    }
  }

  /**
   * Writes x, y and z in that order, matching the three floats per vertex reserved in
   * createVertexArray.
   */
  private static void addVertex(Primitive.VertexData aVertexData, TLcdXYZPoint aOrigin, FloatBuffer aBuffer) {
    ILcdPoint wp = aVertexData.getVertex().getWorldPoint();
    aBuffer.put((float) (wp.getX() - aOrigin.getX()));
    aBuffer.put((float) (wp.getY() - aOrigin.getY()));
    aBuffer.put((float) (wp.getZ() - aOrigin.getZ()));
  }

  /**
   * Averages only vertices for which isValid holds, over both polygons and rectangles of every
   * tile.
   */
  private TLcdXYZPoint computeOrigin(RasterGeometry aGeometry) {
    double x = 0;
    double y = 0;
    double z = 0;
    int count = 0;
    for (int i = 0; i < aGeometry.size(); i++) {
      List<Polygon2> polygons = aGeometry.getPolygons(i);
      for (int j = 0; j < polygons.size(); j++) {
        Primitive primitive = polygons.get(j);
        for (int k = 0; k < primitive.getVertexCount(); k++) {
          if (primitive.isValid(k)) {
            ILcdPoint wp = primitive.getVertex(k).getWorldPoint();
            x += wp.getX();
            y += wp.getY();
            z += wp.getZ();
            count++;
          }
        }
      }
      List<Rectangle2> rectangles = aGeometry.getRectangles(i);
      for (int j = 0; j < rectangles.size(); j++) {
        Primitive primitive = rectangles.get(j);
        for (int k = 0; k < primitive.getVertexCount(); k++) {
          if (primitive.isValid(k)) {
            ILcdPoint wp = primitive.getVertex(k).getWorldPoint();
            x += wp.getX();
            y += wp.getY();
            z += wp.getZ();
            count++;
          }
        }
      }
    }
    // If no vertex is valid, count is 0 and each coordinate becomes NaN from the double 0/0.
    return new TLcdXYZPoint(x / count, y / count, z / count);
  }

  private int countVertices(RasterGeometry aGeometry) {
    int count = 0;
    for (int i = 0; i < aGeometry.size(); i++) {
      // Reads each tile through getTiles and casts it to GeometryTile to reach its primitive list.
      RasterGeometry.GeometryTile tile = (RasterGeometry.GeometryTile) aGeometry.getTiles().get(i);
      int nbPrimitives = tile.getPrimitiveCount();
      for (int j = 0; j < nbPrimitives; j++) {
        Primitive primitive = tile.getPrimitive(j);
        int nbVertices = primitive.getEdgeCount();
        count += 2 * nbVertices;
      }
    }
    return count;
  }

}
