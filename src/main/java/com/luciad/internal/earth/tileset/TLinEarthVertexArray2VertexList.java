/*
 * Interprets the float buffer of an earth vertex array as fixed-size vertices, looking up per
 * vertex format how many floats a vertex has and where its normal and texture coordinate start.
 * Positions are the last three floats of a vertex and are shifted by the array's coordinate
 * origin; normals and texture coordinates are returned unshifted. Plain accessors take a vertex
 * number, while the Indexed variants take an index-buffer position and read the vertex number
 * there first. The line and triangle subclasses build on the indexed accessors.
 */
package com.luciad.internal.earth.tileset;

import com.luciad.earth.tileset.datatype.TLcdEarthIndexedVertexArray;
import com.luciad.earth.tileset.datatype.TLcdEarthVertexArray;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.AbstractList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hiranabe.vecmath.Vector3d;

public class TLinEarthVertexArray2VertexList {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinEarthVertexArray2VertexList.class.getName());

  /**
   * Layout of one vertex in floats; an offset of -1 marks an absent attribute.
   */
  public static final class VertexFormatInfo {
    private final int size;
    private final int normalOffset;
    private final int textureCoordinateOffset;

    private VertexFormatInfo(int aSize, int aNormalOffset, int aTexCoordOffset) {
      size = aSize;
      normalOffset = aNormalOffset;
      textureCoordinateOffset = aTexCoordOffset;
    }

    /**
     * Returns the size of this vertex.
     */
    public int getSize() {
      return size;
    }

    /**
     * Returns the position offset of this vertex.
     */
    public int getPositionOffset() {
      // Position fills the last three floats: size 8 gives offset 5, so floats 5 to 7.
      return size - 3;
    }

    /**
     * Returns the normal offset of this vertex.
     */
    public int getNormalOffset() {
      return normalOffset;
    }

    /**
     * Returns the texture coordinate offset of this vertex.
     */
    public int getTextureCoordinateOffset() {
      return textureCoordinateOffset;
    }

  }

  /**
   * Keyed by the array's vertex format code; filled once in the static block and only read
   * afterwards.
   */
  private static final Map<Integer, VertexFormatInfo> vertexFormats = new HashMap<Integer, VertexFormatInfo>();

  static {
    //                                        size  normal  texcoord
    vertexFormats.put(10785, new VertexFormatInfo(3, -1, -1));
    vertexFormats.put(10788, new VertexFormatInfo(6, -1, -1));
    vertexFormats.put(10789, new VertexFormatInfo(6, 0, -1));
    vertexFormats.put(10791, new VertexFormatInfo(5, -1, 0));
    // In this layout the normal sits at floats 4 to 6 and the position at 7 to 9.
    vertexFormats.put(10790, new VertexFormatInfo(10, 4, -1));
    vertexFormats.put(10794, new VertexFormatInfo(8, -1, 0));
    vertexFormats.put(10795, new VertexFormatInfo(8, 2, 0));
    vertexFormats.put(10796, new VertexFormatInfo(12, 6, 0));

  }

  public static VertexFormatInfo getVertexFormatInfo(int aVertexFormat) {
    // Any format not in the table yields null, which the constructor turns into an empty vertex
    // list.
    return vertexFormats.get(aVertexFormat);
  }

  protected final TLcdEarthVertexArray fVertexArray;
  protected final int numVertices;
  protected final int vertexSize;
  protected final int vertexPosOffset;
  protected final int vertexNormalOffset;
  protected final int vertexTexCoordOffset;

  protected final double offsetX;
  protected final double offsetY;
  protected final double offsetZ;

  public TLinEarthVertexArray2VertexList(TLcdEarthVertexArray aVertexArray) {
    fVertexArray = aVertexArray;
    VertexFormatInfo info = getVertexFormatInfo(fVertexArray.getVertexFormat());
    if (info != null) {
      vertexSize = info.getSize();
      vertexNormalOffset = info.getNormalOffset();
      vertexTexCoordOffset = info.getTextureCoordinateOffset();
    }else {
      sLogger.trace("Vertex format unsupported: " + fVertexArray.getVertexFormat());
      // Size 0 leads to zero vertices below and a position offset of -3.
      vertexSize = 0;
      vertexNormalOffset = -1;
      vertexTexCoordOffset = -1;
    }

    if (vertexSize > 0) {
      // Only whole vertices are counted: a capacity of 80 floats with size 6 gives 13, leaving 2
      // floats unused.
      numVertices = fVertexArray.getVertices().capacity() / vertexSize;
    } else {
      numVertices = 0;
    }
    vertexPosOffset = vertexSize - 3;

    // Without an origin, stored positions are returned unchanged.
    if (fVertexArray.getCoordinateOrigin() == null) {
      offsetZ = offsetY = offsetX = 0.0;
    } else {
      // The origin is kept in doubles and added to each float position read later.
      offsetX = fVertexArray.getCoordinateOrigin().getX();
      offsetY = fVertexArray.getCoordinateOrigin().getY();
      offsetZ = fVertexArray.getCoordinateOrigin().getZ();
    }
  }

  public int getNumVertices() {
    return numVertices;
  }

  public int getIndex(int i) {
    IntBuffer ib = ((TLcdEarthIndexedVertexArray) fVertexArray).getIndices();
    // The cast means this method and every Indexed accessor throw ClassCastException when the
    // array is not a TLcdEarthIndexedVertexArray.
    return ib.get(i);
  }

  public void getPoint(int i, ILcd3DEditablePoint p) {
    FloatBuffer fb = fVertexArray.getVertices();
    // Vertex 2 with size 8 starts at float 16, so its position is read from floats 21 to 23.
    int index = (i * vertexSize + vertexPosOffset);
    p.move3D(fb.get(index) + offsetX, fb.get(index + 1) + offsetY, fb.get(index + 2) + offsetZ);
  }

  public void getIndexedPoint(int i, ILcd3DEditablePoint p) {
    FloatBuffer fb = fVertexArray.getVertices();
    IntBuffer ib = ((TLcdEarthIndexedVertexArray) fVertexArray).getIndices();

    // The index-buffer entry names the vertex: if entry i holds 4 and size is 6, the position
    // comes from floats 27 to 29.
    int index = (ib.get(i) * vertexSize + vertexPosOffset);
    p.move3D(fb.get(index) + offsetX, fb.get(index + 1) + offsetY, fb.get(index + 2) + offsetZ);
  }

  public boolean hasNormals() {
    // The normal's three floats must fit inside one vertex: size 10 with offset 4 passes because 4
    // is at most 7.
    return vertexNormalOffset >= 0 && vertexNormalOffset <= vertexSize - 3;
  }

  public void getNormal(int i, ILcd3DEditablePoint p) {
    FloatBuffer fb = fVertexArray.getVertices();
    int index = (i * vertexSize + vertexNormalOffset);
    // Unlike positions, normals do not get the coordinate origin added.
    p.move3D(fb.get(index), fb.get(index + 1), fb.get(index + 2));
  }

  public void getIndexedNormal(int i, ILcd3DEditablePoint p) {
    FloatBuffer fb = fVertexArray.getVertices();
    IntBuffer ib = ((TLcdEarthIndexedVertexArray) fVertexArray).getIndices();
    int index = (ib.get(i) * vertexSize + vertexNormalOffset);
    p.move3D(fb.get(index), fb.get(index + 1), fb.get(index + 2));
  }

  public boolean hasTextureCoordinates() {
    // Two floats must fit inside one vertex: size 5 with offset 0 passes.
    return vertexTexCoordOffset >= 0 && vertexTexCoordOffset <= vertexSize - 2;
  }

  public void getTextureCoordinate(int i, ILcd2DEditablePoint p) {
    FloatBuffer fb = fVertexArray.getVertices();
    int index = (i * vertexSize + vertexTexCoordOffset);
    p.move2D(fb.get(index), fb.get(index + 1));
  }

  public void getIndexedTextureCoordinate(int i, ILcd2DEditablePoint p) {
    FloatBuffer fb = fVertexArray.getVertices();
    IntBuffer ib = ((TLcdEarthIndexedVertexArray) fVertexArray).getIndices();
    int index = (ib.get(i) * vertexSize + vertexTexCoordOffset);
    p.move2D(fb.get(index), fb.get(index + 1));
  }

  public List<Vector3d> asList() {
    // A view over the buffer: nothing is copied, size follows getNumVertices, and the inherited
    // mutators of AbstractList throw UnsupportedOperationException.
    return new AbstractList<Vector3d>() {

      // Reused for every call, so the returned point is overwritten by the next access.
      private final TLinVector3d point = new TLinVector3d();

      public Vector3d vertexAt(int index) {
        getPoint(index, point);
        return point;
      }

      @Override
      public int size() {
        return getNumVertices();
      }

      @Override
      public Vector3d get(int i) {
        return vertexAt(i);
      }
    };
  }

}
