package com.luciad.internal.view.lightspeed.util.collections;

import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinElementArray;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdXYZLine;
import com.luciad.shape.shape3D.TLcdXYZPolygon;
import com.luciad.view.lightspeed.services.vertexarray.ILspElementArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspIndexedVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspNonIndexedVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;

import java.nio.Buffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>A list that presents the vertex positions of a given {@link ILspVertexArray} as shape objects.</p>
 */
public class VertexPositionList extends AbstractList {

  // Reusable vector used for the get operation
  private final TLinVector3d reusablePoint = new TLinVector3d();

  private final ILspVertexArray vertexArray;
  private final ILspVertexAttribute positionAttribute;
  private final Buffer positionBuffer;
  private final double originX;
  private final double originY;
  private final double originZ;

  public VertexPositionList(ILspVertexArray vertexArray) {
    this.vertexArray = vertexArray;
    // Only the first attribute with POSITION semantics is used; an array without one makes this
    // throw IllegalArgumentException.
    int vertexPosAttrIndex = findAttributeIndex(vertexArray, ILspVertexAttribute.AttributeSemantics.POSITION);

    positionAttribute = vertexArray.getVertexAttribute(vertexPosAttrIndex);
    // getPoint always reads exactly three consecutive components per vertex, so any other
    // component count is rejected here.
    if (positionAttribute.getComponentCount() != 3) {
      throw new IllegalStateException("Unsupported component count for vertex positions: " + positionAttribute.getComponentCount());
    }

    positionBuffer = vertexArray.getData(vertexPosAttrIndex);

    ILcdPoint coordinateOrigin = vertexArray.getCoordinateOrigin();
    if (coordinateOrigin == null) {
      originZ = 0.0;
      originY = 0.0;
      originX = 0.0;
    } else {
      originX = coordinateOrigin.getX();
      originY = coordinateOrigin.getY();
      originZ = coordinateOrigin.getZ();
    }

    // Fetch and store a first point in reusablePoint. This will enable us to report any errors at creation time.
    getPoint(0, reusablePoint);
  }

  private static int findAttributeIndex(ILspVertexArray vertexArray, ILspVertexAttribute.AttributeSemantics semantics) {
    for (int i = 0; i < vertexArray.getVertexAttributeCount(); i++) {
      ILspVertexAttribute vertexAttribute = vertexArray.getVertexAttribute(i);
      if (vertexAttribute.getSemantics() == semantics) {
        return i;
      }
    }
    throw new IllegalArgumentException("No vertex attribute with semantics " + semantics);
  }

  /**
   * Returns a point object for the given index. This object may be reused.
   *
   * @param index The index for which to return the point object.
   * @return A point object for the given index. This object may be reused.
   */
  public com.luciad.internal.earth.util.TLinVector3d pointAt(int index) {
    // The same instance is returned on every call, so a caller must copy it before the next call
    // to pointAt or get.
    getPoint(index, reusablePoint);
    return reusablePoint;
  }

  @Override
  public int size() {
    return vertexArray.getSize();
  }

  /**
   * returns a newly created point instance for the given index.
   *
   * @param index The index for which to return the point object.
   * @return The requested point object.
   */
  public com.luciad.internal.earth.util.TLinVector3d createPoint(int index) {
    TLinVector3d pt = new TLinVector3d();
    getPoint(index, pt);
    return pt;
  }

  /**
   * Fills the provided point object with the point for the given index.
   *
   * @param index  The index for which to return the point object.
   * @param result The point object to modify.
   */
  public void getPoint(int index, ILcd3DEditablePoint result) {
    // Offset and stride are in bytes, so the buffer index is derived by dividing by the element
    // size, e.g. offset 0, stride 24, index 2 gives byte 48, double index 6.
    int byteIndex = positionAttribute.getOffset() + index * positionAttribute.getStride();
    ILspVertexAttribute.AttributeType type = positionAttribute.getType();
    // A double buffer is always read as doubles, even when the attribute type says FLOAT.
    if (positionBuffer instanceof DoubleBuffer && type == ILspVertexAttribute.AttributeType.FLOAT) {
      type = ILspVertexAttribute.AttributeType.DOUBLE;
    }
    double x;
    double y;
    double z;
    switch (type) {
      case FLOAT: {
        int floatIndex = byteIndex / Float.BYTES;
        FloatBuffer floatBuffer = (FloatBuffer) positionBuffer;
        x = floatBuffer.get(floatIndex);
        y = floatBuffer.get(floatIndex + 1);
        z = floatBuffer.get(floatIndex + 2);
        break;
      }
      case DOUBLE: {
        int doubleIndex = byteIndex / Double.BYTES;
        DoubleBuffer doubleBuffer = (DoubleBuffer) positionBuffer;
        x = doubleBuffer.get(doubleIndex);
        y = doubleBuffer.get(doubleIndex + 1);
        z = doubleBuffer.get(doubleIndex + 2);
        break;
      }
      default:
        throw new IllegalStateException("Unsupported type for vertex positions: " + type);
    }

    // Stored positions are relative to the coordinate origin; a null origin is treated as (0,0,0),
    // so raw values come out unchanged.
    result.move3D(originX + x, originY + y, originZ + z);
  }

  public List<ILcdShape> toShapes() {
    List<ILspElementArray> elementArrays;
    if (vertexArray instanceof ILspNonIndexedVertexArray) {
      ILspNonIndexedVertexArray nonIndexedVertexArray = (ILspNonIndexedVertexArray) vertexArray;
      // A non-indexed array is handled as one element array with null index data, so pointForIndex
      // uses vertex positions directly.
      elementArrays = Collections.singletonList(new TLinElementArray(null, size(), nonIndexedVertexArray.getPrimitiveType()));
    } else if (vertexArray instanceof ILspIndexedVertexArray) {
      elementArrays = new ArrayList<>();
      ILspIndexedVertexArray indexedVertexArray = (ILspIndexedVertexArray) vertexArray;
      for (int i = 0; i < indexedVertexArray.getElementArrayCount(); i++) {
        ILspElementArray elementArray = indexedVertexArray.getElementArray(i);
        // Every index block must be present, because pointForIndex treats a null buffer as
        // non-indexed and would read the wrong vertices.
        if (elementArray.getData() == null || elementArray.getData().length == 0) {
          throw new IllegalArgumentException("Element array does not have data: " + elementArray);
        }
        for (IntBuffer data : elementArray.getData()) {
          if (data == null) {
            throw new IllegalArgumentException("Element array has null data: " + elementArray);
          }
        }
        elementArrays.add(elementArray);
      }
    } else {
      throw new IllegalArgumentException("Vertex array does not have a primitive type");
    }
    int totalSize = 0;
    for (ILspElementArray elementArray : elementArrays) {
      for (int indexCount : elementArray.getSize()) {
        totalSize += elementCount(elementArray.getPrimitiveType(), indexCount);
      }
    }
    ArrayList<ILcdShape> shapes = new ArrayList<>(totalSize);
    for (ILspElementArray elementArray : elementArrays) {
      for (int i = 0; i < elementArray.getSize().length; i++) {
        int indexCount = elementArray.getSize()[i];
        IntBuffer indices = elementArray.getData()[i];
        int elementCount = elementCount(elementArray.getPrimitiveType(), indexCount);
        int[] elementIndexMultipliers = indexMultipliers(elementArray.getPrimitiveType());
        // Three or more multipliers give one polygon per element, two give a line, one gives a
        // point.
        if (elementIndexMultipliers.length >= 3) {
          //polygons
          for (int j = 0; j < elementCount; j++) {
            ILcd3DEditablePoint[] pts = new ILcd3DEditablePoint[elementIndexMultipliers.length];
            for (int k = 0; k < pts.length; k++) {
              // Index of corner k in element j is j*multiplier[k]+k; for a triangle strip element
              // 2 uses indices 2,3,4, for triangles element 2 uses 6,7,8. Strip quads are stored
              // zigzag, so their last two corners are swapped: element 0 uses 0,1,3,2.
              int corner = (elementArray.getPrimitiveType() == TLspPrimitiveType.QUAD_STRIP && k >= 2) ? 5 - k : k;
              pts[k] = pointForIndex(indices, j * elementIndexMultipliers[k] + corner);
            }
            shapes.add(new TLcdXYZPolygon(new TLcd3DEditablePointList(pts, false)));
          }
        } else if (elementIndexMultipliers.length == 2) {
          //lines
          for (int j = 0; j < elementCount; j++) {
            // A line is taken from indices j*m0 and j*m1+1; for LINES element 1 uses 2 and 3, for
            // a strip element 1 uses 1 and 2.
            shapes.add(new TLcdXYZLine(pointForIndex(indices, j * elementIndexMultipliers[0]), pointForIndex(indices, (j * elementIndexMultipliers[1] + 1) % indexCount)));
          }
        } else {
          //points
          for (int j = 0; j < elementCount; j++) {
            shapes.add(pointForIndex(indices, j * elementIndexMultipliers[0]));
          }
        }
      }
    }
    return shapes;
  }

  private com.luciad.internal.earth.util.TLinVector3d pointForIndex(IntBuffer indices, int index) {
    // A null index buffer means the element position is itself the vertex index.
    int pointIndex = indices == null ? index : indices.get(index);
    return createPoint(pointIndex);
  }

  /**
   * Returns the number of elements for the given primitive type and index count.
   *
   * @param primitiveType The primitive type.
   * @param indexCount    The number of indices.
   * @return The number of elements for the given primitive type and index count.
   */
  private static int elementCount(TLspPrimitiveType primitiveType, int indexCount) {
    if (primitiveType == TLspPrimitiveType.TRIANGLES) {
      return indexCount / 3;
    } else if (primitiveType == TLspPrimitiveType.TRIANGLE_FAN) {
      // A fan of n indices yields n-2 triangles; fewer than two indices gives a negative count and
      // the loop adds nothing.
      return indexCount - 2;
    } else if (primitiveType == TLspPrimitiveType.TRIANGLE_STRIP) {
      return indexCount - 2;
    } else if (primitiveType == TLspPrimitiveType.QUADS) {
      return indexCount / 4;
    } else if (primitiveType == TLspPrimitiveType.QUAD_STRIP) {
      // Each quad in a strip after the first pair adds two indices, e.g. 8 indices give 3 quads.
      return (indexCount - 2) / 2;
    } else if (primitiveType == TLspPrimitiveType.LINES) {
      return indexCount / 2;
    } else if (primitiveType == TLspPrimitiveType.LINE_LOOP) {
      // A loop closes back to its first vertex, so it has as many segments as indices, and the
      // last segment wraps around to index 0.
      return indexCount;
    } else if (primitiveType == TLspPrimitiveType.LINE_STRIP) {
      return indexCount - 1;
    } else if (primitiveType == TLspPrimitiveType.POINTS) {
      return indexCount;
    } else {
      throw new UnsupportedOperationException("Unsupported primitive type " + primitiveType);
    }
  }

  /**
   * Returns the index multipliers for the given primitive type.
   * <p>
   * Triangles provide an example: the array for the triangles itself is stored as a triplet, e.g.:<code>0,1,2,2,1,3</code><br>
   * Here the index multiplier for triangles is 3.
   * </p>
   *
   * @param primitiveType The primitive type.
   * @return The index multipliers for the given primitive type.
   */
  private static int[] indexMultipliers(TLspPrimitiveType primitiveType) {
    if (primitiveType == TLspPrimitiveType.TRIANGLES) {
      return new int[] { 3, 3, 3 };
    } else if (primitiveType == TLspPrimitiveType.TRIANGLE_FAN) {
      // The zero multiplier pins the first corner to index 0, so every fan triangle shares the hub
      // vertex.
      return new int[] { 0, 1, 1 };
    } else if (primitiveType == TLspPrimitiveType.TRIANGLE_STRIP) {
      return new int[] { 1, 1, 1 };
    } else if (primitiveType == TLspPrimitiveType.QUADS) {
      return new int[] { 4, 4, 4, 4 };
    } else if (primitiveType == TLspPrimitiveType.QUAD_STRIP) {
      return new int[] { 2, 2, 2, 2 };
    } else if (primitiveType == TLspPrimitiveType.LINES) {
      return new int[] { 2, 2 };
    } else if (primitiveType == TLspPrimitiveType.LINE_LOOP) {
      return new int[] { 1, 1 };
    } else if (primitiveType == TLspPrimitiveType.LINE_STRIP) {
      return new int[] { 1, 1 };
    } else if (primitiveType == TLspPrimitiveType.POINTS) {
      return new int[] { 1 };
    } else {
      throw new UnsupportedOperationException("Unsupported primitive type " + primitiveType);
    }
  }

  @Override
  public Object get(int i) {
    // Elements of this list are reused, so two get calls return the same object holding the most
    // recent position.
    return pointAt(i);
  }
}
