/*
 * Adapts an optional glTF material, plus the PrimitiveMesh it applies to, to GltfPrimitiveData.
 * Colors, factors, alpha mode and textures come from the material when it defines them and
 * otherwise from a DefaultMaterial or a fixed value. Geometry queries such as type, count and
 * vertex go straight to the mesh. Textures are read from the decoded bytes of the image's buffer
 * view and decoded with ImageIO. With a null material the material-based getters fall back, and
 * the document stays null.
 */
package com.luciad.internal.format.gltf;

import com.luciad.format.object3d.DefaultMaterial;
import com.luciad.format.object3d.Indices;
import com.luciad.format.object3d.PrimitiveType;
import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.internal.format.gltf.json.BufferData;
import com.luciad.internal.format.gltf.json.GltfExtensionSet;
import com.luciad.internal.format.gltf.json.GltfMaterial;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.gltf.json.GltfTexture;
import com.luciad.internal.format.gltf.json.TextureInfo;
import com.luciad.io.ILcdInputStreamFactory;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * <p>
 * Exposes the contents of a gltf {@code material} node as an {@link GltfPrimitiveData}.
 * </p>
 */
public class MaterialAppearance implements GltfPrimitiveData {

  private final DefaultMaterial defaultAppearance;

  private final GltfMaterial material;

  private final GltfRoot gltfDocument;

  /**
   * The vertices of the primitive that this material applies to.
   */
  private final PrimitiveMesh mesh;

  /**
   * Translates the mesh's primitive type to the PrimitiveType that getType reports; a type missing
   * from this map makes getType return null.
   */
  private static final Map<TLcd3DPrimitiveType, PrimitiveType> PRIMITIVE_TYPES = Map.of(
      TLcd3DPrimitiveType.POINTS, PrimitiveType.POINTS,
      TLcd3DPrimitiveType.LINES, PrimitiveType.LINES,
      TLcd3DPrimitiveType.LINE_STRIP, PrimitiveType.LINE_STRIP,
      TLcd3DPrimitiveType.LINE_LOOP, PrimitiveType.LINE_LOOP,
      TLcd3DPrimitiveType.TRIANGLES, PrimitiveType.TRIANGLES,
      TLcd3DPrimitiveType.TRIANGLE_STRIP, PrimitiveType.TRIANGLE_STRIP,
      TLcd3DPrimitiveType.TRIANGLE_FAN, PrimitiveType.TRIANGLE_FAN,
      TLcd3DPrimitiveType.QUADS, PrimitiveType.QUADS,
      TLcd3DPrimitiveType.QUAD_STRIP, PrimitiveType.QUAD_STRIP,
      TLcd3DPrimitiveType.POLYGON, PrimitiveType.POLYGON);

  public MaterialAppearance(GltfMaterial material, PrimitiveMesh mesh) {
    this.mesh = mesh;
    this.material = material;
    this.defaultAppearance = new DefaultMaterial();
    // The document comes from the material, so it is null exactly when no material is given.
    this.gltfDocument = (this.material != null) ? material.getDocument() : null;
  }

  public Color getBaseColor() {
    // Base color is chosen in order: the PBR base color factor, then the diffuse color, then the
    // default material's base color.
    if (material != null && material.getPbrMetallicRoughness() != null && material.getPbrMetallicRoughness().getBaseColorFactor() != null) {
      return getBaseColorFactor();
    }
    return material != null && material.getDiffuseColor() != null ?
           material.getDiffuseColor() : defaultAppearance.getBaseColor();
  }

  public Color getEmissiveColor() {
    return material != null && material.getEmissiveColor() != null ?
           material.getEmissiveColor() : defaultAppearance.getEmissiveColor();
  }

  public Color getSpecularColor() {
    return material != null && material.getSpecularColor() != null ?
           material.getSpecularColor() : defaultAppearance.getSpecularColor();
  }

  public Color getDiffuseColor() {
    return material != null && material.getDiffuseColor() != null ?
           material.getDiffuseColor() : defaultAppearance.getDiffuseColor();
  }

  public boolean isTransparent() {
    // Any alpha mode other than "OPAQUE", e.g. "BLEND" or "MASK", counts as transparent; without a
    // material the mode is "OPAQUE", so this is false.
    return !getMaterialName().equals("OPAQUE");
  }

  @Override
  public double getOpacity() {
    // NaN marks an opacity the material does not define, so the default opacity is used instead.
    // A glTF 2 material holds its opacity as the alpha of the base color factor.
    float[] factor = material != null && material.getPbrMetallicRoughness() != null ?
                     material.getPbrMetallicRoughness().getBaseColorFactor() : null;
    // A base color factor with only three components also falls back to the default opacity.
    return factor != null && factor.length == 4 ? factor[3] : defaultAppearance.getOpacity();
  }

  /**
   * When PBR metallic-roughness data exists, only its base color texture is used, and the result
   * is null if it has none. resolveMaterial is consulted only when that PBR data is absent.
   */
  private GltfTexture getMaterialAccessor() {
    GltfTexture accessor = null;
    if (material != null) {
      GltfExtensionSet pbrMetallicRoughnessExtension = material.getPbrMetallicRoughness();
      if (pbrMetallicRoughnessExtension != null) {
        TextureInfo baseColorTexture = pbrMetallicRoughnessExtension.getBaseColorTexture();
        if (baseColorTexture != null) {
          accessor = baseColorTexture.getTexture();
        }
      } else {
        accessor = material.resolveMaterial();
      }
    }
    return accessor;
  }

  public String getSourceName2() {
    GltfTexture accessor = getMaterialAccessor();
    return accessor != null ? accessor.getSourceName() : defaultAppearance.getSourceName2();
  }

  /**
   * The default material's stream is used when there is no texture or when the texture's bytes are
   * not held in a decoded buffer.
   */
  public InputStream openImageStream(ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    GltfTexture materialAccessor = getMaterialAccessor();
    if (materialAccessor != null) {
      InputStream inputStream = openStream(materialAccessor);
      if (inputStream != null) {
        return inputStream;
      }
    }
    return defaultAppearance.openImageStream(aInputStreamFactory);
  }

  private InputStream openStream(GltfTexture accessor) {
    // Only images stored in a resolved buffer view can be read here; for any other image this
    // returns null.
    BufferData bufferData = accessor.getSourceImage() != null ? accessor.getSourceImage().getResolvedBufferView() : null;
    if (bufferData != null && bufferData.getDecodedBuffer() != null) {
      ByteBuffer buffer = bufferData.getDecodedBuffer();
      byte[] array = buffer.array();
      // Wraps the backing array without copying, taking limit bytes from arrayOffset; e.g. offset
      // 16 and limit 100 expose bytes 16 to 115. buffer.array() requires an array-backed, writable
      // buffer.
      return new ByteArrayInputStream(array, buffer.arrayOffset(), buffer.limit());
    }
    return null;
  }

  public boolean isVersion2() {
    // A missing material counts as version 2; otherwise the asset version string must start with
    // "2", as "2.0" does.
    return this.material == null || gltfDocument.getAsset().getVersion().startsWith("2");
  }

  public BufferedImage getBaseColorImage() throws IOException {
    GltfTexture accessor = getMaterialAccessor();
    return accessor != null ? readImage(accessor) : null;
  }

  public BufferedImage getMetallicRoughnessImage() throws IOException {
    if (material != null && material.getPbrMetallicRoughness() != null) {
      TextureInfo textureInfo = material.getPbrMetallicRoughness().getMetallicRoughnessTexture();
      if (textureInfo != null) {
        // The metallic-roughness texture is found by its index in the document, not through
        // TextureInfo.getTexture as the base color texture is.
        return readImage(gltfDocument.getTextureByKey(textureInfo.getIndex()));
      }
    }
    return null;
  }

  public String getMetallicRoughnessSourceName() {
    if (material != null && material.getPbrMetallicRoughness() != null) {
      TextureInfo textureInfo = material.getPbrMetallicRoughness().getMetallicRoughnessTexture();
      if (textureInfo != null) {
        return gltfDocument.getTextureByKey(textureInfo.getIndex()).getSourceName();
      }
    }
    return defaultAppearance.getSourceName2();
  }

  private BufferedImage readImage(GltfTexture accessor) throws IOException {
    // The stream is closed after decoding. The result is null when there is no buffer, and
    // ImageIO.read also returns null when no reader accepts the bytes.
    try (InputStream inputStream = openStream(accessor)) {
      if (inputStream == null) {
        return null;
      }
      return ImageIO.read(inputStream);
    }
  }

  public Color getBaseColorFactor() {
    if (material != null && material.getPbrMetallicRoughness() != null) {
      float[] baseColorFactor = material.getPbrMetallicRoughness().getBaseColorFactor();
      // Components must lie between 0 and 1 for the Color constructor. Alpha defaults to 1 with
      // three components, e.g. [1, 0.5, 0] gives opaque orange, and [1, 0.5, 0, 0.25] gives the
      // same with alpha 0.25.
      return new Color(baseColorFactor[0], baseColorFactor[1], baseColorFactor[2], baseColorFactor.length == 4 ? baseColorFactor[3] : 1f);
    } else {
      return Color.white;
    }
  }

  public double getMetallicFactor() {
    // Without PBR data the metallic and roughness factors default to 1.
    return material != null && material.getPbrMetallicRoughness() != null ? material.getPbrMetallicRoughness().getMetallicFactor().doubleValue() : 1d;
  }

  public double getRoughnessFactor() {
    return material != null && material.getPbrMetallicRoughness() != null ? material.getPbrMetallicRoughness().getRoughnessFactor().doubleValue() : 1d;
  }

  @Override
  public boolean isIndexed() {
    // Reports the material's doubleSided flag when it has one, otherwise the default material's
    // isIndexed value.
    return material != null && material.getDoubleSided() != null ? material.getDoubleSided() : defaultAppearance.isIndexed();
  }

  @Override
  public String getMaterialName() {
    // Returns the alpha mode string, which isTransparent compares against "OPAQUE".
    return material != null ? material.getAlphaMode() : "OPAQUE";
  }

  @Override
  public int[] getAccessorIndices() {
    return material != null ? material.getAccessorIndices() : GltfMaterial.DEFAULT_ACCESSOR_INDICES;
  }

  @Override
  public PrimitiveType getType() {
    // Needs a non-null mesh, as getCount and getVertex do.
    return PRIMITIVE_TYPES.get(mesh.getPrimitiveType());
  }

  @Override
  public int getCount() {
    return mesh.getElementCount();
  }

  @Override
  public Indices getVertex(int aIndex) {
    return mesh.primitiveAt(aIndex);
  }

  @Override
  public BufferedImage getTexture() throws IOException {
    return getBaseColorImage();
  }

  @Override
  public BufferedImage getNormalTexture() throws IOException {
    // The normal texture is read like the base color image, and the result is null when the
    // material has none.
    return material != null && material.getNormalTexture() != null && material.getNormalTexture().getTexture() != null ?
           readImage(material.getNormalTexture().getTexture()) : null;
  }

  @Override
  public String getTextureName() {
    return getSourceName2();
  }

  @Override
  public Color getColor() {
    return getBaseColor();
  }

  @Override
  public double getShininess() {
    // A NaN shininess from the material counts as unset.
    return material != null && !Double.isNaN(material.getShininess()) ? material.getShininess() : defaultAppearance.getShininess();
  }
}
