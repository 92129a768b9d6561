/*
 * Holds one private identity Matrix4d; callers get fresh copies of it, and isIdentity compares a
 * matrix against it for equality.
 */
package com.luciad.internal.format.ifc.text;

import org.hiranabe.vecmath.Matrix4d;

public class IfcMatrixUtils {

  private final static Matrix4d IDENTITY;

  static {
    IDENTITY = new Matrix4d();
    IDENTITY.setIdentity();
  }

  public static Matrix4d copyIdentity() {
    return new Matrix4d(IDENTITY);
  }

  public static boolean isIdentity(Matrix4d aToCheck) {
    return IDENTITY.equals(aToCheck);
  }
}
