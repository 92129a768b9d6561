/*
 * Describes an airspace model by passing the caller's feature names and classes to the airspace
 * descriptor, together with the fixed strings "AIXM" and "Airspace".
 */
package com.luciad.format.aixm.model.airspace;

import com.luciad.ais.model.airspace.TLcdAirspaceModelDescriptor;

/**
 * Describes an AIXM 4.5 model of airspaces (Ase features and their Abd borders).
 */
public class TLcdAIXMAirspaceModelDescriptor extends TLcdAirspaceModelDescriptor {

  public TLcdAIXMAirspaceModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "AIXM", "Airspace", aFeatureNames, aFeatureClasses);
  }
}
