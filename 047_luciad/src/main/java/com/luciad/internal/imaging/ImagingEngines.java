package com.luciad.internal.imaging;

import com.luciad.band.ImagingEngine;

import java.util.concurrent.ExecutionException;

/**
 * This class keeps track of an imaging engine that is shared between the current threads.
 *
 * Engines can be acquired with {@link #getImagingEngine()} and must be released with
 * {@link #releaseImagingEngine(com.luciad.band.ImagingEngine)}.
 *
 * From the moment at which the engine is acquired until the release of the last reference
 * to it, the same instance is returned.
 *
 * When the engine is no longer referenced (refcount = 0) it is not disposed immediately,
 * but actually on a delay of at least {@link SharedEngineManager#DISPOSE_DELAY_MS 10s}. During this delay,
 * another reference can be acquired and the initial engine is reused in that case.
 */
public class ImagingEngines {

  /**
   * Single process-wide manager; every acquire, release and dispose goes through it.
   */
  private static final SharedEngineManager sharedManager = new SharedEngineManager();

  private ImagingEngines() {
  }

  /**
   * Returns a usable {@link ImagingEngine}.
   *
   * The engine should not be disposed by the user. Use
   * {@link #releaseImagingEngine(com.luciad.band.ImagingEngine)} when the engine is no longer needed.
   *
   * @return A usable {@link ImagingEngine}
   */
  public static ImagingEngine getImagingEngine() {
    return sharedManager.acquire();
  }

  /**
   * Releases a engine acquired with {@link #getImagingEngine()}.
   *
   * @param aEngine The engine to release
   * @throws IllegalArgumentException if the engine was not acquired via {@link #getImagingEngine()}.
   */
  public static void releaseImagingEngine(ImagingEngine aEngine) throws IllegalArgumentException {
    // Rejects any other instance, and also null when no engine exists; once the engine has been
    // disposed and recreated, an older instance no longer matches.
    if (aEngine != sharedManager.sharedEngine || sharedManager.sharedEngine == null) {
      throw new IllegalArgumentException("Can't release a context that wasn't acquired via getImagingEngine");
    }
    sharedManager.release();
  }

  /**
   * Disposes the shared engine, waiting for a pending delayed disposal to complete.
   *
   * @throws IllegalStateException if the engine is still referenced.
   * @throws java.util.concurrent.ExecutionException
   * @throws InterruptedException
   */
  public static void dispose() throws ExecutionException, InterruptedException {
    // Also shuts the disposer thread down; a new one is created on the next release to zero.
    sharedManager.dispose();
  }

  /**
   * Thread name of the thread used for disposing engines.
   */
  public static final String DISPOSER_THREAD_NAME = "DefaultImagingEngineDisposer";
}
