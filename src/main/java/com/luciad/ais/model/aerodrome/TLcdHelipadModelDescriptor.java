/*
 * Adds no state or behavior: the constructor passes everything to TLcdFeaturedModelDescriptor, and
 * the class alone marks a model as holding helipads.
 */
package com.luciad.ais.model.aerodrome;

import com.luciad.model.TLcdFeaturedModelDescriptor;

/**
 * Describes a model of helipads: its source, its type name (the format it was decoded from) and
 * the names and classes of the features that its objects carry.
 */
public class TLcdHelipadModelDescriptor extends TLcdFeaturedModelDescriptor {

  public TLcdHelipadModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, aTypeName, aDisplayName, aFeatureNames, aFeatureClasses);
  }
}
