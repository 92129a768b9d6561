/*
 * Interpolates linearly in all three coordinates between two copied end points for PlanarStroker;
 * configure must run before computePoint, and it ignores the model reference.
 */
package com.luciad.internal.view.path;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;

final class PlanarSegmentSampler implements PointSampler {
  private Point3D startPoint;
  private Point3D endPoint;
  final PlanarStroker owner;

  PlanarSegmentSampler(PlanarStroker aOwner) {
    super();
    owner = aOwner;
    startPoint = new Point3D();
    endPoint = new Point3D();
  }

  @Override
  public void computePoint(double aT, ILcd3DEditablePoint aPoint2D) {
    // The ends are copied exactly because start + 1 * (end - start) can differ from end by
    // rounding, which would leave a seam between consecutive segments.
    if (aT == 0) {
      aPoint2D.move3D(startPoint);
    } else if (aT == 1) {
      aPoint2D.move3D(endPoint);
    } else {
      aPoint2D.move3D(
          startPoint.getX() + aT * (endPoint.getX() - startPoint.getX()),
          startPoint.getY() + aT * (endPoint.getY() - startPoint.getY()),
          startPoint.getZ() + aT * (endPoint.getZ() - startPoint.getZ())
      );
    }
  }

  @Override
  public int getDepth() {
    return 0;
  }

  public void configure(ILcdPoint aStartPoint2, ILcdPoint aEndPoint2, ILcdModelReference aModelReference) {
    startPoint.move3D(aStartPoint2);
    endPoint.move3D(aEndPoint2);
  }
}
