/*
 * Adds each element passed to applyOn to the collector, passing the fixed value 2, and always
 * returns true.
 */
package com.luciad.format.vpf;

import com.luciad.util.ILcdFunction;

class VpfElementCollectorCallback implements ILcdFunction {

  final VpfElementCollector collector;

  VpfElementCollectorCallback(VpfElementCollector collector) {
    this.collector = collector;
  }

  @Override
  public boolean applyOn(Object aElement) throws IllegalArgumentException {
    collector.addElement(aElement, 2);
    return true;
  }
}
