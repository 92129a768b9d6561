/*
 * Creates a fresh, default-constructed Draco encoder on every call, and no encoder is cached or
 * shared.
 */
package com.luciad.internal.format.gltf.compression;

import com.google.draco.DracoEncoder;

/**
 * Creates the Draco encoders that compress glTF meshes and point clouds.
 */
public class DracoEncoderFactory {

  public DracoEncoder createEncoder() {
    return new DracoEncoder();
  }
}
