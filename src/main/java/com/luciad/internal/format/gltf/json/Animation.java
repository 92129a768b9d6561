package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * A keyframe animation.
 */
@JsonPropertyOrder({
                   "samplers", "channels", "name", "parameters", "extensions", "extras"
                           })
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)

public class Animation extends ExtensibleObject {

  // samplers and channels are required in the JSON but not checked here; channels refer to
  // samplers by their position in this array.
  private AnimationSampler[] samplers;
  private AnimationChannel[] channels;
  // Optional; left null when absent, and NON_DEFAULT inclusion then leaves it out of the output.
  private AnimationParameter[] parameters;
  private String name;

  /**
   * Returns the user-defined name of this object.
   *
   * @return The user-defined name of this object.
   */
  @JsonProperty("name")
  public String getName() {
    return name;
  }

  /**
   * Sets the user-defined name of this object.
   *
   * @param aName
   *          The user-defined name of this object.
   */
  @JsonProperty("name")
  public void setName(String aName) {
    name = aName;
  }
  /**
   * Returns the animation samplers
   *
   * @return The animation samplers
   */
  @JsonProperty(value = "samplers", required = true)
  public AnimationSampler[] getSamplers() {
    return samplers;
  }

  /**
   * Sets the animation samplers
   *
   * @param aSamplers The animation samplers
   */
  @JsonProperty(value = "samplers", required = true)
  public void setSamplers(AnimationSampler[] aSamplers) {
    // The array is stored as passed, so later changes by the caller show through.
    samplers = aSamplers;
  }

  /**
   * Returns the animation channels
   *
   * @return The animation channels
   */
  @JsonProperty(value = "channels", required = true)
  public AnimationChannel[] getChannels() {
    return channels;
  }

  /**
   * Sets the animation channels
   *
   * @param aChannels The animation channels
   */
  @JsonProperty(value = "channels", required = true)
  public void setChannels(AnimationChannel[] aChannels) {
    channels = aChannels;
  }

  /**
   * Returns the animation parameters.
   *
   * @return The animation parameters
   */
  @JsonProperty("parameters")
  public AnimationParameter[] getParameters() {
    return parameters;
  }

  /**
   * Sets the animation parameters.
   *
   * @param aParameters The animation parameters.
   */
  @JsonProperty("parameters")
  public void setParameters(AnimationParameter[] aParameters) {
    parameters = aParameters;
  }
}
