/*
 * Disposes each Disposable that BatchQueue hands to process. Disposal happens at once, or, when
 * the batch ended with deferred set, is held until disposeAll.
 */
package com.luciad.internal.util.collections;

import com.luciad.internal.util.BatchQueue;

import java.util.LinkedList;

class DeferredDisposer extends BatchQueue {

  private final LinkedList<Disposable> pending2 = new LinkedList<>();
  private boolean deferring = false;

  void endBatch(boolean deferred) {
    // values processed while the batch ends are kept for disposeAll() if deferred is set
    deferring = deferred;
    // The flag must already be set while super.endBatch processes the queued values. It is cleared
    // afterwards so later processing disposes immediately.
    super.endBatch();
    deferring = false;
  }

  protected void disposeOrDefer(Disposable _d) {
    if (deferring) {
      pending2.add(_d);
    } else {
      _d.dispose();
    }
  }

  void disposeAll() {
    pending2.forEach(Disposable::dispose);
    pending2.clear();
  }

  @Override
  protected void process(Object o) {
    disposeOrDefer((Disposable) o);
  }
}
