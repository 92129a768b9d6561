/*
 * Describes a DME model by passing the caller's feature names and classes to the DME descriptor,
 * together with the fixed strings "AIXM" and "DME".
 */
package com.luciad.format.aixm.model.navaid;

import com.luciad.ais.model.navaid.TLcdDMEModelDescriptor;

/**
 * Describes an AIXM 4.5 model of DME navaids (Dme features).
 */
public class TLcdAIXMDMEModelDescriptor extends TLcdDMEModelDescriptor {

  public TLcdAIXMDMEModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "AIXM", "DME", aFeatureNames, aFeatureClasses);
  }
}
