package com.luciad.format.dafif.model.ortca;

import com.luciad.ais.model.ortca.TLcdOrtcaModelDescriptor;

/**
 * Describes a DAFIF model of off-route terrain clearance altitudes (DAFIF file ORTCA).
 */
public class TLcdDAFIFOrtcaModelDescriptor extends TLcdOrtcaModelDescriptor {

  public TLcdDAFIFOrtcaModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses);
  }
}
