package com.luciad.internal.format.gltf.extension.image;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.internal.format.gltf.json.BufferData;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf.extension.ExtensionObject;

/**
 * A binary glTF image.
 */
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class BinaryGltfImage extends ExtensionObject {

  /**
   * This is a string key into the document's buffer views, not a numeric index. It is resolved
   * through getBufferViewByKey.
   */
  private String bufferView;
  private String mimeType;
  /**
   * With NON_DEFAULT, a zero height or width is left out on write, even though both are marked
   * required.
   */
  private int height;
  private int width;

  /**
   * The no-arg constructor leaves the document null, so resolveBufferView returns null until a
   * document is supplied.
   */
  public BinaryGltfImage() {
    this(null);
  }

  public BinaryGltfImage(GltfRoot document) {
    super(document, ExtensionName.EXT_IMAGE_BINARY_GLTF);
  }

  /**
   * Returns the key of the bufferView that contains the image.
   */
  @JsonProperty(value = "bufferView", required = true)
  public String getBufferView() {
    return bufferView;
  }

  /**
   * Sets the key of the bufferView that contains the image.
   */
  @JsonProperty(value = "bufferView", required = true)
  public void setBufferView(String bufferView) {
    this.bufferView = bufferView;
  }

  /**
   * Returns the buffer view, or null when there is no document or no bufferView key.
   */
  @JsonIgnore
  public BufferData resolveBufferView() {
    // Both checks are needed: a detached instance has no document, and the key may not have been
    // set yet.
    if (getDocument() != null && bufferView != null) {
      return getDocument().getBufferViewByKey(bufferView);
    }
    return null;
  }

  /**
   * Returns the image's media type.
   */
  @JsonProperty(value = "mimeType", required = true)
  public String getMimeType() {
    return mimeType;
  }

  /**
   * Sets the image's media type.
   */
  @JsonProperty(value = "mimeType", required = true)
  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  /**
   * Returns the height of the texture in pixels.
   */
  @JsonProperty(value = "height", required = true)
  public int getHeight() {
    return height;
  }

  /**
   * Sets the height of the texture in pixels.
   */
  @JsonProperty(value = "height", required = true)
  public void setHeight(int height) {
    this.height = height;
  }

  /**
   * Returns the width of the texture in pixels.
   */
  @JsonProperty(value = "width", required = true)
  public int getWidth() {
    return width;
  }

  /**
   * Sets the width of the texture in pixels.
   */
  @JsonProperty(value = "width", required = true)
  public void setWidth(int width) {
    this.width = width;
  }
}
