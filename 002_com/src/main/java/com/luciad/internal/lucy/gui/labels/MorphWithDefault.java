/*
 * Morphs an object to a fixed replacement while it is the same instance the builder currently
 * tracks; null stays null and any other object passes through unchanged.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.util.c.c;

class MorphWithDefault implements c {
  final CompositeCustomizerBuilder owner;
  final Object replacement;

  MorphWithDefault(CompositeCustomizerBuilder builder, Object aReplacement){
    owner = builder;
    replacement = aReplacement;
  }

  @Override
  public Object morph(Object aObject) {
    if (aObject == null) {
      return null;
    }

    // Return the replacement while still operating on the same object.
    if (aObject == owner.lastObject) {
      return replacement;
    }

    return aObject;
  }
}
