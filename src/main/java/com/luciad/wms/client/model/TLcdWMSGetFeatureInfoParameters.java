/*
 * Immutable holder of a pixel position and a feature count; all three are stored as given, with no
 * range check.
 */
package com.luciad.wms.client.model;

/**
 * The WMS client's GetFeatureInfo parameters: the queried pixel of the map image and the maximum number of features to return.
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
