/*
 * Maps a mesh primitive type to a glTF primitive mode by searching the modes for one whose GL mode
 * equals the type.
 */
package com.luciad.internal.format.gltfio.util;

import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.internal.format.gltf3.PrimitiveMode;

/**
 * Converts the primitive type of a mesh primitive to the glTF primitive mode.
 */
public final class PrimitiveModeConverter {

  private PrimitiveModeConverter() {
  }

  /**
   * @throws IllegalArgumentException for types that glTF has no mode for (quads, polygons)
   */
  public static PrimitiveMode toGltfMode(TLcd3DPrimitiveType aType) {
    // Linear search over the modes in declaration order: the first equal mode wins, and a type
    // with no match raises the exception below.
    for (PrimitiveMode mode : PrimitiveMode.values()) {
      if (mode.getGlMode().equals(aType)) {
        return mode;
      }
    }
    throw new IllegalArgumentException("glTF has no primitive mode for " + aType);
  }
}
