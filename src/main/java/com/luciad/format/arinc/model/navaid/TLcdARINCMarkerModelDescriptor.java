/*
 * Passes the source name, the labels ARINC and Markers, and the marker handler's five feature
 * names and classes to TLcdMarkerModelDescriptor.
 */
package com.luciad.format.arinc.model.navaid;

import com.luciad.ais.model.navaid.TLcdMarkerModelDescriptor;

/**
 * Describes an ARINC 424 model of ILS marker beacons (ARINC 424 section PM).
 */
public class TLcdARINCMarkerModelDescriptor extends TLcdMarkerModelDescriptor {

  public TLcdARINCMarkerModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "ARINC", "Markers", aFeatureNames, aFeatureClasses);
  }
}
