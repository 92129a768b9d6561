package com.luciad.wms.client.model;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.ILcdXYWorldReference;

import java.awt.Color;

/**
 * Stand-in for the WMS client module's GetFeatureInfo context (the module is not in the tree): the
 * map image (as for GetMap) on which a feature is queried.
 */
public class TLcdWMSGetFeatureInfoContext extends TLcdWMSGetMapContext {

  public TLcdWMSGetFeatureInfoContext(int aWidth, int aHeight, ILcdXYWorldReference aXYWorldReference, ILcdBounds aBounds, Color aBackgroundColor) {
    super(aWidth, aHeight, aXYWorldReference, aBounds, aBackgroundColor);
  }
}
