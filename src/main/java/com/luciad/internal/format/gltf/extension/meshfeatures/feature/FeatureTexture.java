package com.luciad.internal.format.gltf.extension.meshfeatures.feature;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.internal.format.gltf.json.ExtensibleObject;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.List;

/**
 * An object pointing to a texture that indicates a feature a fragment belongs to.
 */
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class FeatureTexture extends ExtensibleObject {

  private static final Logger LOG = LoggerFactory.getLogger(FeatureTexture.class);

  /**
   * This matches the int default of texCoord. Under NON_DEFAULT, a texCoord of 0 is therefore
   * omitted on write, and reading it back yields 0 again.
   */
  private static final int DEFAULT_TEX_COORD = 0;

  /**
   * The texture channels that used to extract a FEATURE_ID. If no channels are specified, the default is [0]. The values are combined into bytes in big-endian order and interpreted as unsigned
   * integers.
   */
  private List<Integer> channels;

  /**
   * The reference to the texture, and the index of the containing texture
   */
  private Object index;

  /**
   * The texture coordinates can be given either explicitly through a texCoord vertex attribute semantic or can be the same texture coordinates as those used to sample the base color texture using
   * the texCoord attribute semantic of the baseColorTexture. The attribute semantic to be used should be provided by the texCoord property. For example, a value of 2 indicates a TEXCOORD_2
   * attribute. If it is not provided, a value of 0 must be used. When editing, use the default value 0.
   */
  private int texCoord = DEFAULT_TEX_COORD;

  public FeatureTexture() {
    this(null);
  }

  public FeatureTexture(GltfRoot document) {
    super(document);
  }

  /**
   * Returns the texture channels that used to extract a FEATURE_ID. If no channels are specified, the default is [0]. The values are combined into bytes in big-endian order and interpreted as
   * unsigned integers
   */
  @JsonProperty("channels")
  public List<Integer> getChannels() {
    // Returns null when no channels were given. The default of [0] described above is not filled
    // in by this class.
    return channels;
  }

  /**
   * Sets the texture channels that used to extract a FEATURE_ID. If no channels are specified, the default is [0]. The values are combined into bytes in big-endian order and interpreted as unsigned
   * integers
   */
  @JsonProperty("channels")
  public void setChannels(List<Integer> channels) {
    this.channels = channels;
  }

  /**
   * Returns the reference to the texture, and the index of the containing texture
   */
  @JsonProperty("index")
  public Object getIndex() {
    return index;
  }

  /**
   * Sets the reference to the texture, and the index of the containing texture
   */
  @JsonProperty("index")
  public void setIndex(Object index) {
    // Typed as Object, so the JSON value is kept in whatever form Jackson produced.
    this.index = index;
  }

  /**
   * Returns the texture coordinates can be given either explicitly through a texCoord vertex attribute semantic or can be the same texture coordinates as those used to sample the base color
   * texture using the texCoord attribute semantic of the baseColorTexture. The attribute semantic to be used should be provided by the texCoord property. For example, a value of 2 indicates a
   * TEXCOORD_2 attribute. If it is not provided, a value of 0 must be used. When editing, use the default value 0
   */
  @JsonProperty("texCoord")
  public int getTexCoord() {
    return texCoord;
  }

  /**
   * Sets the texture coordinates can be given either explicitly through a texCoord vertex attribute semantic or can be the same texture coordinates as those used to sample the base color texture
   * using the texCoord attribute semantic of the baseColorTexture. The attribute semantic to be used should be provided by the texCoord property. For example, a value of 2 indicates a TEXCOORD_2
   * attribute. If it is not provided, a value of 0 must be used. When editing, use the default value 0
   */
  @JsonProperty("texCoord")
  public void setTexCoord(int texCoord) {
    // Values above 0 are only logged and still stored, so callers may see a TEXCOORD_n other than
    // 0. Negative values are stored without any warning.
    if (texCoord > DEFAULT_TEX_COORD) {
      LOG.warn("Texture coordinate index {} encountered, indices greater than 0 are not fully supported", texCoord);
    }
    this.texCoord = texCoord;
  }
}
