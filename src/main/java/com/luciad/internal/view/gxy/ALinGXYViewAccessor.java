package com.luciad.internal.view.gxy;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYViewBufferedImage;
import com.luciad.view.gxy.asynchronous.manager.ALcdGXYAsynchronousPaintQueueManager;

/**
 * <p>
 * <b>
 * This is internal API. Subject to change.
 * Application developers should not depend on it, unless strictly necessary.
 * Use at your own risk.
 * </b>
 * </p>
 * <p>
 * Provides access to internal methods on {@link ILcdGXYView ILcdGXYViews}.
 * </p>
 */
public final class ALinGXYViewAccessor {

  /**
   * Interface for injecting the actual accessor.
   */
  public interface Accessor {
    /**
     * Implemented by the view classes themselves and installed through setAccessor.
     */
    ALcdGXYAsynchronousPaintQueueManager getPaintQueueManager(ILcdGXYView aView);

    void setPaintQueueManager(ILcdGXYView aView, ALcdGXYAsynchronousPaintQueueManager aManager);

    void setDisplayName(ILcdGXYView view, String name);
  }

  private static Accessor accessor;

  /**
   * May be set only once; a second call throws IllegalStateException and keeps the first accessor.
   */
  public static void setAccessor(Accessor aAccessor) {
    if (accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }
    accessor = aAccessor;
  }

  public static Accessor getAccessor() {
    if (accessor != null) {
      return accessor;
    } else {
      // Creating an instance forces the view classes to initialize, which is where they register.
      new TLcdGXYViewBufferedImage() {
      }; // loads the view classes so they can register the accessor
      // Still null if loading the view classes registered no accessor.
      return accessor;
    }
  }

}
