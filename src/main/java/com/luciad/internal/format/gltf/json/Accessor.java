package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.internal.format.gltf3.AccessorType;
import com.luciad.internal.format.gltf3.ComponentType;
import com.luciad.internal.util.collections.PrimitiveArrays;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.List;

/**
 * An accessor defines the data properties of a set of vertex attributes or indices.
 */
@JsonPropertyOrder({
    "name", "bufferView", "count", "byteOffset", "byteStride", "type",
    "componentType", "min", "max", "normalized", "sparse", "extensions", "extras"
})
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class Accessor extends ExtensibleObject {

  // Shared by the validating setters, which log an unsupported type before rethrowing.
  private static final Logger logger = LoggerFactory.getLogger(Accessor.class);

  /** The default value for {@link #byteOffset} */
  private static final int DEFAULT_BYTE_OFFSET = 0;

  /** The default value for {@link #normalized} */
  private static final boolean DEFAULT_NORMALIZED = false;

  // Raw code and enum are set together in setComponentType, so the two never disagree once a valid
  // code is set; both stay null until then.
  private Integer componentType;
  private Integer count;
  // Likewise paired with accessorType; only setType writes either of them.
  private String type;
  private AccessorType accessorType;
  private ComponentType componentTypeEnum;
  // Holds either a list index or an object the root can map to one; getBufferView converts it on
  // output.
  private Object bufferView;
  private Integer byteOffset;
  private Integer byteStride;
  private float[] min;
  private float[] max;
  private String name;
  // Boxed so it can be serialized, but starts at false and the setter only takes a primitive, so
  // it is never null.
  private Boolean normalized = DEFAULT_NORMALIZED;
  private SparseAccessor sparse;

  /**
   * Creates a new {@code Accessor}.
   */
  public Accessor() {
    // Delegates so a root-less accessor still gets the byteOffset default.
    this(null);
  }

  /**
   * Creates a new {@code Accessor}, with a container object.
   */
  public Accessor(GltfRoot aGltfRoot) {
    super(aGltfRoot);
    // Set here rather than at the field so both constructors agree on the default.
    byteOffset = DEFAULT_BYTE_OFFSET;
  }

  // aComponentType and aAccessorType must not be null; the type is stored by its enum name, so
  // that name must be what AccessorType.fromName accepts. The min and max lists go through
  // PrimitiveArrays.toFloatArray.
  public Accessor(GltfRoot aGltfRoot, int aCount, ComponentType aComponentType, AccessorType aAccessorType, List<Float> aMin, List<Float> aMax) {
    this(aGltfRoot);
    setCount(aCount);
    setComponentType(aComponentType.getGlType());
    setType(aAccessorType.name());
    setMin(PrimitiveArrays.toFloatArray(aMin));
    setMax(PrimitiveArrays.toFloatArray(aMax));
  }

  /**
   * Returns the datatype of the components in the attribute.
   *
   * @return The datatype code of the components.
   */
  @JsonProperty(value = "componentType", required = true)
  public Integer getComponentType() {
    return componentType;
  }

  /**
   * Returns the datatype of the components as enum.
   */
  @JsonIgnore
  public ComponentType getComponentTypeEnum() {
    return componentTypeEnum;
  }

  /**
   * Sets the datatype of the components in the attribute.
   *
   * @param aComponentType
   *          The datatype code of the components.
   */
  @JsonProperty(value = "componentType", required = true)
  public void setComponentType(int aComponentType) {
    // Any failure, whether from fromCode or from the unsupported check, leaves both fields
    // unchanged and rethrows to the caller.
    try {
      ComponentType lComponentType = ComponentType.fromGlType(aComponentType);
      if (!lComponentType.isGlNative()) {
        logger.error("Unsupported component type: " + aComponentType);
        throw new IllegalArgumentException("Unsupported component type: " + aComponentType);
      } else {
        componentType = aComponentType;
        componentTypeEnum = lComponentType;
      }
    } catch (IllegalArgumentException e) {
      // An unsupported code reaches this handler too, so that case is logged twice.
      logger.error(
              "Unsupported component type: " + aComponentType);
      throw e;
    }
  }

  /**
   * Returns the number of elements referenced by this accessor.
   *
   * @return The number of elements referenced by this accessor.
   */
  @JsonProperty(value = "count", required = true)
  public Integer getCount() {
    return count;
  }

  /**
   * Sets the number of elements referenced by this accessor.
   *
   * @param aCount
   *          The number of elements referenced by this accessor.
   */
  @JsonProperty(value = "count", required = true)
  public void setCount(int aCount) {
    count = aCount;
  }

  /**
   * Returns whether the attribute is a scalar, vector, or matrix.
   *
   * @return The type name of the attribute.
   */
  @JsonProperty(value = "type", required = true)
  public String getType() {
    return type;
  }

  /**
   * Returns whether the attribute is a scalar, vector, or matrix, as enum value.
   */
  @JsonIgnore
  public AccessorType getAccessorType() {
    return accessorType;
  }

  /**
   * Sets whether the attribute is a scalar, vector, or matrix.
   *
   * @param aType
   *          The type name of the attribute.
   */
  @JsonProperty(value = "type", required = true)
  public void setType(String aType) {
    // Same pattern as setComponentType: nothing is stored unless the name resolves and is
    // supported.
    try {
      AccessorType lAccessorType = AccessorType.fromName(aType);
      if (!lAccessorType.isNumericValue()) {
        logger.error("Unsupported type: " + aType);
        throw new IllegalArgumentException("Unsupported type: " + aType);
      } else {
        type = aType;
        accessorType = lAccessorType;
      }
    } catch (IllegalArgumentException e) {
      logger.error(
              "Unsupported type: " + aType);
      throw e;
    }
  }

  /**
   * Returns the user-defined name of this object.
   *
   * @return The user-defined name of this object.
   */
  @JsonProperty("name")
  public String getName() {
    return name;
  }

  /**
   * Sets the user-defined name of this object.
   *
   * @param aName
   *          The user-defined name of this object.
   */
  @JsonProperty("name")
  public void setName(String aName) {
    name = aName;
  }

  /**
   * The index of the bufferView. Can either be an index of the list of all buffer views or as object.
   *
   * @return The index of the bufferView.
   */
  @JsonProperty("bufferView")
  public Object getBufferView() {
    // Without a root, the stored value is returned unchanged, which may be an object rather than
    // an index.
    if (getDocument() != null && bufferView != null) {
      return getDocument().indexOfBufferViewKey(bufferView);
    }
    return bufferView;
  }

  /**
   * Sets the index of the bufferView. Can either be an index of the list of all buffer views or as object.
   *
   * @param aBufferView
   *          The index of the bufferView.
   */
  @JsonProperty("bufferView")
  public void setBufferView(Object aBufferView) {
    bufferView = aBufferView;
  }

  /**
   * Returns the buffer data of the buffer view, resolved through the root, or {@code null} if it cannot be resolved.
   */
  @JsonIgnore
  public BufferData getBufferData() {
    // Returns null when there is no root or no buffer view; no exception is raised.
    if (getDocument() != null && bufferView != null)
      return getDocument().getBufferViewByKey(bufferView);
    return null;
  }

  /**
   * Sets the buffer view to the reference the root gives for the given buffer data.
   */
  @JsonIgnore
  public void setBufferData(BufferData aBufferData) {
    // Needs a root; an accessor built with the no-argument constructor has none, so getDocument()
    // returns null and this call fails.
    bufferView = getDocument().addBufferView(aBufferData);
  }

  /**
   * Returns the offset relative to the start of the bufferView in bytes.
   *
   * @return The offset relative to the start of the bufferView in bytes.
   */
  @JsonProperty(value = "byteOffset", defaultValue = DEFAULT_BYTE_OFFSET + "")
  public Integer getByteOffset() {
    return byteOffset;
  }

  /**
   * Sets the offset relative to the start of the bufferView in bytes.
   *
   * @param aByteOffset
   *          The offset relative to the start of the bufferView in bytes.
   */
  @JsonProperty(value = "byteOffset", defaultValue = DEFAULT_BYTE_OFFSET + "")
  public void setByteOffset(int aByteOffset) {
    byteOffset = aByteOffset;
  }

  /**
   * Indicates whether integer data values are normalized before usage.
   *
   * @return Whether integer data values are normalized before usage.
   */
  @JsonProperty(value = "normalized", defaultValue = DEFAULT_NORMALIZED + "")
  public Boolean getNormalized() {
    return normalized;
  }

  /**
   * Sets whether integer data values are normalized before usage.
   *
   * @param aNormalized
   *          Whether integer data values are normalized before usage.
   */
  @JsonProperty(value = "normalized", defaultValue = DEFAULT_NORMALIZED + "")
  public void setNormalized(boolean aNormalized) {
    normalized = aNormalized;
  }

  /**
   * Returns the minimum value of each component in this attribute.
   *
   * @return The minimum value of each component in this attribute.
   */
  @JsonProperty("min")
  public float[] getMin() {
    return min;
  }

  /**
   * Sets the minimum value of each component in this attribute.
   *
   * @param aMin
   *          The minimum value of each component in this attribute.
   */
  @JsonProperty("min")
  public void setMin(float[] aMin) {
    min = aMin;
  }

  /**
   * Returns the maximum value of each component in this attribute.
   *
   * @return The maximum value of each component in this attribute.
   */
  @JsonProperty("max")
  public float[] getMax() {
    return max;
  }

  /**
   * Sets the maximum value of each component in this attribute.
   *
   * @param aMax
   *          The maximum value of each component in this attribute.
   */
  @JsonProperty("max")
  public void setMax(float[] aMax) {
    max = aMax;
  }

  /**
   * Returns the sparse data for this accessor.
   *
   * @return The sparse data for this accessor.
   */
  @JsonProperty("sparse")
  public SparseAccessor getSparse() {
    return sparse;
  }

  /**
   * Sets the sparse data for this accessor.
   *
   * @param aSparse
   *          The sparse data for this accessor.
   */
  @JsonProperty("sparse")
  public void setSparse(SparseAccessor aSparse) {
    sparse = aSparse;
  }

  /**
   * Returns the stride, in bytes, between attributes referenced by this accessor.
   *
   * @return The stride, in bytes.
   */
  @JsonProperty("byteStride")
  public Integer getByteStride() {
    return byteStride;
  }

  /**
   * Sets the stride, in bytes, between attributes referenced by this accessor.
   *
   * @param aByteStride
   *          The stride, in bytes, between attributes referenced by this accessor.
   */
  @JsonProperty("byteStride")
  public void setByteStride(Integer aByteStride) {
    byteStride = aByteStride;
  }

}
