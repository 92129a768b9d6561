/*
 * Passes the source name, the labels ARINC and VOR, and the VOR handler's six feature names and
 * classes to TLcdVORModelDescriptor.
 */
package com.luciad.format.arinc.model.navaid;

import com.luciad.ais.model.navaid.TLcdVORModelDescriptor;

/**
 * Describes an ARINC 424 model of VOR navaids (ARINC 424 section D).
 */
public class TLcdARINCVORModelDescriptor extends TLcdVORModelDescriptor {

  public TLcdARINCVORModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "ARINC", "VOR", aFeatureNames, aFeatureClasses);
  }
}
