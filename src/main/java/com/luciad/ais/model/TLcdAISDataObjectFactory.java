/*
 * Each create method builds the matching featured class with a feature array of the given size,
 * and the aerodrome method also passes on the aerodrome type. The methods are public and not
 * final, so a subclass can override any of them to return a subclass of the declared type, and a
 * decoder calling them then gets those objects.
 */
package com.luciad.ais.model;

import com.luciad.ais.model.aerodrome.TLcdFeaturedAerodrome;
import com.luciad.ais.model.aerodrome.type.TLcdAerodromeType;
import com.luciad.ais.model.navaid.TLcdFeaturedDME;
import com.luciad.ais.model.navaid.TLcdFeaturedNDB;
import com.luciad.ais.model.navaid.TLcdFeaturedTACAN;
import com.luciad.ais.model.navaid.TLcdFeaturedVOR;
import com.luciad.ais.model.navaid.TLcdFeaturedWayPoint;

/**
 * Makes the aeronautical objects that a decoder fills: each with room for the features of its
 * model descriptor. Extend it to have a decoder make objects of other classes.
 */
public class TLcdAISDataObjectFactory {

  /**
   * The count fixes the length of the feature array for good, so it should match the number of
   * feature names in the model descriptor.
   */
  public TLcdFeaturedAerodrome createAerodrome(int aFeatureCount, TLcdAerodromeType aType) {
    return new TLcdFeaturedAerodrome(aFeatureCount, aType);
  }

  public TLcdFeaturedVOR createVOR(int aFeatureCount) {
    return new TLcdFeaturedVOR(aFeatureCount);
  }

  public TLcdFeaturedTACAN createTACAN(int aFeatureCount) {
    return new TLcdFeaturedTACAN(aFeatureCount);
  }

  public TLcdFeaturedNDB createNDB(int aFeatureCount) {
    return new TLcdFeaturedNDB(aFeatureCount);
  }

  public TLcdFeaturedDME createDME(int aFeatureCount) {
    return new TLcdFeaturedDME(aFeatureCount);
  }

  public TLcdFeaturedWayPoint createWayPoint(int aFeatureCount) {
    return new TLcdFeaturedWayPoint(aFeatureCount);
  }
}
