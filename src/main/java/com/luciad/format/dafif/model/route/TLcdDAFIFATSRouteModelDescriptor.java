package com.luciad.format.dafif.model.route;

import com.luciad.ais.model.route.TLcdATSRouteModelDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * Describes a DAFIF model of ATS routes (DAFIF file ATS) and their segments.
 */
public class TLcdDAFIFATSRouteModelDescriptor extends TLcdATSRouteModelDescriptor {

  public TLcdDAFIFATSRouteModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses,
                                          ILcdFeaturedDescriptor aRouteSegmentDescriptor) {
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses, aRouteSegmentDescriptor);
  }
}
