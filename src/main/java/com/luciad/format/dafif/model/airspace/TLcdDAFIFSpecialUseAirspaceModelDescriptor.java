/*
 * Model descriptor for DAFIF special use airspace models: the AIS descriptor of that kind plus the
 * data type of its elements, fixed at construction and returned by getDataType.
 */
package com.luciad.format.dafif.model.airspace;

import com.luciad.ais.model.airspace.TLcdSpecialUseAirspaceModelDescriptor;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.dafif.DAFIFTypedModelDescriptor;

/**
 * Describes a DAFIF model of special use airspaces (DAFIF file SUAS).
 */
public class TLcdDAFIFSpecialUseAirspaceModelDescriptor extends TLcdSpecialUseAirspaceModelDescriptor implements DAFIFTypedModelDescriptor {

  private final TLcdDataType fDataType;

  public TLcdDAFIFSpecialUseAirspaceModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses, TLcdDataType aDataType) {
    // The second superclass argument is always "DAFIF".
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses);
    fDataType = aDataType;
  }

  @Override
  public TLcdDataType getDataType() {
    return fDataType;
  }
}
