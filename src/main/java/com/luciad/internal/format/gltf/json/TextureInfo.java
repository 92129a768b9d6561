/*
 * References one texture of a GltfRoot by key and records which texture coordinate set it uses;
 * when written through Jackson, the key becomes the texture's list position.
 */
package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * A texCoord of 0 equals a new instance's value, so NON_DEFAULT leaves it out of the output.
 */
@JsonPropertyOrder({"index", "texCoord", "extensions", "extras"})
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class TextureInfo extends ExtensibleObject {

  private static final Logger logger = LoggerFactory.getLogger(TextureInfo.class);
  private static final int DEFAULT_TEX_COORD = 0;

  private Object index;
  private int texCoord = DEFAULT_TEX_COORD;

  // Without a document, getIndex writes the raw key and getTexture returns null.
  public TextureInfo() {
    this(null);
  }

  public TextureInfo(GltfRoot document) {
    super(document, new ExtensionName[]{ExtensionName.EXT_TEXTUREINFO_TEXTURE_TRANSFORM});
  }

  @JsonProperty(value = "index", required = true)
  public Object getIndex() {
    // With a document, the stored key is written as its position in the document's texture list
    return getDocument() != null ? getDocument().indexOfTextureKey(index) : index;
  }

  @JsonProperty(value = "index", required = true)
  public void setIndex(int index) {
    this.index = index;
  }

  // Needs a document. The stored key is the position addTexture returns, which reuses an existing
  // entry for an equal texture.
  @JsonIgnore
  public void setTexture(GltfTexture texture) {
    index = getDocument().addTexture(texture);
  }

  @JsonIgnore
  public GltfTexture getTexture() {
    return getDocument() == null || index == null ? null : getDocument().getTextureByKey(index);
  }

  @JsonProperty("texCoord")
  public int getTexCoord() {
    return texCoord;
  }

  // Values above 0 are still stored after the warning.
  @JsonProperty("texCoord")
  public void setTexCoord(int texCoord) {
    if (texCoord > 0) {
      logger.warn("Texture coordinate index {} encountered, indices greater than 0 are not fully supported", texCoord);
    }
    this.texCoord = texCoord;
  }

}
