/*
 * Passes the source name, the labels ARINC and Grid MORA, and the MORA handler's two-entry feature
 * arrays unchanged to TLcdOrtcaModelDescriptor.
 */
package com.luciad.format.arinc.model.mora;

import com.luciad.ais.model.ortca.TLcdOrtcaModelDescriptor;

/**
 * Describes an ARINC 424 model of grid minimum off-route altitudes (ARINC 424 section AS).
 */
public class TLcdARINCMORAModelDescriptor extends TLcdOrtcaModelDescriptor {

  public TLcdARINCMORAModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "ARINC", "Grid MORA", aFeatureNames, aFeatureClasses);
  }
}
