package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Stores the actual element recorded at {@link SparseAccessor#getIndices()}.
 */
@JsonPropertyOrder({
    "bufferView", "byteOffset", "extensions", "extras"
})
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class SparseValues extends ExtensibleObject {

  /** The default value for {@link #byteOffset} */
  private static final int DEFAULT_BYTE_OFFSET = 0;

  private Integer bufferView;
  // Defaults to 0, the same default used by SparseIndices and Accessor.
  private Integer byteOffset = DEFAULT_BYTE_OFFSET;

  /**
   * Creates a new {@code SparseValues}.
   */
  SparseValues() {
  }

  /**
   * Returns the index of the buffer view with sparse values.
   *
   * @return The index of the buffer view.
   */
  @JsonProperty(value = "bufferView", required = true)
  public Integer getBufferView() {
    return bufferView;
  }

  /**
   * Sets the index of the buffer view with sparse values.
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
    // A null argument is stored as given and overwrites the default of 0.
    byteOffset = aByteOffset;
  }

}
