package com.luciad.format.dafif.model.airspace;

import com.luciad.ais.model.airspace.TLcdAirspaceModelDescriptor;

/**
 * Describes a DAFIF model of airspace boundaries (DAFIF file BDRY).
 */
public class TLcdDAFIFAirspaceModelDescriptor extends TLcdAirspaceModelDescriptor {

  public TLcdDAFIFAirspaceModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses);
  }
}
