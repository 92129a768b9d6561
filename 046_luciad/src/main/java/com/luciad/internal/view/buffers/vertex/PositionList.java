/*
 * Exposes the three-component position attribute of a vertex array as a read-only list of points
 * in model coordinates, adding the array's coordinate origin to every stored value. The
 * constructor locates the position attribute, its buffer and the origin once. fillPosition turns a
 * vertex index into a byte offset, reads three floats or doubles and moves a point there;
 * getPoint, get and newPoint all go through it. toShapes walks the array's element arrays and uses
 * primitiveCount and componentCountsOf to find how many primitives each index run holds and which
 * vertices each corner uses, then resolves them into polygons, segments or points.
 */
package com.luciad.internal.view.buffers.vertex;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinElementArray;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geometry.Polygon;
import com.luciad.shape.geometry.Ring;
import com.luciad.shape.geometry.Segment;
import com.luciad.view.lightspeed.services.vertexarray.ILspIndexedVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.services.vertexarray.ILspNonIndexedVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspElementArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.geometry.vertex.VertexSemantic;

import java.nio.Buffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Read-only list view of the vertex positions of a ILspVertexArray. Each position is offset by the
 * bounds origin of the array.
 */
@SuppressWarnings("rawtypes")
public class PositionList extends AbstractList {

  private final ILspVertexArray vertexArray;
  /**
   * Supplies the byte offset, byte stride and component type used to locate each position in
   * positionBuffer.
   */
  private final ILspVertexAttribute positionAttribute;
  /**
   * Cast to FloatBuffer or DoubleBuffer in fillPosition according to the attribute type, so it
   * must be one of those two classes.
   */
  private final Buffer positionBuffer;
  /**
   * Origin components are zero when the array has no coordinate origin; all three are added to
   * every position read.
   */
  private final double originX;
  private final double originY;
  private final double originZ;
  /**
   * Reused by getPoint and get, so each call overwrites the point returned by the previous one.
   */
  private final Point3D tempPoint = new Point3D();

  public PositionList(ILspVertexArray aVertexArray) {
    vertexArray = aVertexArray;

    // Throws IllegalArgumentException when no attribute has POSITION semantics.
    int positionIndex = findPositionAttributeIndex(aVertexArray, VertexSemantic.POSITION);
    positionAttribute = aVertexArray.getVertexAttribute(positionIndex);
    // Only x, y, z positions are read, so two- or four-component positions are rejected here
    // instead of being read with the wrong layout.
    if (positionAttribute.getComponentCount() != 3) {
      throw new IllegalStateException("Unsupported component count for vertex positions: " + positionAttribute.getComponentCount());
    }

    positionBuffer = aVertexArray.getData(positionIndex);

    // A null origin means the stored values are already absolute.
    ILcdPoint origin = aVertexArray.getCoordinateOrigin();
    if (origin == null) {
      originX = originY = originZ = 0;
    } else {
      originX = origin.getX();
      originY = origin.getY();
      originZ = origin.getZ();
    }

    // Reads vertex 0 once, so an unsupported attribute type or a buffer of the wrong class fails
    // in the constructor instead of on first access.
    this.fillPosition(0, tempPoint);
  }

  private static int findPositionAttributeIndex(ILspVertexArray aVertexArray, VertexSemantic aVertexSemantic) {
    // Linear scan; the first attribute with matching semantics wins.
    for (int i = 0; i < aVertexArray.getVertexAttributeCount(); i++) {
      if (aVertexArray.getVertexAttribute(i).getSemantics() == aVertexSemantic) {
        return i;
      }
    }
    throw new IllegalArgumentException("No vertex attribute with semantics " + aVertexSemantic);
  }

  /**
   * The returned point stays valid only until the next getPoint or get call; use newPoint to keep
   * a position.
   */
  public Point3D getPoint(int aIndex) {
    fillPosition(aIndex, tempPoint);
    return tempPoint;
  }

  @Override
  public int size() {
    // The vertex count comes from the vertex array, not from the buffer capacity.
    return vertexArray.getSize();
  }

  /**
   * Allocates a new point on each call, so the result is not touched by later reads.
   */
  public Point3D newPoint(int aIndex) {
    Point3D position = new Point3D();
    fillPosition(aIndex, position);
    return position;
  }

  public void fillPosition(int aIndex, ILcd3DEditablePoint aPoint) {
    // Offset and stride are in bytes, e.g. offset 0, stride 12 and index 2 give byte 24.
    int bufferOffset = positionAttribute.getOffset() + aIndex * positionAttribute.getStride();

    double x, y, z;

    AttributeType type = positionAttribute.getType();
    // Without this switch the FLOAT branch would cast a DoubleBuffer to FloatBuffer and throw
    // ClassCastException.
    if (positionBuffer instanceof DoubleBuffer && type == AttributeType.FLOAT) {
      // A double buffer whose attribute declares float data is read as doubles
      type = AttributeType.DOUBLE;
    }

    switch (type) {
      // The byte offset is divided by Float.BYTES (4), so byte 24 becomes float index 6 and x, y,
      // z are elements 6, 7 and 8.
      case FLOAT: {
        //noinspection PointlessArithmeticExpression
        int start = bufferOffset / Float.BYTES;
        FloatBuffer buf = (FloatBuffer) positionBuffer;
        x = buf.get(start + 0);
        y = buf.get(start + 1);
        z = buf.get(start + 2);
        break;
      }

      // The byte offset is divided by Double.BYTES (8), so with stride 24 index 2 gives byte 48
      // and element 6.
      case DOUBLE: {
        //noinspection PointlessArithmeticExpression
        int start = bufferOffset / Double.BYTES;
        DoubleBuffer buf = (DoubleBuffer) positionBuffer;
        x = buf.get(start + 0);
        y = buf.get(start + 1);
        z = buf.get(start + 2);
        break;
      }

      default: {
        // Any other attribute type is rejected.
        throw new IllegalStateException("Unsupported type for vertex positions: " + type);
      }
    }
    // The origin is added after reading, so the point receives absolute coordinates.
    aPoint.move3D(originX + x, originY + y, originZ + z);
  }

  /**
   * Turns the primitives into shapes: polygons for three or more vertices per primitive, segments
   * for two, points for one. ILspNonIndexedVertexArray counts as one unindexed stream of size()
   * vertices. Each buffered stream needs at least one index buffer and no null ones, otherwise
   * IllegalArgumentException is thrown.
   */
  public List<ILcdShape> toShapes() {
    List<ILspElementArray> arrays;

    // A non-indexed array is wrapped as a single element array of size() vertices built with a
    // null index source; resolvePoint treats a null index buffer as direct vertex numbering.
    if (vertexArray instanceof ILspNonIndexedVertexArray) {
      ILspNonIndexedVertexArray primitiveVertexArray = (ILspNonIndexedVertexArray) vertexArray;
      arrays = Collections.singletonList(new TLinElementArray(null, size(), primitiveVertexArray.getPrimitiveType()));
    } else if (vertexArray instanceof ILspIndexedVertexArray) {
      arrays = new ArrayList<>();
      ILspIndexedVertexArray bufferedVertexArray = (ILspIndexedVertexArray) vertexArray;
      // Each element array must carry at least one index buffer and no null ones; all arrays are
      // checked before any shape is built, so a bad array fails without partial output.
      for (int i = 0; i < bufferedVertexArray.getElementArrayCount(); i++) {
        ILspElementArray vertexArrayData = bufferedVertexArray.getElementArray(i);
        if (vertexArrayData.getData() == null || vertexArrayData.getData().length == 0) {
          throw new IllegalArgumentException("Element array does not have data: " + vertexArrayData);
        }
        for (IntBuffer indexBuffer : vertexArrayData.getData()) {
          if (indexBuffer == null) {
            throw new IllegalArgumentException("Element array has null data: " + vertexArrayData);
          }
        }
        arrays.add(vertexArrayData);
      }
    } else {
      throw new IllegalArgumentException("Vertex array does not have a primitive type");
    }

    // The first pass only sums primitive counts to size the result list, e.g. a TRIANGLE_STRIP run
    // of 5 and one of 4 give 3 + 2 = 5.
    int count = 0;
    for (ILspElementArray indexData : arrays) {
      for (int indexValue : indexData.getSize()) {
        count += primitiveCount(indexData.getPrimitiveType(), indexValue);
      }
    }

    List<ILcdShape> result = new ArrayList<>(count);
    for (ILspElementArray indexData : arrays) {
      // getSize() and getData() are parallel arrays: run i has getSize()[i] indices in
      // getData()[i].
      for (int i = 0; i < indexData.getSize().length; i++) {
        int indexValue = indexData.getSize()[i];
        IntBuffer indexBuffer = indexData.getData()[i];
        int primitiveCount = primitiveCount(indexData.getPrimitiveType(), indexValue);
        int[] componentCounts = componentCountsOf(indexData.getPrimitiveType());
        // Corner k of primitive j reads index j * componentCounts[k] + k, so the counts act as
        // per-corner strides: TRIANGLES gives 3j, 3j+1, 3j+2; TRIANGLE_FAN {0,1,1} gives 0, j+1,
        // j+2; TRIANGLE_STRIP gives j, j+1, j+2; QUADS gives 4j to 4j+3.
        if (componentCounts.length >= 3) {
          for (int j = 0; j < primitiveCount; j++) {
            ILcd3DEditablePoint[] points = new ILcd3DEditablePoint[componentCounts.length];
            for (int k = 0; k < points.length; k++) {
              // Strip quads are stored zigzag, so the last two vertices are swapped to keep the ring simple.
              int corner = (indexData.getPrimitiveType() == TLspPrimitiveType.QUAD_STRIP && k >= 2) ? 5 - k : k;
              // For QUAD_STRIP, corners 2 and 3 map to 3 and 2, so primitive 0 takes indices 0, 1,
              // 3, 2 and primitive 1 takes 2, 3, 5, 4.
              points[k] = resolvePoint(indexBuffer, j * componentCounts[k] + corner);
            }
            result.add(new Polygon(new Ring(points, false)));
          }
        } else if (componentCounts.length == 2) {
          for (int j = 0; j < primitiveCount; j++) {
            // The start is j * componentCounts[0] and the end is j * componentCounts[1] + 1
            // wrapped by the run length: LINES gives 2j and 2j+1, LINE_STRIP gives j and j+1, and
            // a LINE_LOOP of 4 vertices closes with segment j=3 from 3 back to 0.
            result.add(new Segment(resolvePoint(indexBuffer, j * componentCounts[0]), resolvePoint(indexBuffer, (j * componentCounts[1] + 1) % indexValue)));
          }
        } else {
          for (int j = 0; j < primitiveCount; j++) {
            // POINTS yields one point per index j.
            result.add(resolvePoint(indexBuffer, j * componentCounts[0]));
          }
        }
      }
    }
    return result;
  }

  private Point3D resolvePoint(IntBuffer aIndexBuffer, int aComponentIndex) {
    // With a null index buffer the component index is the vertex index itself; otherwise the
    // vertex index is read from the buffer at that position with an absolute get that leaves the
    // buffer position unchanged.
    return newPoint(aIndexBuffer == null ? aComponentIndex : aIndexBuffer.get(aComponentIndex));
  }

  /**
   * Integer division drops incomplete trailing primitives, e.g. 7 TRIANGLES indices give 2 and 7
   * QUAD_STRIP indices give (7 - 2) / 2 = 2.
   */
  private static int primitiveCount(TLspPrimitiveType aPrimitiveType, int aVertexCount) {
    if (aPrimitiveType == TLspPrimitiveType.TRIANGLES) {
      return aVertexCount / 3;
    } else if (aPrimitiveType == TLspPrimitiveType.TRIANGLE_FAN) {
      return aVertexCount - 2;
    } else if (aPrimitiveType == TLspPrimitiveType.TRIANGLE_STRIP) {
      return aVertexCount - 2;
    } else if (aPrimitiveType == TLspPrimitiveType.QUADS) {
      return aVertexCount / 4;
    } else if (aPrimitiveType == TLspPrimitiveType.QUAD_STRIP) {
      return (aVertexCount - 2) / 2;
    } else if (aPrimitiveType == TLspPrimitiveType.LINES) {
      return aVertexCount / 2;
    } else if (aPrimitiveType == TLspPrimitiveType.LINE_LOOP) {
      return aVertexCount;
    } else if (aPrimitiveType == TLspPrimitiveType.LINE_STRIP) {
      return aVertexCount - 1;
    } else if (aPrimitiveType == TLspPrimitiveType.POINTS) {
      return aVertexCount;
    } else {
      throw new UnsupportedOperationException("Unsupported primitive type " + aPrimitiveType);
    }
  }

  /**
   * The array length is the corner count, which toShapes uses to choose the shape: 3 or 4 builds a
   * polygon, 2 a segment, 1 a point.
   */
  private static int[] componentCountsOf(TLspPrimitiveType aPrimitiveType) {
    if (aPrimitiveType == TLspPrimitiveType.TRIANGLES) {
      return new int[]{3, 3, 3};
    } else if (aPrimitiveType == TLspPrimitiveType.TRIANGLE_FAN) {
      return new int[]{0, 1, 1};
    } else if (aPrimitiveType == TLspPrimitiveType.TRIANGLE_STRIP) {
      return new int[]{1, 1, 1};
    } else if (aPrimitiveType == TLspPrimitiveType.QUADS) {
      return new int[]{4, 4, 4, 4};
    } else if (aPrimitiveType == TLspPrimitiveType.QUAD_STRIP) {
      return new int[]{2, 2, 2, 2};
    } else if (aPrimitiveType == TLspPrimitiveType.LINES) {
      return new int[]{2, 2};
    } else if (aPrimitiveType == TLspPrimitiveType.LINE_LOOP) {
      return new int[]{1, 1};
    } else if (aPrimitiveType == TLspPrimitiveType.LINE_STRIP) {
      return new int[]{1, 1};
    } else if (aPrimitiveType == TLspPrimitiveType.POINTS) {
      return new int[]{1};
    } else {
      throw new UnsupportedOperationException("Unsupported primitive type " + aPrimitiveType);
    }
  }

  @Override
  public Object get(int index) {
    // Returns the shared point from getPoint, so list elements must be copied to be kept.
    return getPoint(index);
  }
}
