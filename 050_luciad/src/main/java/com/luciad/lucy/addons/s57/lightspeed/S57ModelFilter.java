/*
 * Accepts a model when q.cZ accepts it, the same test S57SimulatorModelFactory uses; accept casts,
 * so a non-model throws ClassCastException.
 */
package com.luciad.lucy.addons.s57.lightspeed;

import com.luciad.internal.lucy.addons.exchange.q;
import com.luciad.model.ILcdModel;
import com.luciad.util.G;

class S57ModelFilter
    implements G<ILcdModel> {

  public boolean acceptModel(ILcdModel model) {
    return q.cZ(model);
  }

  @Override
  public boolean accept(Object object) {
    return acceptModel((ILcdModel) object);
  }
}
