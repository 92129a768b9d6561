/*
 * Describes a runway model by passing the caller's feature names and classes to the runway
 * descriptor, together with the fixed strings "AIXM" and "Runway".
 */
package com.luciad.format.aixm.model.aerodrome;

import com.luciad.ais.model.aerodrome.TLcdRunwayModelDescriptor;

/**
 * Describes an AIXM 4.5 model of runways (Rwy features and the thresholds of their Rdn directions).
 */
public class TLcdAIXMRunwayModelDescriptor extends TLcdRunwayModelDescriptor {

  public TLcdAIXMRunwayModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "AIXM", "Runway", aFeatureNames, aFeatureClasses);
  }
}
