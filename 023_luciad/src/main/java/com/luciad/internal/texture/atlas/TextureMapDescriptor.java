/*
 * Describes one texture map to generate as a material slot plus an optional metadata schema; the
 * private constructor enforces that a schema is present exactly when the slot is METADATA, and the
 * two factories build the plain and metadata cases.
 */
package com.luciad.internal.texture.atlas;

import com.luciad.internal.format.tiled3d.ogc3dtiles.ImageProperty;
import com.luciad.internal.texture.MaterialSlot;

/**
 * Describes a single texture map type to generate.
 */
public class TextureMapDescriptor {

  private final MaterialSlot mapType;
  private final ImageProperty metadataSchema;

  private TextureMapDescriptor(MaterialSlot mapType, ImageProperty metadataSchema) {
    // Both sides must agree: of(METADATA) throws because it passes a null schema, and ofMetadata
    // always passes METADATA, so it succeeds only with a non-null schema.
    if (mapType.equals(MaterialSlot.METADATA) != (metadataSchema != null)) {
      throw new IllegalArgumentException("Mismatch: " + mapType + ", " + metadataSchema);
    }
    this.mapType = mapType;
    this.metadataSchema = metadataSchema;
  }

  public static TextureMapDescriptor of(MaterialSlot mapType) {
    return new TextureMapDescriptor(mapType, null);
  }

  public static TextureMapDescriptor ofMetadata(ImageProperty metadataSchema) {
    return new TextureMapDescriptor(MaterialSlot.METADATA, metadataSchema);
  }

  public MaterialSlot getMapType() {
    return mapType;
  }

  public ImageProperty getMetadataSchema() {
    return metadataSchema;
  }

  /**
   * @deprecated always returns -1.
   */
  @Deprecated
  public int getLegacyIndex() {
    return -1;
  }
}
