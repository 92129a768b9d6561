package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.util.FusionCallback;

class InvalidateCallback implements FusionCallback {
  InvalidateCallback(FetchFuture aCache) {
    this.owner = aCache;
  }


  public void handleResult(PutResult aResult) {
    // DELETED falls through to NOT_FOUND after subtracting cachedDataSize from the tracked size. In both
    // cases a remote hit continues to the cache write, and otherwise the fetch ends as NOT_FOUND.
    switch (aResult.getResultCode()) {
      case DELETED:
        this.owner.owner.options.adjustSize(-this.owner.cachedDataSize, aResult.getSecondValue());
      case NOT_FOUND:
        if (this.owner.remoteHit) {
          this.owner.scheduleCacheWrite();
        } else {
          this.owner.callback.onSuccess(GetResult.NOT_FOUND_RESULT);
        }
        break;
    }
  }

  @Override
  public void onFailure(Throwable aFailure) {
    this.owner.callback.onFailure(aFailure);
  }

  @Override
  public void onSuccess(Object aResult) {
    this.handleResult((PutResult) aResult);
  }

  final FetchFuture owner;


}
