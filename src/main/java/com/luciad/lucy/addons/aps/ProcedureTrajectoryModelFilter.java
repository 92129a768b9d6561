/*
 * Accepts only models whose descriptor is a TLcdProcedureTrajectoryModelDescriptor; any other
 * object, including null, is rejected.
 */
package com.luciad.lucy.addons.aps;

import com.luciad.ais.model.procedure.TLcdProcedureTrajectoryModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

 class ProcedureTrajectoryModelFilter implements ILcdFilter {
  @Override
  public boolean accept(Object aObject) {
    return aObject instanceof ILcdModel && ((ILcdModel) aObject).getModelDescriptor() instanceof TLcdProcedureTrajectoryModelDescriptor;
  }
}
