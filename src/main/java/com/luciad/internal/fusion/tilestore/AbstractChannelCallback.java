/*
 * Base for progress callbacks that tie one tile store operation's channel and composite future to
 * a delegate expecting write results; subclasses supply completion, while failure handling and
 * channel closing live here.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.util.TLfnProgress;

import java.io.IOException;
import java.nio.channels.Channel;
import java.util.concurrent.CancellationException;

/**
 * <p>Hooks up a channel with a callback and a future.</p>
 */
abstract class AbstractChannelCallback<R> implements ILfnProgressCallback<R> {

  protected final ILfnProgressCallback<ALfnTileStore.WriteResult> delegate;
  protected final CompositeFuture<?> future;
  protected final Channel channel;

  protected AbstractChannelCallback(ILfnProgressCallback<ALfnTileStore.WriteResult> aDelegate, CompositeFuture<?> aFuture, Channel aChannel) {
    delegate = aDelegate;
    future = aFuture;
    channel = aChannel;
  }

  protected void closeChannel() {
    try {
      channel.close();
    }
    catch (IOException e) {
      //ignore
    }
  }

  @Override
  public void progress(TLfnProgress progress) {
    // no-op
  }

  @Override
  public void threw(Throwable aThrowable) {
    // Cancellation confirms the cancel on the future and any other throwable fails it. Only when
    // the future returns true is the delegate told and the channel closed, so a failure the future
    // does not accept is not forwarded a second time.
    boolean reported = aThrowable instanceof CancellationException ? future.confirmCancel() : future.failWith(aThrowable);
    if (reported) {
      delegate.threw(aThrowable);
      closeChannel();
    }
  }
}
