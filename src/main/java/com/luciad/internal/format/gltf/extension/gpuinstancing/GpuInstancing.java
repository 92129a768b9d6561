package com.luciad.internal.format.gltf.extension.gpuinstancing;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf.extension.ExtensionObject;

import java.util.Map;

/**
 * GPU instancing extension to a node in a scene.
 */
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class GpuInstancing extends ExtensionObject {

  /**
   * An object mapping each instance attribute to an accessor index.
   */
  private Map<String, Integer> attributes;

  /**
   * The no-arg constructor for Jackson leaves the instance without a document.
   */
  public GpuInstancing() {
    this(null);
  }

  public GpuInstancing(GltfRoot document) {
    super(document, ExtensionName.EXT_NODE_MESH_GPU_INSTANCING);
  }

  /**
   * Returns an object mapping each instance attribute to an accessor index.
   */
  @JsonProperty(value = "attributes", required = true)
  public Map<String, Integer> getAttributes() {
    return attributes;
  }

  /**
   * Sets an object mapping each instance attribute to an accessor index.
   */
  @JsonProperty(value = "attributes", required = true)
  public void setAttributes(Map<String, Integer> attributes) {
    // Unlike DracoCompression, the map starts as null rather than empty. Entry values are accessor
    // indices and are not checked here.
    this.attributes = attributes;
  }
}
