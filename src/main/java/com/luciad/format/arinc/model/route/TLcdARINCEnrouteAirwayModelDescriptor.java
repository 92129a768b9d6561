/*
 * Describes ARINC 424 enroute airway models by passing the caller's source name, feature names and
 * classes and segment descriptor to the ATS route descriptor, with the type fixed to "ARINC".
 */
package com.luciad.format.arinc.model.route;

import com.luciad.ais.model.route.TLcdATSRouteModelDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * Describes an ARINC 424 model of enroute airways (section ER) and their segments.
 */
public class TLcdARINCEnrouteAirwayModelDescriptor extends TLcdATSRouteModelDescriptor {

  public TLcdARINCEnrouteAirwayModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses, ILcdFeaturedDescriptor aRouteSegmentDescriptor) {
    super(aSourceName, "ARINC", "Enroute airways", aFeatureNames, aFeatureClasses, aRouteSegmentDescriptor);
  }
}
