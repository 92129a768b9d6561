/*
 * Holds preallocated vectors, ten 2D and twenty-two 3D, handed out by index after zeroing. The
 * same index returns the same object, so a caller must not keep two takes of one index in use at
 * once; an index beyond the arrays throws.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.internal.earth.geometry.Point3D;

import org.hiranabe.vecmath.Vector2d;

class ScratchBuffers {
  private final Vector2d[] vectors2d = new Vector2d[10];
  private final Point3D[] vectors3d = new Point3D[22];

  ScratchBuffers() {
    for (int i = 0; i < vectors2d.length; i++) {
      vectors2d[i] = new Vector2d();
    }
    for (int i = 0; i < vectors3d.length; i++) {
      vectors3d[i] = new Point3D();
    }
  }

  final Vector2d takeVector2d(int index) {
    final Vector2d retval = vectors2d[index];
    retval.set(0.0, 0.0);
    return retval;
  }

  final Point3D takeVector3d(int index) {
    final Point3D p = vectors3d[index];
    p.set(0.0, 0.0, 0.0);
    return p;
  }
}
