package com.luciad.internal.format.bingmaps.copyright;

import com.luciad.format.bingmaps.TLcdBingMapsCopyrightHolder;
import com.luciad.format.bingmaps.copyright.ILcdBingMapsCopyrightListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps copyright listeners and tells them of new copyright notices.
 */
public class TLinCopyrightListenerSupport {

  /**
   * Copy-on-write, so a notification walks a snapshot: a listener added or removed while listeners
   * are being notified cannot break that loop, and the change applies from the next notification
   * on.
   */
  private final List<ILcdBingMapsCopyrightListener> fListeners = new CopyOnWriteArrayList<>();

  public void addCopyrightListener(ILcdBingMapsCopyrightListener aListener) {
    fListeners.add(aListener);
  }

  public void removeCopyrightListener(ILcdBingMapsCopyrightListener aListener) {
    fListeners.remove(aListener);
  }

  public void notifyCopyrightAvailable(List<TLcdBingMapsCopyrightHolder> aCopyrightHolders) {
    for (ILcdBingMapsCopyrightListener listener : fListeners) {
      listener.copyrightAvailable(aCopyrightHolders);
    }
  }
}
