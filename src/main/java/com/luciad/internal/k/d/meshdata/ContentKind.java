/*
 * Three constants that AbstractTileWriter.saveTile passes into each TileMesh it builds.
 */
package com.luciad.internal.k.d.meshdata;

public enum ContentKind {
  NONE,
  ATTRIBUTES,
  TEXTURES
}
