/*
 * Write target for the remote read; bytes go into the fetch's remote buffering channel, which
 * RemoteLookupCallback.onProgress creates.
 */
package com.luciad.internal.fusion.tilestore;

import java.io.IOException;
import java.nio.ByteBuffer;

class RemoteCacheChannel extends ClosableWriteChannel {
  RemoteCacheChannel(FetchFuture aCache) {
    this.owner = aCache;
  }


  @Override
  protected int doWrite(ByteBuffer aSrc) throws IOException {
    return this.owner.remoteChannel.write(aSrc);
  }

  final FetchFuture owner;


}
