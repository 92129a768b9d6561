/*
 * Turns a PrimitiveGroup into a vertex array of line segments, once, in the constructor. The
 * buffer is sized from the vertex count; three floats are written per vertex. The mean of all
 * valid vertices becomes the origin, and every coordinate is stored relative to it, so the float
 * values stay small next to the absolute coordinates. Each contour and edge ring, of every
 * primitive in the group, is emitted as pairs of vertices, one pair per segment. The buffer is
 * rewound and wrapped with the origin as a LINES vertex array.
 */
package com.luciad.internal.view.quadtree;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.geometry.vertex.VertexArray;
import com.luciad.view.lightspeed.vertex.VertexArrayFactory;

import java.nio.FloatBuffer;

public class MeshBuilder {

  /**
   * Built once in the constructor and returned as the same instance by every getMesh call.
   */
  private final VertexArray mesh;

  public MeshBuilder(PrimitiveGroup aPrimitiveGroup) {
    mesh = buildMesh(aPrimitiveGroup);
  }

  public VertexArray getMesh() {
    return mesh;
  }

  private VertexArray buildMesh(PrimitiveGroup aPrimitiveGroup) {
    int size = countVertices(aPrimitiveGroup);
    FloatBuffer buffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(3 * size);

    // determine the center of the group, which serves as origin
    TLcdXYZPoint origin = computeCentroid(aPrimitiveGroup);

    // add a segment for each valid edge of the rings in the lists with polygons and edges
    for (int i = 0; i < aPrimitiveGroup.size(); i++) {
      // Contours and then edges are written per primitive, in the same order computeCentroid
      // visits them.
      for (int j = 0, polygons = aPrimitiveGroup.getContours(i).size(); j < polygons; j++) {
        putRing(aPrimitiveGroup.getContours(i).get(j), origin, buffer);
      }
      for (int j = 0, edges = aPrimitiveGroup.getEdges(i).size(); j < edges; j++) {
        putRing(aPrimitiveGroup.getEdges(i).get(j), origin, buffer);
      }
    }
    // allow the backing store to read the buffer
    buffer.rewind();
    // size is the vertex count, not the float count; the buffer holds three floats per vertex.
    return VertexArrayFactory.createArrayAt(buffer, size, origin, 10785, TLspPrimitiveType.LINES);
  }

  /**
   * Emits one segment per valid vertex, from a valid vertex to the next valid one. n carries the
   * end of the previous segment, so the next segment starts where the last one ended.
   */
  private static void putRing(VertexRing aRing, TLcdXYZPoint aOrigin, FloatBuffer aBuffer) {
    final int count = aRing.getValidCount();

    int n = 0;
    for (int j = 0; j < count; j++) {
      int p_j = aRing.findValidWrapping(n);
      // The modulo wraps the search from the last slot back to index 0, closing the ring.
      int r_j = aRing.findValidWrapping((p_j + 1) % aRing.getSize());
      n = r_j;

      // add the segment between the two valid vertices
      putVertex(aRing.getVertexData(p_j), aOrigin, aBuffer);
      putVertex(aRing.getVertexData(r_j), aOrigin, aBuffer);
    }
  }

  /**
   * The origin is subtracted in double precision before the cast to float, so large absolute
   * coordinates do not lose precision before the offset is taken.
   */
  private static void putVertex(VertexData aVertexData, TLcdXYZPoint aOrigin, FloatBuffer aBuffer) {
    ILcdPoint vertex = aVertexData.getVertex().getPoint();
    double x = vertex.getX() - aOrigin.getX();
    double y = vertex.getY() - aOrigin.getY();
    double z = vertex.getZ() - aOrigin.getZ();
    aBuffer.put((float) x);
    aBuffer.put((float) y);
    aBuffer.put((float) z);
  }
  /**
   * Averages the valid vertices of every contour and edge ring. A vertex that appears in several
   * rings is counted once per ring.
   */
  private TLcdXYZPoint computeCentroid(PrimitiveGroup aPrimitiveGroup) {
    double cx = 0;
    double cy = 0;
    double cz = 0;
    int i = 0;
    for (int j = 0; j < aPrimitiveGroup.size(); j++) {
      for (int k = 0, polygons = aPrimitiveGroup.getContours(j).size(); k < polygons; k++) {
        VertexRing vertexRing = aPrimitiveGroup.getContours(j).get(k);
        for (int m = 0; m < vertexRing.getSize(); m++) {
          if (vertexRing.isValid2(m)) {
            ILcdPoint point2d = vertexRing.getVertex(m).getPoint();
            cx += point2d.getX();
            cy += point2d.getY();
            cz += point2d.getZ();
            i++;
          }
        }
      }
      for (int k = 0, edges = aPrimitiveGroup.getEdges(j).size(); k < edges; k++) {
        VertexRing vertexRing = aPrimitiveGroup.getEdges(j).get(k);
        for (int m = 0; m < vertexRing.getSize(); m++) {
          if (vertexRing.isValid2(m)) {
            ILcdPoint point2d = vertexRing.getVertex(m).getPoint();
            cx += point2d.getX();
            cy += point2d.getY();
            cz += point2d.getZ();
            i++;
          }
        }
      }
    }
    return new TLcdXYZPoint(cx / i, cy / i, cz / i);
  }

  /**
   * Returns the number of vertices to be drawn for this group of tiles.
   *
   * @return The number of vertices for the segments
   */
  private int countVertices(PrimitiveGroup aPrimitiveGroup) {
    // Reserves two buffer vertices per valid ring vertex, one segment start and one segment end.
    int result = 0;
    for (int i = 0; i < aPrimitiveGroup.size(); i++) {
      TileGeometry primitive = aPrimitiveGroup.getPrimitives().get(i);
      for (int j = 0, primitiveCount = primitive.getPrimitiveCount(); j < primitiveCount; j++) {
        VertexRing ring = primitive.getPrimitive(j);
        result += 2 * ring.getValidCount();
      }
    }
    return result;
  }

}
