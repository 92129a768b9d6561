package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * A channel links one sampler, by index into the owning Animation's samplers, to the target
 * property it drives.
 */
@JsonPropertyOrder({
    "sampler", "target", "extensions", "extras"
})
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)

public class AnimationChannel extends ExtensibleObject {

  private Integer sampler;
  private ChannelTarget target;

  /**
   * Returns the animation sampler
   *
   * @return The animation sampler
   */
  @JsonProperty(value = "sampler", required = true)
  public Integer getSampler() {
    return sampler;
  }

  /**
   * Sets the animation sampler
   *
   * @param aSampler The animation sampler
   */
  @JsonProperty(value = "sampler", required = true)
  public void setSampler(int aSampler) {
    // The index is not checked against the samplers array here.
    sampler = aSampler;
  }

  /**
   * Returns the animation channel target
   *
   * @return The animation channel target
   */
  @JsonProperty(value = "target", required = true)
  public ChannelTarget getTarget() {
    return target;
  }

  /**
   * Sets the animation channel target
   *
   * @param aTarget The animation channel target
   */
  @JsonProperty(value = "target", required = true)
  public void setTarget(ChannelTarget aTarget) {
    target = aTarget;
  }
}
