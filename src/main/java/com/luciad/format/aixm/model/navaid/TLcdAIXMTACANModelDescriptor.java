/*
 * Describes a TACAN model by passing the caller's feature names and classes to the TACAN
 * descriptor, together with the fixed strings "AIXM" and "TACAN".
 */
package com.luciad.format.aixm.model.navaid;

import com.luciad.ais.model.navaid.TLcdTACANModelDescriptor;

/**
 * Describes an AIXM 4.5 model of TACAN navaids (Tcn features).
 */
public class TLcdAIXMTACANModelDescriptor extends TLcdTACANModelDescriptor {

  public TLcdAIXMTACANModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "AIXM", "TACAN", aFeatureNames, aFeatureClasses);
  }
}
