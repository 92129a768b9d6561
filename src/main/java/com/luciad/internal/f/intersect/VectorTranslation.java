package com.luciad.internal.f.intersect;

import com.luciad.contour.isoline.DefaultRotation;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

public class VectorTranslation {

  private VectorTranslation() {
  }

  /**
   * Applies a {@link DefaultRotation} with <code>d</code> as X component to the source point.
   * The outcome is set in the <code>result</code> parameter.
   *
   * @param aSourcePoint point to transform
   * @param d            X component (positive or negative)
   */
  public static void translateX(ILcd3DEditablePoint aSourcePoint, double d, ILcd3DEditablePoint result) {
    // A new DefaultRotation is built on each call, with d as the only non-zero component, so each
    // method varies a single axis.
    new DefaultRotation(d, 0, 0).rotate(aSourcePoint, result);
  }

  /**
   * Applies a {@link DefaultRotation} with <code>d</code> as Y component to the source point.
   * The outcome is set in the <code>result</code> parameter.
   *
   * @param aSourcePoint point to transform
   * @param d            Y component (positive or negative)
   */
  public static void translateY(ILcd3DEditablePoint aSourcePoint, double d, ILcd3DEditablePoint result) {
    new DefaultRotation(0, d, 0).rotate(aSourcePoint, result);
  }

  public static void translateZ(ILcd3DEditablePoint aSourcePoint, double d, ILcd3DEditablePoint result) {
    new DefaultRotation(0, 0, d).rotate(aSourcePoint, result);
  }
}
