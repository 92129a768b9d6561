package com.luciad.internal.material;

import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.geometry.MeshUtil;

/**
 * Helper class that tells whether the materials of a {@link Mesh} share a single metallic/roughness value pair.
 * If a {@link Material} has a metallic/roughness texture, or the materials have different values, the
 * {@link MetallicRoughnessMode} is multivalued.
 * If not, it holds the metallic and roughness values of the {@link Material} objects.
 */
public class MetallicRoughnessMode {
  private final boolean multivalued;
  private final Double metallicValue;
  private final Double roughnessValue;

  private static final MetallicRoughnessMode MULTIVALUED_INSTANCE = new MetallicRoughnessMode(true, null, null);

  private MetallicRoughnessMode(boolean aMultivalued, Double aMetallicValue, Double aRoughnessValue) {
    // The mode is either multivalued with no values, or single-valued with at least one value.
    if (aMultivalued == (aMetallicValue != null || aRoughnessValue != null)) {
      throw new IllegalArgumentException("The MR mode should be either multivalued or have a metallic and roughness value");
    }
    multivalued = aMultivalued;
    metallicValue = aMetallicValue;
    roughnessValue = aRoughnessValue;
  }

  /**
   * Creates an {@link MetallicRoughnessMode} from multivalued or single-valued metallic/roughness data
   *
   * @param aMesh the mesh to extract the material values from
   * @return a SingleValued {@link MetallicRoughnessMode} if possible, a Multivalued {@link MetallicRoughnessMode}
   * otherwise, or null if the mesh yields no materials.
   */
  public static MetallicRoughnessMode fromTextures(Mesh aMesh) {
    // Material modes are reduced pairwise. A stream with no elements gives null.
    return MeshUtil.streamLines(aMesh)
      .map(MetallicRoughnessMode::fromMaterial)
      .reduce(MetallicRoughnessMode::merge)
      .orElse(null);
  }

  private static MetallicRoughnessMode getMultivaluedInstance() {
    return MULTIVALUED_INSTANCE;
  }

  private static MetallicRoughnessMode fromSingleValues(double aMetallicValue, double aRoughnessValue) {
    return new MetallicRoughnessMode(false, aMetallicValue, aRoughnessValue);
  }

  /**
   * Any metallic/roughness texture makes the mode per-pixel, so it counts as multivalued.
   */
  private static MetallicRoughnessMode fromMaterial(Material aMaterial) {
    if (aMaterial.getMetallicRoughnessTexturePath() != null) {
      return getMultivaluedInstance();
    }

    return fromSingleValues(aMaterial.getMetallic(), aMaterial.getRoughness());
  }

  /**
   * Merges a {@link MetallicRoughnessMode} with the current instance. If the other instance contains a different mode than the current
   * instance, the resulting instance will be multivalued.
   *
   * @param aOther A new {@link MetallicRoughnessMode} to merge into the current one
   * @return The merged {@link MetallicRoughnessMode}
   */
  public MetallicRoughnessMode merge(MetallicRoughnessMode aOther) {
    if (aOther == null) {
      return this;
    }

    // Two different single values merge into multivalued, and a multivalued mode absorbs
    // everything.
    return this.equals(aOther) ? this : getMultivaluedInstance();
  }

  /**
   * @return true if the values are multivalued, false if they are constant.
   */
  public boolean isMultivalued() {
    return multivalued;
  }

  /**
   * @return The metallic value, if the instance is single valued, or null if the instance is multivalued
   */
  public Double getMetallicValue() {
    return metallicValue;
  }

  /**
   * @return The roughness value, if the instance is single valued, or null if the instance is multivalued
   */
  public Double getRoughnessValue() {
    return roughnessValue;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    if (aO == null || getClass() != aO.getClass()) {
      return false;
    }

    MetallicRoughnessMode that = (MetallicRoughnessMode) aO;

    // Once the flags match, a multivalued pair would fail on getMetallicValue().equals, because it
    // is null. Such pairs are caught earlier only when both are MULTIVALUED_INSTANCE, which the
    // this == aO check covers.
    if (this.isMultivalued() != that.isMultivalued())
      return false;

    return this.getMetallicValue().equals(that.getMetallicValue()) &&
           this.getRoughnessValue().equals(that.getRoughnessValue());
  }

  @Override
  public int hashCode() {
    int result = (isMultivalued() ? 1 : 0);
    result = 31 * result + (getMetallicValue() != null ? getMetallicValue().hashCode() : 0);
    result = 31 * result + (getRoughnessValue() != null ? getRoughnessValue().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    if (multivalued) {
      return "TLcdMetallicRoughnessMode{Multi}";
    }
    return "TLcdMetallicRoughnessMode{Single: metallic=" + metallicValue + ", roughness=" + roughnessValue + '}';
  }
}
