/*
 * Records, for each procedure trajectory model a decoder produced, the airport names held by that
 * decoder's airport-filtered procedure handler, so they can be read again from that model later.
 * rememberAirports first finds the procedure model, searching nested model lists depth first, and
 * then scans the decoder's handlers. getAirports reads the stored array back.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.format.arinc.decoder.ILcdARINCHandler;
import com.luciad.format.arinc.decoder.TLcdARINCDecoder;
import com.luciad.format.arinc.model.procedure.TLcdARINCProcedureTrajectoryModelDescriptor;
import com.luciad.internal.lucy.addons.arinc.TLcyAirportFilteredProcedureHandler;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Remembers, per procedure model, which airports were used
 * by a {@link TLcyAirportFilteredProcedureHandler}.
 */
class AirportHandlerMemory {

  /**
   * Weak keys let an entry vanish once its model is no longer referenced elsewhere, so this map
   * does not keep remembered models alive.
   */
  private Map modelAirports = new WeakHashMap();

  public void rememberAirports(TLcdARINCDecoder aArincDecoder, ILcdModel aModel) {
    ILcdModel model = findProcedureModel(aModel);
    if (model != null) {
      for (int i = 0; i < aArincDecoder.getHandlerForTypeToBeDecodedCount(); i++) {
        ILcdARINCHandler handler = aArincDecoder.getHandlerForTypeToBeDecoded(i);
        if (handler instanceof TLcyAirportFilteredProcedureHandler) {
          TLcyAirportFilteredProcedureHandler filtered_handler = (TLcyAirportFilteredProcedureHandler) handler;
          // When there are several filtered handlers, the one found last in decoder order
          // overwrites the names stored before it.
          modelAirports.put(model, filtered_handler.getAirportNames());
        }
      }
    }
  }

  /**
   * Returns the first model, in list order, whose descriptor is a procedure trajectory descriptor,
   * descending into nested lists. Returns null when nothing matches, an empty list included.
   */
  private ILcdModel findProcedureModel(ILcdModel aModel) {
    if (aModel instanceof TLcdModelList) {
      TLcdModelList model_list = (TLcdModelList) aModel;
      for (int i = 0; i < model_list.getModelCount(); i++) {
        ILcdModel model = model_list.getModel(i);
        if (model instanceof TLcdModelList) {
          ILcdModel sub_model = findProcedureModel(model);
          if (sub_model != null) {
            return sub_model;
          }
        } else if (model.getModelDescriptor() instanceof TLcdARINCProcedureTrajectoryModelDescriptor) {
          return model;
        }
      }
    } else {
      if (aModel.getModelDescriptor() instanceof TLcdARINCProcedureTrajectoryModelDescriptor) {
        return aModel;
      }
    }
    return null;
  }

  /**
   * Entries are keyed by the procedure model itself, so passing the enclosing model list returns
   * null. Null also means nothing was remembered for the model.
   */
  public String[] getAirports(ILcdModel aModel) {
    return (String[]) modelAirports.get(aModel);
  }
}
