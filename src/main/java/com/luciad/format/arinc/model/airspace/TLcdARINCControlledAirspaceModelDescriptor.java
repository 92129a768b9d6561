/*
 * Passes the source name, the fixed labels ARINC and Controlled airspaces, and the caller's
 * feature names and classes unchanged to TLcdAirspaceModelDescriptor.
 */
package com.luciad.format.arinc.model.airspace;

import com.luciad.ais.model.airspace.TLcdAirspaceModelDescriptor;

/**
 * Describes an ARINC 424 model of controlled airspaces (ARINC 424 section UC).
 */
public class TLcdARINCControlledAirspaceModelDescriptor extends TLcdAirspaceModelDescriptor {

  public TLcdARINCControlledAirspaceModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "ARINC", "Controlled airspaces", aFeatureNames, aFeatureClasses);
  }
}
