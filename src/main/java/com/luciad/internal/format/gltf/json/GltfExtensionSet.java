/*
 * Holds the physically based metallic-roughness parameters of a material for Jackson: two optional
 * texture references and the base color, metallic and roughness factors, each starting at its
 * default. The metallic and roughness setters keep only values in [0, 1]; any other value is
 * replaced by 1.0 and logged as a warning. setDocument pushes the root document down into
 * whichever textures are present, so they resolve against the same root as this object.
 */
package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * <p>
 * Java object mapping to the pbrMetallicRoughness in the glTF Specification.
 * </p>
 */
@JsonPropertyOrder({
                           "baseColorTexture",
                           "metallicRoughnessTexture",
                           "baseColorFactor, metallicFactor, roughnessFactor"
                   })
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class GltfExtensionSet extends ExtensibleObject {
  private static final Logger LOGGER = LoggerFactory.getLogger(GltfExtensionSet.class);
  // Four components, all 1. With the class-level NON_DEFAULT inclusion, Jackson leaves out
  // properties whose values match those of a default-constructed instance, so factors that were
  // never changed are not written.
  public static final float[] DEFAULT_BASE_COLOR_FACTOR = new float[]{1f, 1f, 1f, 1f};
  public static final double DEFAULT_METALLIC_FACTOR = 1.0;
  public static final double DEFAULT_ROUGHNESS_FACTOR = 1.0;

  private TextureInfo baseColorTexture;
  private TextureInfo metallicRoughnessTexture;
  private float[] baseColorFactor = DEFAULT_BASE_COLOR_FACTOR;
  // Boxed so the getter returns a Double. The setter still takes a primitive, so it never stores
  // null.
  private Double metallicFactor = DEFAULT_METALLIC_FACTOR;
  private Double roughnessFactor = DEFAULT_ROUGHNESS_FACTOR;

  /**
   * Default empty constructor.
   */
  public GltfExtensionSet() {
    this(null);
  }

  /**
   * <p>
   * Constructor with GltfRoot.
   * </p>
   *
   * @param aDocument The <code>GltfRoot</code> of the glTF 2.0 json file.
   */
  public GltfExtensionSet(GltfRoot aDocument) {
    super(aDocument);
  }

  @JsonProperty("baseColorFactor")
  public float[] getBaseColorFactor() {
    return baseColorFactor;
  }

  @JsonProperty("baseColorFactor")
  public void setBaseColorFactor(float[] aBaseColorFactor) {
    baseColorFactor = aBaseColorFactor;
  }

  @JsonProperty("baseColorTexture")
  public TextureInfo getBaseColorTexture() {
    return baseColorTexture;
  }

  @JsonProperty("baseColorTexture")
  public void setBaseColorTexture(TextureInfo aBaseColorTexture) {
    baseColorTexture = aBaseColorTexture;
  }

  @JsonProperty("metallicFactor")
  public Double getMetallicFactor() {
    return metallicFactor;
  }

  @JsonProperty("metallicFactor")
  public void setMetallicFactor(double aMetallicFactor) {
    // Out-of-range input is replaced by 1.0, not clamped to the nearer bound: 1.5 and -0.2 both
    // end up as 1.0, while 0.0 and 1.0 are kept as given.
    if (aMetallicFactor < 0 || aMetallicFactor > 1) {
      LOGGER.warn("Found metallic value of " + aMetallicFactor + ", which lies outside of range of [0..1]. Value will be set to 1 instead.");
      metallicFactor = 1.0;
    } else {
      metallicFactor = aMetallicFactor;
    }
  }

  @JsonProperty("roughnessFactor")
  public Double getRoughnessFactor() {
    return roughnessFactor;
  }

  @JsonProperty("roughnessFactor")
  public void setRoughnessFactor(double aRoughnessFactor) {
    // Same rule as the metallic factor: 0.4 is stored, while 2.0 becomes 1.0 after a warning.
    if (aRoughnessFactor < 0 || aRoughnessFactor > 1) {
      LOGGER.warn("Found roughness value of " + aRoughnessFactor + ", which lies outside of range of [0..1]. Value will be set to 1 instead.");
      roughnessFactor = 1.0;
    } else {
      roughnessFactor = aRoughnessFactor;
    }
  }

  @JsonProperty("metallicRoughnessTexture")
  public TextureInfo getMetallicRoughnessTexture() {
    return metallicRoughnessTexture;
  }

  @JsonProperty("metallicRoughnessTexture")
  public void setMetallicRoughnessTexture(TextureInfo aMetallicRoughnessTexture) {
    metallicRoughnessTexture = aMetallicRoughnessTexture;
  }

  @Override
  @JsonIgnore
  public void setDocument(GltfRoot document) {
    // The superclass gets the document first. The null checks are needed because either texture
    // may be absent.
    super.setDocument(document);
    if (metallicRoughnessTexture != null) {
      metallicRoughnessTexture.setDocument(document);
    }
    if (baseColorTexture != null) {
      baseColorTexture.setDocument(document);
    }
  }
}
