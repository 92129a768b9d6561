package com.luciad.internal.view;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.view.ALcdPaintExecutorService;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.TLcdGXYViewBufferedImage;

/**
 * Utility class with methods to run code in threads other than the calling thread.
 */
public class TLinThreadInvocationUtil {

  /**
   * One shared EDT service for all views without their own paint executor.
   */
  private static final ALcdPaintExecutorService swingExecutorService = new EDTExecutorService();

  /**
   * Asynchronously executes the runnable using the paint executor service of the given view.
   * Views that do not provide their own paint executor service use the AWT event dispatch thread.
   * @param aView the view that provides the paint executor service.
   * @param aRunnable the code to be run
   */
  public static void invokeLaterInPaintThread(ILcdView aView, Runnable aRunnable) {
    getExecutorService(aView).invokeLater(aRunnable);
  }

  /**
   * Executes the runnable using the paint executor service of the given view and waits for it to finish.
   * If the current thread already is the paint thread, the runnable is run directly.
   * @param aView the view that provides the paint executor service.
   * @param aRunnable the code to be run
   */
  public static void invokeAndWaitInPaintThread(ILcdView aView, final Runnable aRunnable) {
    ALcdPaintExecutorService executorService = getExecutorService(aView);
    // Running directly on the paint thread avoids blocking on itself while waiting.
    if (!executorService.isCurrentThread()) {
      executorService.invokeAndWait(aRunnable);
    } else {
      aRunnable.run();
    }
  }

  /**
   * Returns <code>true</code> if the current thread is the paint thread, <code>false</code> otherwise.
   * @param aView the view that provides the paint executor service.
   * @return true if the current thread is the paint thread, false otherwise.
   */
  public static boolean isPaintThread(ILcdView aView) {
    return getExecutorService(aView).isCurrentThread();
  }

  /**
   * Executes the runnable later on the AWT event dispatch thread.
   */
  public static void invokeLaterInSwingThread(Runnable aRunnable) {
    swingExecutorService.invokeLater(aRunnable);
  }

  public static void invokeNowOrLaterInSwingThread(Runnable aRunnable) {
    TLcdAWTUtil.invokeNowOrLater(aRunnable);
  }

  public static void invokeAndWaitInSwingThread(Runnable aRunnable) {
    swingExecutorService.invokeAndWait(aRunnable);
  }

  private static ALcdPaintExecutorService getExecutorService(ILcdView aView) {
    // Only a TLcdGXYViewBufferedImage supplies its own executor; every other view, including null,
    // falls back to the EDT.
    if (aView instanceof TLcdGXYViewBufferedImage) {
      return ((TLcdGXYViewBufferedImage) aView).getPaintExecutorService();
    } else {
      return swingExecutorService;
    }
  }

  /**
   * Executor service using the AWT event dispatch thread (EDT).
   */
  public static class EDTExecutorService extends ALcdPaintExecutorService {

    /**
     * Lets invokeAndWaitInPaintThread run directly on the EDT.
     */
    public boolean isCurrentThread() {
      return TLcdAWTUtil.isDispatchThread();
    }

    public void invokeAndWait(Runnable aRunnable) {
      TLcdAWTUtil.invokeAndWait(aRunnable);
    }

    public void invokeLater(Runnable aRunnable) {
      TLcdAWTUtil.invokeLater(aRunnable);
    }

  }

}
