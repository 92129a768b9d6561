/*
 * Runs one throttled refresh: clears the owner's pending flag so new changes can schedule again,
 * then refreshes a still-reachable target.
 */
package com.luciad.internal.view.label.placement;

class RefreshTask implements Runnable {

  final ThrottledRefresher owner;

  RefreshTask(ThrottledRefresher owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    // Clear the pending flag before refreshing.
    owner.scheduled = false;
    Object referent = owner.target.get();
    if (referent != null) {
      owner.refresh(referent);
    }
  }
}
