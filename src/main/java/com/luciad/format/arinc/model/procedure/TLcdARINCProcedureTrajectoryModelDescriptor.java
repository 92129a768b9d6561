/*
 * Passes the source name, the labels ARINC and Procedures, and the procedure handler's four
 * feature names and classes, matched index by index, to TLcdProcedureTrajectoryModelDescriptor.
 */
package com.luciad.format.arinc.model.procedure;

import com.luciad.ais.model.procedure.TLcdProcedureTrajectoryModelDescriptor;

/**
 * Describes an ARINC 424 model of SIDs, STARs and approaches (ARINC 424 sections PD, PE and PF).
 */
public class TLcdARINCProcedureTrajectoryModelDescriptor extends TLcdProcedureTrajectoryModelDescriptor {

  public TLcdARINCProcedureTrajectoryModelDescriptor(String aSourceName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, "ARINC", "Procedures", aFeatureNames, aFeatureClasses);
  }
}
