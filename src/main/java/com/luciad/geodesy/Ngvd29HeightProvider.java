/*
 * Gives NGVD29 heights by taking the NAVD88 height at a point and subtracting the VERTCON offset
 * there. Where VERTCON yields NaN, the result is NaN.
 */
package com.luciad.geodesy;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

class Ngvd29HeightProvider implements HeightProvider {
  private final HeightProvider navd88Provider;
  private final HeightProvider vertconProvider = new VertconHeightProvider();

  private String fName;

  public Ngvd29HeightProvider(String aName, HeightProvider aNAVD88HeightProvider) {
    if (aNAVD88HeightProvider == null) {
      throw new NullPointerException("The NGVD29 height provider requires a valid NAVD88 height provider.");
    }
    navd88Provider = aNAVD88HeightProvider;
    fName = aName;
  }

  @Override
  public String getName() {
    return fName;
  }

  @Override
  public double retrieveHeightAt(ILcdPoint aPoint) {
    double vertcon_height = vertconProvider.retrieveHeightAt(aPoint);
    // The NAVD88 provider is only asked for a height once a VERTCON offset exists.
    if (!Double.isNaN(vertcon_height)) {
      return navd88Provider.retrieveHeightAt(aPoint) - vertcon_height;
    } else {
      return Double.NaN;
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return null;
  }
}
