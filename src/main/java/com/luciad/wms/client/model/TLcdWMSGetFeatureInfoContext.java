/*
 * Adds no state or behaviour: the constructor passes size, world reference, bounds and background
 * straight to the GetMap context, so the queried image is described like a map image.
 */
package com.luciad.wms.client.model;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.ILcdXYWorldReference;

import java.awt.Color;

/**
 * The WMS client's GetFeatureInfo context: the
 * map image (as for GetMap) on which a feature is queried.
 */
public class TLcdWMSGetFeatureInfoContext extends TLcdWMSGetMapContext {

  public TLcdWMSGetFeatureInfoContext(int aWidth, int aHeight, ILcdXYWorldReference aXYWorldReference, ILcdBounds aBounds, Color aBackgroundColor) {
    super(aWidth, aHeight, aXYWorldReference, aBounds, aBackgroundColor);
  }
}
