package com.luciad.view.lightspeed.services.vertexarray;

import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinInterleavedNonIndexedVertexArray;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinInterleavedVertexArray;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinVertexAttribute;
import com.luciad.shape.ILcdPoint;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;

/**
 * <code>TLspVertexArrayFactory</code> is a factory that creates vertex arrays.
 *
 */
public class TLspVertexArrayFactory {

  /**
   * Creates an interleaved, non-indexed OpenGL vertex array.
   *
   * @param aBuffer            a vertices buffer, possibly mapped using VBO functions
   * @param aNbVertices        the number of vertices in the buffer
   * @param aCoordinateOrigin  the origin the should be substracted from every vertex when passed into the vertex array in order to account
   *                           for coordinate precision
   * @param aGLInterleavedArrayFormat the OpenGL interleaved array format of the buffer
   * @param aPrimitiveType     the primitive type for this array
   * @return an interleaved, non-indexed OpenGL vertex array
   */
  public static ILspNonIndexedVertexArray createInterleavedNonIndexedArray(Buffer aBuffer, int aNbVertices,
                                                                           ILcdPoint aCoordinateOrigin,
                                                                           int aGLInterleavedArrayFormat, TLspPrimitiveType aPrimitiveType) {
    // The interleaved array is built first, which validates the format. An unsupported format
    // throws before the primitive type is ever used.
    return new TLinInterleavedNonIndexedVertexArray(
        createInterleavedArray(aBuffer, aNbVertices, aCoordinateOrigin, aGLInterleavedArrayFormat),
        aPrimitiveType
    );
  }

  /**
   * Creates an interleaved OpenGL vertex array.
   *
   * @param aBuffer            a vertices buffer, possibly mapped using VBO functions
   * @param aNbVertices        the number of vertices in the buffer
   * @param aCoordinateOrigin  the origin the should be substracted from every vertex when passed into the vertex array in order to account for coordinate precision
   *
   * @param aGLInterleavedArrayFormat Formats for vertex arrays with interleaved attributes can be specified using <code>glInterleavedArray()</code>.
   *                        The format passed to this method must be one of the constants supported by <code>glInterleavedArray()</code>
   * @return an interleaved OpenGL vertex array
   */
  public static ILspVertexArray createInterleavedArray(Buffer aBuffer, int aNbVertices, ILcdPoint aCoordinateOrigin,
                                                       int aGLInterleavedArrayFormat) {
    // An unrecognized format throws IllegalArgumentException here, before any vertex array is
    // created from the buffer.
    List<ILspVertexAttribute> attribs = createInterleavedVertexFormat(aGLInterleavedArrayFormat);
    return new TLinInterleavedVertexArray(attribs, aBuffer, aNbVertices, aCoordinateOrigin);
  }

  /**
   * This utility function creates a list of attributes from a GL_TAG constant for interleaved vertex arrays.
   * @param aGLInterleavedArrayFormat the format of the interleaved vertex array
   * @return a list of {@link TLinVertexAttribute}s
   * @throws IllegalArgumentException if the format is not a recognized interleaved array format
   */
  public static List<ILspVertexAttribute> createInterleavedVertexFormat(int aGLInterleavedArrayFormat) {
    // Each case below returns a fresh list, so callers may modify it without affecting other
    // results.
    List<ILspVertexAttribute> attribs = new ArrayList<ILspVertexAttribute>();
    // The case values are the OpenGL glInterleavedArrays format enumerants 0x2A20 through 0x2A2D,
    // in order. The arguments to each attribute are name, semantics, type, component count, stride
    // in bytes and offset in bytes.
    switch (aGLInterleavedArrayFormat) {
      // One vertex holds 2 floats, so the stride is 2 * 4 = 8 bytes.
      case 10784: // GL_V2F
        attribs.add(new TLinVertexAttribute(
            "Vertex", ILspVertexAttribute.AttributeSemantics.POSITION, ILspVertexAttribute.AttributeType.FLOAT, 2, 8, 0, true));
        return attribs;

      case 10785: // GL_V3F
        attribs.add(new TLinVertexAttribute(
            "Vertex", ILspVertexAttribute.AttributeSemantics.POSITION, ILspVertexAttribute.AttributeType.FLOAT, 3, 12, 0, true));
        return attribs;

      // The colour is 4 unsigned bytes (4 bytes) followed by 2 position floats (8 bytes). That
      // gives a stride of 12, and the position starts at offset 4.
      case 10786: // GL_C4UB_V2F
        attribs.add(new TLinVertexAttribute(
            "Color", ILspVertexAttribute.AttributeSemantics.COLOR, ILspVertexAttribute.AttributeType.BYTE, 4, 12, 0, true));
        attribs.add(new TLinVertexAttribute(
            "Vertex", ILspVertexAttribute.AttributeSemantics.POSITION, ILspVertexAttribute.AttributeType.FLOAT, 2, 12, 4, true));
        return attribs;

      // 4 colour bytes plus 3 position floats gives 4 + 12 = 16 bytes per vertex. The position
      // sits at offset 4.
      case 10787: // GL_C4UB_V3F
        attribs.add(new TLinVertexAttribute(
            "Color", ILspVertexAttribute.AttributeSemantics.COLOR, ILspVertexAttribute.AttributeType.BYTE, 4, 16, 0, true));
        attribs.add(new TLinVertexAttribute(
            "Vertex", ILspVertexAttribute.AttributeSemantics.POSITION, ILspVertexAttribute.AttributeType.FLOAT, 3, 16, 4, true));
        return attribs;

      // 3 colour floats (12 bytes) come first, so the position starts at 12 and the stride is 24.
      case 10788: // GL_C3F_V3F
        attribs.add(new TLinVertexAttribute(
            "Color", ILspVertexAttribute.AttributeSemantics.COLOR, ILspVertexAttribute.AttributeType.FLOAT, 3, 24, 0, true));
        attribs.add(new TLinVertexAttribute(
            "Vertex", ILspVertexAttribute.AttributeSemantics.POSITION, ILspVertexAttribute.AttributeType.FLOAT, 3, 24, 12, true));
        return attribs;

      case 10789: // GL_N3F_V3F
        attribs.add(new TLinVertexAttribute(
            "Normal", ILspVertexAttribute.AttributeSemantics.NORMAL, ILspVertexAttribute.AttributeType.FLOAT, 3, 24, 0, true));
        attribs.add(new TLinVertexAttribute(
            "Vertex", ILspVertexAttribute.AttributeSemantics.POSITION, ILspVertexAttribute.AttributeType.FLOAT, 3, 24, 12, true));
        return attribs;

      // Offsets accumulate in attribute order: colour 0..16, normal 16..28, position 28..40. The
      // stride is therefore 40.
      case 10790: // GL_C4F_N3F_V3F
        attribs.add(new TLinVertexAttribute(
            "Color", ILspVertexAttribute.AttributeSemantics.COLOR, ILspVertexAttribute.AttributeType.FLOAT, 4, 40, 0, true));
        attribs.add(new TLinVertexAttribute(
            "Normal", ILspVertexAttribute.AttributeSemantics.NORMAL, ILspVertexAttribute.AttributeType.FLOAT, 3, 40, 16, true));
        attribs.add(new TLinVertexAttribute(
            "Vertex", ILspVertexAttribute.AttributeSemantics.POSITION, ILspVertexAttribute.AttributeType.FLOAT, 3, 40, 28, true));
        return attribs;

      // Texture coordinates take 2 * 4 = 8 bytes, so the position is at 8 and the stride is 8 + 12
      // = 20.
      case 10791: // GL_T2F_V3F
        attribs.add(new TLinVertexAttribute(
            "Texcoords", ILspVertexAttribute.AttributeSemantics.TEXTURE_COORDINATES, ILspVertexAttribute.AttributeType.FLOAT, 2, 20, 0, true));
        attribs.add(new TLinVertexAttribute(
            "Vertex", ILspVertexAttribute.AttributeSemantics.POSITION, ILspVertexAttribute.AttributeType.FLOAT, 3, 20, 8, true));
        return attribs;

      // Both attributes have 4 float components: texture coordinates at 0..16 and position at
      // 16..32.
      case 10792: // GL_T4F_V4F
        attribs.add(new TLinVertexAttribute(
            "Texcoords", ILspVertexAttribute.AttributeSemantics.TEXTURE_COORDINATES, ILspVertexAttribute.AttributeType.FLOAT, 4, 32, 0, true));
        attribs.add(new TLinVertexAttribute(
            "Vertex", ILspVertexAttribute.AttributeSemantics.POSITION, ILspVertexAttribute.AttributeType.FLOAT, 4, 32, 16, true));
        return attribs;

      // The sequence is texture coordinates (8 bytes), colour bytes (4 bytes) and position (12
      // bytes). That gives offsets 0, 8 and 12 with a stride of 24.
      case 10793: // GL_T2F_C4UB_V3F
        attribs.add(new TLinVertexAttribute(
            "Texcoords", ILspVertexAttribute.AttributeSemantics.TEXTURE_COORDINATES, ILspVertexAttribute.AttributeType.FLOAT, 2, 24, 0, true));
        attribs.add(new TLinVertexAttribute(
            "Color", ILspVertexAttribute.AttributeSemantics.COLOR, ILspVertexAttribute.AttributeType.BYTE, 4, 24, 8, true));
        attribs.add(new TLinVertexAttribute(
            "Vertex", ILspVertexAttribute.AttributeSemantics.POSITION, ILspVertexAttribute.AttributeType.FLOAT, 3, 24, 12, true));
        return attribs;

      // The sequence is texture coordinates (8 bytes), colour (3 floats, 12 bytes) and position
      // (12 bytes). That gives offsets 0, 8 and 20 with a stride of 32.
      case 10794: // GL_T2F_C3F_V3F
        attribs.add(new TLinVertexAttribute(
            "Texcoords", ILspVertexAttribute.AttributeSemantics.TEXTURE_COORDINATES, ILspVertexAttribute.AttributeType.FLOAT, 2, 32, 0, true));
        attribs.add(new TLinVertexAttribute(
            "Color", ILspVertexAttribute.AttributeSemantics.COLOR, ILspVertexAttribute.AttributeType.FLOAT, 3, 32, 8, true));
        attribs.add(new TLinVertexAttribute(
            "Vertex", ILspVertexAttribute.AttributeSemantics.POSITION, ILspVertexAttribute.AttributeType.FLOAT, 3, 32, 20, true));
        return attribs;

      // This has the same byte layout as the previous case, with a normal in place of the colour.
      case 10795: // GL_T2F_N3F_V3F
        attribs.add(new TLinVertexAttribute(
            "Texcoords", ILspVertexAttribute.AttributeSemantics.TEXTURE_COORDINATES, ILspVertexAttribute.AttributeType.FLOAT, 2, 32, 0, true));
        attribs.add(new TLinVertexAttribute(
            "Normal", ILspVertexAttribute.AttributeSemantics.NORMAL, ILspVertexAttribute.AttributeType.FLOAT, 3, 32, 8, true));
        attribs.add(new TLinVertexAttribute(
            "Vertex", ILspVertexAttribute.AttributeSemantics.POSITION, ILspVertexAttribute.AttributeType.FLOAT, 3, 32, 20, true));
        return attribs;

      // The sequence is texture coordinates 8, colour 16, normal 12 and position 12, all in bytes.
      // That gives offsets 0, 8, 24 and 36 with a stride of 48.
      case 10796: // GL_T2F_C4F_N3F_V3F
        attribs.add(new TLinVertexAttribute(
            "Texcoords", ILspVertexAttribute.AttributeSemantics.TEXTURE_COORDINATES, ILspVertexAttribute.AttributeType.FLOAT, 2, 48, 0, true));
        attribs.add(new TLinVertexAttribute(
            "Color", ILspVertexAttribute.AttributeSemantics.COLOR, ILspVertexAttribute.AttributeType.FLOAT, 4, 48, 8, true));
        attribs.add(new TLinVertexAttribute(
            "Normal", ILspVertexAttribute.AttributeSemantics.NORMAL, ILspVertexAttribute.AttributeType.FLOAT, 3, 48, 24, true));
        attribs.add(new TLinVertexAttribute(
            "Vertex", ILspVertexAttribute.AttributeSemantics.POSITION, ILspVertexAttribute.AttributeType.FLOAT, 3, 48, 36, true));
        return attribs;

      // The sequence is texture coordinates 16, colour 16, normal 12 and position 16, all in
      // bytes. That gives offsets 0, 16, 32 and 44 with a stride of 60.
      case 10797: // GL_T4F_C4F_N3F_V4F
        attribs.add(new TLinVertexAttribute(
            "Texcoords", ILspVertexAttribute.AttributeSemantics.TEXTURE_COORDINATES, ILspVertexAttribute.AttributeType.FLOAT, 4, 60, 0, true));
        attribs.add(new TLinVertexAttribute(
            "Color", ILspVertexAttribute.AttributeSemantics.COLOR, ILspVertexAttribute.AttributeType.FLOAT, 4, 60, 16, true));
        attribs.add(new TLinVertexAttribute(
            "Normal", ILspVertexAttribute.AttributeSemantics.NORMAL, ILspVertexAttribute.AttributeType.FLOAT, 3, 60, 32, true));
        attribs.add(new TLinVertexAttribute(
            "Vertex", ILspVertexAttribute.AttributeSemantics.POSITION, ILspVertexAttribute.AttributeType.FLOAT, 4, 60, 44, true));
        return attribs;

      // Any value outside the listed formats is rejected, and the message shows the value in
      // hexadecimal to ease comparison with the OpenGL constants.
      default:
        throw new IllegalArgumentException("Unrecognized interleaved array format [0x" + Integer.toHexString(
            aGLInterleavedArrayFormat) + "]");
    }
  }

}
