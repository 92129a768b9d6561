/*
 * Names the b3dm tile sections that follow the header; the constant order matches their order in
 * the file.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

/**
 * The sections of a batched 3D model (b3dm) tile, in file order after the header.
 */
enum B3dmSection {
  B3DM_HEADER_FEATURE_TABLE_JSON,
  B3DM_HEADER_FEATURE_TABLE_BINARY,
  B3DM_HEADER_BATCH_TABLE_JSON,
  B3DM_HEADER_BATCH_TABLE_BINARY,
  B3DM_BODY_GLTF
}
