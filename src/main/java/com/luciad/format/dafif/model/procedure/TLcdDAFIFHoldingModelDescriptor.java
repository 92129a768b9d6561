package com.luciad.format.dafif.model.procedure;

import com.luciad.ais.model.procedure.TLcdHoldingModelDescriptor;

/**
 * Describes a DAFIF model of holding patterns (DAFIF file HOLD).
 */
public class TLcdDAFIFHoldingModelDescriptor extends TLcdHoldingModelDescriptor {

  public TLcdDAFIFHoldingModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses);
  }
}
