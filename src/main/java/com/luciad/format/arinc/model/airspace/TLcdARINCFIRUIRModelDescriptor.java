/*
 * Passes the source name, the fixed labels ARINC and FIR/UIR, and the caller's feature names and
 * classes unchanged to TLcdAirspaceModelDescriptor.
 */
package com.luciad.format.arinc.model.airspace;

import com.luciad.ais.model.airspace.TLcdAirspaceModelDescriptor;

/**
 * Describes an ARINC 424 model of flight and upper information regions (ARINC 424 section UF).
 */
public class TLcdARINCFIRUIRModelDescriptor extends TLcdAirspaceModelDescriptor {

  public TLcdARINCFIRUIRModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "ARINC", "FIR/UIR", aFeatureNames, aFeatureClasses);
  }
}
