/*
 * Implements c with a morph that hands back its argument unchanged, null included.
 * CompositeStyleCustomizerFactory passes one to its style builder.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.util.c.c;

/**
 * Identity morpher, not doing anything.
 */
class IdentityMorpher implements c {

  IdentityMorpher(CompositeStyleCustomizerFactory aFactory) {
    factory = aFactory;
  }

  @Override
  public Object morph(Object aObject) {
    return aObject;
  }

  final CompositeStyleCustomizerFactory factory;
}
