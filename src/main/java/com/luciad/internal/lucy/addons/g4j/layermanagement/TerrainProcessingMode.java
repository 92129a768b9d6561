/*
 * Three terrain processing modes; MapInfo.getProcessingMode returns one of them.
 */
package com.luciad.internal.lucy.addons.g4j.layermanagement;

public enum TerrainProcessingMode {
  ALL_IN_MEMORY,
  PREPROCESS,
  VIEW
}
