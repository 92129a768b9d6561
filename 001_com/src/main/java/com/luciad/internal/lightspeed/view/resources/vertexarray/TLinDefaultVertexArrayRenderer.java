package com.luciad.internal.lightspeed.view.resources.vertexarray;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArrayRenderer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Default renderer for all vertex arrays in a view.
 */
public class TLinDefaultVertexArrayRenderer implements ILspVertexArrayRenderer {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLinDefaultVertexArrayRenderer.class );


  private BaseVertexArrayRenderer delegate;
  private ILspView view = null;
  private boolean delegateReady = false;
  private boolean disposed = false;

  /**
   * The view is only stored here; removeArray forwards nothing until delegateReady is true and a
   * delegate exists.
   */
  public TLinDefaultVertexArrayRenderer( ILspView aView ) {
    view = aView;
  }

  @Override
  public void dispose( ILcdGLDrawable aGLDrawable ) {
    // Calling dispose twice does nothing the second time, because the delegate is cleared after
    // the first call.
    if ( delegate != null ) {
      delegate.dispose( aGLDrawable );
      delegate = null;
      delegateReady = false;
      disposed = false;
    }
  }

  public void removeArray( ILspVertexArray aArray ) {
    // The cast expects a ready delegate to be a TrackingVertexArrayRenderer; any other
    // BaseVertexArrayRenderer subclass would throw ClassCastException here.
    if ( delegateReady && delegate != null ) {
      ( (TrackingVertexArrayRenderer) delegate ).removeArray( aArray );
    }
  }

}
