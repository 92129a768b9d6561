/*
 * Binds the EXT_instance_features extension of a node as a list of FeatureId sets, which Jackson
 * reads and writes under the required key featureIds. The no-argument constructor passes a null
 * GltfRoot.
 */
package com.luciad.internal.format.gltf.extension.instancefeatures;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf.extension.ExtensionObject;
import com.luciad.internal.format.gltf.extension.meshfeatures.feature.FeatureId;

import java.util.List;

/**
 * EXT_instance_features extension to a node in a scene.
 */
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class InstanceFeatures extends ExtensionObject {

  /**
   * Null until set; the getter hands out this same list, so changes to it change the extension.
   */
  List<FeatureId> featureIds;

  public InstanceFeatures() {
    this(null);
  }

  /**
   * Records EXT_NODE_INSTANCE_FEATURES as this object's extension name.
   */
  public InstanceFeatures(GltfRoot document) {
    super(document, ExtensionName.EXT_NODE_INSTANCE_FEATURES);
  }

  @JsonProperty(value = "featureIds", required = true)
  public List<FeatureId> getFeatureIds() {
    return featureIds;
  }

  @JsonProperty(value = "featureIds", required = true)
  public void setFeatureIds(List<FeatureId> featureIds) {
    this.featureIds = featureIds;
  }
}
