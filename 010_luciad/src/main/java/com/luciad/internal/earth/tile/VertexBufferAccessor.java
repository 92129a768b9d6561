package com.luciad.internal.earth.tile;

import com.luciad.earth.tile.data.IndexedVertexArray;
import com.luciad.earth.tile.data.VertexArray;
import com.luciad.shape.shape2D.Point2D;
import com.luciad.shape.shape3D.Vertex;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hiranabe.vecmath.Vector3d;

/**
 * <p>Utility to access a vertex array. Provides functionality to read vertex data from a vertex array.</p>
 *
 * @see VertexArray
 */
public class VertexBufferAccessor {

  private static Logger logger = LoggerFactory.getLogger(VertexBufferAccessor.class.getName());

  /**
   * Maps a stride value to its layout; sizes and offsets are counted in floats. Filled once in the
   * static block and only read afterwards.
   */
  private static final Map<Integer, VertexFormat> vertexFormats = new HashMap<Integer, VertexFormat>();

  /**
   * Returns the VertexFormat of the specified format stride
   *
   * @param stride the format type
   * @return the vertex format, or null if the format is not supported
   */
  public static VertexFormat getVertexFormat(int stride) {
    return vertexFormats.get(stride);
  }

  protected final VertexArray data;
  protected final int numVertices;
  protected final int vertexSize;
  protected final int positionOffset;
  protected final int normalOffset;
  protected final int textureOffset;
  protected final double offsetX;
  protected final double offsetY;
  protected final double offsetZ;

  static {
    vertexFormats.put(10785, new VertexFormat(3, -1, -1));
    vertexFormats.put(10788, new VertexFormat(6, -1, -1));
    vertexFormats.put(10789, new VertexFormat(6, 0, -1));
    vertexFormats.put(10791, new VertexFormat(5, -1, 0));
    vertexFormats.put(10790, new VertexFormat(10, 4, -1));
    vertexFormats.put(10794, new VertexFormat(8, -1, 0));
    vertexFormats.put(10795, new VertexFormat(8, 2, 0));
    vertexFormats.put(10796, new VertexFormat(12, 6, 0));
  }

  /**
   * Creates a new accessor associated with the given data.
   * An unsupported vertex format is logged and results in an accessor without vertices.
   *
   * @param data The buffer of vertex data to access.
   */
  public VertexBufferAccessor(VertexArray data) {
    this.data = data;
    // The array's stride serves as the key into the format table, not as a byte distance.
    VertexFormat vertexFormat = getVertexFormat(this.data.getStride());

    if (vertexFormat != null) {
      this.vertexSize = vertexFormat.getSize();
      this.normalOffset = vertexFormat.getNormalOffset();
      this.textureOffset = vertexFormat.getTextureOffset();
    } else {
      logger.trace("Vertex format unsupported: " + this.data.getStride());
      this.vertexSize = 0;
      this.normalOffset = -1;
      this.textureOffset = -1;
    }

    if (vertexSize > 0) {
      // The vertex count is derived from the buffer capacity. For example, 80 floats with size 8
      // give 10 vertices.
      this.numVertices = this.data.getVertices().capacity() / vertexSize;
    } else {
      this.numVertices = 0;
    }

    // Positions are always the last three floats of a vertex. For size 8 they sit at 5..7, with
    // normals at 2..4 and texture coordinates at 0..1. An unsupported format gives -3 here, but no
    // vertices.
    this.positionOffset = vertexSize - 3;

    // The auxiliary point is a translation added to positions only, never to normals or texture
    // coordinates.
    if (this.data.getAuxiliaryData() == null) {
      this.offsetZ = this.offsetY = this.offsetX = 0;
    } else {
      this.offsetX = this.data.getAuxiliaryData().getX();
      this.offsetY = this.data.getAuxiliaryData().getY();
      this.offsetZ = this.data.getAuxiliaryData().getZ();
    }
  }

  /**
   * Returns ths number of vertices in the underlying array
   */
  public int getVertexCount() {
    return numVertices;
  }

  /**
   * Returns an vertex index.
   *
   * @param index The index of the vertex index to return.
   * @return The vertex index.
   * @throws IndexOutOfBoundsException if index is out of range.
   */
  public int getIndex(int index) {
    return ((IndexedVertexArray) data).getIndices().get(index);
  }

  /**
   * Returns the specified vertex position.
   *
   * @param index The index of the vertex to return.
   * @param dest  The point to set to the values of the correct vertex.
   * @throws IndexOutOfBoundsException if vertex is out of range.
   */
  public void getVertex(int index, Vertex dest) {
    final FloatBuffer buf = data.getVertices();
    final int vPosOffset = index * vertexSize + positionOffset;

    dest.move3D(buf.get(vPosOffset) + offsetX, buf.get(vPosOffset + 1) + offsetY, buf.get(vPosOffset + 2) + offsetZ);
  }

  /**
   * Returns the specified vertex position of the indexed vertex array.
   *
   * @param index The index of the vertex to return
   * @param dest  The point to set to the values of the correct vertex.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  public void getIndexedVertex(int index, Vertex dest) {
    final FloatBuffer buf = data.getVertices();
    // The index is looked up first, then scaled by the vertex size.
    final int vPosOffset = ((IndexedVertexArray) data).getIndices().get(index) * vertexSize + positionOffset;

    dest.move3D(buf.get(vPosOffset) + offsetX, buf.get(vPosOffset + 1) + offsetY, buf.get(vPosOffset + 2) + offsetZ);
  }

  /**
   * Returns true if this vertex format contains normals, false otherwise.
   */
  public boolean hasNormals() {
    // Normals need three floats inside the vertex; an offset of -1 means the format has none.
    return normalOffset >= 0 && normalOffset <= this.vertexSize - 3;
  }

  /**
   * Returns the specified vertex normal vector.
   *
   * @param index The index of the vertex to return.
   * @param dest  The vector to set to the values of the correct vertex normal
   * @throws IndexOutOfBoundsException if vertex is out of range.
   */
  public void getNormal(int index, Vertex dest) {
    final FloatBuffer buf = data.getVertices();
    final int vOffset = index * vertexSize + normalOffset;

    dest.move3D(buf.get(vOffset), buf.get(vOffset + 1), buf.get(vOffset + 2));
  }

  /**
   * Returns the normal of the indexed vertex array
   *
   * @param index the index
   * @param dest  the destination
   */
  public void getIndexedNormal(int index, Vertex dest) {
    final FloatBuffer buf = data.getVertices();
    final int vOffset = ((IndexedVertexArray) data).getIndices().get(index) * vertexSize + normalOffset;

    dest.move3D(buf.get(vOffset), buf.get(vOffset + 1), buf.get(vOffset + 2));
  }

  /**
   * Returns true if the format contains texture coordinates, false otherwise.
   */
  public boolean hasTextureCoordinates() {
    // Texture coordinates need two floats inside the vertex; an offset of -1 means the format has
    // none.
    return textureOffset >= 0 && textureOffset <= vertexSize - 2;
  }

  /**
   * Returns the specified vertex coordinate.
   *
   * @param index The index of the vertex to return.
   * @param dest  The vertex to set to the values of the correct vertex texture coordinate.
   * @throws IndexOutOfBoundsException if vertex is out of range.
   */
  public void getTextureCoordinate(int index, Point2D dest) {
    final FloatBuffer buf = data.getVertices();
    final int vOffset = index * vertexSize + textureOffset;

    dest.move2D(buf.get(vOffset), buf.get(vOffset + 1));
  }

  /**
   * Returns texture coordinates of the indexed vertex array
   *
   * @param index the index
   * @param dest  the destination
   */
  public void getIndexedTextureCoordinate(int index, Point2D dest) {
    final FloatBuffer buf = data.getVertices();
    final int vOffset = ((IndexedVertexArray) data).getIndices().get(index) * vertexSize + textureOffset;

    dest.move2D(buf.get(vOffset), buf.get(vOffset + 1));
  }

  /**
   * Returns the vertex positions as view.
   */
  public List<Vector3d> getVertices() {
    // A live view that reads the buffer on every access and copies nothing.
    return new VertexPositionList(this);
  }
}
