/*
 * Adapts a caller's put or delete callback to one transaction ticket. Each tile result is
 * rewritten with the tracker id, the ticket and the current committed mark before it reaches the
 * caller. The ticket is ended on completion or on failure.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.util.FusionCallback;

final class CoverageCallback implements PutCallback {

  final CoverageTileStore owner;
  private final FusionCallback<PutResult> callback;
  private final long ticket;

  CoverageCallback(CoverageTileStore owner, FusionCallback callback, long ticket) {
    this.owner = owner;
    this.callback = callback;
    this.ticket = ticket;
  }

  public void onTile(PutResult res) {
    long committed = owner.usageTracker.getCommittedUpTo();
    // Only the second and fourth values of the delegate result are kept; the rest comes from the
    // tracker.
    res = new PutResult(res.getSecondValue(), owner.usageTracker.getId(), ticket, committed, res.getFourthValue());
    callback.onSuccess(res);
  }

  @Override
  public void onPutComplete() {
    owner.usageTracker.endTransaction(ticket);
  }

  @Override
  public void onFailure(Throwable cause) {
    owner.usageTracker.endTransaction(ticket);
    callback.onFailure(cause);
  }

  @Override
  public void onSuccess(Object result) {
    onTile((PutResult) result);
  }
}
