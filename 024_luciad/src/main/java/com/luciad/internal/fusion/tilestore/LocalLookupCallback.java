/*
 * Handles the result of the local cache read. onProgress records the hit and decides freshness: a
 * tile older than the coverage's limit is buffered for a remote check, while a fresh one is
 * reported and written straight out. handleLookup then either finishes the fetch, or schedules the
 * remote read for a miss or a stale hit.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.ProgressListener2;
import com.luciad.internal.fusion.core.codec.GrowingByteBufferChannel;

class LocalLookupCallback implements ProgressListener2 {
  LocalLookupCallback(FetchFuture aCache) {
    this.owner = aCache;
  }


  @Override
  public void onProgress(long aSize, long aTimestamp) {
    if (LazyTileCoverage.logger.isTraceEnabled()) {
      LazyTileCoverage.logger.trace("Cache hit: " + this.owner.owner.source.getId() + "/" + this.owner.tileKey);
    }
    this.owner.localHit = true;
    this.owner.dataSize = aSize;
    this.owner.cachedDataSize = aSize;
    this.owner.cacheTimestamp = aTimestamp;
    // The context time is already in the context's unit, so it compares with tile timestamps.
    final long cStartTime = this.owner.owner.context.getTime();
    // Example: with a context time of 1000, a timestamp of 400 and a limit of 500, the age is 600,
    // which reaches the limit. The content is therefore buffered in a channel sized to the tile
    // instead of being written out.
    if (cStartTime - aTimestamp >= this.owner.owner.limit) {
      this.owner.localChannel = new GrowingByteBufferChannel((int) aSize);
    } else {
      this.owner.callback.onProgress(aSize, aTimestamp);
    }
  }

  public void handleLookup(GetResult aResult) {
    switch (aResult.getResultCode()) {
      case FOUND:
        if (this.owner.localChannel != null) {
          // Closing marks the buffered copy as complete; getCachedContent returns it only in that
          // state, for example in the offline fallback.
          this.owner.localChannel.close();
          this.owner.scheduleRemoteRead();
        } else {
          this.owner.callback.onSuccess(aResult);
        }
        break;
      case NOT_FOUND:
        if (LazyTileCoverage.logger.isTraceEnabled()) {
          LazyTileCoverage.logger.trace("Cache miss: " + this.owner.owner.source + "/" + this.owner.tileKey);
        }
        // Clearing localHit makes the remote read use the requested version and lets the remote
        // result end the fetch directly.
        this.owner.localHit = false;
        this.owner.scheduleRemoteRead();
        break;
      // Any other result code is passed to the caller unchanged.
      default:
        this.owner.callback.onSuccess(aResult);
        break;
    }
  }

  @Override
  public void onFailure(Throwable aFailure) {
    this.owner.callback.onFailure(aFailure);
  }

  @Override
  public void onSuccess(Object aResult) {
    this.handleLookup((GetResult) aResult);
  }

  final FetchFuture owner;


}
