package com.luciad.internal.format.raster;

import java.util.concurrent.Future;

/**
 * Interface that is notified by {@link AsyncImageSource#createImageAsync(int, int, int, int, java.awt.image.ColorModel, ImageLoadListener)} when an
 * asynchronous image load job is submitted, started, finished or errored.
 */
public interface ImageLoadListener {

  /**
   * Called when the job that loads the image starts.
   */
  void onStart();

  /**
   * Called when the job stops executing.
   */
  void onFinish();

  /**
   * Called when the future of the job is created.
   */
  void onSubmitted(Future future);

  /**
   * Returns <code>true</code> if the job to load the image has been cancelled.
   *
   * @return <code>true</code> if the job to load the image has been cancelled.
   */
  boolean isCancelled2();

  /**
   * Called if an error occurred while loading the image.
   */
  void onError(Throwable e);
}
