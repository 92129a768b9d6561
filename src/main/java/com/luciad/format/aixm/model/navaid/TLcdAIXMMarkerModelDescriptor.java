/*
 * Describes a marker model by passing the caller's feature names and classes to the marker
 * descriptor, together with the fixed strings "AIXM" and "Marker".
 */
package com.luciad.format.aixm.model.navaid;

import com.luciad.ais.model.navaid.TLcdMarkerModelDescriptor;

/**
 * Describes an AIXM 4.5 model of marker beacons (Mkr features).
 */
public class TLcdAIXMMarkerModelDescriptor extends TLcdMarkerModelDescriptor {

  public TLcdAIXMMarkerModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "AIXM", "Marker", aFeatureNames, aFeatureClasses);
  }
}
