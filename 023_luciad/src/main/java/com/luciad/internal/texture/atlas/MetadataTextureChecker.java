package com.luciad.internal.texture.atlas;

import com.luciad.internal.format.tiled3d.ogc3dtiles.ImageProperty;
import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.mesh.model.TriangleMesh;
import com.luciad.internal.k.d.texture.TextureOptions;
import com.luciad.internal.k.d.texture.TextureRef;
import com.luciad.internal.k.d.texture.TextureResolver;
import com.luciad.internal.texture.MaterialSlot;

import java.awt.image.BufferedImage;

/**
 * Adds a metadata texture to a mesh and verifies the index it gets.
 * <p>
 * Does nothing when no metadata image is set.
 */
class MetadataTextureChecker {

  private MeshFormat context;
  private ImageProperty metadataSchema;
  private BufferedImage metadataImage;

  public MetadataTextureChecker setMetadataImage(BufferedImage metadataImage) {
    this.metadataImage = metadataImage;
    return this;
  }

  public MetadataTextureChecker setContext(MeshFormat context) {
    this.context = context;
    return this;
  }

  public MetadataTextureChecker setMetadataSchema(ImageProperty metadataSchema) {
    this.metadataSchema = metadataSchema;
    return this;
  }

  /**
   * Does nothing without an image; with one, context and schema must both be set.
   */
  public void verify(TriangleMesh mesh) {
    if (metadataImage == null) {
      return;
    }

    // Add the metadata texture to the mesh and check the index it got against the index of the schema.
    int texIndex = mesh.addExtension(createMetadataTexture());
    int metadataIdx = context.indexOfTileKey(metadataSchema);
    // Compared modulo the tile key count, e.g. 5 keys and texture index 7 give 2, which must equal
    // the schema's index.
    if (texIndex % context.getTileKeys().size() != metadataIdx) {
      throw new IllegalStateException("Expected metadata texture " + metadataIdx + " but was " + texIndex + " (list=" + context.getTileKeys() + ")");
    }
  }

  private TextureRef createMetadataTexture() {
    return new TextureResolver(context).cacheTexture(metadataImage, null, TextureOptions.PNG, MaterialSlot.METADATA);
  }
}
