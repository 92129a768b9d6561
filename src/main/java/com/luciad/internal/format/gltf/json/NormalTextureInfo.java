/*
 * Extends the texture reference with a normal-map scale that starts at 1.0. Under NON_DEFAULT
 * inclusion, a scale left at 1.0 is not written.
 */
package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * <p>
 * Java object mapping to the NormalTextureInfo in the glTF Specification.
 * </p>
 */
@JsonPropertyOrder({
                           "index",
                           "texCoord",
                           "scale",
                           "extensions",
                           "extras"
                   })
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class NormalTextureInfo extends TextureInfo {
  private static final double DEFAULT_SCALE = 1.0;
  private Double scale = DEFAULT_SCALE;

  @JsonProperty("scale")
  public Double getScale() {
    return scale;
  }

  // Takes a primitive, so this setter never sets the boxed field to null.
  @JsonProperty("scale")
  public void setScale(double aScale) {
    scale = aScale;
  }
}
