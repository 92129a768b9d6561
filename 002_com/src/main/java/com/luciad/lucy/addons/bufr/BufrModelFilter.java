package com.luciad.lucy.addons.bufr;

import com.luciad.model.al;
import com.luciad.model.m;
import com.luciad.util.G;

class BufrModelFilter implements G<m> {

  public boolean isBufrModel(m model) {
    // Any al counts as BUFR whatever its descriptor. Any other model must not be null, since
    // getModelDescriptor is called on it.
    return (model instanceof al) ||
           (model.getModelDescriptor() instanceof com.luciad.format.bufr.b.k);
  }

  @Override
  public boolean accept(m obj) {
    return isBufrModel(obj);
  }
}
