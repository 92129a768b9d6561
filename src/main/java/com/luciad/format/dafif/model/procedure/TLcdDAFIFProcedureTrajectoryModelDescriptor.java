package com.luciad.format.dafif.model.procedure;

import com.luciad.ais.model.procedure.TLcdProcedureTrajectoryModelDescriptor;

/**
 * Describes a DAFIF model of terminal procedure trajectories (DAFIF file TRM).
 */
public class TLcdDAFIFProcedureTrajectoryModelDescriptor extends TLcdProcedureTrajectoryModelDescriptor {

  public TLcdDAFIFProcedureTrajectoryModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses);
  }
}
