/*
 * A predicate that is true when the given Lucy environment has an add-on registered under the
 * exact class of the stored add-on; an argument that is not an environment throws
 * ClassCastException.
 */
package com.luciad.internal.lucy.util;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.util.ILcdFunction;

class AddonPresenceCheck implements ILcdFunction {

  final ALcyAddOn addon;

  AddonPresenceCheck(ALcyAddOn addOn) {
    this.addon = addOn;
  }

  @Override
  public boolean applyOn(Object obj) throws IllegalArgumentException {
    return ((ILcyLucyEnv) obj).retrieveAddOnByClass(this.addon.getClass()) != null ;
  }

}
