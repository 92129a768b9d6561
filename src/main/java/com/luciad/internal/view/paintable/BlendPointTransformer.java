/*
 * Blends two point buffers as P0 + t·V. P0 comes from the first buffer, V from the second, and t
 * is derived per index from a weight, an optional offset and the fixed ratio.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.earth.geometry.Point3D;

import java.nio.FloatBuffer;

class BlendPointTransformer implements PickBuffer {

  private final PickBuffer first;
  private final PickBuffer second;
  private final FloatBuffer weights;
  private final FloatBuffer offsets;
  private final double ratio;

  public BlendPointTransformer(PickBuffer aFirstBuffer, PickBuffer aSecondBuffer, FloatBuffer aWeights, FloatBuffer aOffsets, double aRatio) {
    first = aFirstBuffer;
    second = aSecondBuffer;
    weights = aWeights;
    offsets = aOffsets;
    ratio = aRatio;
  }

  @Override
  public void readPoint(int aIndex, Point3D aPoint) {
    first.readPoint(aIndex, aPoint);
    double P0x = aPoint.getX();
    double P0y = aPoint.getY();
    double P0z = aPoint.getZ();
    // aPoint serves as scratch for both reads, so the first point's coordinates are saved
    // beforehand.
    second.readPoint(aIndex, aPoint);
    double Vx = aPoint.getX();
    double Vy = aPoint.getY();
    double Vz = aPoint.getZ();
    float bufferWeight = weights.get(aIndex);
    float relativeOffset = 0.0f;
    if (offsets != null) {
      relativeOffset = offsets.get(aIndex);
    }
    // For example, ratio 0.5, weight 2 and offset 0 give t = 1 − 2 = −1, so the result is P0 − V.
    // A ratio of 1 gives t = offset.
    double t = ratio * (bufferWeight + relativeOffset) - bufferWeight;

    aPoint.move3D(P0x + t * Vx, P0y + t * Vy, P0z + t * Vz);
  }
}
