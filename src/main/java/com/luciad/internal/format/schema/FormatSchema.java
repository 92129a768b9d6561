/*
 * Top-level model of a schema document: an id, an optional name, description and version, plus
 * maps of Schema entries under "classes" and EnumDefinition entries under "enums". Jackson writes
 * the keys in the declared order and skips null fields under class-level NON_DEFAULT inclusion.
 * Getters hand back the stored maps themselves, so edits made through them change this object.
 */
package com.luciad.internal.format.schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.internal.format.gltf.json.ExtensibleObject;
import com.luciad.internal.format.gltf.json.GltfRoot;
import java.util.Map;

@JsonPropertyOrder({
    "id",
    "name",
    "description",
    "version",
    "classes",
    "enums"
})
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class FormatSchema extends ExtensibleObject {

  private String id;
  private String name;
  private String description;
  private String version;
  // Unlike ClassDefinition, no sorted copy is made here, so output order follows the iteration
  // order of whatever map was set.
  private Map<String, Schema> classes;
  private Map<String, EnumDefinition> enums;

  public FormatSchema() {
    this(null);
  }

  public FormatSchema(GltfRoot gltfRoot) {
    super(gltfRoot);
  }

  // The id key is the only key in this class marked as required.
  @JsonProperty(value = "id", required = true)
  public String getId() {
    return this.id;
  }

  @JsonProperty(value = "id", required = true)
  public void setId(String id) {
    this.id = id;
  }

  @JsonProperty("name")
  public String getName() {
    return this.name;
  }

  @JsonProperty("name")
  public void setName(String name) {
    this.name = name;
  }

  @JsonProperty("description")
  public String getDescription() {
    return this.description;
  }

  @JsonProperty("description")
  public void setDescription(String description) {
    this.description = description;
  }

  @JsonProperty("version")
  public String getVersion() {
    return this.version;
  }

  @JsonProperty("version")
  public void setVersion(String version) {
    this.version = version;
  }

  @JsonProperty("classes")
  public Map<String, Schema> getClasses() {
    return this.classes;
  }

  @JsonProperty("classes")
  public void setClasses(Map<String, Schema> classes) {
    this.classes = classes;
  }

  @JsonProperty("enums")
  public Map<String, EnumDefinition> getEnums() {
    return this.enums;
  }

  @JsonProperty("enums")
  public void setEnums(Map<String, EnumDefinition> enums) {
    this.enums = enums;
  }
}
