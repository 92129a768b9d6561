/*
 * Its one constant leaves the b3dm writer a single glTF version to choose.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

/**
 * The glTF version of the payload that the b3dm writer embeds in a tile; b3dm tiles carry glTF 2.
 */
enum GltfVersion {
  TWO
}
