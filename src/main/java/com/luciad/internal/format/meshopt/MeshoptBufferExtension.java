package com.luciad.internal.format.meshopt;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf.extension.ExtensionObject;
/**
 * The meshopt compression extension on buffer level.
 */
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class MeshoptBufferExtension extends ExtensionObject {

  /**
   * With NON_DEFAULT inclusion a false fallback is left out of the written JSON, so only a true
   * value is ever serialized.
   */
  private boolean fallback;

  /**
   * Creates a MeshoptBufferExtension without a {@link GltfRoot}.
   */
  public MeshoptBufferExtension() {
    // Used for deserialization; the root stays null until set elsewhere.
    this(null);
  }

  /**
   * Creates a MeshoptBufferExtension for the given {@link GltfRoot}.
   *
   * @param aGltfRoot The {@link GltfRoot} this extension belongs to.
   */
  public MeshoptBufferExtension(GltfRoot aGltfRoot) {
    super(aGltfRoot, ExtensionName.EXT_BUFFER_MESHOPT_COMPRESSION);
  }

  @JsonProperty("fallback")
  public boolean getFallback() {
    return fallback;
  }

  @JsonProperty("fallback")
  public void setFallback(boolean aFallback) {
    fallback = aFallback;
  }
}
