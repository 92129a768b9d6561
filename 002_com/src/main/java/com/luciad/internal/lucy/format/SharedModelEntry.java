package com.luciad.internal.lucy.format;

import com.luciad.model.Model;

import java.lang.ref.WeakReference;

/**
 * Holds the model weakly, so the entry does not keep it alive; getModel returns null once it is
 * collected.
 */
class SharedModelEntry {
  private final WeakReference<Model> modelRef;
  private final long timestamp;
  final TLcySharedModelModelDecoder decoder;

  SharedModelEntry(TLcySharedModelModelDecoder aDecoder, Model aModel, long aTimestamp) {
    decoder = aDecoder;
    modelRef = new WeakReference<>(aModel);
    timestamp = aTimestamp;
  }

  public Model getModel() {
    return modelRef.get();
  }

  public long getTimestamp() {
    return timestamp;
  }

}
