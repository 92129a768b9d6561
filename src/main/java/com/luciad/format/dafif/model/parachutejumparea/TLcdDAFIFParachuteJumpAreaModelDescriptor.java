package com.luciad.format.dafif.model.parachutejumparea;

import com.luciad.ais.model.parachutejumparea.TLcdParachuteJumpAreaModelDescriptor;

/**
 * Describes a DAFIF model of parachute jump areas (DAFIF file PJA).
 */
public class TLcdDAFIFParachuteJumpAreaModelDescriptor extends TLcdParachuteJumpAreaModelDescriptor {

  public TLcdDAFIFParachuteJumpAreaModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses);
  }
}
