/*
 * Accepts a model when any of AsdiBaseFormat's three static filters accepts it, tested in that
 * order and stopping at the first match.
 */
package com.luciad.lucy.addons.asdi.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class AsdiModelFilter implements ILcdFilter<ILcdModel> {

  public boolean acceptModel(ILcdModel aModel) {
    return AsdiBaseFormat.realtimeFilter.accept(aModel) || AsdiBaseFormat.trackFilter.accept(aModel) || AsdiBaseFormat.flightFilter.accept(aModel);
  }

  @Override
  public boolean accept(Object o) {
    // A non-model argument makes this cast throw ClassCastException.
    return acceptModel((ILcdModel) o);
  }
}
