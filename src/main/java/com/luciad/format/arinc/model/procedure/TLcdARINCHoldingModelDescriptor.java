/*
 * Passes the source name, the fixed labels ARINC and Holdings, and the caller's feature names and
 * classes unchanged to TLcdHoldingModelDescriptor.
 */
package com.luciad.format.arinc.model.procedure;

import com.luciad.ais.model.procedure.TLcdHoldingModelDescriptor;

/**
 * Describes an ARINC 424 model of holding patterns (ARINC 424 section EP).
 */
public class TLcdARINCHoldingModelDescriptor extends TLcdHoldingModelDescriptor {

  public TLcdARINCHoldingModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "ARINC", "Holdings", aFeatureNames, aFeatureClasses);
  }
}
