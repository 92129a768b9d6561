/*
 * Wraps a base geometry with a 4x4 matrix. It tessellates the base at a tolerance divided by the
 * matrix scale, then transforms the resulting mesh. The base is reported as the single hole, and
 * validity, dimension, type name and instance key delegate to it. The object is flat, and exposes
 * the base as its boundary, only when the base is a Template and the matrix does not mirror.
 * Matching another TransformedObject folds each side's own matrix into the given one before
 * comparing the bases.
 */
package com.luciad.internal.bim.boolop;

import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.mesh3.MeshUtils;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.hiranabe.vecmath.Matrix4d;

public class TransformedObject extends BimGeometry {

  private final BimGeometry base;
  private final Matrix4d transform;

  TransformedObject(int aFeatureId, BimMaterial aMaterial, TLcdXYZBounds aBounds, TLcdXYZPoint aAnchorPoint, BimGeometry base, final Matrix4d aTransform) {
    super(aFeatureId, aMaterial, aBounds, aAnchorPoint, base, aTransform);
    this.base = base;
    this.transform = aTransform;
  }

  public Matrix4d getTransform() {
    return transform;
  }

  @Override
  public boolean isFlat() {
    // A negative determinant means the matrix mirrors and reverses orientation, so such an object
    // is not reported as flat.
    return getHoles().size() == 1 && getHoles().get(0) instanceof Template && transform.determinant() >= 0;
  }

  @Override
  public Template getBoundary() {
    // Returns null whenever isFlat is false, so callers must check.
    if (!isFlat()) {
      return null;
    }
    return (Template) getHoles().get(0);
  }

  @Override
  public boolean isValid() {
    return base.isValid();
  }

  @Override
  public List<BimGeometry> getHoles() {
    return Collections.singletonList(base);
  }

  @Override
  public String getTypeName() {
    return String.format("Transformed{%s}", base.getTypeName());
  }

  @Override
  public int getDimension() {
    return base.getDimension();
  }

  public static TransformBuilder builder() {
    return new TransformBuilder();
  }

  @Override
  public ContourResult buildMesh(int aFaceEdgeTypes, BimMaterial aMaterial, double aDesignGeomErrorTolerance) throws ContourException {
    ContourResult contourResult = new ContourResult();
    for (BimGeometry hole : getHoles()) {
      // Dividing by the scale keeps the error right after transforming: with scale 2 and tolerance
      // 0.01, the base is tessellated at 0.005, which becomes about 0.01 once scaled.
      MeshUtils.appendMesh(contourResult, hole.tessellate(aFaceEdgeTypes, resolveMaterial(aMaterial), aDesignGeomErrorTolerance / transform.getScale()));
    }

    return ContourResult.transform(contourResult, this.transform);
  }

  @Override
  public int filterFeatureId(int aOriginalFeatureId, double aGeometricErrorApproxImmediate) {
    if (aGeometricErrorApproxImmediate == -1) {
      // The value -1 passes the id through unchanged without consulting the base.
      return aOriginalFeatureId;
    }
    // The error is scaled into the base's space by the same rule used in buildMesh.
    return base.filterFeatureId(aOriginalFeatureId, aGeometricErrorApproxImmediate / transform.getScale());
  }

  @Override
  public String getInstanceKey() {
    return String.format(Locale.US, "Transformed{%s}", base.getInstanceKey());
  }

  @Override
  public boolean matches(Object aOther, Matrix4d aThisTransform, Matrix4d aOtherTransform, double aCompareErrorTolerance) {
    if (aOther instanceof TransformedObject) {
      final TransformedObject transformedObject = (TransformedObject) aOther;
      // Each side's given transform is multiplied by its own one (given * own) before the bases
      // are compared.
      Matrix4d thisTransform = new Matrix4d(aThisTransform);
      thisTransform.mul(transform);
      Matrix4d otherTransform = new Matrix4d(aOtherTransform);
      otherTransform.mul(transformedObject.transform);
      // Because the own matrices are folded in, two wrappers can match when their products agree.
      // For example, identity given with own T matches T given with own identity.
      if (!base.matches(transformedObject.base, thisTransform, otherTransform, aCompareErrorTolerance)) {
        return false;
      }
      return true;
    } else {
      // Any object that is not a TransformedObject never matches.
      return false;
    }
  }
}
