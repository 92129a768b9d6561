/*
 * Paints a buffered view by handing the work to a BufferedGXYPainter, which the superclass obtains
 * through createRenderer and paint then reuses. paint wraps the painter call in a save and restore
 * of the Graphics state and, when enabled, brackets it with paint-started and paint-finished
 * events. createRenderer must run before paint, since fPainter is only assigned there.
 */
package com.luciad.view.gxy;

import com.luciad.view.ILcdTreeLayeredSupport;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Default buffered view implementation.
 */
class BufferedImageView extends BufferedImageViewDelegate {

  private int fCachingMode = 2;
  private BufferedGXYPainter fPainter;

  public BufferedImageView( ILcdGXYView aGXYViewToSupport, Component aHostComponent ) {
    super( aGXYViewToSupport, aHostComponent );
  }

  BufferedImageView( ILcdGXYView aGXYViewToSupport, Component aHostComponent, ILcdTreeLayeredSupport aTreeLayeredSupport ) {
    super( aGXYViewToSupport, aHostComponent, aTreeLayeredSupport );
  }

  @Override
  public void paint( Graphics aGraphics ) {
    if ( shouldFirePaintEvents() ) {
      firePaintStarted();
    }

    Object old_state = saveGraphicsState( aGraphics );
    try {
      fPainter.paint( aGraphics );
    } finally {
      // Restoring in finally keeps the caller's Graphics unchanged even when the painter throws.
      restoreGraphicsState( aGraphics, old_state );
    }

    if ( shouldFirePaintEvents() ) {
      firePaintFinished();
    }
  }

  public int getCachingMode() {
    return fCachingMode;
  }

  @Override
  protected LayerBuffer createRenderer() {
    // The same instance is both returned to the superclass and kept for paint.
    fPainter = new BufferedGXYPainter( this );
    return fPainter;
  }

}
