/*
 * Holds an api name and a version for Jackson, both starting from fixed defaults. With NON_DEFAULT
 * inclusion, a value still equal to its default is left out on serialization, so only changed
 * values are written.
 */
package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({
                       "api",
                       "version",
                       "extensions",
                       "extras",
                   })
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class Profile extends ExtensibleObject {

  private static final String DEFAULT_API = "WebGL";
  private static final String DEFAULT_VERSION = "1.0.3";

  private String api = DEFAULT_API;
  private String version = DEFAULT_VERSION;

  @JsonProperty("api")
  public String getApi() {
    return this.api;
  }

  @JsonProperty("api")
  public void setApi(String api) {
    this.api = api;
  }

  @JsonProperty("version")
  public String getVersion() {
    return this.version;
  }

  @JsonProperty("version")
  public void setVersion(String version) {
    this.version = version;
  }

}
