/*
 * Describes a route model by passing the caller's route feature names and classes, together with
 * "AIXM" and "Route". It also passes the descriptor of the route segments' own features, which the
 * route handler builds from its segment names and classes.
 */
package com.luciad.format.aixm.model.route;

import com.luciad.ais.model.route.TLcdATSRouteModelDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * Describes an AIXM 4.5 model of ATS routes (the Rsg route segments, joined per route) and their
 * segments.
 */
public class TLcdAIXMRouteModelDescriptor extends TLcdATSRouteModelDescriptor {

  public TLcdAIXMRouteModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses, ILcdFeaturedDescriptor aRouteSegmentDescriptor) {
    super(aSourceName, "AIXM", "Route", aFeatureNames, aFeatureClasses, aRouteSegmentDescriptor);
  }
}
