/*
 * Model descriptor for DAFIF NDB models: the AIS NDB descriptor plus the data type of its
 * elements, set once at construction and returned by getDataType.
 */
package com.luciad.format.dafif.model.navaid;

import com.luciad.ais.model.navaid.TLcdNDBModelDescriptor;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.dafif.DAFIFTypedModelDescriptor;

/**
 * Describes a DAFIF model of NDBs and NDB-DMEs (DAFIF file NAV, types 5 and 7).
 */
public class TLcdDAFIFNDBModelDescriptor extends TLcdNDBModelDescriptor implements DAFIFTypedModelDescriptor {

  private final TLcdDataType fDataType;

  public TLcdDAFIFNDBModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses, TLcdDataType aDataType) {
    // The second superclass argument is always "DAFIF".
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses);
    fDataType = aDataType;
  }

  @Override
  public TLcdDataType getDataType() {
    return fDataType;
  }
}
