/*
 * Maps a glTF image entry for Jackson, which is either an external uri or a buffer-view key with a
 * MIME type. getResolvedBufferView first looks up the key in the attached document and otherwise
 * falls back to the binary glTF image extension. setDocument passes the document on to that
 * extension so the fallback can resolve its view too.
 */
package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf.extension.ExtensionObject;
import com.luciad.internal.format.gltf.extension.image.BinaryGltfImage;

@JsonPropertyOrder({
                       "bufferView",
                       "mimeType",
                       "uri",
                       "name",
                       "extensions",
                       "extras",
                   })
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class Image extends ExtensibleObject {

  private Object bufferView;
  private String mimeType;
  private String uri;
  private String name;

  public Image() {
    // Only this constructor registers the binary glTF image extension name, while the document
    // constructor does not.
    super(ExtensionName.EXT_IMAGE_BINARY_GLTF);
  }

  public Image(GltfRoot document) {
    super(document);
  }

  @JsonProperty("uri")
  public String getUri() {
    return this.uri;
  }

  @JsonProperty("uri")
  public void setUri(String uri) {
    this.uri = uri;
  }

  @JsonProperty("mimeType")
  public String getMimeType() {
    return mimeType;
  }

  @JsonProperty("mimeType")
  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  @JsonProperty("bufferView")
  public Object getBufferView() {
    return bufferView;
  }

  @JsonProperty("bufferView")
  public void setBufferView(Object bufferView) {
    this.bufferView = bufferView;
  }

  @JsonIgnore
  public BufferData getResolvedBufferView() {
    ExtensionObject extension = getExtension(ExtensionName.EXT_IMAGE_BINARY_GLTF);
    // A document lookup by key takes precedence. The extension is consulted only when there is no
    // document or no key, and null is returned if neither is available.
    return getDocument() != null && bufferView != null ? getDocument().getBufferViewByKey(bufferView)
                                                       : extension != null ? ((BinaryGltfImage) extension).resolveBufferView()
                                                                           : null;
  }

  @JsonProperty("name")
  public String getName() {
    return name;
  }

  @JsonProperty("name")
  public void setName(String name) {
    this.name = name;
  }

  @JsonIgnore
  public void setResolvedBufferView(BufferData bufferData) {
    // Requires an attached document. The view is added there and the returned key is stored in
    // place of the object.
    this.bufferView = getDocument().addBufferView(bufferData);
  }

  @JsonIgnore
  @Override
  public void setDocument(GltfRoot root) {
    super.setDocument(root);
    // The extension has to be attached too, otherwise its resolveBufferView would have no document
    // to read from.
    ExtensionObject extension = getExtension(ExtensionName.EXT_IMAGE_BINARY_GLTF);
    if (extension != null) {
      extension.setDocument(root);
    }
  }

}
