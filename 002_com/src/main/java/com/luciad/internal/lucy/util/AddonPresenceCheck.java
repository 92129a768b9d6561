package com.luciad.internal.lucy.util;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.AddOn;
import com.luciad.util.ILcdFunction;

class AddonPresenceCheck implements ILcdFunction {

  final AddOn addon;

  AddonPresenceCheck(AddOn addOn) {
    this.addon = addOn;
  }

  @Override
  public boolean applyOn(Object obj) throws IllegalArgumentException {
    return ((ILcyLucyEnv) obj).getAddonOfType(this.addon.getClass()) != null ;
  }

}
