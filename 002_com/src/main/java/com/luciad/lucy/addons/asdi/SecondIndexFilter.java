package com.luciad.lucy.addons.asdi;

import com.luciad.lucy.util.context.ContextEntry;
import com.luciad.util.ILcdFilter;

/**
 * Accepts arrays of context entries that have an entry at the second classified index.
 */
class SecondIndexFilter implements ILcdFilter {

  @Override
  public boolean accept(Object aObject) {
    if (aObject instanceof ContextEntry[]) {
      final int[] models = AsdiCustomizerFactory.classifyModels((ContextEntry[]) aObject);
      if (models != null) {
        // A non-negative second index means an entry exists there. Non-arrays and a null
        // classification are rejected.
        return models[1] >= 0;
      }
    }
    return false;
  }
}
