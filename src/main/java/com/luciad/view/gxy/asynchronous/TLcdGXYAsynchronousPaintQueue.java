package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.internal.view.gxy.asynchronous.ILinGXYAsynchronousPaintBufferSet;
import com.luciad.internal.view.gxy.asynchronous.TLinGXYAsynchronousPaintQueueSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;

/**
 * <p>Paint queue for asynchronously painting the asynchronous layer wrappers of a GXY view.</p>
 * <p>All work is delegated to a <code>TLinGXYAsynchronousPaintQueueSupport</code>.</p>
 */
public class TLcdGXYAsynchronousPaintQueue implements ILcdGXYAsynchronousPaintQueue {

  /**
   * The holder is shared by every queue and is passed to each support instance, so swapping its
   * wrapped logger through the trace setters takes effect for all existing queues at once.
   */
  private static final LoggerHolder filteredLogger = new LoggerHolder(TLcdLoggerFactory.getLogger(TLcdGXYAsynchronousPaintQueue.class.getName()));

  /**
   * Turns tracing on or off for the whole class by replacing the wrapped logger in the shared
   * holder; queues created earlier see the change because they keep the holder, not the logger.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    filteredLogger.setLogger(TLinFilteredLogger.setClassTraceOn(filteredLogger.getLogger(), aClassTraceOn));
  }

  /**
   * Although called on an instance, this also replaces the logger in the static holder, so the
   * instance-level setting is stored in state that every queue shares.
   */
  public void setTraceOn(boolean aTraceOn) {
    filteredLogger.setLogger(TLinFilteredLogger.setTraceOn(filteredLogger.getLogger(), this, aTraceOn));
  }

  public boolean isTraceOn() {
    return filteredLogger.isTraceEnabled();
  }

  /**
   * Determines which pending asynchronous paints get interrupted.
   */
  public static enum InterruptMode {
    /**
     * Always interrupt asynchronous paints.
     */
    ALWAYS,

    /**
     * Only interrupt asynchronous paints that don't overlap.
     */
    NON_OVERLAPPING_PAINTS_ONLY
  }

  /**
   * Same message text as the label painter wrapper's constant, which uses it to recognise and skip
   * invalidations it raised itself; both copies must stay equal.
   */
  static final String ASYNCHRONOUS_INVALIDATION = "Asynchronous paint update.";

  // Paint modes, passed to the constructor.
  public static final int EVERYTHING = 0;

  public static final int BODIES = 1;

  public static final int BODIES_AND_SKIP = 2;
  private final TLinGXYAsynchronousPaintQueueSupport support;


  /**
   * Create a paint queue for an asynchronous paint.
   * @param aView     The <code>ILcdGXYView</code> for which a paint queue is set.
   */
  public TLcdGXYAsynchronousPaintQueue(ILcdGXYView aView) {
    // Defaults: paint everything, no border, 200 skip delay and 25 synchronous delay.
    this(aView, EVERYTHING, 0.0, 200, 25);
  }

  /**
   * Create a paint queue for an asynchronous paint.
   * @param aView     The <code>ILcdGXYView</code> for which a paint queue is set.
   * @param aPaintMode The paint mode.
   */
  public TLcdGXYAsynchronousPaintQueue(ILcdGXYView aView, int aPaintMode) {
    this(aView, aPaintMode, 0.0, 200, 25);
  }

  /**
   * Create a paint queue with a specified delay interval and paint mode.
   * @param aView                       The <code>ILcdGXYView</code> for which a paint queue is
   *                                    set.
   * @param aPaintMode                  The paint mode.
   * @param aBorderFactor               The border factor.
   * @param aSkipDelay                  The skip delay.
   * @param aSynchronousDelay           The synchronous delay.
   */
  public TLcdGXYAsynchronousPaintQueue(ILcdGXYView aView, int aPaintMode, double aBorderFactor, int aSkipDelay, int aSynchronousDelay) {
    // The support receives this queue so callbacks and listener events can refer to the public
    // object rather than the support.
    support = new TLinGXYAsynchronousPaintQueueSupport(aView, aPaintMode, aBorderFactor, aSkipDelay, aSynchronousDelay, filteredLogger, this);
  }

  public ILcdGXYView getGXYView() {
    return support.getGXYView();
  }

  public int getPaintMode() {
    return support.getPaintMode();
  }

  public double getBorderFactor() {
    return support.getBorderFactor();
  }


  public void setBorderFactor(double aFactor) {
    support.setBorderFactor(aFactor);
  }


  public void setIntermediateUpdateInterval(int aInterval) {
    support.setIntermediateUpdateInterval(aInterval);
  }

  public int getIntermediateUpdateInterval() {
    return support.getIntermediateUpdateInterval();
  }


  public boolean isInterruptPainting() {
    return support.isInterruptPainting();
  }

  public void setInterruptPainting(boolean aInterruptPainting) {
    support.setInterruptPainting(aInterruptPainting);
  }


  public InterruptMode getInterruptMode() {
    return support.getInterruptMode();
  }

  public void setInterruptMode(InterruptMode aInterruptMode) {
    support.setInterruptMode(aInterruptMode);
  }

  /**
   * Performs the asynchronous paint of the given layer wrapper on the specified <code>Graphics</code> instance.
   *
   * @param aGraphics         A Graphics instance on which the asynchronous painting
   *                          should be drawn.
   * @param aWrapper          The asynchronous layer wrapper being painted.
   * @param aMode             The paint mode.
   * @param aGXYView          The painted view.
   */
  @Override
  public void paint(Graphics aGraphics, ILcdGXYAsynchronousLayerWrapper aWrapper, int aMode, ILcdGXYView aGXYView) {
    support.paint(aGraphics, aWrapper, aMode, aGXYView);
  }

  boolean isPainting() {
    return support.isPainting();
  }

  public void setSkipDelay(int aDelay) {
    support.setSkipDelay(aDelay);
  }

  public int getSkipDelay() {
    return support.getSkipDelay();
  }

  public void setSynchronousDelay(int aSynchronousDelay) {
    support.setSynchronousDelay(aSynchronousDelay);
  }

  public int getSynchronousDelay() {
    return support.getSynchronousDelay();
  }

  /**
   * @return true if the paint queue is empty.
   */
  @Override
  public boolean isEmpty() {
    return support.isEmpty();
  }

  /**
   * Returns the asynchronous view for the given view and for the given layer wrapper.
   * @param aWrapper the asynchronous layer wrapper
   * @param aMode the paint mode
   * @param aGXYView the view
   * @return The asynchronous view for the given view and for the given layer wrapper.
   */
  @Override
  public ILcdGXYView getGXYAsynchronousView(ILcdGXYAsynchronousLayerWrapper aWrapper, int aMode, ILcdGXYView aGXYView) {
    return support.getGXYAsynchronousView(aWrapper, aMode, aGXYView);
  }

  ILinGXYAsynchronousPaintBufferSet getBuffers() {
    return support.getBuffers();
  }

  /**
   * The support's blocking call must run on the view's paint thread, so it is wrapped and handed
   * to that thread; the caller blocks until the wrapper completes.
   */
  @Override
  public void invokeAndWait(final Runnable aRunnable) throws InterruptedException {
    // The support's invokeAndWait is run in the paint thread of the view
    TLinThreadInvocationUtil.invokeAndWaitInPaintThread(getGXYView(), new Runnable() {
      @Override
      public void run() {
        // An interrupt while waiting inside the paint thread is not rethrown there; the interrupt
        // flag is restored so the paint thread can still see it.
        try {
          support.invokeAndWait(aRunnable);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
    });
  }

  @Override
  public void invokeLater(Runnable aRunnable) {
    support.invokeLater(aRunnable);
  }

  @Override
  public void invokeLaterInEDT(Runnable aRunnable) {
    support.invokeLaterInEDT(aRunnable);
  }

  @Override
  public void addGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener) {
    support.addGXYAsynchronousPaintListener(aListener);
  }

  @Override
  public void removeGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener) {
    support.removeGXYAsynchronousPaintListener(aListener);
  }

  public int getPriority() {
    return support.getPriority();
  }

  public void setPriority(int aPriority) {
    support.setPriority(aPriority);
  }

  @Override
  public void reset() throws InterruptedException {
    support.reset();
  }

  /**
   * Built from the getters, so every value shown comes from the support's current state.
   */
  @Override
  public String toString() {
    String result = "TLcdGXYAsynchronousPaintQueue[";
    result += "priority[" + getPriority() + "] ";
    result += "paint mode[" + paintModeName(getPaintMode()) + "] ";
    result += "border factor[" + getBorderFactor() + "] ";
    result += "skip delay[" + getSkipDelay() + "] ";
    result += "synchronous delay[" + getSynchronousDelay() + "] ";
    result += "intermediate update interval[" + getIntermediateUpdateInterval() + "] ";
    result += "interrupt mode[" + interruptModeName(getInterruptMode()) + "] ";
    result += "]";
    return result;
  }

  /**
   * Values other than the three paint mode constants are reported as "unknown" instead of failing.
   */
  private static String paintModeName(int aPaintMode) {
    switch (aPaintMode) {
    case EVERYTHING:
      return "everything";
    case BODIES:
      return "bodies";
    case BODIES_AND_SKIP:
      return "bodies_and_skip";
    }
    return "unknown";
  }

  /**
   * A null mode would make this switch throw a NullPointerException rather than return "unknown".
   */
  private static String interruptModeName(InterruptMode aInterruptMode) {
    switch (aInterruptMode) {
    case ALWAYS:
      return "always";
    case NON_OVERLAPPING_PAINTS_ONLY:
      return "non_overlapping_paints_only";
    }
    return "unknown";
  }

  /**
   * Wrap any ILcdLogger, and with possibility to change the wrapped logger later.
   */
  private static class LoggerHolder implements ILcdLogger {
    private ILcdLogger fLogger;

    public LoggerHolder(ILcdLogger aLogger) {
      fLogger = aLogger;
    }

    public ILcdLogger getLogger() {
      return fLogger;
    }

    public void setLogger(ILcdLogger aLogger) {
      fLogger = aLogger;
    }

    @Override
    public boolean isTraceEnabled() {
      return fLogger.isTraceEnabled();
    }

    @Override
    public void trace(String aMessage) {
      fLogger.trace(aMessage);
    }

    @Override
    public void trace(String aMessage, Throwable aThrowable) {
      fLogger.trace(aMessage, aThrowable);
    }

    @Override
    public void trace(String aMessage, Object aParameter) {
      fLogger.trace(aMessage, aParameter);
    }

    @Override
    public void trace(String aMessage, Object aParameter, Throwable aThrowable) {
      fLogger.trace(aMessage, aParameter, aThrowable);
    }

    @Override
    public boolean isDebugEnabled() {
      return fLogger.isDebugEnabled();
    }

    @Override
    public void debug(String aMessage) {
      fLogger.debug(aMessage);
    }

    @Override
    public void debug(String aMessage, Throwable aThrowable) {
      fLogger.debug(aMessage, aThrowable);
    }

    @Override
    public void debug(String aMessage, Object aParameter) {
      fLogger.debug(aMessage, aParameter);
    }

    @Override
    public void debug(String aMessage, Object aParameter, Throwable aThrowable) {
      fLogger.debug(aMessage, aParameter, aThrowable);
    }

    @Override
    public boolean isInfoEnabled() {
      return fLogger.isInfoEnabled();
    }

    @Override
    public void info(String aMessage) {
      fLogger.info(aMessage);
    }

    @Override
    public void info(String aMessage, Throwable aThrowable) {
      fLogger.info(aMessage, aThrowable);
    }

    @Override
    public void info(String aMessage, Object aParameter) {
      fLogger.info(aMessage, aParameter);
    }

    @Override
    public void info(String aMessage, Object aParameter, Throwable aThrowable) {
      fLogger.info(aMessage, aParameter, aThrowable);
    }

    @Override
    public boolean isWarnEnabled() {
      return fLogger.isWarnEnabled();
    }

    @Override
    public void warn(String aMessage) {
      fLogger.warn(aMessage);
    }

    @Override
    public void warn(String aMessage, Throwable aThrowable) {
      fLogger.warn(aMessage, aThrowable);
    }

    @Override
    public void warn(String aMessage, Object aParameter) {
      fLogger.warn(aMessage, aParameter);
    }

    @Override
    public void warn(String aMessage, Object aParameter, Throwable aThrowable) {
      fLogger.warn(aMessage, aParameter, aThrowable);
    }

    @Override
    public boolean isErrorEnabled() {
      return fLogger.isErrorEnabled();
    }

    @Override
    public void error(String aMessage) {
      fLogger.error(aMessage);
    }

    @Override
    public void error(String aMessage, Throwable aThrowable) {
      fLogger.error(aMessage, aThrowable);
    }

    @Override
    public void error(String aMessage, Object aParameter) {
      fLogger.error(aMessage, aParameter);
    }

    @Override
    public void error(String aMessage, Object aParameter, Throwable aThrowable) {
      fLogger.error(aMessage, aParameter, aThrowable);
    }
  }
}
