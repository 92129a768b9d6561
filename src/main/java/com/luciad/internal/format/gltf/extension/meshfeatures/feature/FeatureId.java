package com.luciad.internal.format.gltf.extension.meshfeatures.feature;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.internal.format.gltf.json.ExtensibleObject;
import com.luciad.internal.format.gltf.json.GltfRoot;

/**
 * A feature id set.
 */
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class FeatureId extends ExtensibleObject {

  /**
   * The number of unique features in the feature ID set.
   */
  private Integer featureCount;

  /**
   * The feature ID that is used for vertices and/or pixels where no feature is located. Must be outside of the range given by [0, featureCount].
   */
  private Integer nullFeatureId;

  /**
   * The label property semantic, used to manually assign a name for a feature ID given to this feature ID set.
   */
  private String label;

  /**
   * The vertex attribute whose values correspond to feature IDs for instanced rendering. The value of the attribute should correspond to an index in features and must be between [0, featureCount). The _FEATURE_ID_ vertex attribute semantic is defined in the draft EXT_instance_features spec, which supersedes the _FEATURE_ID_N semantic.
   */
  private Integer attribute;

  /**
   * An object pointing to a texture that indicates a feature a fragment belongs to.
   */
  private FeatureTexture texture;

  /**
   * The index of the property table to use for the feature id. This allows flexibility of where property tables are placed by allowing them to be placed as a child of the glTF asset. See the EXT_feature_metadata extension.
   */
  private Object propertyTable;

  /**
   * The no-arg constructor for Jackson leaves the instance without a document.
   */
  public FeatureId() {
    this(null);
  }

  /**
   * This extends ExtensibleObject directly rather than ExtensionObject, because it is a nested
   * value inside an extension, not an extension itself.
   */
  public FeatureId(GltfRoot document) {
    super(document);
  }

  /**
   * Returns the number of unique features in the feature ID set.
   */
  @JsonProperty(value = "featureCount", required = true)
  public Integer getFeatureCount() {
    return featureCount;
  }

  /**
   * Sets the number of unique features in the feature ID set.
   */
  @JsonProperty(value = "featureCount", required = true)
  public void setFeatureCount(Integer featureCount) {
    // Boxed, so an absent value stays null and NON_DEFAULT leaves it out on write. The setter does
    // not enforce the required flag.
    this.featureCount = featureCount;
  }

  /**
   * Returns the feature ID that is used for vertices and/or pixels where no feature is located. Must be outside of the range given by [0, featureCount]
   */
  @JsonProperty("nullFeatureId")
  public Integer getNullFeatureId() {
    return nullFeatureId;
  }

  /**
   * Sets the feature ID that is used for vertices and/or pixels where no feature is located. Must be outside of the range given by [0, featureCount]
   */
  @JsonProperty("nullFeatureId")
  public void setNullFeatureId(Integer nullFeatureId) {
    // Stored as given. The range rule in the field comment is not checked here, so a value inside
    // the feature range is accepted unchanged.
    this.nullFeatureId = nullFeatureId;
  }

  /**
   * Returns the label property semantic, used to manually assign a name for a feature ID given to this feature ID set.
   */
  @JsonProperty("label")
  public String getLabel() {
    return label;
  }

  /**
   * Sets the label property semantic, used to manually assign a name for a feature ID given to this feature ID set.
   */
  @JsonProperty("label")
  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Returns the vertex attribute whose values correspond to feature IDs for instanced rendering. The value of the attribute should correspond to an index in features and must be between [0,
   * featureCount). The _FEATURE_ID_ vertex attribute semantic is defined in the draft EXT_instance_features spec, which supersedes the _FEATURE_ID_N semantic
   */
  @JsonProperty("attribute")
  public Integer getAttribute() {
    return attribute;
  }

  /**
   * Sets the vertex attribute whose values correspond to feature IDs for instanced rendering. The value of the attribute should correspond to an index in features and must be between [0,
   * featureCount). The _FEATURE_ID_ vertex attribute semantic is defined in the draft EXT_instance_features spec, which supersedes the _FEATURE_ID_N semantic
   */
  @JsonProperty("attribute")
  public void setAttribute(Integer attribute) {
    // Not checked against featureCount. For example, with featureCount 4, an attribute whose
    // values reach 5 is still accepted.
    this.attribute = attribute;
  }

  /**
   * Returns an object pointing to a texture that indicates a feature a fragment belongs to
   */
  @JsonProperty("texture")
  public FeatureTexture getTexture() {
    return texture;
  }

  /**
   * Sets an object pointing to a texture that indicates a feature a fragment belongs to
   */
  @JsonProperty("texture")
  public void setTexture(FeatureTexture texture) {
    // A feature id set normally uses either attribute or texture. Nothing here stops both or
    // neither from being set.
    this.texture = texture;
  }

  /**
   * Returns the index of the property table to use for the feature id. This allows flexibility of where property tables are placed by allowing them to be placed as a child of the glTF asset. See
   * the EXT_feature_metadata extension
   */
  @JsonProperty("propertyTable")
  public Object getPropertyTable() {
    return propertyTable;
  }

  /**
   * Sets the index of the property table to use for the feature id. This allows flexibility of where property tables are placed by allowing them to be placed as a child of the glTF asset. See the
   * EXT_feature_metadata extension
   */
  @JsonProperty("propertyTable")
  public void setPropertyTable(Object propertyTable) {
    // Typed as Object, so whatever JSON value appears is kept as Jackson bound it, without
    // conversion to an index.
    this.propertyTable = propertyTable;
  }
}
