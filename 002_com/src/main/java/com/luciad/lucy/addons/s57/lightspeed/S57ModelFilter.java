/*
 * Accepts a model only when the S-52 settings store supports its model tree; accept casts its
 * argument, so a non-model object throws ClassCastException.
 */
package com.luciad.lucy.addons.s57.lightspeed;

import com.luciad.internal.lucy.addons.s52settings.S52SettingsStore;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class S57ModelFilter implements ILcdFilter<ILcdModel> {
  public boolean acceptModel(ILcdModel modelContext) {
    return S52SettingsStore.isSupportedModelTree(modelContext);
  }

  @Override
  public boolean accept(Object o) {
    return acceptModel((ILcdModel)o);
  }
}
