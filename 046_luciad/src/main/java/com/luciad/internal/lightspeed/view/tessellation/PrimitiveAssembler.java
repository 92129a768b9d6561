package com.luciad.internal.lightspeed.view.tessellation;

import com.luciad.format.object3d.GeometryType;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.view.geometry.polygon.mesh.IndexedPolygon;
import com.luciad.internal.view.tessellation.monotone.Vertex;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.collections.IntList;
import com.luciad.view.lightspeed.geometry.discretization.ALspEditable3DMesh;
import com.luciad.view.lightspeed.geometry.IndexList;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;

import java.util.BitSet;
import java.util.List;

/**
 * Consumes point and polygon information and outputs primitives.
 */
public class PrimitiveAssembler extends PrimitiveSink {

  private final ALspEditable3DMesh target;
  private BitSet usedIndices;
  private IntList contourIndices;
  private ILcdEllipsoid transformation;
  private Point3D point;
  private VertexCache vertexCache;

  private TLspPrimitiveType primitiveType;
  private IndexList currentPrimitive;
  private int first;
  private int second;
  private int vertexCount;

  public PrimitiveAssembler(ALspEditable3DMesh target, VertexCache vertexCache,
                            ILcdEllipsoid transformation,
                            BitSet usedIndices, IntList contourIndices) {
    this.target = target;
    this.transformation = transformation;
    this.usedIndices = usedIndices;
    this.contourIndices = contourIndices;
    this.point = new Point3D();
    this.vertexCache = vertexCache;

    primitiveType = null;
    first = second = vertexCount = 0;
  }

  @Override
  public void addPoint(ILcdPoint point) {
    if (transformation != null) {
      transformation.transform(point, this.point);
    } else {
      this.point.move3D(point);
    }
    // Add the new vertex to the vertex buffer (if it's not a duplicate)
    int vertex = VertexIndexer.addVertex(this.point, target, vertexCache);
    // primitiveType is set only by beginPrimitive, so calling addPoint before it throws a
    // NullPointerException. Codes 6, 5, 7 and 8 are expanded into triangles here.
    if (primitiveType.getGLEnumerant() == 6) {
      addFanVertex(vertex);
    } else if (primitiveType.getGLEnumerant() == 5) {
      addStripVertex(vertex);
    } else if (primitiveType.getGLEnumerant() == 7) {
      addQuadVertex(vertex);
    } else if (primitiveType.getGLEnumerant() == 8) {
      addQuadStripVertex(vertex);
    } else {
      // Any other type keeps its vertices as they are, one index per point.
      currentPrimitive.addIndex(vertex);
    }
    // Counts vertices in the current primitive only. beginPrimitive resets it, and the fan, strip
    // and quad helpers use it to find each vertex's position.
    vertexCount++;
    if (usedIndices != null) {
      usedIndices.set(vertex);
    }
  }

  /**
   * Needs an earlier beginPrimitive so that currentPrimitive exists. Contour indices are appended
   * as given, whatever the primitive type, and vertexCount is not changed.
   */
  public void addPolygon(IndexedPolygon polygon) {
    IntList contours = polygon.getIndices();
    // Add the points to the geometry
    List vertices = polygon.getVertices();
    for (int i = 0; i < vertices.size(); i++) {
      Vertex vertex = (Vertex) vertices.get(i);
      point.move3D(vertex.getX(), vertex.getY(), vertex.getZ());
      if (transformation != null) {
        transformation.transform(point, point);
      }
      int vertexIndex = VertexIndexer.addVertex(
              point,
              target,
              vertexCache);
      // Assign a geometry buffer index to the vertex, so we can refer back to it later on
      vertex.setIndex(vertexIndex);
      if (usedIndices != null) {
        usedIndices.set(vertexIndex);
      }
    }

    // Add the polygons to the primitives
    for (int j = 0; j < contours.size(); j++) {
      int vertexIndex = ((Vertex) vertices.get(contours.get(j))).getIndex();
      currentPrimitive.addIndex(vertexIndex);
    }
  }

  private void addFanVertex(int vertex) {
    // The first vertex is the hub. Vertices 0,1,2,3 give triangles (0,1,2) and (0,2,3).
    if (vertexCount == 0) {
      first = vertex;
    } else if (vertexCount == 1) {
      second = vertex;
    } else {
      emitTriangle(first, second, vertex);
      second = vertex;
    }
  }

  private void addQuadVertex(int vertex) {
    // Each group of four vertices a,b,c,d gives (a,b,c) and (c,d,a).
    int nr = vertexCount % 4;
    switch (nr) {
      case 0:
        first = vertex;
        break;
      case 1:
        second = vertex;
        break;
      case 2:
        emitTriangle(first, second, vertex);
        second = vertex;
        break;
      default:
        emitTriangle(second, vertex, first);
        break;
    }
  }

  private void addStripVertex(int vertex) {
    if (vertexCount == 0) {
      first = vertex;
    } else if (vertexCount == 1) {
      second = vertex;
    } else {
      // The order alternates so all triangles keep the same winding. Vertices 0..4 give (0,1,2),
      // (3,2,1) and (2,3,4).
      if (vertexCount % 2 == 0) {
        emitTriangle(first, second, vertex);
      } else {
        emitTriangle(vertex, second, first);
      }
      first = second;
      second = vertex;
    }
  }

  private void addQuadStripVertex(int vertex) {
    // Vertices 0..3 give (0,1,2) and (0,2,3). After that, first moves to vertex 3.
    if (vertexCount == 0) {
      first = vertex;
    } else if (vertexCount == 1) {
      second = vertex;
    } else if (vertexCount % 2 == 0) {
      emitTriangle(first, second, vertex);
      second = vertex;
    } else {
      emitTriangle(first, second, vertex);
      first = vertex;
    }
  }

  private void emitTriangle(int a, int b, int c) {
    currentPrimitive.addIndex(a);
    currentPrimitive.addIndex(b);
    currentPrimitive.addIndex(c);
  }

  @Override
  public void beginPrimitive(TLspPrimitiveType primitiveType) {
    // Several fans, strips and quads map to the same TRIANGLES format, so consecutive ones share
    // one IndexList.
    GeometryType format = primitiveFormat(primitiveType);
    if (currentPrimitive != null && !currentPrimitive.getGeometryType().equals(format)) {
      currentPrimitive = null;
    }
    if (currentPrimitive == null) {
      currentPrimitive = new IndexList(format);
      target.addPrimitive(currentPrimitive);
      // First polygon within current primitive
      if (contourIndices != null) {
        contourIndices.add(0);
      }
    }
    this.primitiveType = primitiveType;
    vertexCount = 0;
  }

  @Override
  public void end() {
    if (contourIndices != null) {
      // Expects beginPrimitive to have added an entry first. If the list is empty, set(-1, ...)
      // fails.
      int i = contourIndices.size();
      contourIndices.set(
          i - 1,
          target.getPrimitiveCount() - 1
      );
    }
  }

  /**
   * Codes 4 to 8 all become TRIANGLES because addPoint expands them. An unknown code throws.
   */
  private static GeometryType primitiveFormat(TLspPrimitiveType primitiveType) {
    switch (primitiveType.getGLEnumerant()) {
    case 0:
      return GeometryType.POINTS;
    case 1:
      return GeometryType.LINES;
    case 2:
      return GeometryType.LINE_STRIP;
    case 3:
      return GeometryType.LINE_LOOP;
    case 8:
    case 7:
    case 6:
    case 5:
    case 4:
      return GeometryType.TRIANGLES;
    case 9:
      return GeometryType.QUADS_IMAGE_BLIT;
    }
    throw new IllegalArgumentException("Unrecognized primitive type [" + primitiveType + "]");
  }
}
