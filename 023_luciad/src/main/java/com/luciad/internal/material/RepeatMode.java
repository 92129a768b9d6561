/*
 * A two-valued texture wrap mode taken from a mesh's isRepeatingTextures flag.
 */
package com.luciad.internal.material;

import com.luciad.internal.mesh.model.Mesh;

public enum RepeatMode {

  REPEATING,

  NON_REPEATING;

  public boolean isRepeating() {
    return this == REPEATING;
  }

  public static RepeatMode from(Mesh aMesh) {
    return aMesh.isRepeatingTextures() ? REPEATING : NON_REPEATING;
  }
}
