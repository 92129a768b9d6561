package com.luciad.format.dafif.model.aerodrome;

import com.luciad.ais.model.aerodrome.TLcdHelipadModelDescriptor;

/**
 * Describes a DAFIF model of helipads (DAFIF file HPAD).
 */
public class TLcdDAFIFHelipadModelDescriptor extends TLcdHelipadModelDescriptor {

  public TLcdDAFIFHelipadModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses);
  }
}
