/*
 * Visitor for ObjectStyleBatch.visitEntries that appends each StyleTargetEntry it receives to the
 * given list; any other object fails the cast.
 */
package com.luciad.internal.view.cache;

import com.luciad.util.J;

import java.util.ArrayList;

class ShapeCollector implements J {

  final ArrayList collected;
  final ObjectStyleBatch batch;

  ShapeCollector(ObjectStyleBatch aBatch, ArrayList aCollected) {
    batch = aBatch;
    collected = aCollected;
  }

  @Override
  public boolean applyOn(Object object) throws IllegalArgumentException {
    collected.add((StyleTargetEntry) object);
    return true;
  }
}
