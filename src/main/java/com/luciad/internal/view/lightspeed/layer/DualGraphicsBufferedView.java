package com.luciad.internal.view.lightspeed.layer;

import com.luciad.view.gxy.TLcdGXYViewBufferedImage;

import java.awt.EventQueue;
import java.awt.Graphics;

/**
 * Buffered image view that hands out a separate Graphics instance to the event dispatch thread
 * and to all other threads.
 */
public class DualGraphicsBufferedView extends TLcdGXYViewBufferedImage {

  // Graphics for UI thread painting
  private Graphics eventGraphics;
  // Graphics for background painting
  private Graphics backgroundGraphics;

  public DualGraphicsBufferedView( int aBufferedImageType ) {
    super( aBufferedImageType );

    // Two separate Graphics are created on the same image so painting on the event thread and on
    // other threads never share one instance.
    eventGraphics = getImage().getGraphics().create();
    backgroundGraphics = getImage().getGraphics().create();
  }

  @Override
  public synchronized Graphics getGraphics() {
    if ( eventGraphics == null || backgroundGraphics == null ) {
      throw new RuntimeException( "No Graphics instance available for background view." );
    }
    // The caller's thread picks the instance: the event dispatch thread gets its own, every other
    // thread shares the background one.
    return EventQueue.isDispatchThread() ? eventGraphics : backgroundGraphics;
  }
}
