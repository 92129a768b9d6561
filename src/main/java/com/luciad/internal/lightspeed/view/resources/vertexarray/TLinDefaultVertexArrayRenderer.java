package com.luciad.internal.lightspeed.view.resources.vertexarray;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArrayRenderer;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShaderProgram;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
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

  /**
   * Creates the renderer that does the work (a {@link TrackingVertexArrayRenderer}) on first use.
   */
  @Override
  public void init( ILcdGLDrawable aGLDrawable ) {
    if ( delegate == null ) {
      delegate = new TrackingVertexArrayRenderer();
    }
    delegate.init( aGLDrawable );
    delegateReady = true;
  }

  @Override
  public void pushGLState( ILcdGLDrawable aGLDrawable, ILspGLState aGLState ) {
    getDelegate( aGLDrawable ).pushGLState( aGLDrawable, aGLState );
  }

  @Override
  public void popGLState( ILcdGLDrawable aGLDrawable ) {
    getDelegate( aGLDrawable ).popGLState( aGLDrawable );
  }

  @Override
  public void submitVertexArray( ILcdGLDrawable aGLDrawable, ILspView aView, ILspVertexArray aVertexArray ) {
    getDelegate( aGLDrawable ).submitVertexArray( aGLDrawable, aView, aVertexArray );
  }

  /**
   * Submits the array for the given stereo eye. The paint pass has set up the view's camera for that eye, so
   * the array is drawn as for a regular pass.
   */
  public void submitVertexArray( ILcdGLDrawable aGLDrawable, ILspView aView, TLspPaintPhase.PaintStereo aPaintStereo, ILspVertexArray aVertexArray ) {
    submitVertexArray( aGLDrawable, aView, aVertexArray );
  }

  @Override
  public void applyLocalOrigin( ILcdGLDrawable aGLDrawable, ILspView aView, ILcdPoint aLocalOrigin ) {
    getDelegate( aGLDrawable ).applyLocalOrigin( aGLDrawable, aView, aLocalOrigin );
  }

  @Override
  public void restoreLocalOrigin( ILcdGLDrawable aGLDrawable, ILspView aView, ILcdPoint aLocalOrigin ) {
    getDelegate( aGLDrawable ).restoreLocalOrigin( aGLDrawable, aView, aLocalOrigin );
  }

  /**
   * Sets the shader program in use while arrays are submitted (null when none is): attributes that are no
   * position, color, normal or texture coordinate go to its attribute of the same name.
   */
  public void setUsingShaderProgram( TLspShaderProgram aShaderProgram ) {
    if ( delegate == null ) {
      delegate = new TrackingVertexArrayRenderer();
    }
    delegate.setUsingShaderProgram( aShaderProgram );
  }

  private BaseVertexArrayRenderer getDelegate( ILcdGLDrawable aGLDrawable ) {
    if ( !delegateReady || delegate == null ) {
      init( aGLDrawable );
    }
    return delegate;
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
