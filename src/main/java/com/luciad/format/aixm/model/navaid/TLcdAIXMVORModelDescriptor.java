/*
 * Describes a VOR model by passing the caller's feature names and classes to the VOR descriptor,
 * together with the fixed strings "AIXM" and "VOR".
 */
package com.luciad.format.aixm.model.navaid;

import com.luciad.ais.model.navaid.TLcdVORModelDescriptor;

/**
 * Describes an AIXM 4.5 model of VOR navaids (Vor features).
 */
public class TLcdAIXMVORModelDescriptor extends TLcdVORModelDescriptor {

  public TLcdAIXMVORModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "AIXM", "VOR", aFeatureNames, aFeatureClasses);
  }
}
