/*
 * Used by ClGlRasterLoader.loadTextureAsync; cancellation and failure pass straight through.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.image.Raster;
import com.luciad.internal.util.concurrent.Callback;
import com.luciad.internal.util.ref.Handle;
import com.luciad.internal.util.ref.SimpleHandle;

// Turns a callback for Handle<Raster> into a Raster callback.
class ResultAdapter implements Callback<Raster> {
  private final Callback<Handle<Raster>> delegate;

  public ResultAdapter(Callback<Handle<Raster>> delegate) {
    this.delegate = delegate;
  }

  @Override
  public void onSuccess(Raster result) {
    // Each success creates a new SimpleHandle around the raster.
    delegate.onSuccess(new SimpleHandle(result));
  }

  @Override
  public void onCancelled() {
    delegate.onCancelled();
  }

  @Override
  public void onFailure(Throwable t) {
    delegate.onFailure(t);
  }
}
