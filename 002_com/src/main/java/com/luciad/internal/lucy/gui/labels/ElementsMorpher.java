/*
 * Maps any input to the owner's current properties set and ignores the input itself.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.util.enumeration.ILcdMorphingFunction;

class ElementsMorpher implements ILcdMorphingFunction {
  final AbstractStylePanel owner;

  ElementsMorpher(AbstractStylePanel owner) {
    this.owner = owner;
  }

  @Override
  public Object morph(Object object) {
    return owner.properties;
  }
}
