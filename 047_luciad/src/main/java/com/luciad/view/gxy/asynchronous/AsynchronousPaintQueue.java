package com.luciad.view.gxy.asynchronous;

import java.awt.Graphics;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.internal.view.gxy.layerstate.LayerPainter;
import com.luciad.internal.view.gxy.layerstate.PaintQueueImpl;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;

public class AsynchronousPaintQueue implements AsyncPainter {


  /**
   * This logger is static and shared, so setTraceOn on one instance changes the logger that every
   * instance uses.
   */
  private static final LoggerDelegate LOGGER = new LoggerDelegate(LoggerFactory.getLogger(AsynchronousPaintQueue.class.getName()));

  final PaintQueueImpl impl;

  /**
   * This must stay equal to the literal checked in InvalidationListener and passed by
   * RepaintTimer. Those equal messages are how the code recognises its own repaints.
   */
  static final String ASYNC_UPDATE_MESSAGE = "Asynchronous paint update.";

  /**
   * Paint mode: everything.
   * 
   * @see #setPaintMode(int)
   */
  public static final int PAINT_EVERYTHING = 0;

  /**
   * Paint mode: bodies.
   * 
   * @see #setPaintMode(int)
   */
  public static final int PAINT_BODIES = 1;

  /**
   * Paint mode: bodies and skip.
   * 
   * @see #setPaintMode(int)
   */
  public static final int PAINT_BODIES_AND_SKIP = 2;


  public static void setClassTraceOn(boolean b) {
    LOGGER.setDelegate(LogConfig.withTrace(LOGGER.getDelegate(), b));
  }

  public void setTraceOn(boolean b) {
    // Unlike setClassTraceOn, this passes the instance, but it still replaces the shared static
    // delegate.
    LOGGER.setDelegate(LogConfig.withTrace(LOGGER.getDelegate(), this, b));
  }

  public boolean isTraceOn() {
    return LOGGER.isTraceEnabled();
  }


  /**
   * Constructs a new AsynchronousPaintQueue for the given <code>GXYView</code>, with paint mode
   * <code>PAINT_EVERYTHING</code>, border factor 0, skip delay 200 and synchronous delay 25.
   *
   * @param aView the <code>GXYView</code> on which this paint queue is going to handle paintings.
   */
  public AsynchronousPaintQueue(ILcdGXYView aView) {
    // The values are the paint mode PAINT_EVERYTHING, border factor 0, skip delay 200 and
    // synchronous delay 25.
    this(aView, PAINT_EVERYTHING, 0, 200, 25);
  }

  /**
   * Constructs a new AsynchronousPaintQueue with the given paint mode, border factor 0,
   * skip delay 200 and synchronous delay 25.
   *
   * @param aView      the <code>GXYView</code> on which this paint queue is going to
   *                   handle paintings.
   * @param aPaintMode the mode of painting (see {@link #setPaintMode}).
   */
  public AsynchronousPaintQueue(ILcdGXYView aView, int aPaintMode) {
    this(aView, aPaintMode, 0, 200, 25);
  }

  /**
   * Constructs a new AsynchronousPaintQueue with the given
   * parameters.
   *
   * @param aView               the <code>GXYView</code> on which this paint queue is going to
   *                            handle paintings.
   * @param aPaintMode          the mode of painting (see {@link #setPaintMode}).
   * @param aBorderFactor       the border factor (see {@link #setBorderFactor}).
   * @param aSkipDelay          the skip delay (see {@link #setSkipDelay}).
   * @param aSynchronousDelay   the synchronous delay (see {@link #setSynchronousDelay}).
   */
  public AsynchronousPaintQueue(ILcdGXYView aView, int aPaintMode, double aBorderFactor, int aSkipDelay, int aSynchronousDelay) {
    // The implementation receives this queue as a back-reference, and all state lives in it.
    // Getters and setters below only delegate.
    impl = new PaintQueueImpl(aView, aPaintMode, aBorderFactor, aSkipDelay, aSynchronousDelay, LOGGER, this);
  }

  /**
   * Return the <code>GXYView</code> of this paint queue.
   *
   * @return The gxy view of this paint queue.
   */
  public ILcdGXYView getGXYView() {
    return impl.getGXYView();
  }

  /**
   * Returns the paint mode, one of PAINT_EVERYTHING, PAINT_BODIES, or PAINT_BODIES_AND_SKIP.
   *
   * @return the paint mode
   */
  public int getPaintMode() {
    return impl.getPaintMode();
  }

  /**
   * Returns the border factor of this paint queue.
   *
   * @return Returns the border factor.
   *
   * @see #setBorderFactor
   */
  public double getBorderFactor() {
    return impl.getBorderFactor();
  }

  /**
   * Sets the border factor of this paint queue.
   */
  public void setBorderFactor(double aBorderFactor) {
    impl.setBorderFactor(aBorderFactor);
  }


  /**
   * Sets the paint mode.
   *
   * @see #setSkipDelay
   */
  public void setPaintMode(int aPaintMode) {
    // The paint mode is stored as the implementation's async mode.
    impl.setAsyncMode(aPaintMode);
  }

  /**
   * Returns the intermediate update interval.
   *
   * @return The current interval.
   */
  public int getIntermediateUpdateInterval() {
    // This returns the same async mode value that setPaintMode sets, not a separate interval
    // setting.
    return impl.getAsyncMode();
  }

  public boolean isSkipEnabled() {
    // Skipping here is backed by the implementation's interrupt flag.
    return impl.isInterruptEnabled();
  }

  /**
   * Enables or disables interrupting in the underlying paint queue implementation.
   */
  public void setSkipEnabled(boolean b) {
    impl.setInterruptEnabled(b);
  }

  public InterruptMode getInterruptMode() {
    return impl.getInterruptMode();
  }

  /**
   * Sets the interrupt mode, one of {@link InterruptMode#ALWAYS ALWAYS} or
   * {@link InterruptMode#NON_OVERLAPPING_PAINTS_ONLY NON_OVERLAPPING_PAINTS_ONLY}.
   *
   * @param aMode the interrupt mode.
   */
  public void setInterruptMode(InterruptMode aMode) {
    impl.setInterruptMode(aMode);
  }


  @Override
  public void paintLayer(Graphics aGraphics, PaintableLayer aLayer, int aZOrder, ILcdGXYView aView) {
    impl.paint2(aGraphics, aLayer, aZOrder, aView);
  }

  boolean isSkipping() {
    // This reports whether the implementation is active, which is not the same as isSkipEnabled.
    return impl.isActive();
  }

  /**
   * Sets the skip delay.
   *
   * @param i the skip delay.
   */
  public void setSkipDelay(int i) {
    // The skip delay is stored as the implementation's queue limit.
    impl.setQueueLimit(i);
  }

  /**
   * Returns the skip delay.
   *
   * @return the skip delay.
   */
  public int getSkipDelay() {
    return impl.getQueueLimit();
  }

  public void setSynchronousDelay(int i) {
    // The synchronous delay is stored as the implementation's wait time in milliseconds.
    impl.setWaitMillis(i);
  }

  public int getSynchronousDelay() {
    return impl.getWaitMillis();
  }


  @Override
  public boolean isEmpty() {
    return impl.isEmpty();
  }

  @Override
  public ILcdGXYView pickView(PaintableLayer aLayer, int aZOrder, ILcdGXYView aView) {
    return impl.resolveView(aLayer, aZOrder, aView);
  }

  LayerPainter getState() {
    return impl.getCache();
  }

  /**
   * Hands the given <code>Runnable</code> to {@link PaintQueueUtil} for this queue's view, which
   * passes it on to the implementation's <code>invokeAndWait</code>.
   */
  @Override
  public void invokeAndWait(Runnable runnable) throws InterruptedException {
    // The runnable is routed through PaintQueueUtil for this view, and the wrapper then calls the
    // implementation's invokeAndWait.
    TLinThreadInvocationUtil.invokeAndWaitInSwingThread(getGXYView(), new InvokeAndWaitRunnable(this, runnable));
  }

  /**
   * Enqueues the given <code>Runnable</code> in the paint queue implementation.
   */
  @Override
  public void submit(final Runnable aRunnable) {
    impl.enqueueRunnable(aRunnable);
  }


  /**
   * Enqueues the given <code>Runnable</code> as a view task in the paint queue implementation.
   */
  @Override
  public void invokeLater(final Runnable aRunnable) {
    impl.enqueueViewTask(aRunnable);
  }


  @Override
  public void addPaintStateListener(PaintStateListener aListener) {
    impl.addListener(aListener);
  }

  @Override
  public void removePaintStateListener(PaintStateListener aListener) {
    impl.removeListener(aListener);
  }

  public int getPriority() {
    return impl.getPriority();
  }

  public void setPriority(int aPriority) {
    impl.setPriority(aPriority);
  }

  @Override
  public void reset() throws InterruptedException {
    impl.reset();
  }

  @Override
  public String toString() {
    // The label in this string is fixed text and does not follow the class name.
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

  private static String paintModeName(int aName) {
    switch (aName) {
      case PAINT_EVERYTHING:
        return "everything";
      case PAINT_BODIES:
        return "bodies";
      case PAINT_BODIES_AND_SKIP:
        return "bodies_and_skip";
    }
    // Values other than the three paint mode constants are shown as "unknown".
    return "unknown";
  }

  private static String interruptModeName(InterruptMode aInterruptMode) {
    // A null mode throws NullPointerException in this switch.
    switch (aInterruptMode) {
      case ALWAYS:
        return "always";
      case NON_OVERLAPPING_PAINTS_ONLY:
        return "non_overlapping_paints_only";
    }
    return "unknown";
  }

}
