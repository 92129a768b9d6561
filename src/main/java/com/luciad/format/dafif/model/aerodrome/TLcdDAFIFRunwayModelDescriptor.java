package com.luciad.format.dafif.model.aerodrome;

import com.luciad.ais.model.aerodrome.TLcdRunwayModelDescriptor;

/**
 * Describes a DAFIF model of runways (DAFIF file RWY).
 */
public class TLcdDAFIFRunwayModelDescriptor extends TLcdRunwayModelDescriptor {

  public TLcdDAFIFRunwayModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses);
  }
}
