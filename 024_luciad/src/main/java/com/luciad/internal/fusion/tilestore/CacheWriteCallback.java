/*
 * Receives the result of writing a fetched tile into the local cache. It adds the written size to
 * the coverage's tracked size and then streams the cached content to the fetch's output. A failed
 * write goes to the fetch's progress listener.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ProgressListener2;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.util.FusionCallback;

class CacheWriteCallback implements FusionCallback {
  public CacheWriteCallback(FetchFuture aOwner,
                            ProgressListener2 aCache,
                            long aSize) {
    this.owner = aOwner;
    this.callback = aCache;
    this.version = aSize;
  }


  public void handleWriteResult(PutResult aResult) {
    this.owner.owner.options.adjustSize(this.version, aResult.getSecondValue());
    this.owner.writeToOutput();
  }

  @Override
  public void onFailure(Throwable aFailure) {
    this.callback.onFailure(aFailure);
  }

  @Override
  public void onSuccess(Object aResult) {
    this.handleWriteResult((PutResult) aResult);
  }

  final FetchFuture owner;

  private final ProgressListener2 callback;

  private final long version;


}
