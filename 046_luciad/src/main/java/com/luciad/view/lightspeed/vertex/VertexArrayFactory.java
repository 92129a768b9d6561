package com.luciad.view.lightspeed.vertex;

import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeSemantics;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.internal.view.vertex.CompositeData;
import com.luciad.internal.view.vertex.IndexData;
import com.luciad.internal.view.lightspeed.opengl.vertex.InterleavedVertexData;
import com.luciad.internal.view.vertex.LockableVertexData;
import com.luciad.internal.view.vertex.SimpleVertexAttribute;
import com.luciad.shape.ILcdPoint;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Factory for vertex data. This class hides the
 * implementation classes of the vertex data.
 */
public class VertexArrayFactory {
  /**
   * Every format uses these same four names, so an attribute of a given kind carries one name
   * whatever the layout.
   */
  private static final String VERTEX_NAME = "Vertex";
  private static final String COLOR_NAME = "Color";
  private static final String TEXCOORDS_NAME = "Texcoords";
  private static final String NORMAL_NAME = "Normal";

  /**
   * Only static factory methods; no instances.
   */
  private VertexArrayFactory() {

  }

  /**
   * Creates a vertex array using an index buffer. The vertex buffer
   * is interleaved and has one of the formats accepted by {@link #getInterleavedFormat(int)}.
   *
   * @param aData        the data
   * @param aReadLimit   the read limit of the vertex buffer
   * @param aArrayFormat the format of the array
   * @param aIndices     the index buffer
   * @param aIndexLimit  the limit of the index buffer
   * @param aType        the primitive type associated with this array
   * @return an interleaved array implementation
   * @throws IllegalArgumentException if the format is not supported
   */
  public static BufferedVertexData createIndexedArray(Buffer aData, int aReadLimit, int aArrayFormat,
                                                      IntBuffer aIndices, int aIndexLimit, TLspPrimitiveType aType) {
    // The index buffer is wrapped before the vertex format is checked. An unsupported aArrayFormat
    // still throws, from createData, after IndexData has been built.
    IndexData indices = new IndexData(aIndices, aIndexLimit, aType);
    return new CompositeData(createData(aData, aReadLimit, aArrayFormat), indices);
  }

  /**
   * @param aData        the data of the vertices
   * @param aReadLimit   the read limit of the vertex buffer
   * @param aArrayFormat the format of the array
   * @param aIndices     the indices
   * @param aIndexLimits the limits of the index buffers
   * @param aType        the primitive type associated with this array
   * @return  an interleaved array implementation
   * @throws IllegalArgumentException if the format is not supported
   */
  public static BufferedVertexData createMultiIndexedArray(Buffer aData, int aReadLimit, int aArrayFormat,
                                                           IntBuffer[] aIndices, int[] aIndexLimits,
                                                           TLspPrimitiveType aType) {
    // Takes one limit per index buffer. This gives several index streams over the same vertex
    // data, with one primitive type shared by all of them.
    IndexData indices = new IndexData(aIndices, aIndexLimits, aType);
    return new CompositeData(createData(aData, aReadLimit, aArrayFormat), indices);
  }

  /**
   * Creates an indexed relative array. The vertex buffer
   * is interleaved and has one of the formats accepted by {@link #getInterleavedFormat(int)}.
   *
   * @param aData           the vertex buffer
   * @param aReadLimit      the read limit of the vertex buffer
   * @param aReferencePoint the reference point
   * @param aArrayFormat    the format of the array
   * @param aIndices        the indices
   * @param aIndexLimit     the limit of the index buffer
   * @param aType           the primitive type associated with this array
   * @return an interleaved array implementation
   * @throws IllegalArgumentException if the format is not supported
   */
  public static BufferedVertexData createIndexedArrayAt(Buffer aData, int aReadLimit, ILcdPoint aReferencePoint,
                                                        int aArrayFormat, IntBuffer aIndices, int aIndexLimit,
                                                        TLspPrimitiveType aType) {
    IndexData indices = new IndexData(aIndices, aIndexLimit, aType);
    // Same as createIndexedArray, except that aReferencePoint is passed on to the vertex data.
    return new CompositeData(createDataAt(aData, aReadLimit, aReferencePoint, aArrayFormat), indices);
  }

  /**
   * Creates a non indexed array. The vertex buffer
   * is interleaved and has one of the formats accepted by {@link #getInterleavedFormat(int)}.
   *
   * @param aData        the vertex buffer
   * @param aReadLimit   the read limit of the vertex buffer
   * @param aArrayFormat the format of the array
   * @param aType        the primitive type associated with this array.
   * @return an interleaved array implementation
   * @throws IllegalArgumentException if the format is not supported
   */
  public static PrimitiveVertexData createArray(Buffer aData, int aReadLimit, int aArrayFormat, TLspPrimitiveType aType) {
    // No index data is created here. The primitive type is carried by the vertex data itself
    // rather than by an index stream.
    return new LockableVertexData(createData(aData, aReadLimit, aArrayFormat), aType);
  }

  /**
   * Creates a relative interleaved array.
   *
   * @param aData           the vertex buffer
   * @param aReadLimit      the read limit of the vertex buffer
   * @param aReferencePoint the reference point
   * @param aArrayFormat    the format of the array
   * @param aType           the primitive type associated with this array.
   * @return an interleaved array implementation
   * @throws IllegalArgumentException if the format is not supported
   */
  public static PrimitiveVertexData createArrayAt(Buffer aData, int aReadLimit, ILcdPoint aReferencePoint,
                                                  int aArrayFormat, TLspPrimitiveType aType) {
    return new LockableVertexData(createDataAt(aData, aReadLimit, aReferencePoint, aArrayFormat), aType);
  }

  /**
   * Creates an absolute interleaved array.
   *
   * @param aData        the vertex buffer
   * @param aReadLimit   the read limit of the vertex buffer
   * @param aArrayFormat the format of the array
   * @return the vertex array data
   */
  public static VertexData createData(Buffer aData, int aReadLimit, int aArrayFormat) {
    // The format is resolved first, so an unsupported value throws IllegalArgumentException before
    // any vertex data is created.
    List<ILspVertexAttribute> attributes = getInterleavedFormat(aArrayFormat);
    return new InterleavedVertexData(attributes, aData, aReadLimit);
  }

  /**
   * Creates a relative interleaved array
   *
   * @param aData           the vertex buffer
   * @param aReadLimit      the read limit of the vertex buffer
   * @param aReferencePoint the reference point
   * @param aArrayFormat    the format of the array
   * @return the vertex array data
   */
  public static VertexData createDataAt(Buffer aData, int aReadLimit, ILcdPoint aReferencePoint, int aArrayFormat) {
    List<ILspVertexAttribute> attributes = getInterleavedFormat(aArrayFormat);
    return new InterleavedVertexData(attributes, aData, aReadLimit, aReferencePoint);
  }

  /**
   * Returns the list of attributes for one of the standard interleaved arrays supported
   * by OpenGL.
   *
   * @param aArrayFormat the array format
   * @return the list of attributes
   * @throws IllegalArgumentException if the format is not supported
   */
  public static List<ILspVertexAttribute> getInterleavedFormat(int aArrayFormat) {
    // A new list is built on each call, so callers may add to or reorder it without affecting
    // other callers.
    List<ILspVertexAttribute> attributes = new ArrayList<ILspVertexAttribute>();
    // Cases use the decimal value of each OpenGL interleaved format constant. Stride and offset
    // are in bytes: four bytes per FLOAT, and four BYTE components share one 4-byte slot.
    // Attributes are added in the order they appear within a vertex, with offsets increasing.
    switch (aArrayFormat) {
    case 10784: { // GL_V2F
      // Position only: two floats, so stride 8 and offset 0.
      attributes.add(new SimpleVertexAttribute(VERTEX_NAME, AttributeSemantics.POSITION,
                                               AttributeType.FLOAT, 2, 2 * 4, 0, true));
      break;
    }
    case 10785: { // GL_V3F
      attributes.add(new SimpleVertexAttribute(VERTEX_NAME, AttributeSemantics.POSITION,
                                               AttributeType.FLOAT, 3, 3 * 4, 0, true));
      break;
    }
    case 10786: { // GL_C4UB_V2F
      // Four color bytes plus two position floats give stride 4 + 2 * 4 = 12, with position at
      // offset 4.
      attributes.add(new SimpleVertexAttribute(COLOR_NAME, AttributeSemantics.COLOR,
                                               AttributeType.BYTE, 4, 3 * 4, 0, true));
      attributes.add(new SimpleVertexAttribute(VERTEX_NAME, AttributeSemantics.POSITION,
                                               AttributeType.FLOAT, 2, 3 * 4, 4, true));
      break;
    }
    case 10787: { // GL_C4UB_V3F
      // Stride is 4 + 3 * 4 = 16. Position starts right after the 4 color bytes.
      attributes.add(new SimpleVertexAttribute(COLOR_NAME, AttributeSemantics.COLOR,
                                               AttributeType.BYTE, 4, 4 * 4, 0, true));
      attributes.add(new SimpleVertexAttribute(VERTEX_NAME, AttributeSemantics.POSITION,
                                               AttributeType.FLOAT, 3, 4 * 4, 4, true));
      break;
    }
    case 10788: { // GL_C3F_V3F
      attributes.add(new SimpleVertexAttribute(COLOR_NAME, AttributeSemantics.COLOR,
                                               AttributeType.FLOAT, 3, 6 * 4, 0, true));
      attributes.add(new SimpleVertexAttribute(VERTEX_NAME, AttributeSemantics.POSITION,
                                               AttributeType.FLOAT, 3, 6 * 4, 12, true));
      break;
    }
    case 10789: { // GL_N3F_V3F
      attributes.add(new SimpleVertexAttribute(NORMAL_NAME, AttributeSemantics.NORMAL,
                                               AttributeType.FLOAT, 3, 6 * 4, 0, true));
      attributes.add(new SimpleVertexAttribute(VERTEX_NAME, AttributeSemantics.POSITION,
                                               AttributeType.FLOAT, 3, 6 * 4, 12, true));
      break;
    }
    case 10790: { // GL_C4F_N3F_V3F
      // Stride is (4 + 3 + 3) * 4 = 40 bytes. The normal starts at 16, after the four color
      // floats, and position starts at 28.
      attributes.add(new SimpleVertexAttribute(COLOR_NAME, AttributeSemantics.COLOR,
                                               AttributeType.FLOAT, 4, 10 * 4, 0, true));
      attributes.add(new SimpleVertexAttribute(NORMAL_NAME, AttributeSemantics.NORMAL,
                                               AttributeType.FLOAT, 3, 10 * 4, 4 * 4, true));
      attributes.add(new SimpleVertexAttribute(VERTEX_NAME, AttributeSemantics.POSITION,
                                               AttributeType.FLOAT, 3, 10 * 4, 7 * 4, true));
      break;
    }
    case 10791: { // GL_T2F_V3F
      attributes.add(new SimpleVertexAttribute(TEXCOORDS_NAME, AttributeSemantics.TEXTURE_COORDINATES,
                                               AttributeType.FLOAT, 2, 5 * 4, 0, true));
      attributes.add(new SimpleVertexAttribute(VERTEX_NAME, AttributeSemantics.POSITION,
                                               AttributeType.FLOAT, 3, 5 * 4, 2 * 4, true));
      break;
    }
    case 10792: { // GL_T4F_V4F
      // Stride is (4 + 4) * 4 = 32. Position starts at 16 and has four components.
      attributes.add(new SimpleVertexAttribute(TEXCOORDS_NAME, AttributeSemantics.TEXTURE_COORDINATES,
                                               AttributeType.FLOAT, 4, 8 * 4, 0, true));
      attributes.add(new SimpleVertexAttribute(VERTEX_NAME, AttributeSemantics.POSITION,
                                               AttributeType.FLOAT, 4, 8 * 4, 4 * 4, true));
      break;
    }
    case 10793: { // GL_T2F_C4UB_V3F
      // Stride is 8 + 4 + 12 = 24. Texture coordinates are at 0, color bytes at 8 and position at
      // 12.
      attributes.add(new SimpleVertexAttribute(TEXCOORDS_NAME, AttributeSemantics.TEXTURE_COORDINATES,
                                               AttributeType.FLOAT, 2, 6 * 4, 0, true));
      attributes.add(new SimpleVertexAttribute(COLOR_NAME, AttributeSemantics.COLOR,
                                               AttributeType.BYTE, 4, 6 * 4, 2 * 4, true));
      attributes.add(new SimpleVertexAttribute(VERTEX_NAME, AttributeSemantics.POSITION,
                                               AttributeType.FLOAT, 3, 6 * 4, 3 * 4, true));
      break;
    }
    case 10794: { // GL_T2F_C3F_V3F
      attributes.add(new SimpleVertexAttribute(TEXCOORDS_NAME, AttributeSemantics.TEXTURE_COORDINATES,
                                               AttributeType.FLOAT, 2, 8 * 4, 0, true));
      attributes.add(new SimpleVertexAttribute(COLOR_NAME, AttributeSemantics.COLOR,
                                               AttributeType.FLOAT, 3, 8 * 4, 2 * 4, true));
      attributes.add(new SimpleVertexAttribute(VERTEX_NAME, AttributeSemantics.POSITION,
                                               AttributeType.FLOAT, 3, 8 * 4, 5 * 4, true));
      break;
    }
    case 10795: { // GL_T2F_N3F_V3F
      attributes.add(new SimpleVertexAttribute(TEXCOORDS_NAME, AttributeSemantics.TEXTURE_COORDINATES,
                                               AttributeType.FLOAT, 2, 8 * 4, 0, true));
      attributes.add(new SimpleVertexAttribute(NORMAL_NAME, AttributeSemantics.NORMAL,
                                               AttributeType.FLOAT, 3, 8 * 4, 2 * 4, true));
      attributes.add(new SimpleVertexAttribute(VERTEX_NAME, AttributeSemantics.POSITION,
                                               AttributeType.FLOAT, 3, 8 * 4, 5 * 4, true));
      break;
    }
    case 10796: { // GL_T2F_C4F_N3F_V3F
      // Stride is (2 + 4 + 3 + 3) * 4 = 48, with offsets 0, 8, 24 and 36.
      attributes.add(new SimpleVertexAttribute(TEXCOORDS_NAME, AttributeSemantics.TEXTURE_COORDINATES,
                                               AttributeType.FLOAT, 2, 12 * 4, 0, true));
      attributes.add(new SimpleVertexAttribute(COLOR_NAME, AttributeSemantics.COLOR,
                                               AttributeType.FLOAT, 4, 12 * 4, 2 * 4, true));
      attributes.add(new SimpleVertexAttribute(NORMAL_NAME, AttributeSemantics.NORMAL,
                                               AttributeType.FLOAT, 3, 12 * 4, 6 * 4, true));
      attributes.add(new SimpleVertexAttribute(VERTEX_NAME, AttributeSemantics.POSITION,
                                               AttributeType.FLOAT, 3, 12 * 4, 9 * 4, true));
      break;
    }
    case 10797: { // GL_T4F_C4F_N3F_V4F
      // Both texture coordinates and position have four components here. Stride is (4 + 4 + 3 + 4)
      // * 4 = 60, with position at 44.
      attributes.add(new SimpleVertexAttribute(TEXCOORDS_NAME, AttributeSemantics.TEXTURE_COORDINATES,
                                               AttributeType.FLOAT, 4, 15 * 4, 0, true));
      attributes.add(new SimpleVertexAttribute(COLOR_NAME, AttributeSemantics.COLOR,
                                               AttributeType.FLOAT, 4, 15 * 4, 4 * 4, true));
      attributes.add(new SimpleVertexAttribute(NORMAL_NAME, AttributeSemantics.NORMAL,
                                               AttributeType.FLOAT, 3, 15 * 4, 8 * 4, true));
      attributes.add(new SimpleVertexAttribute(VERTEX_NAME, AttributeSemantics.POSITION,
                                               AttributeType.FLOAT, 4, 15 * 4, 11 * 4, true));
      break;
    }
    // Any other value, such as 10798, throws. The message shows the value in hex, here 0x2a2e.
    default:
      throw new IllegalArgumentException("Unrecognized interleaved array format [0x" +
                                         Integer.toHexString(aArrayFormat) + "]");
    }
    return attributes;
  }

}
