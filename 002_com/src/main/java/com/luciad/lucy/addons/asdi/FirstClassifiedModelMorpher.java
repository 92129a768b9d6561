package com.luciad.lucy.addons.asdi;

import com.luciad.lucy.util.context.ContextEntry;
import com.luciad.util.c.c;

/**
 * Returns the entry at the first classified index of an array of context entries, or null if there is none.
 */
class FirstClassifiedModelMorpher implements c {

  @Override
  public Object morph(Object aObject) {
    if (aObject instanceof ContextEntry[]) {
      final int[] models = AsdiCustomizerFactory.classifyModels((ContextEntry[]) aObject);
      if (models != null) {
        // A negative first index means no entry was classified there, so the result is null.
        final int index = models[0];
        return index >= 0 ? ((ContextEntry[]) aObject)[index] : null;
      }
    }
    // Input that is not a ContextEntry array, or that classifies to null, also yields null.
    return null;
  }
}
