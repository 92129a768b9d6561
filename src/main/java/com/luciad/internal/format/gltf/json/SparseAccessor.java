package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Sparse storage of accessor elements.
 */
@JsonPropertyOrder({
    "count", "indices", "values", "extensions", "extras"
})
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class SparseAccessor extends ExtensibleObject {

  // All three are required in the JSON but nothing checks them here, so each can be null after
  // construction.
  private Integer count;
  private SparseIndices indices;
  private SparseValues values;

  /**
   * Creates a new {@code SparseAccessor}.
   */
  SparseAccessor() {
  }

  /**
   * Returns the number of entries stored in the sparse array.
   *
   * @return The number of entries stored in the sparse array.
   */
  @JsonProperty(value = "count", required = true)
  public Integer getCount() {
    return count;
  }

  /**
   * Sets the number of entries stored in the sparse array.
   *
   * @param aCount
   *          The number of entries stored in the sparse array.
   */
  @JsonProperty(value = "count", required = true)
  public void setCount(Integer aCount) {
    // Not checked against the indices or values data; a wrong count is kept as given.
    count = aCount;
  }

  /**
   * Returns the index data of the {@link #values}.
   *
   * @return The index data of the {@link #values}.
   * @see #setIndices(SparseIndices)
   */
  @JsonProperty(value = "indices", required = true)
  public SparseIndices getIndices() {
    return indices;
  }

  /**
   * Sets the index data of the {@link #values}.
   *
   * @param aIndices
   *          The index data of the {@link #values}.
   * @see #getIndices()
   */
  @JsonProperty(value = "indices", required = true)
  public void setIndices(SparseIndices aIndices) {
    indices = aIndices;
  }

  /**
   * Returns the values of the {@link #indices}.
   *
   * @return The values of the {@link #indices}.
   * @see #setValues(SparseValues)
   */
  @JsonProperty(value = "values", required = true)
  public SparseValues getValues() {
    return values;
  }

  /**
   * Sets the values of the {@link #indices}.
   *
   * @param aValues
   *          The values of the {@link #indices}.
   * @see #getValues()
   */
  @JsonProperty(value = "values", required = true)
  public void setValues(SparseValues aValues) {
    values = aValues;
  }

}
