/*
 * Passes the source name, the fixed labels ARINC and Enroute communication, and the caller's
 * feature names and classes unchanged to TLcdServiceModelDescriptor.
 */
package com.luciad.format.arinc.model.communication;

import com.luciad.ais.model.service.TLcdServiceModelDescriptor;

/**
 * Describes an ARINC 424 model of enroute communication services (ARINC 424 section EV).
 */
public class TLcdARINCEnrouteCommunicationModelDescriptor extends TLcdServiceModelDescriptor {

  public TLcdARINCEnrouteCommunicationModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "ARINC", "Enroute communication", aFeatureNames, aFeatureClasses);
  }
}
