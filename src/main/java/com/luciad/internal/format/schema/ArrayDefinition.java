/*
 * Holds one JSON object of the schema model, bound by Jackson through its annotated getter and
 * setter pairs: a name, a class string, a count and a map from property name to
 * PropertyDefinition. Output keys follow the declared order name, class, count, properties. Under
 * class-level NON_DEFAULT inclusion, any field still equal to its value in a freshly constructed
 * instance, here null, is left out.
 */
package com.luciad.internal.format.schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.internal.format.gltf.json.ExtensibleObject;
import com.luciad.internal.format.gltf.json.GltfRoot;

import java.util.Map;

@JsonPropertyOrder({
    "name",
    "class",
    "count",
    "properties"
})
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class ArrayDefinition extends ExtensibleObject {

  // Read and written under the JSON key "class" rather than under its field name.
  private String className;
  private Integer count;
  private String name;
  private Map<String, PropertyDefinition> properties;


  public ArrayDefinition() {
    this(null);
  }

  public ArrayDefinition(GltfRoot gltfRoot) {
    super(gltfRoot);
  }

  @JsonProperty("name")
  public String getName() {
    return this.name;
  }

  @JsonProperty("name")
  public void setName(String name) {
    this.name = name;
  }

  @JsonProperty(value = "class", required = true)
  public String getClassName() {
    return this.className;
  }

  @JsonProperty(value = "class", required = true)
  public void setClassName(String className) {
    this.className = className;
  }

  @JsonProperty(value = "count", required = true)
  public Integer getCount() {
    return count;
  }

  @JsonProperty(value = "count", required = true)
  public void setCount(Integer count) {
    this.count = count;
  }

  @JsonProperty("properties")
  public Map<String, PropertyDefinition> getProperties() {
    return properties;
  }

  @JsonProperty("properties")
  public void setProperties(Map<String, PropertyDefinition> properties) {
    this.properties = properties;
  }

}
