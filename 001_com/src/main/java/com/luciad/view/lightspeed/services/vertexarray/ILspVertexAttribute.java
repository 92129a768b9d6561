package com.luciad.view.lightspeed.services.vertexarray;

/**
 * <code>ILspVertexAttribute</code> contains metadata for an interleaved vertex attribute array entry.
 *
 */
public interface ILspVertexAttribute {

  /**
   * Returns an application-specific name for this vertex attribute.
   *
   * @return an application-specific name for this vertex attribute
   */
  String getName();

  /**
   * Returns the semantics for this vertex attribute.
   *
   * @return the semantics for this vertex attribute
   */
  AttributeSemantics getSemantics();

  /**
   * Returns the type of the vertex attribute.
   *
   * @return the type of the vertex attribute
   */
  AttributeType getType();

  /**
   * Returns the number of components for this vertex attribute.
   *
   * @return the number of components for this vertex attribute
   */
  int getComponentCount();

  /**
   * Returns the stride for this vertex attribute.
   *
   * @return the stride for this vertex attribute; the number of bytes between two consecutive values for this attribute (in an interleaved fashion)
   */
  int getStride();

  /**
   * Returns the offset for this vertex attribute.
   *
   * @return the offset for this vertex attribute; the number of bytes between the beginning of the interleaved array and the current attribute
   */
  int getOffset();

  /**
   * Semantics for a vertex attribute, used for identifying vertex attributes.
   */
  public enum AttributeSemantics {
    /**
     * OTHER covers attributes that match none of the listed roles, such as custom shader inputs.
     */
    POSITION, TEXTURE_COORDINATES, COLOR, NORMAL, OTHER
  }

  /**
   * Vertex attribute value types.<br/>
   * NOTE: <code>byte</code> and <code>float</code> types are the only ones currently supported for interleaved vertex attributes
   */
  public enum AttributeType {
    /**
     * Each size is the byte width of one component: a FLOAT attribute with 3 components takes 3 *
     * 4 = 12 bytes of a vertex.
     */
    BYTE(1), SHORT(2), INT(4), FLOAT(4), DOUBLE(8);
    private int sizeInBytes;

    private AttributeType(int aSizeInBytes) {
      sizeInBytes = aSizeInBytes;
    }
  }
}
