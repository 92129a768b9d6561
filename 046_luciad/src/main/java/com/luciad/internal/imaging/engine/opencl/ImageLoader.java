/*
 * Turns each image request into a lookup on the engine's cache, passing the callback through and
 * returning the future that requestValue gives.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.image.Image;
import com.luciad.internal.imaging.engine.ImageRequest;
import com.luciad.internal.util.async.AsyncFunction;
import com.luciad.internal.util.async.Callback;

import java.util.concurrent.Future;

class ImageLoader extends AsyncFunction<ImageRequest, Image> {
  final OpenCLImagingEngine engine;

  ImageLoader(OpenCLImagingEngine engine) {
    this.engine = engine;
  }

  @Override
  public Future process(ImageRequest request, Callback<Image> listener) {
    return this.engine.cache.requestValue(request, listener);
  }
}
