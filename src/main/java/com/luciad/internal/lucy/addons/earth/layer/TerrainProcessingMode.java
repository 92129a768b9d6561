package com.luciad.internal.lucy.addons.earth.layer;

/**
 * Enumeration defining the process mode of Terrains.
 */
public enum TerrainProcessingMode {
  /**
   * Values returned by TerrainInfo.getLoadMode.
   */
  NO_LOAD_DISK,
  USE_REPOSITORY,
}
