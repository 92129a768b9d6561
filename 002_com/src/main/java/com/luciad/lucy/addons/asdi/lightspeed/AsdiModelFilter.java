package com.luciad.lucy.addons.asdi.lightspeed;

import com.luciad.model.m;
import com.luciad.util.G;

class AsdiModelFilter implements G<m> {

  /**
   * A model is accepted when any one of the three filters accepts it.
   */
  public boolean acceptModel(m aModel) {
    return AsdiBaseFormat.realtimeFilter.accept(aModel) || AsdiBaseFormat.trackFilter.accept(aModel) || AsdiBaseFormat.flightFilter.accept(aModel);
  }

  @Override
  public boolean accept(Object o) {
    return acceptModel((m) o);
  }
}
