/*
 * Computes, for each object with a point geometry, the world-space vector from that point to the
 * point rotated by the object's orientation. The constructor fixes one model-to-world
 * transformation. computeDirection projects the point to world, asks RotationHelper for the
 * rotated world position, and subtracts the projected point. Objects that are not Orientable, and
 * NaN orientations, count as zero. A point that cannot be projected gives a zero vector.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.internal.samples.lightspeed.RotationHelper;
import com.luciad.internal.util.attribute.AttributeDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.DefaultModelWorldTransformation;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.Orientable;
import com.luciad.util.OutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;

public class RotationDirectionEvaluator extends AttributeDescriptor<ILcdPoint> {

  private final RotationHelper helper = new RotationHelper();
  /**
   * Both points are reused on every call, and computeDirection returns resultPoint itself, so a
   * returned vector is overwritten by the next call on this evaluator.
   */
  private TLcdXYZPoint scratchPoint = new TLcdXYZPoint();
  private TLcdXYZPoint resultPoint = new TLcdXYZPoint();
  private static final Logger LOG = LoggerFactory.getLogger(RotationDirectionEvaluator.class.getName());
  private final ILcdModelXYZWorldTransformation transformation;

  public RotationDirectionEvaluator(TLspContext layer, ILcdModelReference modelRef) {
    super("RotationDirection", ILcdPoint.class);

    // Without a model reference the context's own transformation is used; otherwise one is built
    // from the model reference to the context's XYZ world reference.
    if (modelRef == null) {
      transformation = layer.getTransformation();
    } else {
      DefaultModelWorldTransformation trans = new DefaultModelWorldTransformation();
      trans.setModelReference(modelRef);
      trans.setXYZWorldReference(layer.getXYZWorldReference());
      transformation = trans;
    }
  }

  public ILcdPoint computeDirection(Object aObject, Object aGeometry) {
    TLcdXYZPoint value;
    if (!(aGeometry instanceof ILcdPoint)) {
      throw new IllegalArgumentException("Geometry should be an ILcdPoint.");
    }

    // The orientation is read from the domain object aObject, not from the geometry.
    double orientation = readOrientation(aObject);

    try {
      final ILcdPoint pt = (ILcdPoint) aGeometry;
      // scratchPoint holds the unrotated world position; it is both the helper's input and the
      // origin subtracted afterwards.
      transformation.modelPoint2worldSFCT(pt, scratchPoint);
      helper.computeRotatedPoint((ILcdPoint) aGeometry, scratchPoint, orientation, transformation, resultPoint);
      // The rotation helper calculates the world position of the rotated model point.
      // This function however should only calculate the vector needed, so we have to substract the original point.
      resultPoint.translate3D(-scratchPoint.getX(), -scratchPoint.getY(), -scratchPoint.getZ());
      value = resultPoint;
    } catch (OutOfBoundsException e) {
      // Logged at trace level only; a new zero vector is returned instead of resultPoint.
      LOG.trace("Out of bounds while computing rotation for: " + aObject, e);
      // Default case. If the model point could not be projected, set the rotation to zero.
      value = new TLcdXYZPoint(0, 0, 0);
    }
    return value;
  }

  /**
   * For example, an Orientable reporting 45 gives 45, one reporting NaN gives 0, and any other
   * object gives 0.
   */
  private double readOrientation(Object geom) {
    if (geom instanceof Orientable) {
      double orientation = ((Orientable) geom).getOrientation();
      if (Double.isNaN(orientation)) {
        orientation = 0;
      }
      return orientation;
    } else {
      return 0;
    }
  }

  @Override
  public Object getValue(Object aObject, Object aGeometry) {
    return computeDirection(aObject, aGeometry);
  }
}
