/*
 * Declares the queue that a layer wrapper paints through and uses to schedule work: later, in the
 * Swing EDT, or waited on.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;

/**
 * Queue for asynchronous painting.
 */
public interface ILcdGXYAsynchronousPaintQueue {

  void paint(Graphics aGraphics, ILcdGXYAsynchronousLayerWrapper aLayerWrapper, int aMode, ILcdGXYView aGXYView);

  /**
   * The label wrapper compares the returned view with the given one by identity; an identical view
   * means there is no separate asynchronous view.
   */
  ILcdGXYView getGXYAsynchronousView(ILcdGXYAsynchronousLayerWrapper aLayerWrapper, int aMode, ILcdGXYView aGXYView);

  void reset() throws InterruptedException;

  boolean isEmpty();

  void invokeLater(Runnable aRunnable);

  void invokeLaterInEDT(Runnable aRunnable);

  void invokeAndWait(Runnable aRunnable) throws InterruptedException;

  public void addGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener);

  public void removeGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener);
}
