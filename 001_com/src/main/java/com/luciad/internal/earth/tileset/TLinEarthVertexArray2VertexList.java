package com.luciad.internal.earth.tileset;

import com.luciad.earth.tileset.datatype.TLcdEarthVertexArray;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * A Helper class for <code>TLcdEarthVertexArray</code> that interprets <code>TLcdEarthVertexArray</code>'s internal data.
 */
public class TLinEarthVertexArray2VertexList {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinEarthVertexArray2VertexList.class.getName());

  /**
   * A Helper class that describes the format of vertex coordinate data used internally in <code>TLcdEarthVertexArray</code>
   */
  public final static class VertexFormatInfo {
    private final int size;  // Entity size in floats
    private final int normalOffset; // Position of the vertex normal between the vertex attributes
    private final int textureCoordinateOffset; // Position of the first texture coordinate between the vertex attributes

    private VertexFormatInfo(int aSize, int aNormalOffset, int aTexCoordOffset) {
      size = aSize;
      normalOffset = aNormalOffset;
      textureCoordinateOffset = aTexCoordOffset;
    }

    public int getSize() {
      return size;
    }

    public int getPositionOffset() {
      // Vertex position should always be at the end
      return size - 3;
    }

    public int getNormalOffset() {
      return normalOffset;
    }

    public int getTextureCoordinateOffset() {
      return textureCoordinateOffset;
    }
  }

  /**
   * Stores {@code VertexFormatInfo} instances keyed by {@code GL_*} vertex dataformat constants.
   */
  private final static Map<Integer, VertexFormatInfo> formatInfos = new HashMap<Integer, VertexFormatInfo>();

  static {
    // Each entry gives the entity size in floats, the normal offset and the texture coordinate
    // offset, with -1 meaning the attribute is absent. Example: size 10 with normal at 4 puts the
    // position at 7.
    formatInfos.put(10785, new VertexFormatInfo(3, -1, -1));
    formatInfos.put(10788, new VertexFormatInfo(6, -1, -1));
    formatInfos.put(10789, new VertexFormatInfo(6, 0, -1));
    formatInfos.put(10791, new VertexFormatInfo(5, -1, 0));
    formatInfos.put(10790, new VertexFormatInfo(10, 4, -1));
    formatInfos.put(10794, new VertexFormatInfo(8, -1, 0));
    formatInfos.put(10795, new VertexFormatInfo(8, 2, 0));
    formatInfos.put(10796, new VertexFormatInfo(12, 6, 0));
  }

  /**
   * Gets the <code>VertexFormatInfo</code> associated with a vertex format constant (one of <code>GL.GL_*</code>).
   * If the vertex format is not recognized, returns <code>null</code>.
   */
  public static VertexFormatInfo getVertexFormatInfo(int aVertexFormat) {
    // An unrecognized format yields null, so callers must check before reading sizes or offsets.
    return formatInfos.get(aVertexFormat);
  }

  protected TLcdEarthVertexArray fVertexArray;

  protected int numVertices;
  protected int vertexSize;
  protected int vertexPosOffset;
  protected double offsetX;
  protected double offsetY;
  protected double offsetZ;

  /**
   * Returns the number of vertices in the array.
   */
  public int getNumVertices() {
    return numVertices;
  }

  /**
   * Reads three floats from the vertex's position offset and adds the coordinate offsets. Example:
   * vertexSize 8, vertexPosOffset 5 and i 2 read floats 21, 22 and 23. Absolute gets leave the
   * buffer position unchanged, and an index past the limit throws IndexOutOfBoundsException.
   */
  public void getPoint(int i, ILcd3DEditablePoint p) {
    FloatBuffer fb = fVertexArray.getVertices();
    int index = i * vertexSize + vertexPosOffset;
    p.move3D(fb.get(index) + offsetX,
             fb.get(index + 1) + offsetY,
             fb.get(index + 2) + offsetZ);
  }
}
