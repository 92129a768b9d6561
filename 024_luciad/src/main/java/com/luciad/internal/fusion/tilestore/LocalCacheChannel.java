/*
 * Write target for the local cache read. Bytes go into the fetch's buffering local channel when
 * one was created for a stale tile, and otherwise straight to the caller's output.
 */
package com.luciad.internal.fusion.tilestore;

import java.io.IOException;
import java.nio.ByteBuffer;

class LocalCacheChannel extends ClosableWriteChannel {
  LocalCacheChannel(FetchFuture aCache) {
    this.owner = aCache;
  }


  @Override
  protected int doWrite(ByteBuffer aSrc) throws IOException {
    if (this.owner.localChannel != null) {
      return this.owner.localChannel.write(aSrc);
    } else {
      return this.owner.outputChannel.write(aSrc);
    }
  }

  final FetchFuture owner;


}
