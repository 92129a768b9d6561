package com.luciad.internal.lucy.util;

import com.luciad.lucy.LucyEnv;
import com.luciad.lucy.addons.AddOn;
import com.luciad.util.ILcdFunction;

class AddonPresenceCheck implements ILcdFunction {

  final AddOn addon;

  AddonPresenceCheck(AddOn addOn) {
    this.addon = addOn;
  }

  @Override
  public boolean applyOn(Object obj) throws IllegalArgumentException {
    return ((LucyEnv) obj).getAddonOfType(this.addon.getClass()) != null ;
  }

}
