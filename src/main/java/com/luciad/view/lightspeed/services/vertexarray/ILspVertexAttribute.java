package com.luciad.view.lightspeed.services.vertexarray;

/**
 * Interface representing metadata about the actual layout of a vertex-sequence in a block of vertex attribute array data,
 * i.e. the stride, offset size and type of the sequence.
 *
 */
public interface ILspVertexAttribute {

  /**
   * Possible semantics of a vertex attribute.<br/>
   */
  public enum AttributeSemantics {
    /**
     * The roles an attribute can play; OTHER covers any attribute not in the listed roles.
     */
    POSITION,
    TEXTURE_COORDINATES,
    COLOR,
    NORMAL,
    OTHER,
  }

  /**
   * A vertex attribute component type, is the type of a single component.
   */
  public enum AttributeType {
    /**
     * Each constant stores its component size in bytes; an attribute's size is this times its
     * component count, e.g. FLOAT with 3 components takes 12 bytes.
     */
    BYTE(1),
    SHORT(2),
    INT(4),
    FLOAT(4),
    DOUBLE(8);

    /**
     * Set once in the constructor and never changed afterwards.
     */
    private int sizeInBytes;

    AttributeType(int aSizeInBytes) {
      sizeInBytes = aSizeInBytes;
    }

    /**
     * Returns the size of the component in bytes.
     * @return the size of the component in bytes.
     */
    public int getSizeInBytes() {
      return sizeInBytes;
    }
  }

  /**
   * Name of the vertex attribute.
   * @return name of the vertex attribute.
   */
  String getName();

  /**
   * Vertex attribute semantics.
   * @return vertex attribute semantics.
   */
  AttributeSemantics getSemantics();

  /**
   * The component type.
   * @return the component type.
   */
  AttributeType getType();

  /**
   * The number of components per attribute.
   * @return the number of components per attribute.
   */
  int getComponentCount();

  /**
   * The stride in bytes between consecutive values of this attribute.
   * @return the stride in bytes.
   */
  int getStride();

  /**
   * The offset into the attribute array.
   * @return the offset into the attribute array.
   */
  int getOffset();

  /**
   * Indicates if the attribute data should be normalized on access.
   * @return true if the attribute data should be normalized, false otherwise.
   */
  boolean isNormalized();

  /**
   * @return true means that this attribute is stored in the same block as other attributes, false means that this attribute
   * is stored in its own block.
   */
  boolean isInterleaved();
}
