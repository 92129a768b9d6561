/*
 * Combines the point and feature array of TLcdAISPoint with an aerodrome type fixed at
 * construction; identity equality and the first-feature toString come from the parent.
 */
package com.luciad.ais.model.aerodrome;

import com.luciad.ais.model.TLcdAISPoint;
import com.luciad.ais.model.aerodrome.type.TLcdAerodromeType;

/**
 * An aerodrome at its reference point, with the features of its model descriptor.
 */
public class TLcdFeaturedAerodrome extends TLcdAISPoint implements ILcdAerodrome {

  /**
   * Set only in the constructor and never changed; a null type is returned as it stands.
   */
  private TLcdAerodromeType fAerodromeType;

  public TLcdFeaturedAerodrome(int aFeatureCount, TLcdAerodromeType aAerodromeType) {
    super(aFeatureCount);
    fAerodromeType = aAerodromeType;
  }

  @Override
  public TLcdAerodromeType getAerodromeType() {
    return fAerodromeType;
  }
}
