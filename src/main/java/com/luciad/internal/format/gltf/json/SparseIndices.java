package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Stores the index data of the sparsely stored elements.
 */
@JsonPropertyOrder({
    "bufferView", "byteOffset", "componentType", "extensions", "extras"
})
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class SparseIndices extends ExtensibleObject {

  /** The default value for {@link #byteOffset} */
  private static final int DEFAULT_BYTE_OFFSET = 0;

  // Stored as a raw code with no check, unlike Accessor.setComponentType, which rejects unknown
  // codes.
  private Integer componentType;
  private Integer bufferView;
  // Starts at 0 so an omitted "byteOffset" reads as the default, and NON_DEFAULT inclusion leaves
  // the default out when writing.
  private Integer byteOffset = DEFAULT_BYTE_OFFSET;

  /**
   * Creates a new {@code SparseIndices}.
   */
  SparseIndices() {
  }

  /**
   * Returns the indices data type.
   *
   * @return The index data type.
   */
  @JsonProperty(value = "componentType", required = true)
  public Integer getComponentType() {
    return componentType;
  }

  /**
   * Sets the indices data type.
   *
   * @param aComponentType
   *          The index data type.
   */
  @JsonProperty(value = "componentType", required = true)
  public void setComponentType(Integer aComponentType) {
    componentType = aComponentType;
  }

  /**
   * Returns the index of the buffer view storing the indices of the displacements.
   *
   * @return The index of the buffer view.
   */
  @JsonProperty(value = "bufferView", required = true)
  public Integer getBufferView() {
    return bufferView;
  }

  /**
   * Sets the index of the buffer view storing the indices of the displacements.
   *
   * @param aBufferView
   *          The index of the buffer view.
   */
  @JsonProperty(value = "bufferView", required = true)
  public void setBufferView(Integer aBufferView) {
    bufferView = aBufferView;
  }

  /**
   * Returns the offset relative to the start of the buffer view in bytes.
   *
   * @return The offset in bytes.
   */
  @JsonProperty(value = "byteOffset", defaultValue = DEFAULT_BYTE_OFFSET + "")
  public Integer getByteOffset() {
    return byteOffset;
  }

  /**
   * Sets the offset relative to the start of the buffer view in bytes.
   *
   * @param aByteOffset
   *          The offset in bytes.
   */
  @JsonProperty(value = "byteOffset", defaultValue = DEFAULT_BYTE_OFFSET + "")
  public void setByteOffset(Integer aByteOffset) {
    // Takes a boxed value, so null can replace the default; callers reading the offset must allow
    // for that.
    byteOffset = aByteOffset;
  }

}
