/*
 * Hands out one of two Graphics copies of the same buffered image: one to the event dispatch
 * thread, the other shared by all other threads, so painting off the dispatch thread does not
 * change the clip or transform the dispatch thread sees.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.view.gxy.TLcdGXYViewBufferedImage;

import java.awt.EventQueue;
import java.awt.Graphics;

/**
 * A view which has a different Graphics object for the event dispatch thread and for other threads.
 */
public class BufferedGraphicsView extends TLcdGXYViewBufferedImage {

  private Graphics dispatchGraphics;
  private Graphics workerGraphics;

  public BufferedGraphicsView(int aBufferedImageType) {
    super(aBufferedImageType);
    dispatchGraphics = getImage().getGraphics().create();
    workerGraphics = getImage().getGraphics().create();
  }

  @Override
  public synchronized Graphics getGraphics() {
    if (dispatchGraphics == null || workerGraphics == null) {
      throw new RuntimeException("No Graphics instance available for background view.");
    }

    if (EventQueue.isDispatchThread()) {
      return dispatchGraphics;
    } else {
      return workerGraphics;
    }
  }
}
