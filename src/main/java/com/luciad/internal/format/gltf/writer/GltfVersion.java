/*
 * Only the major version is stored, because it is the one value the glb writer compares when it
 * picks a buffer layout.
 */
package com.luciad.internal.format.gltf.writer;

/**
 * The version of a glTF asset, which decides how the binary buffers of a glb file are laid out
 * (version 1: one {@code binary_glTF} buffer right after the JSON; version 2: a {@code BIN} chunk).
 */
final class GltfVersion {

  final int majorVersion;

  /**
   * The minor version is passed by the decoder but not kept: the buffer layout depends on the major
   * version only.
   */
  GltfVersion(int aMajorVersion, int aMinorVersion) {
    majorVersion = aMajorVersion;
  }
}
