/*
 * Model descriptor for DAFIF parachute jump area models: the AIS descriptor of that kind plus the
 * data type of its elements, set once at construction and returned by getDataType.
 */
package com.luciad.format.dafif.model.parachutejumparea;

import com.luciad.ais.model.parachutejumparea.TLcdParachuteJumpAreaModelDescriptor;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.dafif.DAFIFTypedModelDescriptor;

/**
 * Describes a DAFIF model of parachute jump areas (DAFIF file PJA).
 */
public class TLcdDAFIFParachuteJumpAreaModelDescriptor extends TLcdParachuteJumpAreaModelDescriptor implements DAFIFTypedModelDescriptor {

  private final TLcdDataType fDataType;

  public TLcdDAFIFParachuteJumpAreaModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses, TLcdDataType aDataType) {
    // The second superclass argument is always "DAFIF".
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses);
    fDataType = aDataType;
  }

  @Override
  public TLcdDataType getDataType() {
    return fDataType;
  }
}
