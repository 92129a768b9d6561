package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Holds only an id and does not extend ExtensibleObject, so extensions and extras are not mapped
 * here.
 */
@JsonPropertyOrder({
                   "id"
                   })
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)

public class AnimationParameter {
  // Free-form; no check on its value.
  private String id;

  /**
   * Creates a new {@code AnimationParameter} object.
   */
  AnimationParameter() {
  }

  /**
   * Returns the id of the Animation parameter
   *
   * @return The id of the Animation parameter.
   */
  @JsonProperty("id")
  public String getId() {
    return id;
  }

  /**
   * Sets the id of the Animation parameter
   *
   * @param aId The id of the Animation parameter.
   */
  @JsonProperty("id")
  public void setId(String aId) {
    id = aId;
  }
}
