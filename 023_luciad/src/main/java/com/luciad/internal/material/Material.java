/*
 * Holds a material as a base RGBA colour, metallic and roughness factors, and two texture
 * references, one for the base-colour slot and one for the metallic-roughness slot. Instances come
 * from MaterialBuilder.build or MaterialReader, because the constructor is package-private, and
 * write emits the same field order that MaterialReader consumes. getColor and loadTexture choose a
 * slot, use the base colour when the slot is null, and return shared solid images when a texture
 * path is null. Equality covers appearance only, so name, source path, UUID and texture sizes are
 * ignored.
 */
package com.luciad.internal.material;

import com.luciad.internal.mesh.io.ImageLoader;
import com.luciad.internal.mesh.io.stream.BinaryIo;
import com.luciad.internal.mesh.io.stream.Writable;
import com.luciad.internal.mesh.image.MaterialSlot;
import com.luciad.internal.mesh.model.texture.TextureRef;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

/**
 * General purpose material
 */
public class Material implements Writable {

  private final String sourcePath;
  private final String name;
  /**
   * Set to a new random value on every construction and never written by write, so a material read
   * back from a stream gets a different UUID.
   */
  private final String uuid;
  /**
   * Shared 4x4 images from TextureUtils.createSolidImage, returned directly to every caller that
   * has no texture path.
   */
  private static final BufferedImage WHITE_TEXTURE = TextureUtils.createSolidImage(Color.WHITE);
  /**
   * Cyan gives green 1 and blue 1, which getColor reads as roughness 1 and metallic 1, the same
   * values MaterialBuilder uses by default.
   */
  private static final BufferedImage CYAN_TEXTURE = TextureUtils.createSolidImage(new Color(0f, 1f, 1f));

  /**
   * Null, or four components (red, green, blue, alpha) that ColorUtils.toColor treats as linear
   * values.
   */
  private final double[] baseColor;
  private final double metallic;
  private final double roughness;

  private final TextureRef baseColorTexture;
  private final TextureRef metallicRoughnessTexture;

  Material(
    String aSourcePath,
    String aName,
    double[] aBaseColor,
    double aMetallic,
    double aRoughness,
    TextureRef aBaseColorTexture,
    TextureRef aMetallicRoughnessTexture
  ) {
    // replace "preemptive_splitter" in the path by "texture", if present
    if (aSourcePath != null && aSourcePath.contains("preemptive_splitter")) {
      // String.replace substitutes every occurrence, not only the first.
      aSourcePath = aSourcePath.replace("preemptive_splitter", "texture");
    }

    // Checked only when assertions are enabled.
    assert (aBaseColor == null) || (aBaseColor.length == 4);

    sourcePath = aSourcePath;
    name = aName;
    uuid = UUID.randomUUID().toString();

    baseColor = aBaseColor;
    metallic = aMetallic;
    roughness = aRoughness;

    baseColorTexture = aBaseColorTexture;
    metallicRoughnessTexture = aMetallicRoughnessTexture;
  }

  public static MaterialBuilder newBuilder() {
    return new MaterialBuilder();
  }

  public MaterialBuilder toBuilder() {
    return newBuilder().copyFrom(this);
  }

  public static MaterialReader newReader() {
    return new MaterialReader();
  }

  public String getSourcePath() {
    return sourcePath;
  }

  public String getName() {
    return name;
  }

  public String getUuid() {
    return uuid;
  }

  public double[] getBaseColorValues() {
    return baseColor;
  }

  public double getMetallic() {
    return metallic;
  }

  public double getRoughness() {
    return roughness;
  }

  /**
   * The base-colour and metallic-roughness getters assume the TextureRef is present; the path
   * inside it may be null when there is no texture.
   */
  public String getBaseColorTexturePath() {
    return baseColorTexture.getPath();
  }

  public int getBaseColorTextureWidth() {
    return baseColorTexture.getWidth();
  }

  public int getBaseColorTextureHeight() {
    return baseColorTexture.getHeight();
  }

  public String getMetallicRoughnessTexturePath() {
    return metallicRoughnessTexture.getPath();
  }

  public int getMetallicRoughnessTextureWidth() {
    return metallicRoughnessTexture.getWidth();
  }

  public int getMetallicRoughnessTextureHeight() {
    return metallicRoughnessTexture.getHeight();
  }

  /**
   * These three methods alias the base-colour slot; TextureUtils.downscaleMaterial compares their
   * width and height against its size limit.
   */
  public String getTexturePath() {
    return this.getBaseColorTexturePath();
  }

  public int getTextureWidth() {
    return this.getBaseColorTextureWidth();
  }

  public int getTextureHeight() {
    return this.getBaseColorTextureHeight();
  }

  /**
   * A null slot falls back to BASE_COLOR; a null baseColor makes the BASE_COLOR case return null.
   * METALLIC_ROUGHNESS packs roughness into green and metallic into blue, so metallic 0.2 and
   * roughness 0.8 give Color(0, 0.8, 0.2). The float Color constructor rejects values outside [0,
   * 1].
   */
  public Color getColor(MaterialSlot aMaterialSlot) {
    if (aMaterialSlot == null) {
      return getColor(MaterialSlot.BASE_COLOR);
    }

    switch (aMaterialSlot) {
      case BASE_COLOR:
        return ColorUtils.toColor(baseColor);
      case METALLIC_ROUGHNESS:
        return new Color(0, (float) roughness, (float) metallic);
      default:
        return TextureUtils.DEFAULT_COLOR;
    }
  }

  /**
   * With no path, the loader is not called and the shared white image is returned.
   */
  public BufferedImage loadBaseColorTexture(ImageLoader<BufferedImage> aImageLoader) throws IOException {
    if (getBaseColorTexturePath() == null) {
      return WHITE_TEXTURE;
    }
    return aImageLoader.load(getBaseColorTexturePath());
  }

  public BufferedImage loadMetallicRoughnessTexture(ImageLoader<BufferedImage> aImageLoader) throws IOException {
    if (getMetallicRoughnessTexturePath() == null) {
      return CYAN_TEXTURE;
    }
    return aImageLoader.load(getMetallicRoughnessTexturePath());
  }

  public BufferedImage loadDefaultTexture(ImageLoader<BufferedImage> aImageLoader) throws IOException {
    return loadBaseColorTexture(aImageLoader);
  }

  public String getPrimaryTexturePath() {
    if (getBaseColorTexturePath() != null) {
      return getBaseColorTexturePath();
    }
    return null;
  }

  /**
   * A null slot loads the base colour, as in getColor, but an unhandled slot throws instead of
   * falling back.
   */
  public BufferedImage loadTexture(ImageLoader<BufferedImage> aImageLoader, MaterialSlot aMaterialSlot) throws IOException {
    if (aMaterialSlot == null) {
      return loadBaseColorTexture(aImageLoader);
    }

    switch (aMaterialSlot) {
      case BASE_COLOR:
        return loadBaseColorTexture(aImageLoader);
      case METALLIC_ROUGHNESS:
        return loadMetallicRoughnessTexture(aImageLoader);
      default:
        throw new IOException("Unexpected type in getTexture()");
    }
  }

  public boolean isPlaceholder() {
    return false;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    if (aO == null || getClass() != aO.getClass()) {
      return false;
    }
    Material material = (Material) aO;
    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. The getClass check
    // keeps a subclass instance from ever equalling a plain Material.
    return Arrays.equals(baseColor, material.baseColor) &&
      Double.compare(material.metallic, metallic) == 0 &&
      Double.compare(material.roughness, roughness) == 0 &&
      Objects.equals(baseColorTexture.getPath(), material.baseColorTexture.getPath()) &&
      Objects.equals(metallicRoughnessTexture.getPath(), material.metallicRoughnessTexture.getPath());
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals; boxed doubles hash consistently with Double.compare.
    int result = Objects.hash(Arrays.hashCode(baseColor), metallic, roughness, baseColorTexture.getPath(), metallicRoughnessTexture.getPath());
    return result;
  }

  @Override
  public void write(OutputStream aOutputStream) throws IOException {
    // The field order below must match MaterialReader.readMaterial exactly.
    DataOutputStream out = new DataOutputStream(aOutputStream);

    BinaryIo.writeString(out, this.getSourcePath());
    BinaryIo.writeString(out, this.getName());
    BinaryIo.writeDoubleArray(out, this.getBaseColorValues());
    out.writeDouble(this.getMetallic());
    out.writeDouble(this.getRoughness());
    // The texture references write to the raw stream; DataOutputStream does not buffer, so their
    // bytes follow the doubles in order.
    this.baseColorTexture.write(aOutputStream);
    this.metallicRoughnessTexture.write(aOutputStream);
  }
}
