package com.luciad.view.map;

import com.luciad.geodesy.GeodesyUtil;
import com.luciad.projection.ProjectionModel;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.shape.geodesic.LonLatPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.ProjectionTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.graphics.ViewTransformation;

class GridPrecision
{
  private ProjectionTransformation worldTransformation;
  private LonLatPoint worldPoint;
  private MutablePoint2D viewPoint;
  private MutablePoint2D tempPoint;

  private double lonPrecision;
  private double latPrecision;

  GridPrecision()
  {
    worldTransformation = new ProjectionTransformation();
    worldPoint = new LonLatPoint();
    viewPoint = new MutablePoint2D();
    tempPoint = new MutablePoint2D();
  }

  double getLonPrecision()
  {
    return lonPrecision;
  }

  double getLatPrecision()
  {
    return latPrecision;
  }


  /**
   * Stores the ground distance covered by one pixel in x and in y at the projection centre. The
   * result is taken from the view transform in effect at the time of the call.
   */
  void computePrecision(ILcdModelXYWorldTransformation transformation,
                        ViewTransformation projector)
  {
    try {
      ProjectedModelReference projectedModelReference = (ProjectedModelReference) transformation.
          getXYWorldReference();
      ProjectionModel projection = projectedModelReference.getProjection();

      worldTransformation.setReference(projectedModelReference);

      // The centre is mapped to world coordinates and then to view coordinates, so that one-pixel
      // steps can be taken from it.
      worldTransformation.lonLatToWorld(projection.getCenter().getX(),
                                        projection.getCenter().getY(),
                                        viewPoint);

      // Compute the view position and compute a steps along X and along Y
      projector.projectShape(viewPoint, tempPoint);
      double minX = tempPoint.getX();
      double minY = tempPoint.getY();

      // Compute the model position corresponding to a view position
      // one pixel away from the projection center
      tempPoint.move2D(minX+1, minY);
      // The one-pixel offset goes from view space back through world space to model coordinates
      // before the distance is measured.
      projector.unprojectShape(tempPoint, viewPoint);
      transformation.transformPoint3D(viewPoint, worldPoint);
      lonPrecision = GeodesyUtil.geodesicDistance(projection.getCenter(), worldPoint);

      // Compute the model position corresponding to a view position
      // one pixel away from the projection center
      tempPoint.move2D(minX, minY+1);
      projector.unprojectShape(tempPoint, viewPoint);
      transformation.transformPoint3D(viewPoint, worldPoint);
      latPrecision = GeodesyUtil.geodesicDistance(projection.getCenter(), worldPoint);

    } catch (TLcdOutOfBoundsException exception) {
      // Fall back to a non-zero precision
      lonPrecision = 1;
      latPrecision = 1;
    }
  }
}
