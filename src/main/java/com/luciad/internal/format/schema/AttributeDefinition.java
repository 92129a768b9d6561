/*
 * Models a JSON object naming a target attribute together with optional offset, scale, max and min
 * values, with each field exposed to Jackson under its own key and left out of output while null.
 */
package com.luciad.internal.format.schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.internal.format.gltf.json.ExtensibleObject;
import com.luciad.internal.format.gltf.json.GltfRoot;

@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class AttributeDefinition extends ExtensibleObject {

  private String attribute;
  /**
   * Offset, scale, max and min are typed Object, so whatever JSON value Jackson reads here, a
   * number or an array for example, is kept in the form Jackson chose and is written back
   * unchanged.
   */
  private Object offset;
  private Object scale;
  private Object max;
  private Object min;


  public AttributeDefinition() {
    this(null);
  }

  public AttributeDefinition(GltfRoot gltfRoot) {
    this(gltfRoot, null);
  }

  /**
   * Both shorter constructors end here, leaving the attribute null until setAttribute or
   * deserialization fills it.
   */
  public AttributeDefinition(GltfRoot gltfRoot, String attribute) {
    super(gltfRoot);
    this.attribute = attribute;
  }

  @JsonProperty(value = "attribute", required = true)
  public String getAttribute() {
    return attribute;
  }

  @JsonProperty(value = "attribute", required = true)
  public void setAttribute(String attribute) {
    this.attribute = attribute;
  }

  @JsonProperty("offset")
  public Object getOffset() {
    return offset;
  }

  @JsonProperty("offset")
  public void setOffset(Object offset) {
    this.offset = offset;
  }

  @JsonProperty("scale")
  public Object getScale() {
    return scale;
  }

  @JsonProperty("scale")
  public void setScale(Object scale) {
    this.scale = scale;
  }

  @JsonProperty("max")
  public Object getMax() {
    return max;
  }

  @JsonProperty("max")
  public void setMax(Object max) {
    this.max = max;
  }

  @JsonProperty("min")
  public Object getMin() {
    return min;
  }

  @JsonProperty("min")
  public void setMin(Object min) {
    this.min = min;
  }

}
