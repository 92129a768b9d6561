/*
 * Surface kinds, each tied to a text label. fromLabel matches the label exactly and is
 * case-sensitive: "2D" gives TWOD, while "2d" or null throws IllegalArgumentException.
 */
package com.luciad.internal.format.document.model;

public enum SurfaceType {

  UNTYPED("UNTYPED"), ONED("1D"), TWOD("2D"), THREED("3D"), CUBE("CUBE"), DEPTH("DEPTH"), RECT("RECT");

  private String label;

  private SurfaceType(String label) {
    this.label = label;
  }

  public static SurfaceType fromLabel(String label) {
    for (SurfaceType surfaceType : SurfaceType.values()) {
      if (surfaceType.label.equals(label)) {
        return surfaceType;
      }
    }
    throw new IllegalArgumentException(label + " isn't a correct surface type");
  }
}
