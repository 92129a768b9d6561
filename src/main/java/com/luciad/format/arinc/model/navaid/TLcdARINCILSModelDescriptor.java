/*
 * Passes the source name, the labels ARINC and ILS, and the localizer handler's nine-entry feature
 * arrays unchanged to TLcdILSModelDescriptor.
 */
package com.luciad.format.arinc.model.navaid;

import com.luciad.ais.model.navaid.TLcdILSModelDescriptor;

/**
 * Describes an ARINC 424 model of instrument landing systems: localizers and glide slopes (ARINC 424 section PI).
 */
public class TLcdARINCILSModelDescriptor extends TLcdILSModelDescriptor {

  public TLcdARINCILSModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "ARINC", "ILS", aFeatureNames, aFeatureClasses);
  }
}
