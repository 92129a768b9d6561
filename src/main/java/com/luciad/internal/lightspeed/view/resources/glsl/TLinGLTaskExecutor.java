package com.luciad.internal.lightspeed.view.resources.glsl;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.collections.ILinCacheDisposable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOffscreenView;
import com.luciad.view.lightspeed.TLspViewBuilder;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLRunnable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Executor used to perform GL tasks that need to be executed in the GL thread.
 **/
public class TLinGLTaskExecutor implements ILinCacheDisposable {

  private static final TLinIdentityString cacheKey = new TLinIdentityString(
      "AsynchronousGLContext");

  /**
   * The offscreen views created for the calling threads.
   */
  private ArrayList<TLspOffscreenView> offscreenViews;
  private boolean destroyed = false;
  private ThreadLocal<TLspOffscreenView> threadOffscreenView;

  /**
   * The drawable whose GL context is shared.
   */
  private WeakReference<ILcdGLDrawable> sharedGLDrawable;

  private TLinGLTaskExecutor(ILcdGLDrawable aSharedGLDrawable) {
    sharedGLDrawable = new WeakReference<ILcdGLDrawable>(aSharedGLDrawable);
    offscreenViews = new ArrayList<TLspOffscreenView>();
    threadOffscreenView = new ThreadLocal<TLspOffscreenView>();
  }

  /**
   * Creates the GL task executor of the given view, sharing the GL context of the given drawable,
   * and stores it in the cache of the view, where {@link #getInstance} finds it. A view that already
   * has one keeps it. The view's cache disposes the executor when it is cleared.
   *
   * @param aView       the view of which the GL context must be shared
   * @param aGLDrawable the drawable of the view
   */
  public static void init(ILspView aView, ILcdGLDrawable aGLDrawable) {
    synchronized (TLinGLTaskExecutor.class) {
      if (getInstance(aView) == null) {
        aView.getServices().getMultiKeyCache().put(cacheKey, new TLinGLTaskExecutor(aGLDrawable));
      }
    }
  }

  /**
   * Returns the GL task executor stored in the cache of the given view.
   *
   * @param aView the view of which the GL context must be shared
   */
  public static TLinGLTaskExecutor getInstance(ILspView aView) {
    return (TLinGLTaskExecutor) aView.getServices().getMultiKeyCache().get(cacheKey);
  }

  /**
   * Each calling thread gets its own 16x16 offscreen view that shares the GL context of the stored
   * drawable, and the runnable runs on that view's drawable.
   */
  public void invoke(ILcdGLRunnable aRunnable){
    TLspOffscreenView offscreenView;
    synchronized (this) {
      if (destroyed) {
        throw new IllegalStateException("GL task executor is destroyed");
      }
      // The view is created lazily, once per thread, under the lock so that dispose() cannot miss
      // a view that is still being added.
      offscreenView = threadOffscreenView.get();
      if (offscreenView == null) {
        ILcdGLDrawable glDrawable = sharedGLDrawable.get();
        offscreenView = TLspViewBuilder.newBuilder()
                                       .size(16, 16)
                                       .shareGLContext(glDrawable)
                                       .executorThreadCount(0)
                                       .buildOffscreenView();
        threadOffscreenView.set(offscreenView);
        offscreenViews.add(offscreenView);
      }
    }
    // This runs outside the lock, so a long task does not block invoke() on other threads or
    // dispose(). It blocks the caller until the runnable has finished.
    offscreenView.getGLDrawable().invokeAndWait(aRunnable);
  }

  @Override
  public void dispose() {
    synchronized (this) {
      // The flag is set before the views are destroyed, so later invoke() calls throw instead of
      // using or creating a view.
      destroyed = true;
      for (TLspOffscreenView offscreenView : offscreenViews) {
        offscreenView.destroy();
      }
      offscreenViews.clear();
    }
  }
}
