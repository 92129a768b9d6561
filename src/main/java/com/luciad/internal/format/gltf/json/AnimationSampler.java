package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

@JsonPropertyOrder({
                   "input", "output", "interpolation"
                   })
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)

public class AnimationSampler extends ExtensibleObject {
  private static final Logger logger = LoggerFactory.getLogger(AnimationSampler.class);

  // The string "LINEAR", which is also the fallback if interpolation is somehow null.
  private static final String DEFAULT_INTERPOLATION = Interpolation.LINEAR.getName();

  private Integer input;
  private Integer output;
  // Starts at the default so a sampler without "interpolation" in the JSON still reports LINEAR.
  private String interpolation = DEFAULT_INTERPOLATION;

  /**
   * Returns the index of the accessor which contains the input keyframe data
   *
   * @return The index of the accessor which contains the input keyframe data.
   */
  @JsonProperty(value = "input", required = true)
  public Integer getInput() {
    return input;
  }

  /**
   * Sets the index of the accessor which contains the input keyframe data.
   *
   * @param aInput The index of the accessor which contains the input keyframe data.
   */
  @JsonProperty(value = "input", required = true)
  public void setInput(int aInput) {
    input = aInput;
  }

  /**
   * Returns the index of the accessor which contains the output keyframe data.
   *
   * @return The index of the accessor which contains the output keyframe data.
   */
  @JsonProperty(value = "output", required = true)
  public Integer getOutput() {
    return output;
  }

  /**
   * Sets the index of the accessor which contains the output keyframe data.
   *
   * @param aOutput The index of the accessor which contains the output keyframe data.
   */
  @JsonProperty(value = "output", required = true)
  public void setOutput(int aOutput) {
    output = aOutput;
  }

  /**
   * Returns the interpolation mode.
   *
   * @return The interpolation mode. The default is "LINEAR".
   */
  @JsonProperty("interpolation")
  public String getInterpolation() {
    return interpolation != null ? interpolation : DEFAULT_INTERPOLATION;
  }

  /**
   * Sets the interpolation mode.
   *
   * @param aInterpolation The interpolation mode. The default is "LINEAR".
   */
  @JsonProperty("interpolation")
  public void setInterpolation(String aInterpolation) {
    try {
      // Validates against the enum, which is case-sensitive; "linear" throws and the previous
      // value stays.
      Interpolation.fromName(aInterpolation);
    } catch (IllegalArgumentException e) {
      logger.error(
              "Unsupported interpolation: " + aInterpolation);
      throw e;
    }
    interpolation = aInterpolation;
  }
}
