/*
 * Relays the join task's callbacks to the composite future, so a combined result, a cancellation
 * or a failure of the combination completes it.
 */
package com.luciad.internal.util.async;

/**
 * @see CompositeFuture
 */
class CombinedResultListener implements TaskCallback {

  final ForkTask owner;

  private final CompositeFuture combined;

  public CombinedResultListener(ForkTask owner, CompositeFuture combined) {
    this.owner = owner;
    this.combined = combined;
  }

  @Override
  public void onResult(Object result) {
    combined.onCombinedResult(result);
  }

  @Override
  public void onComplete() {
    // A completion without a result is handled as a cancellation of the combination.
    combined.onCombinedCancelled();
  }

  @Override
  public void onError(Throwable error) {
    combined.onCombinedFailure(error);
  }
}
