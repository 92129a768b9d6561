/*
 * Finishes a download by closing the writable channel once the get result arrives; a close failure
 * goes to the put-result listener, but only when tryFail on the composite future returns true.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultListener;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

class WritableChannelHandler extends ChannelResultCallback {

  WritableChannelHandler(ResultListener<PutResult> callback, CompositeFuture compositeFuture,
                         WritableByteChannel channel) {
    super(callback, compositeFuture, channel);
  }

  public void finishWrite(GetResult result) {
    try {
      channel.close();
    }
    catch (IOException e) {
      if (compositeFuture.tryFail(e)) {
        callback.onFailure(e);
      }
    }
  }

  @Override
  public void onSuccess(Object result) {
    finishWrite((GetResult) result);
  }

}
