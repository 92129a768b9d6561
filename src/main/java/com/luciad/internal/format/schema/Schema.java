/*
 * Jackson-bound property schema: a name, a description and a map from property identifier to
 * SchemaProperty. The map is either replaced wholesale through the JSON setter or filled entry by
 * entry with addProperty, which creates a HashMap on first use.
 */
package com.luciad.internal.format.schema;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.internal.format.gltf.json.ExtensibleObject;
import com.luciad.internal.format.gltf.json.GltfRoot;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines the property schema.
 */
@JsonPropertyOrder({
                     "name",
                     "description",
                     "properties"
                   })
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class Schema
  extends ExtensibleObject {

  private Map<String, SchemaProperty> properties;
  private String name;
  private String description;

  public Schema() {
    this(null);
  }

  public Schema(GltfRoot aStExtensionElement) {
    super(aStExtensionElement);
  }

  @JsonProperty(value = "properties")
  public Map<String, SchemaProperty> getProperties() {
    return properties;
  }

  @JsonProperty(value = "properties")
  public void setProperties(Map<String, SchemaProperty> aProperties) {
    properties = aProperties;
  }

  @JsonProperty(value = "description")
  public String getDescription() {
    return description;
  }

  @JsonProperty(value = "description")
  public void setDescription(String aDescription) {
    description = aDescription;
  }

  @JsonProperty(value = "name")
  public String getName() {
    return name;
  }

  @JsonProperty(value = "name")
  public void setName(String aName) {
    name = aName;
  }

  @JsonIgnore
  public void addProperty(String name, SchemaProperty property) {
    // The map is created even when the property is null, so after any addProperty call
    // getProperties is non-null but may be empty. A null property is skipped, and a repeated name
    // replaces the earlier entry. HashMap keeps no key order.
    if (properties == null) {
      properties = new HashMap<>();
    }
    if (property != null) {
      properties.put(name, property);
    }
  }

}
