package com.luciad.internal.bim.boolop;

import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.shape.Shapes;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;

/**
 * Build a Transform given a base geometry and a transform that needs to be applied to it.
 */
public class TransformBuilder extends ContourBuilder {
  private BimGeometry fBase;
  private Matrix4d fTransform;

  TransformBuilder() {
  }

  /**
   * Set the base geometry that needs to be transformed.
   *
   * @param aBase the base geometry
   * @return the builder
   */
  public TransformBuilder setBase(BimGeometry aBase) {
    fBase = aBase;
    return this;
  }

  /**
   * Set the transform that needs to be applied to the base geometry.
   *
   * @param aTransform the transform to apply
   * @return the builder
   */
  public TransformBuilder setTransform(Matrix4d aTransform) {
    fTransform = aTransform;
    return this;
  }

  /**
   * When the base is itself a TransformedObject, the two transforms are merged into one, so
   * nesting never grows past one level. The product applies the inner transform first and this
   * builder's transform second.
   */
  protected TransformedObject buildTransform() {
    if (fBase instanceof TransformedObject to) {
      Matrix4d m = new Matrix4d();
      m.mul(fTransform, to.getTransform());
      // The wrapped geometry is taken as the first entry of the inner object's holes.
      BimGeometry base = to.getHoles().get(0);
      BimMaterial mat = to.getMaterial();
      // The inner object's material wins. This builder's material is used only when the inner one
      // has none.
      if (mat == null) {
        mat = fMaterial;
      }
      return new TransformedObject(fFeatureId, mat, fBounds, fAnchorPoint, base, m);
    }
    return new TransformedObject(fFeatureId, fMaterial, fBounds, fAnchorPoint, fBase, fTransform);
  }

  @Override
  protected void checkInputs() throws ContourBuildException {
    // Both fields are dereferenced without null checks in computeBounds and buildTransform.
    if (fBase == null) {
      throw new ContourBuildException("A base object needs to be defined.");
    }
    if (fTransform == null) {
      throw new ContourBuildException("A transformation needs to be defined.");
    }
  }

  @Override
  protected void computeBounds() throws ContourBuildException {
    // Bounds and anchor are the base's own values mapped through this builder's transform, so they
    // are expressed in the transformed frame.
    fBounds = Shapes.transformBounds(fBase.getObjectBounds(), fTransform);
    TLcdXYZPoint ap = fBase.getAnchorPoint();
    Point3d p = new Point3d(ap.getX(), ap.getY(), ap.getZ());
    fTransform.transform(p);
    fAnchorPoint = new TLcdXYZPoint(p.x, p.y, p.z);
  }

  @Override
  protected ParametricObject createObject() {
    return buildTransform();
  }
}
