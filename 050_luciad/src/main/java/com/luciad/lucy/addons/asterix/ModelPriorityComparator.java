/*
 * Orders models so that non-secondary models come before secondary ones. Two models of the same
 * kind compare as equal, so a stable sort keeps their original order.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.model.ModelBase;

import java.util.Comparator;

/**
 * Comparator that orders {@code ModelBase} instances so that secondary models come last.
 */
class ModelPriorityComparator implements Comparator {

  public int compareModels(ModelBase aModel1, ModelBase aModel2) {
    final boolean model1II_SP = com.luciad.internal.lucy.addons.asterix.AsterixModelKinds.isSecondaryModel(aModel1);
    final boolean model2II_SP = com.luciad.internal.lucy.addons.asterix.AsterixModelKinds.isSecondaryModel(aModel2);
    // A primary model compared with a secondary one gives -1, and the reverse gives 1.
    if (!model1II_SP && model2II_SP) {
      return -1;
    } else if (model1II_SP && !model2II_SP) {
      return 1;
    } else {
      return 0;
    }
  }

  public int compare(Object aObject1, Object aObject2) {
    // Both arguments must be ModelBase, or the cast throws ClassCastException.
    return compareModels((ModelBase) aObject1, (ModelBase) aObject2);
  }
}
