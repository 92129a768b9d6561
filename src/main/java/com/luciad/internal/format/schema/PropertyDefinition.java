/*
 * Models one property entry whose values, arrayOffsets and stringOffsets fields hold numbers
 * returned by the owning document's addBufferView, together with the names of the offset types and
 * optional offset, scale, max and min values. The compute methods register a BufferData with the
 * document and store what comes back, while Jackson fills and writes the same fields by key in the
 * declared order. The offset type setters accept only four type names and keep the old value
 * otherwise.
 */
package com.luciad.internal.format.schema;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.internal.format.gltf.json.BufferData;
import com.luciad.internal.format.gltf.json.ExtensibleObject;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

@JsonPropertyOrder({
    "values",
    "arrayOffsets",
    "stringOffsets",
    "arrayOffsetType",
    "stringOffsetType",
    "offset",
    "scale",
    "max",
    "min"
})
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class PropertyDefinition extends ExtensibleObject {

  private static final Logger LOG = LoggerFactory.getLogger(PropertyDefinition.class);

  // Matched case-sensitively with equals, so "uint8" is rejected.
  private static final String UINT8_TYPE = "UINT8";
  private static final String UINT16_TYPE = "UINT16";
  private static final String UINT32_TYPE = "UINT32";
  private static final String UINT64_TYPE = "UINT64";


  private Integer values;
  private Integer arrayOffsets;
  private Integer stringOffsets;
  private String arrayOffsetType;
  private String stringOffsetType;
  private Object offset;
  private Object scale;
  private Object max;
  private Object min;


  public PropertyDefinition() {
    this(null);
  }

  public PropertyDefinition(GltfRoot gltfRoot) {
    super(gltfRoot);
  }

  @JsonProperty(value = "values", required = true)
  public Integer getValues() {
    return this.values;
  }

  @JsonProperty(value = "values", required = true)
  public void setValues(Integer values) {
    this.values = values;
  }

  @JsonProperty(value = "arrayOffsets")
  public Integer getArrayOffsets() {
    return this.arrayOffsets;
  }

  @JsonProperty(value = "arrayOffsets")
  public void setArrayOffsets(Integer arrayOffsets) {
    this.arrayOffsets = arrayOffsets;
  }

  @JsonProperty(value = "stringOffsets")
  public Integer getStringOffsets() {
    return this.stringOffsets;
  }

  @JsonProperty(value = "stringOffsets")
  public void setStringOffsets(Integer stringOffsets) {
    this.stringOffsets = stringOffsets;
  }

  @JsonProperty(value = "arrayOffsetType")
  public String getArrayOffsetType() {
    return this.arrayOffsetType;
  }

  @JsonProperty(value = "arrayOffsetType")
  public void setArrayOffsetType(String arrayOffsetType) {
    // An unsupported name, null included, is logged and dropped, and the previous value stays.
    // During deserialization a bad value therefore leaves the field null instead of failing the
    // read.
    if (!isSupportedOffsetType(arrayOffsetType)) {
      LOG.error("Unsupported array offset type: " + arrayOffsetType);
      return;
    }
    this.arrayOffsetType = arrayOffsetType;
  }

  @JsonProperty(value = "stringOffsetType")
  public String getStringOffsetType() {
    return this.stringOffsetType;
  }

  @JsonProperty(value = "stringOffsetType")
  public void setStringOffsetType(String stringOffsetType) {
    // Same check as for the array offset type: for example, "UINT16" is stored, while "INT16" only
    // logs an error.
    if (!isSupportedOffsetType(stringOffsetType)) {
      LOG.error("Unsupported string offset type: " + stringOffsetType);
      return;
    }
    this.stringOffsetType = stringOffsetType;
  }

  @JsonProperty(value = "offset")
  public Object getOffset() {
    return this.offset;
  }

  @JsonProperty(value = "offset")
  public void setOffset(Object offset) {
    this.offset = offset;
  }

  @JsonProperty(value = "scale")
  public Object getScale() {
    return this.scale;
  }

  @JsonProperty(value = "scale")
  public void setScale(Object scale) {
    this.scale = scale;
  }

  @JsonProperty(value = "max")
  public Object getMax() {
    return this.max;
  }

  @JsonProperty(value = "max")
  public void setMax(Object max) {
    this.max = max;
  }

  @JsonProperty(value = "min")
  public Object getMin() {
    return this.min;
  }

  @JsonProperty(value = "min")
  public void setMin(Object min) {
    this.min = min;
  }

  // Overwrites values, whether it came from JSON or from an earlier call, with the result of
  // addBufferView. JsonIgnore keeps Jackson from treating this method as a property accessor.
  @JsonIgnore
  public void computeValues(BufferData accessor) {
    this.values = getDocument().addBufferView(accessor);
  }

  // Follows the same pattern as computeValues but writes to arrayOffsets. The array offset type is
  // left untouched.
  @JsonIgnore
  public void computeArrayOffsets(BufferData accessor) {
    this.arrayOffsets = getDocument().addBufferView(accessor);
  }

  // Fills stringOffsets the same way, and stringOffsetType is left untouched.
  @JsonIgnore
  public void computeStringOffsets(BufferData accessor) {
    this.stringOffsets = getDocument().addBufferView(accessor);
  }

  private static boolean isSupportedOffsetType(String offsetType) {
    // Null fails all four equals calls, so it counts as unsupported.
    return UINT8_TYPE.equals(offsetType) ||
           UINT16_TYPE.equals(offsetType) ||
           UINT32_TYPE.equals(offsetType) ||
           UINT64_TYPE.equals(offsetType);
  }

}
