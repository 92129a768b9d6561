/*
 * Holds the center of the CESIUM_RTC root extension, which relative-to-center coordinates are
 * measured from, read and written as the JSON array center.
 */
package com.luciad.internal.format.gltf.extension.rtc;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf.extension.ExtensionObject;

/**
 * An extension that holds the center for relative-to-center (RTC) coordinates.
 */
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class CesiumRtc extends ExtensionObject {

  /**
   * Stored and returned as given, with no check on its length; null until set.
   */
  private double[] center;

  public CesiumRtc() {
    this(null);
  }

  /**
   * Records EXT_ROOT_CESIUM_RTC as this object's extension name.
   */
  public CesiumRtc(GltfRoot document) {
    super(document, ExtensionName.EXT_ROOT_CESIUM_RTC);
  }

  @JsonProperty("center")
  public double[] getCenter() {
    return center;
  }

  @JsonProperty("center")
  public void setCenter(double[] center) {
    this.center = center;
  }
}
