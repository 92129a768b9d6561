/*
 * Holds a shared model through a weak reference, together with its decoder and a timestamp;
 * getModel returns null once the model has been garbage collected, so callers must check the
 * result.
 */
package com.luciad.internal.lucy.format;

import com.luciad.model.ILcdModel;

import java.lang.ref.WeakReference;

class SharedModelEntry {
  private final WeakReference<ILcdModel> modelRef;
  private final long timestamp;
  final TLcySharedModelModelDecoder decoder;

  SharedModelEntry(TLcySharedModelModelDecoder aDecoder, ILcdModel aModel, long aTimestamp) {
    decoder = aDecoder;
    modelRef = new WeakReference<>(aModel);
    timestamp = aTimestamp;
  }

  public ILcdModel getModel() {
    return modelRef.get();
  }

  public long getTimestamp() {
    return timestamp;
  }

}
