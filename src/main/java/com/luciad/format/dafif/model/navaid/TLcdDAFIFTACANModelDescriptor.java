/*
 * Model descriptor for DAFIF TACAN models: the AIS TACAN descriptor plus the data type of its
 * elements, set once at construction and returned by getDataType.
 */
package com.luciad.format.dafif.model.navaid;

import com.luciad.ais.model.navaid.TLcdTACANModelDescriptor;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.dafif.DAFIFTypedModelDescriptor;

/**
 * Describes a DAFIF model of TACANs and VORTACs (DAFIF file NAV, types 2 and 3).
 */
public class TLcdDAFIFTACANModelDescriptor extends TLcdTACANModelDescriptor implements DAFIFTypedModelDescriptor {

  private final TLcdDataType fDataType;

  public TLcdDAFIFTACANModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses, TLcdDataType aDataType) {
    // The second superclass argument is always "DAFIF".
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses);
    fDataType = aDataType;
  }

  @Override
  public TLcdDataType getDataType() {
    return fDataType;
  }
}
