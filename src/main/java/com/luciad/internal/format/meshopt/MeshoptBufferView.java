/*
 * Maps the buffer-view-level meshopt compression extension to and from JSON through
 * Jackson-annotated getters and setters. Most setters store their argument as given. The mode and
 * filter setters first check the string against the MeshoptMode and MeshoptFilter constant names,
 * and on a mismatch they log and rethrow before the field changes. With NON_DEFAULT inclusion,
 * properties still equal to the values of a freshly built instance, such as byteOffset 0 or filter
 * "NONE", are left out when serializing.
 */
package com.luciad.internal.format.meshopt;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf.extension.ExtensionObject;
import com.luciad.util.logging.LoggerFactory;

/**
 * The meshopt compression extension on buffer view level.
 */
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class MeshoptBufferView extends ExtensionObject {
  private static final com.luciad.util.logging.Logger logger = LoggerFactory.getLogger(MeshoptBufferView.class);

  private static final int defaultOffset = 0;
  /**
   * Uses the enum constant name, so the default passes the same check that setFilter applies.
   */
  private static final String defaultFilter = MeshoptFilter.NONE.name();

  //Required properties
  private Object buffer;
  private Integer byteLength;
  private Integer byteStride;
  private Integer count;
  private String mode;

  //Optional properties
  private Integer byteOffset = defaultOffset;
  /**
   * Starts at "NONE", so a view without a filter property still holds a name that
   * MeshoptFilter.fromName accepts.
   */
  private String filter = defaultFilter;

  /**
   * Creates a MeshoptBufferView without a {@link GltfRoot}.
   */
  public MeshoptBufferView() {
    this(null);
  }

  /**
   * Creates a MeshoptBufferView for the given {@link GltfRoot}.
   *
   * @param aGltfRoot The {@link GltfRoot} this extension belongs to.
   */
  public MeshoptBufferView(GltfRoot aGltfRoot) {
    super(aGltfRoot, ExtensionName.EXT_BUFFERVIEW_MESHOPT_COMPRESSION);
  }

  @JsonProperty(value = "buffer", required = true)
  public Object getBuffer() {
    return buffer;
  }

  @JsonProperty(value = "buffer", required = true)
  public void setBuffer(Object aBuffer) {
    buffer = aBuffer;
  }

  @JsonProperty(value = "byteLength", required = true)
  public Integer getByteLength() {
    return byteLength;
  }

  @JsonProperty(value = "byteLength", required = true)
  public void setByteLength(Integer aByteLength) {
    byteLength = aByteLength;
  }

  @JsonProperty(value = "byteStride", required = true)
  public Integer getByteStride() {
    return byteStride;
  }

  @JsonProperty(value = "byteStride", required = true)
  public void setByteStride(Integer aByteStride) {
    byteStride = aByteStride;
  }

  @JsonProperty(value = "count", required = true)
  public Integer getCount() {
    return count;
  }

  @JsonProperty(value = "count", required = true)
  public void setCount(Integer aCount) {
    count = aCount;
  }

  @JsonProperty(value = "mode", required = true)
  public String getMode() {
    return mode;
  }

  @JsonProperty(value = "mode", required = true)
  public void setMode(String aMode) {
    try {
      // Called only for its exception. The name must match a constant exactly, case included, so
      // "triangles" is rejected. Null raises NullPointerException, which is neither caught nor
      // logged.
      MeshoptMode.fromName(aMode);
    } catch (IllegalArgumentException e) {
      logger.error("Unsupported Mode: " + aMode);
      // Rethrowing leaves the previous mode in place, so a rejected value is never stored.
      throw e;
    }
    mode = aMode;
  }

  @JsonProperty("byteOffset")
  public Integer getByteOffset() {
    return byteOffset;
  }

  @JsonProperty("byteOffset")
  public void setByteOffset(Integer aByteOffset) {
    byteOffset = aByteOffset;
  }

  @JsonProperty("filter")
  public String getFilter() {
    return filter;
  }

  @JsonProperty("filter")
  public void setFilter(String aFilter) {
    try {
      MeshoptFilter.fromName(aFilter);
    } catch (IllegalArgumentException e) {
      logger.error("Unsupported Filter: " + aFilter);
      throw e;
    }
    filter = aFilter;
  }
}
