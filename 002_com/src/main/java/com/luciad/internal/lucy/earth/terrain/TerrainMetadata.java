/*
 * Adds to metadata type b a flag reporting whether elevation is available.
 */
package com.luciad.internal.lucy.earth.terrain;

public interface TerrainMetadata extends com.luciad.earth.metadata.b
{
  public boolean isElevationAvailable();
}
