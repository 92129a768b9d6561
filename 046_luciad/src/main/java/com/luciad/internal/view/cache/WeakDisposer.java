package com.luciad.internal.view.cache;

import com.luciad.internal.util.common.Disposable;

import java.lang.ref.WeakReference;

/**
 * Invalidates and disposes a paint cache manager, if it is still reachable.
 */
final class WeakDisposer implements Disposable {
  
  private final WeakReference<PaintCacheManager> painterRef;
  
  WeakDisposer(PaintCacheManager painter) {
    this.painterRef = new WeakReference<>(painter);
  }

  @Override
  public void dispose() {
    // The manager is held weakly, so this disposer does not keep it alive. If it has already been
    // collected, nothing happens.
    PaintCacheManager painter = painterRef.get();
    if (painter != null) {
      // It is invalidated before disposal, so isCurrent reports false from then on.
      painter.invalidate();
      painter.dispose();
    }
  }

}
