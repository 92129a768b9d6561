/*
 * Paints the view from an image buffer and maps a caching mode onto that buffer's settings.
 * createCachePainter builds the ViewImageBuffer and stores it in cachePainter. paint and
 * setCachingMode both use that field, so they need createCachePainter to have run first. When the
 * paint hook is enabled, paint wraps the buffer's painting between beforePaint and afterPaint.
 */
package com.luciad.view.gxy;

import com.luciad.view.ILcdTreeLayeredSupport;

import java.awt.Component;
import java.awt.Graphics;

/**
 * This implementation has a cache.
 */
class CachingViewSupport extends ViewSupport {

  /**
   * The field starts as OPTIMIZE_CACHING_FOR_SELECTION without the buffer being configured, so the
   * first call to setCachingMode with that value changes nothing.
   */
  private int cachingMode = OPTIMIZE_CACHING_FOR_SELECTION;
  /**
   * Use this constant to disable caching.
   */
  public static final int DISABLE_CACHING = 0;
  /**
   * Use this constant to optimize caching for real-time rendering.
   */
  public static final int OPTIMIZE_CACHING_FOR_REALTIME = 1;
  /**
   * Use this constant to optimize caching for selection.
   */
  public static final int OPTIMIZE_CACHING_FOR_SELECTION = 2;

  //The components that the view uses
  private ViewImageBuffer cachePainter;

  public CachingViewSupport( ILcdGXYView aGXYViewToSupport, Component aHostComponent ) {
    super( aGXYViewToSupport, aHostComponent );
  }

  public CachingViewSupport( ILcdGXYView aGXYViewToSupport, Component aHostComponent, boolean aUpdateInBackground ) {
    super( aGXYViewToSupport, aHostComponent, aUpdateInBackground );
  }

  //Package ctor
  CachingViewSupport( ILcdGXYView aGXYViewToSupport, Component aHostComponent, ILcdTreeLayeredSupport aTreeLayeredSupport ) {
    super( aGXYViewToSupport, aHostComponent, aTreeLayeredSupport );
  }

  public void paint( Graphics aGraphics ) {
    if ( isPaintHookEnabled() )
      beforePaint();

    cachePainter.paint( aGraphics );
    if ( isPaintHookEnabled() )
      afterPaint();
  }

  public int getCachingMode() {
    return cachingMode;
  }

  public void setCachingMode( int aCachingMode ) {
    // The buffer is reconfigured only when the mode actually changes. A value that matches no
    // constant is still stored, but the buffer keeps its earlier settings.
    if ( cachingMode != aCachingMode ) {
      cachingMode = aCachingMode;
      switch ( cachingMode ) {
        case OPTIMIZE_CACHING_FOR_REALTIME:
          cachePainter.setIntermediateImageContent( 0 );
          cachePainter.setOffscreenImageBehaviour( 100 );
          break;
        case OPTIMIZE_CACHING_FOR_SELECTION:
          cachePainter.setIntermediateImageContent( 2 );
          cachePainter.setOffscreenImageBehaviour( 100 );
          break;
        case DISABLE_CACHING:
          cachePainter.setIntermediateImageContent( -1 );
          cachePainter.setOffscreenImageBehaviour( 101 );
          break;
      }
    }
  }

  protected ImageRenderer createCachePainter() {
    // The buffer is assigned and returned in one step, so the renderer handed out is the same
    // object that paint and setCachingMode use.
    return cachePainter = new ViewImageBuffer( this );
  }
}
