/*
 * Passes the source name, the fixed labels ARINC and Heliport communication, and the caller's
 * feature names and classes unchanged to TLcdServiceModelDescriptor.
 */
package com.luciad.format.arinc.model.communication;

import com.luciad.ais.model.service.TLcdServiceModelDescriptor;

/**
 * Describes an ARINC 424 model of heliport communication services (ARINC 424 section HV).
 */
public class TLcdARINCHeliportCommunicationModelDescriptor extends TLcdServiceModelDescriptor {

  public TLcdARINCHeliportCommunicationModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "ARINC", "Heliport communication", aFeatureNames, aFeatureClasses);
  }
}
