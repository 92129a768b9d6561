/*
 * Records the airport filter that was applied when an ARINC model was decoded, so it can be looked
 * up again later by model. registerAirportFilters walks the loaded model, which may be a nested
 * composite of type ab, to find the first model whose descriptor is an h. It then stores the
 * filter value from the decoder's airport-filtered procedure handler against that model.
 * getAirportFilters returns that value, and ArincModelCodec writes it out when it encodes a model.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.format.arinc.decoder.TLcdARINCDecoder;
import com.luciad.internal.lucy.addons.arinc.TLcyAirportFilteredProcedureHandler;
import com.luciad.model.TLcdModelList;
import com.luciad.model.ILcdModel;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Registry class that keeps a map of ARINC models with their respective filter settings.
 */
class AirportFilterRegistry {
  /**
   * A WeakHashMap lets an entry drop out once its model key is no longer strongly reachable. A
   * model that was never registered, or has been collected, gives null.
   */
  private Map filtersByModel = new WeakHashMap();


  public void registerAirportFilters(TLcdARINCDecoder decoder, ILcdModel model) {
    ILcdModel arincModel = findArincModel(model);
    if (arincModel != null) {
      // Every handler of the filtered-procedure type overwrites the same key, so if there are
      // several, the last one in decoder order wins.
      for (int i = 0; i < decoder.getHandlerForTypeToBeDecodedCount(); i++) {
        if (decoder.getHandlerForTypeToBeDecoded(i) instanceof TLcyAirportFilteredProcedureHandler) {
          TLcyAirportFilteredProcedureHandler handler = (TLcyAirportFilteredProcedureHandler) decoder.getHandlerForTypeToBeDecoded(i);
          filtersByModel.put(arincModel, handler.dmG());
        }
      }
    }
  }

  /**
   * Searches depth-first and returns the first match in child order, or null if there is none. A
   * nested composite is searched completely before its later siblings are checked.
   */
  private ILcdModel findArincModel(ILcdModel model) {
    if (model instanceof ab) {
      ab compositeModel = (ab) model;
      for (int i = 0; i < compositeModel.getModelCount(); i++) {
        ILcdModel childModel = compositeModel.getModel(i);

        if (childModel instanceof ab) {
          ILcdModel result = findArincModel(childModel);
          if (result != null) {
            return result;
          }
        } else {
          if (childModel.getModelDescriptor() instanceof com.luciad.format.arinc.a.f.h) {
            return childModel;
          }
        }
      }
    } else {
      if (model.getModelDescriptor() instanceof com.luciad.format.arinc.a.f.h) {
        return model;
      }
    }
    return null;
  }

  public String[] getAirportFilters(ILcdModel model) {
    // Returns null for an unknown model, which callers take to mean there is no filter.
    return (String[]) filtersByModel.get(model);
  }
}
