/*
 * Finishes an upload by closing the readable channel and then passing the put result on; if
 * closing fails, a failure is reported instead of success.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultListener;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;

class ReadableChannelHandler extends ChannelResultCallback {

  ReadableChannelHandler(ResultListener<PutResult> callback, CompositeFuture compositeFuture, ReadableByteChannel channel) {
    super(callback, compositeFuture, channel);
  }

  public void finishRead(PutResult result) {
    try {
      channel.close();
      callback.onSuccess(result);
    }
    catch (IOException e) {
      // The listener is told of the failure only when tryFail on the composite future returns
      // true.
      if (compositeFuture.tryFail(e)) {
        callback.onFailure(e);
      }
    }
  }

  @Override
  public void onSuccess(Object result) {
    finishRead((PutResult) result);
  }

}
