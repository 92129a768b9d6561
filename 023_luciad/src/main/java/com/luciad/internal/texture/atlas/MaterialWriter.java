/*
 * Routes rendered atlas images into one output material and its metadata texture checkers, and
 * stamps output faces with the indices that point at them. TextureAtlasBuilder keeps one writer
 * per atlas plus a fallback. It calls fillFaceIndices while faces are added, setImage once the
 * textures are rendered, and then addTextures to attach the built material to the new mesh. The
 * material builder textureSet may be null. applyMaterial, fillFaceIndices and addTextures then
 * skip the material part.
 */
package com.luciad.internal.texture.atlas;

import com.luciad.internal.format.tiled3d.ogc3dtiles.ImageProperty;
import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.face.MeshFaceBuilder;
import com.luciad.internal.material.MaterialBuilder;
import com.luciad.internal.k.d.texture.TextureOptions;

import java.awt.image.BufferedImage;
import java.util.Map;

class MaterialWriter {
  private final MeshFormat sourceMesh;
  private final MaterialBuilder textureSet;
  private final int atlasIndex;
  /**
   * Keyed by metadata schema. setImage and addTextures look entries up by the descriptor's schema
   * or by each tile key, so every key used there must be present.
   */
  private final Map<ImageProperty, MetadataTextureChecker> metadataMaps;
  /**
   * Start of the consecutive extra-index range this writer assigns, one index per tile key. For
   * example, firstSlot 4 with three tile keys puts extra indices 4, 5 and 6 on slots 0, 1 and 2.
   */
  private final int firstSlot;

  public MaterialWriter(MeshFormat sourceMesh, MaterialBuilder textureSet, int atlasIndex, Map<ImageProperty, MetadataTextureChecker> metadataMaps, int initialTagIndex) {
    this.sourceMesh = sourceMesh;
    this.textureSet = textureSet;
    this.atlasIndex = atlasIndex;
    this.metadataMaps = metadataMaps;
    this.firstSlot = initialTagIndex;
  }

  public void applyMaterial(TextureOptions textureOptions) {
    if (textureSet!=null) {
      textureSet.setTextureOptions(textureOptions);
    }
  }

  public void setImage(TextureMapDescriptor target, BufferedImage bufferedImage) {
    switch (target.getMapType()) {
      case BASE_COLOR:
        textureSet.setBaseColorImage(bufferedImage);
        break;
      case METALLIC_ROUGHNESS:
        textureSet.setMetallicRoughnessImage(bufferedImage);
        break;
      case METADATA:
        // Metadata images go to the checker registered for the descriptor's schema, not to the
        // material builder.
        metadataMaps.get(target.getMetadataSchema()).setMetadataImage(bufferedImage);
        break;
      default:
        throw new IllegalArgumentException("Texture map type " + this + " not yet implemented");
    }
  }

  public int getAtlasIndex() {
    return atlasIndex;
  }

  void fillFaceIndices(MeshFaceBuilder faceBuilder) {
    if (textureSet != null) {
      // Written only when this writer owns a material. TextureAtlasBuilder.renderTextures later
      // finds an atlas's faces by this index.
      faceBuilder.setMaterialIndex(atlasIndex);
    }
    int numTiles = sourceMesh.getTileKeys().size();
    for (int slotIdx = 0; slotIdx < numTiles; slotIdx++) {
      faceBuilder.setExtraIndex(slotIdx, (firstSlot + slotIdx));
    }
  }

  void addTextures(Mesh newMesh) {
    if (textureSet != null) {
      // Runs after renderTextures has passed the images through setImage, so the built material
      // carries them.
      newMesh.addMaterial(this.textureSet.build());
    }
    if (metadataMaps != null) {
      for (ImageProperty imageProperty : sourceMesh.getTileKeys()) {
        MetadataTextureChecker builder = metadataMaps.get(imageProperty);
        // Each tile key's checker is run against the finished mesh.
        builder.verify(newMesh);
      }
    }
  }

}
