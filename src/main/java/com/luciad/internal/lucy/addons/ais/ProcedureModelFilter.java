/*
 * Accepts an object only when it is an ILcdModel whose model descriptor is a procedure trajectory
 * model descriptor; anything else, including null, is rejected.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.procedure.TLcdProcedureTrajectoryModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

public class ProcedureModelFilter implements ILcdFilter {
  @Override
  public boolean accept(Object aObject) {
    return aObject instanceof ILcdModel && ((ILcdModel) aObject).getModelDescriptor() instanceof TLcdProcedureTrajectoryModelDescriptor;
  }
}
