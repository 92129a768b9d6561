/*
 * Models a JSON object with a name, a class string and a map from property name to
 * AttributeDefinition. Entries can be set as a whole map or added one at a time, and reads return
 * them sorted by name.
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
import java.util.TreeMap;

@JsonPropertyOrder({
    "name",
    "class",
    "properties"
})
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class ClassDefinition extends ExtensibleObject {

  private String className;
  private String name;
  private Map<String, AttributeDefinition> properties;


  public ClassDefinition() {
    this(null);
  }

  public ClassDefinition(GltfRoot gltfRoot) {
    super(gltfRoot);
  }

  @JsonProperty("name")
  public String getName() {
    return name;
  }

  @JsonProperty("name")
  public void setName(String name) {
    this.name = name;
  }

  @JsonProperty("class")
  public String getClassName() {
    return className;
  }

  @JsonProperty("class")
  public void setClassName(String className) {
    this.className = className;
  }

  // The TreeMap copy makes the JSON key order alphabetical, and changes made to the returned map
  // do not reach the stored one.
  @JsonProperty("properties")
  public Map<String, AttributeDefinition> getProperties() {
    // copy sorted by property name
    return properties == null ? null : new TreeMap<>(properties);
  }

  @JsonProperty("properties")
  public void setProperties(Map<String, AttributeDefinition> properties) {
    this.properties = properties;
  }

  // The map is created on the first call even when the property is null, so afterwards
  // getProperties returns an empty map instead of null. A repeated name replaces the earlier
  // entry.
  @JsonIgnore
  public void addProperty(String name, AttributeDefinition property) {
    if (properties == null) {
      properties = new HashMap<>();
    }
    if (property != null) {
      properties.put(name, property);
    }
  }

}
