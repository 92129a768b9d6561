/*
 * Model descriptor for DAFIF military training route models: the AIS descriptor of that kind plus
 * the data type of its elements, fixed at construction and returned by getDataType.
 */
package com.luciad.format.dafif.model.route;

import com.luciad.ais.model.route.TLcdMilitaryTrainingRouteModelDescriptor;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.dafif.DAFIFTypedModelDescriptor;

/**
 * Describes a DAFIF model of military training routes (DAFIF file MTR).
 */
public class TLcdDAFIFMilitaryTrainingRouteModelDescriptor extends TLcdMilitaryTrainingRouteModelDescriptor implements DAFIFTypedModelDescriptor {

  private final TLcdDataType fDataType;

  public TLcdDAFIFMilitaryTrainingRouteModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses, TLcdDataType aDataType) {
    // The second superclass argument is always "DAFIF".
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses);
    fDataType = aDataType;
  }

  @Override
  public TLcdDataType getDataType() {
    return fDataType;
  }
}
