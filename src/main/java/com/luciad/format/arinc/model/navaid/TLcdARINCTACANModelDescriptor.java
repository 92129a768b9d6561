/*
 * Passes the source name, the labels ARINC and TACAN, and the TACAN handler's inherited feature
 * names and classes to TLcdTACANModelDescriptor.
 */
package com.luciad.format.arinc.model.navaid;

import com.luciad.ais.model.navaid.TLcdTACANModelDescriptor;

/**
 * Describes an ARINC 424 model of TACAN navaids (ARINC 424 section D).
 */
public class TLcdARINCTACANModelDescriptor extends TLcdTACANModelDescriptor {

  public TLcdARINCTACANModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "ARINC", "TACAN", aFeatureNames, aFeatureClasses);
  }
}
