package com.luciad.internal.lightspeed.view.handle;

import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.util.ObjectMap;
import com.luciad.view.lightspeed.ILspView;

/**
 * Hands out one monitor object per root view, so that views sharing a parent also share a lock.
 */
public class LockRegistry {

  /**
   * Lock objects per view. A view with a parent shares the lock of the view it resolves to.
   */
  private static final ObjectMap<ILspView, Object> locks = new ObjectMap<ILspView, Object>();

  /**
   * Returns null for a null view. Lock objects are created lazily and kept for as long as the
   * static map holds them.
   */
  public static Object getLock(ILspView lView) {
    synchronized (locks) {
      if (lView == null) {
        return null;
      }
      // Child views are mapped to the view ViewScaleUtils resolves them to, so they all share a
      // lock.
      lView = lView.getParent() == null ? lView : ViewScaleUtils.getParentView(lView);
      Object lock = locks.get(lView);
      if (lock == null) {
        lock = new Object();
        locks.put(lView, lock);
      }
      return lock;
    }
  }
}
