/*
 * Reads an indexed vertex array as a list of triangles. The constructor fixes a triangle count and
 * three strides from the primitive type. Corner k of triangle i is found at index-buffer position
 * stride_k*i+k. getTriangle fetches the three corner points through getIndexedPoint, while the
 * getTriangleVertexIndex methods return the vertex numbers stored at those positions.
 */
package com.luciad.internal.earth.tileset;

import com.luciad.earth.tileset.datatype.TLcdEarthIndexedVertexArray;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

public class TLinEarthVertexArray2TriangleList extends TLinEarthVertexArray2VertexList {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinEarthVertexArray2TriangleList.class.getName());

  private final int numTriangles;
  private final int stride0;
  private final int stride1;
  private final int stride2;

  public TLinEarthVertexArray2TriangleList(TLcdEarthIndexedVertexArray aVertexArray) {
    super(aVertexArray);

    // Counting uses the index buffer's capacity, not its limit.
    int numIndices = ((TLcdEarthIndexedVertexArray) fVertexArray).getIndices().capacity();
    switch (fVertexArray.getPrimitiveType()) {
      // triangles
      case 4:
        stride0 = 3;
        stride1 = 3;
        stride2 = 3;
        // Separate triangles: triangle i reads positions 3i, 3i+1 and 3i+2, so 10 indices give 3
        // triangles and the last index is ignored.
        numTriangles = numIndices/3;
        break;
      // triangle strip
      case 5:
        stride0 = 1;
        stride1 = 1;
        stride2 = 1;
        // Strip: triangle i reads positions i, i+1 and i+2, so 6 indices give 4 triangles.
        numTriangles = numIndices - 2;
        break;
      // triangle fan
      case 6:
        stride0 = 0;
        stride1 = 1;
        stride2 = 1;
        // Fan: stride0 is 0, so every triangle starts at position 0; triangle 2 reads positions 0,
        // 3 and 4.
        numTriangles = numIndices - 2;
        break;
      default: {
        sLogger.trace("Primitive format unsupported: " + fVertexArray.getPrimitiveType());
        // Unsupported types give zero triangles, so getTriangle throws for every i of 0 or more.
        stride2 = stride1 = stride0 = numTriangles = 0;
        break;
      }
    }
  }

  public int getNumTriangles() {
    return numTriangles;
  }

  public void getTriangle(int i, ILcd3DEditablePoint p0, ILcd3DEditablePoint p1, ILcd3DEditablePoint p2) {
    if (i >= numTriangles) throw new ArrayIndexOutOfBoundsException(i);
    getIndexedPoint(stride0 * i, p0);
    getIndexedPoint(stride1 * i + 1, p1);
    getIndexedPoint(stride2 * i + 2, p2);
  }

  /**
   * Returns the vertex number stored in the index buffer, using the same position arithmetic as
   * getTriangle.
   */
  public int getTriangleVertexIndex0(int i) {
    return getIndex(stride0 * i);
  }

  public int getTriangleVertexIndex1(int i) {
    return getIndex(stride1 * i + 1);
  }

  public int getTriangleVertexIndex2(int i) {
    return getIndex(stride2 * i + 2);
  }

  public static boolean isTriangleVertexArray(TLcdEarthIndexedVertexArray aVertexArray) {
    int primType = aVertexArray.getPrimitiveType();
    return primType == 6 || primType == 5 || primType == 4;
  }
}
