package com.luciad.internal.format.gltf.extension.draco;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.internal.format.gltf.json.BufferData;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf.extension.ExtensionObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes bufferView before attributes.
 */
@JsonPropertyOrder({"bufferView", "attributes"})
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class DracoCompression extends ExtensionObject {

  /**
   * Maps attribute names to their Draco attribute ids.
   */
  private Map<String, Integer> attributes = new HashMap<>();

  /**
   * The index of the bufferView with Draco compressed data.
   */
  private Integer bufferView;

  // Jackson needs the no-arg constructor. It creates an instance without a document, so
  // setBufferView(BufferData) cannot be used on it.
  public DracoCompression() {
    this(null);
  }

  public DracoCompression(GltfRoot document) {
    super(document, ExtensionName.EXT_PRIM_DRACO_COMPRESSION);
  }

  /**
   * Returns the map of attribute names to Draco attribute ids.
   */
  @JsonProperty(value = "attributes", required = true)
  public Map<String, Integer> getAttributes() {
    return attributes;
  }

  /**
   * Sets the map of attribute names to Draco attribute ids.
   */
  @JsonProperty(value = "attributes", required = true)
  public void setAttributes(Map<String, Integer> attributes) {
    // Accepts null, which is why addAttribute re-creates the map.
    this.attributes = attributes;
  }

  /**
   * Adds an attribute; negative ids are ignored.
   */
  @JsonIgnore
  public void addAttribute(String name, int attributeId) {
    // Negative ids are dropped without notice. For example, -1 adds nothing.
    if (attributeId >= 0) {
      if (this.attributes == null) {
        this.attributes = new HashMap<>();
      }
      this.attributes.put(name, attributeId);
    }
  }

  /**
   * Returns the index of the bufferView with Draco compressed data.
   */
  @JsonProperty("bufferView")
  public Integer getBufferView() {
    return bufferView;
  }

  /**
   * Sets the index of the bufferView with Draco compressed data.
   */
  @JsonProperty("bufferView")
  public void setBufferView(int bufferView) {
    // Jackson binds this int overload. The BufferData overload is excluded by @JsonIgnore.
    this.bufferView = bufferView;
  }

  /**
   * Adds the given Draco compressed data as a buffer view to the document and stores its index.
   */
  @JsonIgnore
  public void setBufferView(BufferData bufferData) {
    // This appends a new buffer view to the owning document and keeps its index. The instance must
    // have been built with a document.
    this.bufferView = getDocument().addBufferView(bufferData);
  }

}
