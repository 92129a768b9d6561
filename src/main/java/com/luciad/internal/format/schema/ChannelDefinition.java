/*
 * Extends the texture reference model with a list of channel indices and optional offset, scale,
 * max and min values, so one object names a texture and the channels read from it. Jackson binds
 * each field by key, and fields that match a default-constructed instance are omitted.
 */
package com.luciad.internal.format.schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.gltf.json.GltfTexture;
import com.luciad.internal.format.gltf.json.TextureInfo;

@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class ChannelDefinition extends TextureInfo {

  /**
   * Every instance starts with this same array object, and because NON_DEFAULT compares against a
   * fresh instance, channels equal to [0] are not written.
   */
  private final static int[] DEFAULT_CHANNELS = {0};

  private int[] channels = DEFAULT_CHANNELS;
  private Object offset;
  private Object scale;
  private Object max;
  private Object min;


  public ChannelDefinition() {
    this(null);
  }

  public ChannelDefinition(GltfRoot gltfRoot) {
    super(gltfRoot);
  }

  /**
   * Index and texture go through the inherited setters, so any rule those setters apply in
   * TextureInfo also holds here.
   */
  public ChannelDefinition(GltfRoot gltfRoot, int index, GltfTexture texture) {
    super(gltfRoot);
    setIndex(index);
    setTexture(texture);
  }

  @JsonProperty(value = "channels")
  public int[] getChannels() {
    return channels;
  }

  @JsonProperty(value = "channels")
  public void setChannels(int[] channels) {
    this.channels = channels;
  }

  @JsonProperty("offset")
  public Object getOffset() {
    return offset;
  }

  @JsonProperty("offset")
  public void setOffset(Object offset) {
    this.offset = offset;
  }

  @JsonProperty("scale")
  public Object getScale() {
    return scale;
  }

  @JsonProperty("scale")
  public void setScale(Object scale) {
    this.scale = scale;
  }

  @JsonProperty("max")
  public Object getMax() {
    return max;
  }

  @JsonProperty("max")
  public void setMax(Object max) {
    this.max = max;
  }

  @JsonProperty("min")
  public Object getMin() {
    return min;
  }

  @JsonProperty("min")
  public void setMin(Object min) {
    this.min = min;
  }
}
