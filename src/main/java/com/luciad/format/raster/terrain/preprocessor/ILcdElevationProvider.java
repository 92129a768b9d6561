package com.luciad.format.raster.terrain.preprocessor;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdPoint;

/**
 * Provides terrain elevations, in meters, within its bounds. Coordinates are expressed in its model
 * reference unless a reference is given with the point.
 */
public interface ILcdElevationProvider extends ILcdBounded {

  /**
   * @return the elevation at the given coordinates of the model reference of this provider
   */
  double retrieveElevationAt(double aX, double aY);

  /**
   * @return the elevation at the given point, expressed in the model reference of this provider
   */
  double retrieveElevationAt(ILcdPoint aPoint);

  /**
   * @return the elevation at the given point, expressed in the given reference
   */
  double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aGeoReference);

  /**
   * @return the reference of the coordinates this provider takes
   */
  ILcdModelReference getModelReference();
}
