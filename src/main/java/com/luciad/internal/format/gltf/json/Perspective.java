/*
 * Maps the perspective block of a glTF camera for Jackson. The vertical field of view and the near
 * plane are required. The aspect ratio and far plane are optional and stay null when absent, and
 * NON_DEFAULT inclusion then omits them on serialization.
 */
package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({"yfov", "znear", "zfar", "aspectRatio", "extensions", "extras"})
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class Perspective extends ExtensibleObject {

  private Double yfov;
  private Double znear;
  private Double aspectRatio;
  private Double zfar;

  @JsonProperty(value = "yfov", required = true)
  public Double getYfov() {
    return yfov;
  }

  @JsonProperty(value = "yfov", required = true)
  public void setYfov(double yfov) {
    this.yfov = yfov;
  }

  @JsonProperty(value = "znear", required = true)
  public Double getZnear() {
    return znear;
  }

  @JsonProperty(value = "znear", required = true)
  public void setZnear(double znear) {
    this.znear = znear;
  }

  // Not required, so it can stay null when the input leaves it out.
  @JsonProperty("aspectRatio")
  public Double getAspectRatio() {
    return aspectRatio;
  }

  @JsonProperty("aspectRatio")
  public void setAspectRatio(double aspectRatio) {
    this.aspectRatio = aspectRatio;
  }

  // Also optional, and it stays null when missing.
  @JsonProperty("zfar")
  public Double getZfar() {
    return zfar;
  }

  @JsonProperty("zfar")
  public void setZfar(double zfar) {
    this.zfar = zfar;
  }

}
