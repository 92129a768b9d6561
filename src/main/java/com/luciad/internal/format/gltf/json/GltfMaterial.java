/*
 * Maps a glTF material for Jackson and adds an internal identity. Each instance carries an id that
 * is never serialized and alone decides equals and hashCode; the shorter constructors draw a
 * random UUID for it. The constructor sets emissive factor, alpha mode, alpha cutoff and
 * double-sidedness to their defaults. setDocument passes the document on to the nested texture and
 * metallic-roughness objects that are present. The color, shininess and texture lookups read the
 * values map through a technique that the document finds by name, so they need both a technique
 * name and a document.
 */
package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.awt.Color;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * <p>
 * Java object mapping to the Material in the glTF Specification.
 * </p>
 */
@JsonPropertyOrder({
                           "name",
                           "pbrMetallicRoughness",
                           "normalTexture",
                           "occlusionTexture",
                           "emissiveTexture",
                           "emissiveFactor",
                           "alphaMode",
                           "alphaCutoff",
                           "doubleSided",
                           "technique",
                           "values",
                           "extensions",
                           "extras"
                   })
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class GltfMaterial extends ExtensibleObject {
  public static final String ALPHA_MODE_OPAQUE = "OPAQUE";
  public static final String ALPHA_MODE_MASK = "MASK";
  public static final String ALPHA_MODE_BLEND = "BLEND";
  // Three zero components, meaning no emission. It is shared by every material that keeps the
  // default.
  public static final int[] DEFAULT_EMISSIVE_FACTOR = new int[]{0, 0, 0};
  /**
   * The accessor indices of a material that names none.
   */
  public static final int[] DEFAULT_ACCESSOR_INDICES = new int[0];
  //Unique identifier used internally to match reference to a GltfMaterial, not stored in JSON
  private final String id;
  private GltfExtensionSet pbrMetallicRoughness;
  private NormalTextureInfo normalTexture;
  private OcclusionTextureInfo occlusionTexture;
  private TextureInfo emissiveTexture;
  private int[] emissiveFactor;
  private String alphaMode;
  private static final double DEFAULT_ALPHA_CUTOFF = 0.5;
  private static final String DEFAULT_ALPHA_MODE = ALPHA_MODE_OPAQUE;
  // Boxed, like doubleSided, so the getters return objects. The constructor fills both and their
  // setters take primitives, so neither becomes null.
  private Double alphaCutoff;
  private static final boolean DEFAULT_DOUBLE_SIDED = false;
  private Boolean doubleSided;
  private String name;
  private String technique;
  private Map<String, Object> values;
  // Not part of the JSON. It starts as an empty array, so getAccessorIndices returns an empty
  // array rather than null until the setter is called.
  private int[] accessorIndices = DEFAULT_ACCESSOR_INDICES;

  /**
   * Default empty constructor.
   */
  public GltfMaterial() {
    this(null);
  }

  /**
   * <p>
   * Constructor with GltfRoot.
   * </p>
   *
   * @param aDocument The <code>GltfRoot</code> of the glTF 2.0 json file.
   */
  public GltfMaterial(GltfRoot aDocument) {
    // Each call draws a new random id, so two materials built this way count as different in
    // equals and hashCode even when all their JSON properties match.
    this(aDocument, UUID.randomUUID().toString());
  }

  /**
   * <p>
   * Constructor with GltfRoot.
   * </p>
   *
   * @param aDocument The <code>GltfRoot</code> of the glTF 2.0 json file.
   * @param id        Unique identifier used to match the reference in the json file to a <code>GltfMaterial</code> object.
   */
  public GltfMaterial(GltfRoot aDocument, String id) {
    super(aDocument);
    // The id is stored as given, null included; two materials with a null id compare equal.
    this.id = id;
    // Defaults are assigned here so that, under NON_DEFAULT inclusion, a material still at OPAQUE,
    // cutoff 0.5, no emission and single-sided writes none of these properties.
    emissiveFactor = DEFAULT_EMISSIVE_FACTOR;
    alphaMode = DEFAULT_ALPHA_MODE;
    alphaCutoff = DEFAULT_ALPHA_CUTOFF;
    doubleSided = DEFAULT_DOUBLE_SIDED;
  }

  @JsonIgnore
  public String getId() {
    return id;
  }

  @JsonProperty("name")
  public String getName() {
    return name;
  }

  @JsonProperty("name")
  public void setName(String aName) {
    name = aName;
  }

  @JsonProperty("pbrMetallicRoughness")
  public GltfExtensionSet getPbrMetallicRoughness() {
    return pbrMetallicRoughness;
  }

  @JsonProperty("pbrMetallicRoughness")
  public void setPbrMetallicRoughness(GltfExtensionSet aPbrMetallicRoughness) {
    pbrMetallicRoughness = aPbrMetallicRoughness;
  }

  @JsonProperty("normalTexture")
  public NormalTextureInfo getNormalTexture() {
    return normalTexture;
  }

  @JsonProperty("normalTexture")
  public void setNormalTexture(NormalTextureInfo aNormalTexture) {
    normalTexture = aNormalTexture;
  }

  @JsonProperty("occlusionTexture")
  public OcclusionTextureInfo getOcclusionTexture() {
    return occlusionTexture;
  }

  @JsonProperty("occlusionTexture")
  public void setOcclusionTexture(OcclusionTextureInfo aOcclusionTexture) {
    occlusionTexture = aOcclusionTexture;
  }

  @JsonProperty("emissiveTexture")
  public TextureInfo getEmissiveTexture() {
    return emissiveTexture;
  }

  @JsonProperty("emissiveTexture")
  public void setEmissiveTexture(TextureInfo aEmissiveTexture) {
    emissiveTexture = aEmissiveTexture;
  }

  @JsonProperty("emissiveFactor")
  public int[] getEmissiveFactor() {
    return emissiveFactor;
  }

  @JsonProperty("emissiveFactor")
  public void setEmissiveFactor(int[] alphaFactor) {
    emissiveFactor = alphaFactor;
  }

  @JsonProperty("alphaMode")
  public String getAlphaMode() {
    return alphaMode;
  }

  @JsonProperty("alphaMode")
  public void setAlphaMode(String alphaMode) {
    // The check is case-sensitive: "blend" throws IllegalArgumentException and leaves the previous
    // mode in place. A null argument fails on the first equals call with a NullPointerException.
    if (!alphaMode.equals(ALPHA_MODE_OPAQUE) && !alphaMode.equals(ALPHA_MODE_MASK) && !alphaMode.equals(ALPHA_MODE_BLEND)) {
      throw new IllegalArgumentException("Unsupported alpha mode: " + alphaMode);
    }
    this.alphaMode = alphaMode;
  }

  @JsonProperty("alphaCutoff")
  public Double getAlphaCutoff() {
    return alphaCutoff;
  }

  @JsonProperty("alphaCutoff")
  public void setAlphaCutoff(double aAlphaCutOff) {
    // No range check here, unlike the metallic and roughness factors; any double is stored.
    alphaCutoff = aAlphaCutOff;
  }

  @JsonProperty("doubleSided")
  public Boolean getDoubleSided() {
    return doubleSided;
  }

  @JsonProperty("doubleSided")
  public void setDoubleSided(boolean aDoubleSided) {
    doubleSided = aDoubleSided;
  }

  @JsonProperty("technique")
  public String getTechnique() {
    return technique;
  }

  @JsonProperty("technique")
  public void setTechnique(String aTechnique) {
    technique = aTechnique;
  }

  @JsonProperty("values")
  public Map<String, Object> getValues() {
    return values;
  }

  @JsonProperty("values")
  public void setValues(Map<String, Object> aValues) {
    values = aValues;
  }

  /**
   * The indices of the accessors that the primitives of this material use; not stored in JSON.
   */
  @JsonIgnore
  public int[] getAccessorIndices() {
    return accessorIndices;
  }

  @JsonIgnore
  public void setAccessorIndices(int[] aAccessorIndices) {
    accessorIndices = aAccessorIndices;
  }

  @JsonIgnore
  public Color getAmbientColor() {
    // Without a technique name there is nothing to look up, so null means no ambient color. With a
    // name, the document must be set, since getDocument() is dereferenced directly.
    if (technique != null) {
      return getDocument().getTechniqueByName(technique).getColorParameter(values, "ambient");
    }
    return null;
  }

  @JsonIgnore
  public Color getDiffuseColor() {
    if (technique != null) {
      return getDocument().getTechniqueByName(technique).getColorParameter(values, "diffuse");
    }
    return null;
  }

  @JsonIgnore
  public Color getEmissiveColor() {
    if (technique != null) {
      return getDocument().getTechniqueByName(technique).getColorParameter(values, "emissive");
    }
    return null;
  }

  @JsonIgnore
  public Color getSpecularColor() {
    if (technique != null) {
      return getDocument().getTechniqueByName(technique).getColorParameter(values, "specular");
    }
    return null;
  }

  // NaN stands for "no value" because a primitive double cannot be null. Callers must test with
  // Double.isNaN, since NaN never equals itself.
  @JsonIgnore
  public double getShininess() {
    if (technique != null) {
      return getDocument().getTechniqueByName(technique).getFloatParameter(values, "shininess");
    }
    return Double.NaN;
  }

  @JsonIgnore
  public GltfTexture resolveMaterial() {
    if (technique != null) {
      // The technique maps the material's own name, through the values map, to a texture key; the
      // document then resolves that key to a texture. Null comes back when there is no technique
      // or no key.
      String textureName = getDocument().getTechniqueByName(technique).getTextureParameter(values, name);
      if (getDocument() != null && textureName != null) {
        return getDocument().getTextureByKey(textureName);
      }
    }
    return null;
  }

  @Override
  @JsonIgnore
  public void setDocument(GltfRoot document) {
    // The superclass is updated first, and only the nested objects that are present receive the
    // document.
    super.setDocument(document);
    if (emissiveTexture != null) {
      emissiveTexture.setDocument(document);
    }
    if (normalTexture != null) {
      normalTexture.setDocument(document);
    }
    if (occlusionTexture != null) {
      occlusionTexture.setDocument(document);
    }
    if (pbrMetallicRoughness != null) {
      pbrMetallicRoughness.setDocument(document);
    }
  }

  @Override
  public boolean equals(Object obj) {
    // Only the id counts: two materials with different names but the same id are equal, and an
    // object of another type never is.
    if (obj instanceof GltfMaterial) {
      GltfMaterial material = (GltfMaterial) obj;
      return Objects.equals(getId(), material.getId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Consistent with equals because it hashes the id alone; a null id hashes to 0.
    return Objects.hashCode(getId());
  }
}
