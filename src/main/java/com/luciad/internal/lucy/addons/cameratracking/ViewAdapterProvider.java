package com.luciad.internal.lucy.addons.cameratracking;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdOriented;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Makes the view adapter for a selected oriented point of a layer, or returns null when it does not
 * handle that object.
 */
public interface ViewAdapterProvider {

  /**
   * @param aTargetReference the reference in which the adapter gives and takes its locations
   */
  ViewAdapter createAdapter(ILcdGeoReference aTargetReference, ILcdPoint aPoint, ILcdOriented aOriented,
                            ILcdGXYLayer aLayer, ILcdGXYView aView);
}
