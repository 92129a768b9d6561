/*
 * Describes an NDB model by passing the caller's feature names and classes to the NDB descriptor,
 * together with the fixed strings "AIXM" and "NDB".
 */
package com.luciad.format.aixm.model.navaid;

import com.luciad.ais.model.navaid.TLcdNDBModelDescriptor;

/**
 * Describes an AIXM 4.5 model of NDB navaids (Ndb features).
 */
public class TLcdAIXMNDBModelDescriptor extends TLcdNDBModelDescriptor {

  public TLcdAIXMNDBModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "AIXM", "NDB", aFeatureNames, aFeatureClasses);
  }
}
