/*
 * Handles the result of the remote read. onProgress marks a remote hit and creates a channel sized
 * to the tile. handleRemoteLookup then picks the next step: a stale local copy is invalidated
 * first, a found tile otherwise goes to the cache write, and a miss or a not-modified result ends
 * the fetch. Connection errors fall back to the local content.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.ProgressListener2;
import com.luciad.internal.fusion.core.codec.GrowingByteBufferChannel;

import java.io.IOException;

class RemoteLookupCallback implements ProgressListener2 {
  RemoteLookupCallback(FetchFuture aCache) {
    this.owner = aCache;
  }


  @Override
  public void onProgress(long aSize, long aTimestamp) {
    if (LazyTileCoverage.logger.isTraceEnabled()) {
      LazyTileCoverage.logger.trace("Found on remote Tile Store: " + this.owner.owner.source.getId() + "/" + this.owner.tileKey);
    }
    this.owner.remoteHit = true;
    // The reported size is kept here and becomes the fetch's dataSize once the tile is found.
    this.remoteVersion = aSize;
    this.owner.remoteChannel = new GrowingByteBufferChannel((int) aSize);
  }

  public void handleRemoteLookup(GetResult aResult) {
    switch (aResult.getResultCode()) {
      case FOUND:
        synchronized (this.owner.owner) {
        }
        // Closing marks the remote copy as complete, so getCachedContent prefers it. Dropping the
        // local channel keeps the stale copy from being used.
        this.owner.remoteChannel.close();
        this.owner.dataSize = this.remoteVersion;
        this.owner.localChannel = null;
        if (this.owner.localHit) {
          this.owner.scheduleInvalidate();
        } else {
          this.owner.scheduleCacheWrite();
        }
        break;
      case NOT_FOUND:
        if (LazyTileCoverage.logger.isTraceEnabled()) {
          LazyTileCoverage.logger.trace("Not found on remote Tile Store: " + this.owner.owner.source.getId() + "/" + this.owner.tileKey);
        }
        // With remoteHit cleared, InvalidateCallback ends the fetch as NOT_FOUND after deleting
        // the local copy, instead of writing to the cache.
        this.owner.remoteHit = false;
        if (this.owner.localHit) {
          this.owner.scheduleInvalidate();
        } else {
          this.owner.callback.onSuccess(GetResult.NOT_FOUND_RESULT);
        }
        break;
      case NOT_MODIFIED:
        if (LazyTileCoverage.logger.isTraceEnabled()) {
          LazyTileCoverage.logger.trace("Not modified on remote Tile Store: " + this.owner.owner.source.getId() + "/" + this.owner.tileKey);
        }
        // With remoteHit set, an invalidation that follows a local hit goes on to a cache write.
        this.owner.remoteHit = true;
        if (this.owner.localHit) {
          this.owner.scheduleInvalidate();
        } else {
          this.owner.callback.onSuccess(GetResult.NOT_MODIFIED_RESULT);
        }
        break;
      default:
        this.owner.callback.onSuccess(aResult);
        break;
    }
  }

  @Override
  public void onFailure(Throwable aFailure) {
    try {
      // Rethrows to dispatch on the failure's type. A connection IOException clears the coverage's
      // lazyCoverage under its monitor and streams whatever local content is complete; any other
      // failure goes to the caller.
      throw aFailure;
    } catch (IOException e) {
      if (this.owner.owner.sourceFactory.isConnectionError(e)) {
        synchronized (this.owner.owner) {
          this.owner.owner.lazyCoverage = null;
        }
        this.owner.writeToOutput();
      } else {
        this.owner.callback.onFailure(e);
      }
    } catch (Throwable e) {
      this.owner.callback.onFailure(e);
    }
  }

  @Override
  public void onSuccess(Object aResult) {
    this.handleRemoteLookup((GetResult) aResult);
  }

  private volatile long remoteVersion;

  final FetchFuture owner;


}
