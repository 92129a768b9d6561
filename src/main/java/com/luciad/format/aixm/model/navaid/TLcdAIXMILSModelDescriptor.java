/*
 * Describes an ILS model by passing the caller's feature names and classes to the ILS descriptor,
 * together with the fixed strings "AIXM" and "ILS".
 */
package com.luciad.format.aixm.model.navaid;

import com.luciad.ais.model.navaid.TLcdILSModelDescriptor;

/**
 * Describes an AIXM 4.5 model of instrument landing systems (Ils features with their Ilz localizer and Igp glide path).
 */
public class TLcdAIXMILSModelDescriptor extends TLcdILSModelDescriptor {

  public TLcdAIXMILSModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "AIXM", "ILS", aFeatureNames, aFeatureClasses);
  }
}
