package com.luciad.lucy.format.lightspeed;

import com.luciad.lucy.util.context.LayerContext;
import com.luciad.util.ILcdFilter;

/**
 * A filter that only accepts layer contexts that the format can handle.
 */
class SafeGuardObjectFilter implements ILcdFilter<Object> {

  SafeGuardObjectFilter(com.luciad.lucy.format.lightspeed.ALcyLspFormat LcyLspFormat) {
    owner = LcyLspFormat;
  }

  @Override
  public boolean accept(Object aObject) {
    // Anything that is not a LayerContext is rejected without asking the format.
    return (aObject instanceof LayerContext && owner.canHandleContext((LayerContext)aObject));
  }

  final com.luciad.lucy.format.lightspeed.ALcyLspFormat owner;

}
