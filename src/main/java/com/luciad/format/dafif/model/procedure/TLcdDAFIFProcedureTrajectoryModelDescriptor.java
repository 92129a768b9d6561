/*
 * Model descriptor for DAFIF procedure trajectory models: the AIS trajectory descriptor plus the
 * data type of its elements, set once at construction and returned by getDataType.
 */
package com.luciad.format.dafif.model.procedure;

import com.luciad.ais.model.procedure.TLcdProcedureTrajectoryModelDescriptor;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.dafif.DAFIFTypedModelDescriptor;

/**
 * Describes a DAFIF model of terminal procedure trajectories (DAFIF file TRM).
 */
public class TLcdDAFIFProcedureTrajectoryModelDescriptor extends TLcdProcedureTrajectoryModelDescriptor implements DAFIFTypedModelDescriptor {

  private final TLcdDataType fDataType;

  public TLcdDAFIFProcedureTrajectoryModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses, TLcdDataType aDataType) {
    // The second superclass argument is always "DAFIF".
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses);
    fDataType = aDataType;
  }

  @Override
  public TLcdDataType getDataType() {
    return fDataType;
  }
}
