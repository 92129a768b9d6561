/*
 * Passes the source name, the fixed labels ARINC and Airport communication, and the caller's
 * feature names and classes unchanged to TLcdServiceModelDescriptor.
 */
package com.luciad.format.arinc.model.communication;

import com.luciad.ais.model.service.TLcdServiceModelDescriptor;

/**
 * Describes an ARINC 424 model of airport communication services (ARINC 424 section PV).
 */
public class TLcdARINCAirportCommunicationModelDescriptor extends TLcdServiceModelDescriptor {

  public TLcdARINCAirportCommunicationModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "ARINC", "Airport communication", aFeatureNames, aFeatureClasses);
  }
}
