package com.luciad.internal.view;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.view.ALcdPaintExecutorService;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.TLcdGXYViewBufferedImage;

import java.util.concurrent.Callable;

/**
 * Util class to test if some code is running in a specific thread, optionally waiting for the code to be executed on that thread, or to execute code on that thread.<br/>
 *
 *
 */
public class TLinThreadInvocationUtil {

  /**
   * One EDT-backed executor serves all Swing methods and every view that is not a
   * TLcdGXYViewBufferedImage.
   */
  private static final ALcdPaintExecutorService swingExecutorService = new EDTExecutorService();

  // GXY-related methods

  /**
   * Returns true if the current thread is the paint thread related to the given GXY view.
   *
   * @param aView the GXY view whose paint thread should be checked.
   *             For the {@link TLcdGXYViewBufferedImage}, it will return true iff its paint executor service runs the current code.
   *             For other views, it will return true iff it is running in the Swing EDT.
   * @return  true if the current thread is the paint thread related to the given GXY view.
   */
  public static boolean isPaintThread( ILcdView aView ) {
    return executorServiceFor( aView ).isCurrentThread();
  }

  /**
   * Sets the Runnable to the list of pending Runnables for the paint thread of the given aView,
   * and wakes up the paint thread.
   * @param aView the ILcdView whose paint thread executes the runnable
   * @param aRunnable the Runnable to execute in the paint thread
   */
  public static void invokeLaterInPaintThread( ILcdView aView, Runnable aRunnable ) {
    executorServiceFor( aView ).invokeLater( aRunnable );
  }

  /**
   * If the current thread is the paint thread of the specified GXY view,
   * aRunnable is executed immediately. Otherwise it is set to the list of pending Runnables
   * for the paint thread, and the paint thread is woken up.
   * For the "execute and wait" method, see
   * {@link #invokeAndWaitInPaintThread(com.luciad.view.ILcdView,Runnable)}
   * @param aView the ILcdView related to the paint thread which will execute the runnable
   * @param aRunnable the Runnable to execute
   */
  public static void invokeNowOrLaterInPaintThread( ILcdView aView, Runnable aRunnable ) {
    ALcdPaintExecutorService executorService = executorServiceFor( aView );
    // On the paint thread the runnable runs at once, so it can run before runnables queued
    // earlier.
    if ( !executorService.isCurrentThread() ) {
      executorService.invokeLater( aRunnable );
    } else {
      aRunnable.run();
    }
  }

  /**
   * Sets the Runnable to the list of pending Runnables for the paint thread
   * of the given aView,
   * and wakes up the paint thread, then waits for the Runnable to finish.
   * <p>
   * In case of the current thread already being the paint thread, the Runnable
   * is executed immediately.<br>
   *
   * @param aView    the GXY view related to the paint thread which executes the Runnable
   * @param aRunnable the Runnable to execute
   * @see #invokeLaterInPaintThread(com.luciad.view.ILcdView,Runnable)
   * @see #invokeNowOrLaterInPaintThread(com.luciad.view.ILcdView,Runnable)
   */
  public static void invokeAndWaitInPaintThread( ILcdView aView, Runnable aRunnable ) {
    ALcdPaintExecutorService executorService = executorServiceFor( aView );
    // Running directly on the paint thread avoids that thread waiting on a task only it could
    // execute.
    if ( !executorService.isCurrentThread() ) {
      executorService.invokeAndWait( aRunnable );
    } else {
      aRunnable.run();
    }
  }

  // Swing thread-related methods

  /**
   * Sets <code>aRunnable</code> to the list of pending <code>Runnables
   * </code> for the AWT thread,
   * and wakes up the AWT thread.
   * @param aRunnable the Runnable to execute in the AWT thread
   */
  public static void invokeLaterInSwingThread( Runnable aRunnable ) {
    swingExecutorService.invokeLater( aRunnable );
  }

  /**
   * If the current thread is the AWT thread, <code>aRunnable</code> is executed immediately.
   * Otherwise it is set to the list of pending <code>Runnables</code> for the AWT thread, and the AWT thread is woken up.
   * For the "execute and wait" method, see {@link #invokeAndWaitInSwingThread(Runnable)}
   * @param aRunnable the Runnable to execute
   */
  public static void invokeNowOrLaterInSwingThread( Runnable aRunnable ) {
    // Goes straight to TLcdAWTUtil instead of the shared executor.
    TLcdAWTUtil.invokeNowOrLater( aRunnable );
  }

  /**
   * Sets <code>aRunnable</code> to the list of pending <code>Runnables</code> for the AWT thread,
   * and wakes up the AWT thread, then waits for the Runnable to finish.
   *
   * @param aRunnable the Runnable to execute
   * @see #invokeLaterInSwingThread(Runnable)
   * @see #invokeNowOrLaterInSwingThread(Runnable)
   */
  public static void invokeAndWaitInSwingThread( Runnable aRunnable ) {
    // Unlike the paint-thread variant, no current-thread check is made here; calling from the EDT
    // behaves as TLcdAWTUtil.invokeAndWait does.
    swingExecutorService.invokeAndWait( aRunnable );
  }

  /**
   * Similar to {@link #invokeAndWaitInSwingThread(Runnable)} but returns the output of the callable result.
   * @param aCallable the Callable to execute
   * @param <T> the result type of method <tt>call</tt>
   * @return the result of the callable
   * @see #invokeLaterInSwingThread(Runnable)
   * @see #invokeNowOrLaterInSwingThread(Runnable)
   */
  public static <T> T invokeAndWaitInSwingThread( Callable<T> aCallable ) {
    // The wrapper keeps the callable's result or exception, since a Runnable can neither return a
    // value nor throw checked exceptions.
    CallableRunnable<T> r = new CallableRunnable<T>( aCallable );
    swingExecutorService.invokeAndWait( r );

    // safely deal with the result
    Exception exc = r.getException();
    if ( exc != null ) {
      // Any recorded exception, checked or not, is rethrown wrapped, so callers find the original
      // as the cause.
      throw new RuntimeException( exc );
    }

    return r.getResult();
  }

  /**
   * Returns true if the current thread is the AWT thread.
   * @return true if the current thread is the AWT thread.
   */
  public static boolean isSwingThread() {
    return swingExecutorService.isCurrentThread();
  }

  // private methods

  private static ALcdPaintExecutorService executorServiceFor( ILcdView aView ) {
    // Buffered-image views paint on their own executor; every other view paints on the EDT.
    if (aView instanceof TLcdGXYViewBufferedImage) {
      return ((TLcdGXYViewBufferedImage) aView).getPaintExecutorService();
    }
    return swingExecutorService;
  }

  /**
   * Adapts the AWT event dispatch thread to the paint executor interface.
   */
  public static class EDTExecutorService extends ALcdPaintExecutorService {

    @Override
    public boolean isCurrentThread() {
      return TLcdAWTUtil.isDispatchThread();
    }

    @Override
    public void invokeAndWait( Runnable aRunnable ) {
      TLcdAWTUtil.invokeAndWait( aRunnable );
    }

    @Override
    public void invokeLater( Runnable aRunnable ) {
      TLcdAWTUtil.invokeLater( aRunnable );
    }
  }

}
