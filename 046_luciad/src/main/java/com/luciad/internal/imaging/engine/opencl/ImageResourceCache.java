/*
 * Asynchronous cache of raster image tiles keyed by ImageRequest. Lookups and stores go through an
 * ImageLoader backed by the given WeakKeyCache; a missing tile is fetched from the request's image
 * source at its level, column and row, and load tasks are submitted with the request level as
 * priority.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imagery.RasterImage;
import com.luciad.internal.imaging.cache.ImageLoader;
import com.luciad.internal.imaging.engine.ImageRequest;
import com.luciad.internal.util.weak.WeakKeyCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class ImageResourceCache extends AsyncCache {

  private final ImageLoader imageLoader;

  public ImageResourceCache(ExecutorService aExecutorService, WeakKeyCache aRecentCache) {
    super(aExecutorService);
    imageLoader = new ImageLoader(aRecentCache);
  }

  protected RasterImage loadImage(ImageRequest aKey) {
    return imageLoader.get(aKey);
  }

  protected void storeImage(ImageRequest aKey, RasterImage aValue) {
    imageLoader.put(aKey, aValue);
  }

  protected RasterImage createImage(ImageRequest aKey) {
    RasterImage image = aKey.getImageSource().getLevel(aKey.getLevel()).getTile(aKey.getColumn(), aKey.getRow());
    // A null tile is replaced by ImageLoader.EMPTY_IMAGE so a missing tile still yields a value to
    // store.
    return image == null ? ImageLoader.EMPTY_IMAGE : image;
  }

  protected Future<?> submitTask(ImageRequest aKey, Runnable aTask, ExecutorService aSwingQueue) {
    // Under PrioritizedRunnable's ordering a larger priority compares as smaller, so a level-5
    // request sorts ahead of a level-2 one, and among equal levels the newer task sorts first.
    return super.submitTask(aKey, ImageLoadExecutors.prioritize(aKey.getLevel(), aTask), aSwingQueue);
  }

  @Override
  protected Future submitTask(Object aKey, Runnable aTask, ExecutorService aSwingQueue) {
    // The Object overload from AsyncCache casts and forwards here, so every submission gets
    // wrapped with a priority.
    return submitTask((ImageRequest) aKey, aTask, aSwingQueue);
  }

  @Override
  protected Object createValue(Object aKey) {
    return createImage((ImageRequest) aKey);
  }

  @Override
  protected void storeValue(Object aKey, Object aValue) {
    storeImage((ImageRequest) aKey, (RasterImage) aValue);
  }

  @Override
  protected Object loadValue(Object aKey) {
    return loadImage((ImageRequest) aKey);
  }
}
