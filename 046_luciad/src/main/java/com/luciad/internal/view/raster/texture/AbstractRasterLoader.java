/*
 * Base for loaders that do their work on an executor: load packs the loader itself, the session
 * and the callback into a FetchTask, submits it to the executor given at construction and returns
 * that submission's Future, while subclasses supply decode.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.internal.util.concurrent.AsyncLoader;
import com.luciad.internal.util.concurrent.ResultListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Base class to make loading rasters asynchronous
 */
abstract class AbstractRasterLoader<I, O> implements AsyncLoader<I, O> {

  private final ExecutorService executor;
  final FallbackRasterEngine engine;

  protected AbstractRasterLoader(FallbackRasterEngine engine, ExecutorService executor) {
    this.engine = engine;
    this.executor = executor;
  }

  @Override
  public Future load(I session, ResultListener<O> callback) {
    return this.executor.submit(new FetchTask(this, session, callback));
  }

  protected abstract O decode(I input);
}
