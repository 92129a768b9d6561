package com.luciad.internal.transform;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Quat4d;
import org.hiranabe.vecmath.Vector3d;

public class TransformUtils {

  /**
   * Holds static helpers only.
   */
  private TransformUtils() {
    // avoid instantiation
  }

  /**
   * The transformation that scales, then rotates, then translates (T * R * S), as the translation,
   * rotation and scale of a glTF node or instance define it.
   */
  public static Matrix4d compose(Vector3d aTranslation, Quat4d aRotation, Vector3d aScale) {
    Matrix4d result = new Matrix4d(aRotation, aTranslation, 1.0);
    Matrix4d scale = new Matrix4d();
    scale.setIdentity();
    scale.m00 = aScale.x;
    scale.m11 = aScale.y;
    scale.m22 = aScale.z;
    result.mul(scale);
    return result;
  }
}
