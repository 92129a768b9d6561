/*
 * Weakly references a labelled object and pairs it with label and sublabel indices, so it can key
 * maps without keeping the object alive.
 */
package com.luciad.view;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

final class LabelKey extends WeakReference {

  private int labelIndex;
  private int subLabelIndex;
  private int hash;

  public LabelKey(Object aKey, ReferenceQueue aQueue, int aLabelIndex, int aSubLabelIndex) {
    super(aKey, aQueue);
    labelIndex = aLabelIndex;
    subLabelIndex = aSubLabelIndex;
    // Computed once while the referent is still reachable, so the hash stays stable after
    // collection; e.g. identity hash h with indices 2 and 1 gives 841h + 59.
    hash = computeHash();
  }

  public Object getObject() {
    return get();
  }

  public int getLabelIndex() {
    return labelIndex;
  }

  public int getSubLabelIndex() {
    return subLabelIndex;
  }

  @Override
  public boolean equals(Object aOther) {
    if (this == aOther) {
      return true;
    }
    if (aOther == null || getClass() != aOther.getClass()) {
      return false;
    }

    LabelKey internalLabelKey = (LabelKey) aOther;
    Object o1 = getObject();
    Object o2 = internalLabelKey.getObject();
    // Objects compare by identity, so a lookup key built without a queue matches a stored key for
    // the same object.
    return labelIndex == internalLabelKey.labelIndex && subLabelIndex == internalLabelKey.subLabelIndex &&
        o1 == o2;
  }

  @Override
  public int hashCode() {
    return hash;
  }

  private int computeHash() {
    int result = System.identityHashCode(getObject());
    result = 29 * result + labelIndex;
    result = 29 * result + subLabelIndex;
    return result;
  }

}
