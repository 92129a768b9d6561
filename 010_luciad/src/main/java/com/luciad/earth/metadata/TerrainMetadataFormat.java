package com.luciad.earth.metadata;

import com.luciad.model.aa;

/**
 * {@code aa} for 3D terrain metadata.
 *
 */
public class TerrainMetadataFormat extends aa {

  public TerrainMetadataFormat(String aName) {
    // The name is supplied by the caller; the extension and description are fixed.
    super(aName, "EAM", "3D Terrain Metadata");
  }
}
