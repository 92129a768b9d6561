package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * <p>
 * Java object mapping to the OcclusionTextureInfo in the glTF Specification.
 * </p>
 */
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class OcclusionTextureInfo extends TextureInfo {
  private static final double DEFAULT_STRENGTH = 1.0;
  /**
   * Defaults to 1.0. A strength equal to the default is left out of the written JSON.
   */
  private Double strength = DEFAULT_STRENGTH;

  @JsonProperty("strength")
  public Double getStrength() {
    return strength;
  }

  @JsonProperty("strength")
  public void setStrength(double aStrength) {
    strength = aStrength;
  }
}
