/*
 * Adds no state or behavior: the constructor passes everything to TLcdFeaturedModelDescriptor, and
 * the class alone marks a model as holding aerodromes.
 */
package com.luciad.ais.model.aerodrome;

import com.luciad.model.TLcdFeaturedModelDescriptor;

/**
 * Describes a model of aerodromes (airports and heliports): its source, its type name (the format it was decoded from) and
 * the names and classes of the features that its objects carry.
 */
public class TLcdAerodromeModelDescriptor extends TLcdFeaturedModelDescriptor {

  public TLcdAerodromeModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, aTypeName, aDisplayName, aFeatureNames, aFeatureClasses);
  }
}
