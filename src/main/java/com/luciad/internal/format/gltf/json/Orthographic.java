/*
 * Maps the orthographic block of a glTF camera for Jackson. It holds horizontal and vertical
 * magnification and far and near clip distances, and all four are marked as required. The values
 * are stored as boxed Double, so they are null until set, and NON_DEFAULT inclusion leaves unset
 * values out of the output. The setters take a primitive double, so a Java caller cannot set one
 * back to null.
 */
package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({"xmag", "ymag", "zfar", "znear", "extensions", "extras"})
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class Orthographic extends ExtensibleObject {

  private Double xmag;
  private Double ymag;
  private Double zfar;
  private Double znear;

  @JsonProperty(value = "xmag", required = true)
  public Double getXmag() {
    return xmag;
  }

  @JsonProperty(value = "xmag", required = true)
  public void setXmag(double xmag) {
    this.xmag = xmag;
  }

  @JsonProperty(value = "ymag", required = true)
  public Double getYmag() {
    return ymag;
  }

  @JsonProperty(value = "ymag", required = true)
  public void setYmag(double ymag) {
    this.ymag = ymag;
  }

  @JsonProperty(value = "zfar", required = true)
  public Double getZfar() {
    return zfar;
  }

  @JsonProperty(value = "zfar", required = true)
  public void setZfar(double zfar) {
    this.zfar = zfar;
  }

  @JsonProperty(value = "znear", required = true)
  public Double getZnear() {
    return znear;
  }

  @JsonProperty(value = "znear", required = true)
  public void setZnear(double znear) {
    this.znear = znear;
  }

}
