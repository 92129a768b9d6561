/*
 * Describes a procedure trajectory model by passing the caller's feature names and classes to the
 * procedure trajectory descriptor, together with the fixed strings "AIXM" and "Procedure".
 */
package com.luciad.format.aixm.model.procedure;

import com.luciad.ais.model.procedure.TLcdProcedureTrajectoryModelDescriptor;

/**
 * Describes an AIXM 4.5 model of procedure trajectories (the Plg legs of SIDs, STARs and approaches).
 */
public class TLcdAIXMProcedureTrajectoryModelDescriptor extends TLcdProcedureTrajectoryModelDescriptor {

  public TLcdAIXMProcedureTrajectoryModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "AIXM", "Procedure", aFeatureNames, aFeatureClasses);
  }
}
