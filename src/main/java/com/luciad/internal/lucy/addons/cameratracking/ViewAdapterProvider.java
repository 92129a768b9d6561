package com.luciad.internal.lucy.addons.cameratracking;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdOriented;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Makes the view adapter of a map object that the camera can be linked to.
 */
public interface ViewAdapterProvider {

  /**
   * @param aTargetReference the reference the adapter gives its locations in (the tracking model's)
   * @param aPoint           the location of the object
   * @param aOriented        the orientation of the object
   * @param aLayer           the layer that holds the object
   * @param aView            the view of the layer
   * @return the adapter, or null when this provider does not handle the object
   */
  ViewAdapter createAdapter(ILcdGeoReference aTargetReference, ILcdPoint aPoint, ILcdOriented aOriented,
                            ILcdGXYLayer aLayer, ILcdGXYView aView);
}
