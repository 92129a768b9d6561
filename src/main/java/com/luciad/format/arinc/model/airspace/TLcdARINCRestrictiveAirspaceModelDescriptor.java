/*
 * Passes the source name, the labels ARINC and Restrictive airspaces, and the restrictive airspace
 * handler's feature arrays unchanged to TLcdAirspaceModelDescriptor.
 */
package com.luciad.format.arinc.model.airspace;

import com.luciad.ais.model.airspace.TLcdAirspaceModelDescriptor;

/**
 * Describes an ARINC 424 model of restrictive airspaces (ARINC 424 section UR).
 */
public class TLcdARINCRestrictiveAirspaceModelDescriptor extends TLcdAirspaceModelDescriptor {

  public TLcdARINCRestrictiveAirspaceModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "ARINC", "Restrictive airspaces", aFeatureNames, aFeatureClasses);
  }
}
