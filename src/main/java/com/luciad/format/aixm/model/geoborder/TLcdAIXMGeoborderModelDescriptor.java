/*
 * Describes a geoborder model by passing the caller's feature names and classes to the geoborder
 * descriptor, together with the fixed strings "AIXM" and "Geoborder".
 */
package com.luciad.format.aixm.model.geoborder;

import com.luciad.ais.model.geoborder.TLcdGeoborderModelDescriptor;

/**
 * Describes an AIXM 4.5 model of geographical borders (Gbr features).
 */
public class TLcdAIXMGeoborderModelDescriptor extends TLcdGeoborderModelDescriptor {

  public TLcdAIXMGeoborderModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "AIXM", "Geoborder", aFeatureNames, aFeatureClasses);
  }
}
