/*
 * Models a JSON object with a name, a required class string and a map from property name to
 * ChannelDefinition, mirroring ClassDefinition but for channel entries. It also keeps an index
 * that is set and read only in code and never appears in JSON. Property reads return a copy sorted
 * by name.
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
public class StructDefinition extends ExtensibleObject {

  private String className;
  // Stays -1 until setIndex is called. JsonIgnore on both accessors keeps it out of reading and
  // writing.
  private int index = -1;
  private String name;
  private Map<String, ChannelDefinition> properties;


  public StructDefinition() {
    this(null);
  }

  public StructDefinition(GltfRoot gltfRoot) {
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

  @JsonProperty(value = "class", required = true)
  public String getClassName() {
    return className;
  }

  @JsonProperty(value = "class", required = true)
  public void setClassName(String className) {
    this.className = className;
  }

  @JsonProperty("properties")
  public Map<String, ChannelDefinition> getProperties() {
    // copy sorted by property name
    return properties == null ? null : new TreeMap<>(properties);
  }

  @JsonProperty("properties")
  public void setProperties(Map<String, ChannelDefinition> properties) {
    this.properties = properties;
  }

  // Creates the map on first use even for a null property, which is then skipped. A name already
  // present has its channel replaced.
  @JsonIgnore
  public void addProperty(String name, ChannelDefinition property) {
    if (properties == null) {
      properties = new HashMap<>();
    }
    if (property != null) {
      properties.put(name, property);
    }
  }

  @JsonIgnore
  public void setIndex(int index) {
    this.index = index;
  }

  @JsonIgnore
  public int getIndex() {
    return index;
  }
}
