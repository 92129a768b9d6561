package com.luciad.geodesy;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * Height provider for the NGVD29 datum, based on a {@code HeightProvider} for the NAVD88 datum
 * from which the VERTCON height is subtracted.
 */
class Ngvd29HeightProvider implements HeightProvider {

  /**
   * NAVD88 height provider
   */
  private final HeightProvider navd88Provider;
  /**
   * VERTCON procedure that converts NAVD 88 heights to NGVD 29 heights
   */
  private final HeightProvider vertconProvider = new NavdToNgvdConverter();
  /**
   * Returned unchanged by getName and may be null.
   */
  private String fName;

  public Ngvd29HeightProvider(String aName, HeightProvider aNAVD88HeightProvider) {
    // Rejected at construction, so retrieveHeightAt never checks for null.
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
    // When VERTCON yields NaN, the NAVD88 provider is not queried. A NaN from NAVD88 still carries
    // through the subtraction.
    double vertcon_height = vertconProvider.retrieveHeightAt(aPoint);
    if (!Double.isNaN(vertcon_height)) {
      // subtract the VERTCON height
      return navd88Provider.retrieveHeightAt(aPoint) - vertcon_height;
    } else {
      return Double.NaN;
    }
  }

  @Override
  public ILcdBounds getBounds() {
    // No bounds are reported, so callers must handle null.
    return null;
  }
}
