/*
 * Maps a glTF camera entry for Jackson, holding a type, a name and one projection block. The type
 * only accepts the orthographic or perspective name. Setting either projection block also sets the
 * type to match, so a camera built from JSON gets its type from whichever block was read last.
 */
package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({"type", "name", "orthographic", "perspective", "extensions", "extras"})
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class Camera extends ExtensibleObject {

  private static final String ORTHOGRAPHIC_TYPE = "orthographic";
  private static final String PERSPECTIVE_TYPE = "perspective";

  private String type;
  private String name;
  private Orthographic orthographic;
  private Perspective perspective;

  @JsonProperty(value = "type", required = true)
  public String getType() {
    return type;
  }

  @JsonProperty(value = "type", required = true)
  public void setType(String type) {
    // Matching is exact and case-sensitive, and a null type is rejected as well.
    if (!ORTHOGRAPHIC_TYPE.equals(type) && !PERSPECTIVE_TYPE.equals(type)) {
      throw new IllegalArgumentException("Invalid camera type: " + type);
    }
    this.type = type;
  }

  @JsonProperty("name")
  public String getName() {
    return name;
  }

  @JsonProperty("name")
  public void setName(String name) {
    this.name = name;
  }

  @JsonProperty("orthographic")
  public Orthographic getOrthographic() {
    return orthographic;
  }

  @JsonProperty("orthographic")
  public void setOrthographic(Orthographic orthographic) {
    this.orthographic = orthographic;
    // Overwrites any type set earlier, but the perspective block is not cleared.
    this.type = ORTHOGRAPHIC_TYPE;
  }

  @JsonProperty("perspective")
  public Perspective getPerspective() {
    return perspective;
  }

  @JsonProperty("perspective")
  public void setPerspective(Perspective perspective) {
    this.perspective = perspective;
    // Overwrites any type set earlier, but the orthographic block is not cleared.
    this.type = PERSPECTIVE_TYPE;
  }
}
