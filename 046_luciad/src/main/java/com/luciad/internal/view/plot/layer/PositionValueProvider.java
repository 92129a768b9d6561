/*
 * Converts point geometries into world coordinates for the attribute named Position. It uses
 * either the render context's model-to-world transformation or one built for an explicit model
 * reference. getValue forwards to transformPosition, which writes every result into a single
 * reused point.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.internal.util.descriptor.AttributeDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.DefaultModelXYZWorldTransformation;
import com.luciad.transformation.ModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Attribute descriptor that transforms point geometries into world positions.
 */
public class PositionValueProvider extends AttributeDescriptor<ILcdPoint> {
  /**
   * Every call returns this same instance and the next call overwrites it, so callers must copy a
   * result before transforming another point.
   */
  private final TLcdXYZPoint reusablePoint = new TLcdXYZPoint();
  private final ModelXYZWorldTransformation positionTransformation;

  public PositionValueProvider(TLspContext aRenderContext, ILcdModelReference aModelReference) {
    super("Position", ILcdPoint.class);
    if (aModelReference == null) {
      // A null model reference falls back to the context's own transformation; otherwise a new
      // transformation maps the given model reference into the context's world reference.
      positionTransformation = aRenderContext.getModelXYZWorldTransformation();
    } else {
      DefaultModelXYZWorldTransformation mtowt = new DefaultModelXYZWorldTransformation();
      mtowt.setModelReference(aModelReference);
      mtowt.setXYZWorldReference(aRenderContext.getXYZWorldReference());
      positionTransformation = mtowt;
    }
  }

  public ILcdPoint transformPosition(Object aObject, Object aGeometry) {
    // Any geometry that is not an ILcdPoint, including null, is rejected with
    // IllegalArgumentException.
    if (!(aGeometry instanceof ILcdPoint geometry)) {
      throw new IllegalArgumentException("Geometry should be an ILcdPoint.");
    }
    try {
      positionTransformation.transformModelToWorld(geometry, reusablePoint);
    } catch (TLcdOutOfBoundsException e) {
      // A point outside the transformation's domain becomes NaN in all three coordinates instead
      // of throwing.
      reusablePoint.move3D(Double.NaN, Double.NaN, Double.NaN);
    }
    return reusablePoint;
  }

  @Override
  public Object getValue(Object aObject, Object aGeometry) {
    return transformPosition(aObject, aGeometry);
  }
}
