/*
 * Besides the route features handed to the featured model descriptor, keeps a second descriptor
 * for the features of segments, which it stores and returns unchanged.
 * TLcdAISLayerConfiguration.getKind maps it to "atsRoute".
 */
package com.luciad.ais.model.route;

import com.luciad.model.TLcdFeaturedModelDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * Describes a model of ATS routes: the features of its routes, and through
 * {@link #getRouteSegmentDescriptor()} those of their segments.
 */
public class TLcdATSRouteModelDescriptor extends TLcdFeaturedModelDescriptor {

  private final ILcdFeaturedDescriptor fRouteSegmentDescriptor;

  public TLcdATSRouteModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses,
                                     ILcdFeaturedDescriptor aRouteSegmentDescriptor) {
    super(aSourceName, aTypeName, aDisplayName, aFeatureNames, aFeatureClasses);
    // Stored as passed, with no null check, so getRouteSegmentDescriptor returns null if the
    // caller passed null.
    fRouteSegmentDescriptor = aRouteSegmentDescriptor;
  }

  public ILcdFeaturedDescriptor getRouteSegmentDescriptor() {
    return fRouteSegmentDescriptor;
  }
}
