/*
 * Turns a point geometry into world coordinates for the given context. It uses the context's own
 * model-to-world transformation, or, when a geometry reference is supplied, a new transformation
 * from that reference to the context's world reference.
 */
package com.luciad.internal.view.lightspeed.layer.plots;

import com.luciad.internal.util.expression.ALinAttribute;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;

public class TLinPositionObjectAttribute extends ALinAttribute<ILcdPoint> {

  /**
   * A single reused point: getValue returns this same instance every time, so callers must copy it
   * before the next call overwrites it.
   */
  private final TLcdXYZPoint position = new TLcdXYZPoint();
  private final ILcdModelXYZWorldTransformation transformation;

  public TLinPositionObjectAttribute(TLspContext aContext, ILcdModelReference aGeometryReference) {
    super("Position", ILcdPoint.class);
    // Without a geometry reference the context transformation is reused; otherwise a fresh one
    // maps the given reference to the context's world reference.
    if (aGeometryReference == null) {
      transformation = aContext.getModelXYZWorldTransformation();
    } else {
      TLcdDefaultModelXYZWorldTransformation g2w = new TLcdDefaultModelXYZWorldTransformation();
      g2w.setModelReference(aGeometryReference);
      g2w.setXYZWorldReference(aContext.getXYZWorldReference());
      transformation = g2w;
    }
  }

  @Override
  public ILcdPoint getValue(Object aObject, Object aGeometry) {
    // Any geometry that is not a point, including null, is rejected.
    if (!(aGeometry instanceof ILcdPoint)) {
      throw new IllegalArgumentException("Geometry should be an ILcdPoint.");
    }
    try {
      transformation.modelPoint2worldSFCT((ILcdPoint) aGeometry, position);
    } catch (TLcdOutOfBoundsException e) {
      //If no transformation possible, position at NaN
      position.move3D(Double.NaN, Double.NaN, Double.NaN);
    }
    return position;
  }
}
