package com.luciad.lucy.addons.s57.lightspeed;

import com.luciad.internal.lucy.addons.exchange.q;
import com.luciad.model.m;
import com.luciad.util.G;

/**
 * Model filter for this format; the cast in accept fails on objects that are not models.
 */
class S57ModelFilter
    implements G<m> {

  public boolean acceptModel(m model) {
    return q.cZ(model);
  }

  @Override
  public boolean accept(Object object) {
    return acceptModel((m) object);
  }
}
