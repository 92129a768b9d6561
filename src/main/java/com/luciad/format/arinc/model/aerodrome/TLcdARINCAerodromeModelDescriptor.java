/*
 * Passes the source name, the fixed labels ARINC and Aerodromes, and the caller's feature names
 * and classes unchanged to TLcdAerodromeModelDescriptor.
 */
package com.luciad.format.arinc.model.aerodrome;

import com.luciad.ais.model.aerodrome.TLcdAerodromeModelDescriptor;

/**
 * Describes an ARINC 424 model of airports and heliports (ARINC 424 sections PA and HA).
 */
public class TLcdARINCAerodromeModelDescriptor extends TLcdAerodromeModelDescriptor {

  public TLcdARINCAerodromeModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "ARINC", "Aerodromes", aFeatureNames, aFeatureClasses);
  }
}
