package com.luciad.view.gxy.asynchronous;

import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * A wrapper for a {@link ILcdGXYLayer} which can paint asynchronously through an
 * {@link ILcdGXYAsynchronousPaintQueue}.
 *
 * @see ILcdGXYAsynchronousPaintQueue
 */
public interface ILcdGXYAsynchronousLayerWrapper
    extends ILcdGXYLayer {

  /**
   * Returns the queue currently used for asynchronous painting.
   */
  public ILcdGXYAsynchronousPaintQueue getGXYAsynchronousPaintQueue();

  /**
   * Sets the ILcdGXYAsynchronousPaintQueue to use for asynchronous painting.
   */
  public void setGXYAsynchronousPaintQueue(ILcdGXYAsynchronousPaintQueue aQueue);

  /**
   * Returns the decorated {@link ILcdGXYLayer} instance.
   */
  public ILcdGXYLayer getGXYLayer();

  /**
   * Sets whether this layer paints asynchronously.
   *
   * @throws InterruptedException if the calling thread is interrupted while waiting.
   */
  public void setAsynchronous(boolean aAsynchronous) throws InterruptedException;

  /**
   * Returns whether this layer paints asynchronously.
   */
  public boolean isAsynchronous();

  /**
   * Executes <code>aRunnable</code> on the decorated layer and waits for its completion.
   *
   * @param aRunnable the operation to run.
   * @throws InterruptedException if the calling thread is interrupted while waiting.
   */
  public void invokeAndWaitOnGXYLayer(ILcdGXYAsynchronousLayerRunnable aRunnable) throws InterruptedException;

  /**
   * Executes <code>aRunnable</code> on the decorated layer later, and returns immediately.
   *
   * @param aRunnable the operation to run.
   */
  public void invokeLaterOnGXYLayer(ILcdGXYAsynchronousLayerRunnable aRunnable);

  /**
   * Executes {@link ILcdGXYAsynchronousLayerRunnable#run(com.luciad.view.gxy.ILcdGXYLayer)} in the
   * Swing EDT.
   *
   * @param aRunnable the operation to run.
   */
  public void invokeLaterOnGXYLayerInEDT(ILcdGXYAsynchronousLayerRunnable aRunnable);

  /**
   * Executes <code>aRunnable</code> on the decorated layer immediately.
   *
   * @param aRunnable the operation to run.
   */
  public void invokeNowOnGXYLayer(ILcdGXYAsynchronousLayerRunnable aRunnable);

  /**
   * Tracks changes made on the wrapper, on the caller's side, so they can be replayed on the
   * decorated layer.
   */
  public ILcdGXYLayerChangeTracker getSynchronousGXYLayerChangeTracker();

  /**
   * Tracks changes made on the decorated layer, so they can be replayed on the wrapper; paired
   * with the synchronous tracker.
   */
  public ILcdGXYLayerChangeTracker getAsynchronousGXYLayerChangeTracker();
}
