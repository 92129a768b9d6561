/*
 * Defines a swept mesh whose hooks fix the scale at 1.0 for any distance and the base offset at
 * 0.0. Every constructor argument is passed unchanged to SweptMesh.
 */
package com.luciad.internal.bim.mesh2;

import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.List;
import java.util.Locale;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Cylinder mesh.
 */
public class Cylinder extends SweptMesh {

  public Cylinder(int aId, BimMaterial aMaterial, TLcdXYZBounds aBounds, TLcdXYZPoint aAnchorPoint, boolean aIsExtrusion, Vector3d aDirection,
                  Matrix4d aTransform, List<Contour> aoOuterContours, int[] aoHoleLengths, boolean aFillEnabled) {
    super(aId, aMaterial, aBounds, aAnchorPoint, aIsExtrusion, aDirection, aTransform, aoOuterContours,
          aoHoleLengths, aFillEnabled);
  }

  public static CylinderBuilder builder() {
    return new CylinderBuilder();
  }

  /**
   * Returns 1.0 whatever the distance, so this hook never changes scale along the sweep.
   */
  @Override
  protected double getScaleAtDistance(double aDistance) {
    return 1.0;
  }

  @Override
  protected double getBaseOffset() {
    return 0.0;
  }

  @Override
  public String getTypeName() {
    return "Cylinder";
  }

  @Override
  public String describe() {
    return String.format(Locale.US, "Cylinder(%s,%s", getMaterial(), super.describe());
  }

  /**
   * Rejects any object that is not a Cylinder before comparing. A different SweptMesh subclass
   * with matching contours is therefore never equivalent, and the inherited comparison decides the
   * rest.
   */
  @Override
  public boolean isEquivalent(Object other, Matrix4d thisTransform, Matrix4d otherTransform, double aTolerance) {
    return other instanceof Cylinder && super.isEquivalent((Cylinder) other, thisTransform, otherTransform, aTolerance);
  }
}
