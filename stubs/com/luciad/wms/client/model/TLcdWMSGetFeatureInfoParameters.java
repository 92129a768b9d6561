package com.luciad.wms.client.model;

/**
 * Stand-in for the WMS client module's GetFeatureInfo parameters (the module is not in the tree):
 * the queried pixel of the map image and the maximum number of features to return.
 */
public class TLcdWMSGetFeatureInfoParameters {

  private final int x;
  private final int y;
  private final int featureCount;

  public TLcdWMSGetFeatureInfoParameters(int aX, int aY, int aFeatureCount) {
    x = aX;
    y = aY;
    featureCount = aFeatureCount;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public int getFeatureCount() {
    return featureCount;
  }
}
