package com.luciad.internal.transform;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.transformation.ModelXYTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

/**
 * A model point transformation that makes it possible to chain several existing transformations. Transforming a point
 * with this transformation is the equivalent of transforming it with these transformations one after the other. For
 * example for new CompositeTransformation(first, second), calling inverseTransformPoint3D gives the same result as
 * calling first.inverseTransformPoint3D followed by second.inverseTransformPoint3D, while transformPoint3D applies
 * the transformations in reverse order.
 *
 */
public class CompositeTransformation implements ModelXYTransformation {
  private final ModelXYTransformation[] transformations;

  /**
   * Create a composite transformation for the given set of point transformations.
   *
   * @param aTransformations The set of transformations as described above.
   */
  public CompositeTransformation(ModelXYTransformation... aTransformations) {
    // The array is kept as given, so later changes to it change this transformation.
    transformations = aTransformations;
  }

  @Override
  public void inverseTransformPoint3D(ILcdPoint aInPoint, ILcd3DEditablePoint aOutPoint) throws TLcdOutOfBoundsException {
    // Works on a copy so each stage can write in place without touching the input point.
    Point3D result = new Point3D(aInPoint);
    for (ModelXYTransformation t : transformations) {
      t.inverseTransformPoint3D(result, result);
    }
    aOutPoint.move3D(result);
  }

  @Override
  public void transformPoint3D(ILcdPoint aInPoint, ILcd3DEditablePoint aOutPoint) throws TLcdOutOfBoundsException {
    Point3D result = new Point3D(aInPoint);
    // Runs the stages from last to first so the forward direction undoes the inverse order.
    for (int i = transformations.length-1; i >= 0; --i) {
      transformations[i].transformPoint3D(result, result);
    }
    aOutPoint.move3D(result);
  }

  @Override
  public void setSourceReference(ILcdModelReference aModelReference) {
    // The composite has no single source or target reference to set, and bounds are not supported
    // either.
    throw new UnsupportedOperationException();
  }

  @Override
  public void setTargetReference(ILcdModelReference aModelReference) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void transformBounds3D(ILcdBounds aInBounds, EditableBounds aOutBounds) throws TLcdNoBoundsException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void inverseTransformBounds3D(ILcdBounds aInBounds, EditableBounds aOutBounds) throws TLcdNoBoundsException {
    throw new UnsupportedOperationException();
  }
}
