package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.model.al;
import com.luciad.model.m;
import com.luciad.util.G;

class DataModelFilter implements G<m> {

  /**
   * Accepts only models of type al; null is rejected.
   */
  public boolean acceptModel(m aSource) {
    if (aSource instanceof al) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean accept(Object aSource) {
    return acceptModel((m) aSource);
  }
}
