/*
 * Decodes its input through the owner and reports the decoded value, or any RuntimeException or
 * Error, to the callback. An exception thrown by onSuccess itself is also routed to onFailure.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.internal.util.concurrent.Callback;

class FetchTask implements Runnable {

  final Object input;
  final Callback callback;
  final AbstractRasterLoader owner;

  FetchTask(AbstractRasterLoader owner, Object input, Callback callback) {
    this.owner = owner;
    this.input = input;
    this.callback = callback;
  }

  @Override
  public void run() {
    try {
      Object decoded = owner.decode(input);
      callback.onSuccess(decoded);
    } catch (RuntimeException e) {
      callback.onFailure(e);
    } catch (Error e) {
      callback.onFailure(e);
    }
  }
}
