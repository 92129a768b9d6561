/*
 * Passes the source name, the fixed labels ARINC and DME, and the caller's feature names and
 * classes unchanged to TLcdDMEModelDescriptor.
 */
package com.luciad.format.arinc.model.navaid;

import com.luciad.ais.model.navaid.TLcdDMEModelDescriptor;

/**
 * Describes an ARINC 424 model of DME navaids (ARINC 424 section D).
 */
public class TLcdARINCDMEModelDescriptor extends TLcdDMEModelDescriptor {

  public TLcdARINCDMEModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "ARINC", "DME", aFeatureNames, aFeatureClasses);
  }
}
