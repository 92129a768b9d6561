/*
 * Relays the callbacks of one forked element to the composite future, tagged with the element's
 * position in the input list so its result fills the matching slot.
 */
package com.luciad.internal.util.async;

/**
 * @see CompositeFuture
 */
class IndexedResultListener implements TaskCallback {

  final ForkTask owner;

  private final CompositeFuture combined;
  private final int index;

  public IndexedResultListener(ForkTask owner, CompositeFuture combined, int index) {
    this.owner = owner;
    this.combined = combined;
    this.index = index;
  }

  @Override
  public void onResult(Object result) {
    combined.onElementResult(index, result);
  }

  @Override
  public void onComplete() {
    // A completion without a result counts as that element's cancellation.
    combined.onElementCancelled(index);
  }

  @Override
  public void onError(Throwable error) {
    combined.onElementFailure(index, error);
  }
}
