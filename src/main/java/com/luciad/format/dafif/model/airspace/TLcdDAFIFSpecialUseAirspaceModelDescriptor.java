package com.luciad.format.dafif.model.airspace;

import com.luciad.ais.model.airspace.TLcdSpecialUseAirspaceModelDescriptor;

/**
 * Describes a DAFIF model of special use airspaces (DAFIF file SUAS).
 */
public class TLcdDAFIFSpecialUseAirspaceModelDescriptor extends TLcdSpecialUseAirspaceModelDescriptor {

  public TLcdDAFIFSpecialUseAirspaceModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses);
  }
}
