/*
 * Mutable float pair with public fields; set assigns both coordinates in one call.
 */
package com.luciad.internal.earth.geometry;

/**
 * A mutable pair of texture coordinates (s, t), the texture counterpart of {@link Point3D}.
 */
public class TexCoord {

  public float s;
  public float t;

  public void set(float aS, float aT) {
    s = aS;
    t = aT;
  }
}
