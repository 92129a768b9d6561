/*
 * Screens chunk requests before the engine's loader sees them: null requests or rectangles with
 * zero width or height end at once, and all others go to loader.requestValue.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.util.async.AsyncFunction;
import com.luciad.internal.util.async.Callback;
import com.luciad.internal.util.async.Futures;

import java.util.concurrent.Future;

class BoundsCheckedLoader extends AsyncFunction<ImageChunkKey, ImageChunk> {
  final OpenCLImagingEngine engine;

  BoundsCheckedLoader(OpenCLImagingEngine engine) {
    this.engine = engine;
  }

  @Override
  public Future process(ImageChunkKey request, Callback<ImageChunk> listener) {
    //missing or empty requests complete immediately without a result
    if (request == null || request.getRectangle().width == 0 || request.getRectangle().height == 0) {
      // The callback runs on the calling thread, before the completed future is returned.
      listener.onResult(null);
      return Futures.completed();
    }
    return engine.loader.requestValue(request, listener);
  }
}
