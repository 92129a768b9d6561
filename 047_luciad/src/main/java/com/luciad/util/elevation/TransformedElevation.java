/*
 * Presents a delegate elevation model in another reference. A query point is mapped through
 * toSource and sampled in the delegate, and the resulting 3D point is inverse-transformed through
 * fromSource, whose z is returned. Bounds are transformed once, in the constructor.
 */
package com.luciad.util.elevation;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.transformation.ModelXYTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

class TransformedElevation implements ElevationModel {

  private ElevationModel delegate;
  private ModelXYTransformation toSource;
  private ModelXYTransformation fromSource;
  private ILcdBounds fBounds;

  public TransformedElevation(ElevationModel aDelegate, ModelXYTransformation aToSource, ModelXYTransformation aFromSource) throws TLcdNoBoundsException {
    delegate = aDelegate;
    toSource = aToSource;
    fromSource = aFromSource;

    ILcdBounds bounds = delegate.getBounds();
    // A delegate without bounds leaves fBounds null, so every heightAt call returns NaN.
    if (bounds == null) {
      fBounds = null;
    } else {
      EditableBounds transformedBounds = TransformedHeightProvider.createPointForTransformation(aToSource);
      aToSource.transformBounds3D(bounds, transformedBounds);
      this.fBounds = transformedBounds;
    }
  }

  @Override
  public double heightAt(ILcdPoint point) {
    // Points outside the transformed bounds are not sampled and get NaN.
    if (fBounds != null && fBounds.contains2D(point)) {
      try {
        ILcd3DEditablePoint origin = new Point3D();
        toSource.transformPoint3D(point, origin);
        double h = delegate.heightAt(origin);
        // Only z is replaced, so the sampled height keeps the mapped x and y when it is
        // inverse-transformed.
        origin.move3D(origin.getX(), origin.getY(), h);
        ILcd3DEditablePoint result = point.cloneAs3DEditablePoint();
        // The inverse transform writes into a copy of the query point, so the caller's point is
        // never modified, and only the new z is used.
        fromSource.inverseTransformPoint3D(origin, result);
        return result.getZ();
      } catch (TLcdOutOfBoundsException e) {
        // A point that the transformations cannot map has no known height.
        return Double.NaN;
      }
    } else {
      return Double.NaN;
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }
}
