/*
 * Passes the source name, the labels ARINC and NDB, and the NDB handler's five feature names and
 * classes to TLcdNDBModelDescriptor.
 */
package com.luciad.format.arinc.model.navaid;

import com.luciad.ais.model.navaid.TLcdNDBModelDescriptor;

/**
 * Describes an ARINC 424 model of NDB navaids (ARINC 424 sections DB and PN).
 */
public class TLcdARINCNDBModelDescriptor extends TLcdNDBModelDescriptor {

  public TLcdARINCNDBModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "ARINC", "NDB", aFeatureNames, aFeatureClasses);
  }
}
