/*
 * Describes an aerodrome model by passing the caller's feature names and classes to the aerodrome
 * descriptor, together with the fixed strings "AIXM" and "Aerodrome".
 */
package com.luciad.format.aixm.model.aerodrome;

import com.luciad.ais.model.aerodrome.TLcdAerodromeModelDescriptor;

/**
 * Describes an AIXM 4.5 model of aerodromes and heliports (Ahp features).
 */
public class TLcdAIXMAerodromeModelDescriptor extends TLcdAerodromeModelDescriptor {

  public TLcdAIXMAerodromeModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "AIXM", "Aerodrome", aFeatureNames, aFeatureClasses);
  }
}
