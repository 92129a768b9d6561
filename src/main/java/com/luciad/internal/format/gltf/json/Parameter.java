/*
 * Describes one technique parameter as read from or written to glTF JSON: a type code checked
 * against ParameterType, a count, an optional node reference, a semantic and a value. Technique
 * picks parameters by this type code to find uniform names.
 */
package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class Parameter extends ExtensibleObject {

  private static final Logger LOGGER = LoggerFactory.getLogger(Parameter.class);

  private Integer type;
  /**
   * Primitive, so it reads as 0 when absent, and under NON_DEFAULT a count of 0 is not written.
   */
  private int count;
  private Object node;
  private String semantic;
  private Object value;

  public Parameter() {
    this(null);
  }

  public Parameter(GltfRoot document) {
    super(document);
  }

  @JsonProperty("count")
  public int getCount() {
    return count;
  }

  @JsonProperty("count")
  public void setCount(int count) {
    this.count = count;
  }

  @JsonProperty("node")
  public Object getNode() {
    // Whenever a document is attached, the stored node key is passed to indexOfNodeKey, so output
    // holds the document's node index.
    if (getDocument() != null) {
      return getDocument().indexOfNodeKey(node);
    }

    return node;
  }

  @JsonProperty("node")
  public void setNode(Object node) {
    this.node = node;
  }

  @JsonProperty(value = "type", required = true)
  public Integer getType() {
    return type;
  }

  @JsonProperty(value = "type", required = true)
  public void setType(int type) {
    // The type is stored only after it validates. An unknown code leaves the previous type in
    // place and throws with the code in the message, keeping the original exception as the cause.
    try {
      ParameterType.fromValue(type);
      this.type = type;
    } catch (IllegalArgumentException ex) {
      throw new IllegalArgumentException("Unsupported type: " + type, ex);
    }
  }

  @JsonProperty("semantic")
  public String getSemantic() {
    return semantic;
  }

  @JsonProperty("semantic")
  public void setSemantic(String semantic) {
    this.semantic = semantic;
  }

  @JsonProperty("value")
  public Object getValue() {
    return value;
  }

  @JsonProperty("value")
  public void setValue(Object value) {
    this.value = value;
  }
}
