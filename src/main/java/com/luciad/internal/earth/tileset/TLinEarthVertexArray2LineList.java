/*
 * Reads an indexed vertex array as a list of line segments. The constructor fixes a segment count
 * and two strides from the primitive type. getLine turns segment i into index-buffer positions
 * stride0*i and stride1*i+1 and fetches both points through the inherited getIndexedPoint.
 * isLineVertexArray accepts exactly the two primitive types the constructor handles.
 */
package com.luciad.internal.earth.tileset;

import com.luciad.earth.tileset.datatype.TLcdEarthIndexedVertexArray;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

public class TLinEarthVertexArray2LineList extends TLinEarthVertexArray2VertexList {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinEarthVertexArray2LineList.class.getName());

  private final int numLines;
  private final int stride0;
  private final int stride1;

  public TLinEarthVertexArray2LineList(TLcdEarthIndexedVertexArray aVertexArray) {
    super(aVertexArray);

    // The count comes from the index buffer's capacity, not its limit or remaining count.
    int numIndices = ((TLcdEarthIndexedVertexArray) fVertexArray).getIndices().capacity();
    switch (fVertexArray.getPrimitiveType()) {
      // lines
      case 1:
        stride0 = 2;
        stride1 = 2;
        // Separate lines: segment i uses positions 2i and 2i+1, so 7 indices give 3 lines and the
        // odd last index is ignored.
        numLines = numIndices/2;
        break;
      // line strip
      case 3:
        stride0 = 1;
        // Strip: neighbouring segments share a vertex, segment i uses positions i and i+1, so 5
        // indices give 4 lines.
        stride1 = 1;
        // Do not add an additional line for a closing edge.
        numLines = numIndices - 1;
        break;
      default: {
        sLogger.trace("Primitive format unsupported: " + fVertexArray.getPrimitiveType());
        // Unsupported types give zero lines, so getLine throws for every i of 0 or more.
        stride1 = stride0 = numLines = 0;
        break;
      }
    }
  }

  public int getNumLines() {
    return numLines;
  }

  public void getLine(int i, ILcd3DEditablePoint start, ILcd3DEditablePoint end) {
    if (i >= numLines) throw new ArrayIndexOutOfBoundsException(i);
    getIndexedPoint(stride0 * i, start);
    getIndexedPoint(stride1 * i + 1, end);
  }

  public static boolean isLineVertexArray(TLcdEarthIndexedVertexArray aVertexArray) {
    int primType = aVertexArray.getPrimitiveType();
    return primType == 3 || primType == 1;
  }
}
