/*
 * Model descriptor for DAFIF holding models: the AIS holding descriptor plus the data type of its
 * elements, set once at construction and returned by getDataType.
 */
package com.luciad.format.dafif.model.procedure;

import com.luciad.ais.model.procedure.TLcdHoldingModelDescriptor;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.dafif.DAFIFTypedModelDescriptor;

/**
 * Describes a DAFIF model of holding patterns (DAFIF file HOLD).
 */
public class TLcdDAFIFHoldingModelDescriptor extends TLcdHoldingModelDescriptor implements DAFIFTypedModelDescriptor {

  private final TLcdDataType fDataType;

  public TLcdDAFIFHoldingModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses, TLcdDataType aDataType) {
    // The second superclass argument is always "DAFIF".
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses);
    fDataType = aDataType;
  }

  @Override
  public TLcdDataType getDataType() {
    return fDataType;
  }
}
