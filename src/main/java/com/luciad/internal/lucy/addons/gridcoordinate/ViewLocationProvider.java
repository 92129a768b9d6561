package com.luciad.internal.lucy.addons.gridcoordinate;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdView;

/**
 * Provides a location from a screen coordinate. Can typically be asked to
 * return the geographic location under the given pixel, and convert this
 * location into a position in a specified model reference.
 */
public interface ViewLocationProvider {
  /**
   * Returns a location for a given screen coordinate in a view.
   * @param aView View in which the location information is needed.
   * @param aAWTPointX X screen coordinate of the point for which to return location information.
   * @param aAWTPointY Y screen coordinate of the point for which to return location information.
   * @return the location corresponding with the given screen coordinate.
   */
  ILcdPoint getViewLocation( ILcdView aView, int aAWTPointX, int aAWTPointY );

  /**
   * Checks whether the given view contains coordinates that can be queried with this provider.
   *
   * @param aView the view to check support for.
   * @return true if this provider supports the given view.
   */
  boolean supports( ILcdView aView );

  /**
   * Sets the {@link ILcdGeoReference} in which the {@link ILcdPoint}s returned by {@link #getViewLocation} should be.
   * @param aModelReference The model reference in which points should be.
   */
  void setModelReference(ILcdModelReference aModelReference);
}
