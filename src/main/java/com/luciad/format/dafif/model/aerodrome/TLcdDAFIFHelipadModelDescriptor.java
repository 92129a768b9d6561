/*
 * Model descriptor for DAFIF helipad models: the AIS helipad descriptor plus the data type of its
 * elements, set once at construction and returned by getDataType.
 */
package com.luciad.format.dafif.model.aerodrome;

import com.luciad.ais.model.aerodrome.TLcdHelipadModelDescriptor;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.dafif.DAFIFTypedModelDescriptor;

/**
 * Describes a DAFIF model of helipads (DAFIF file HPAD).
 */
public class TLcdDAFIFHelipadModelDescriptor extends TLcdHelipadModelDescriptor implements DAFIFTypedModelDescriptor {

  private final TLcdDataType fDataType;

  public TLcdDAFIFHelipadModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses, TLcdDataType aDataType) {
    // The second superclass argument is always "DAFIF".
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses);
    fDataType = aDataType;
  }

  @Override
  public TLcdDataType getDataType() {
    return fDataType;
  }
}
