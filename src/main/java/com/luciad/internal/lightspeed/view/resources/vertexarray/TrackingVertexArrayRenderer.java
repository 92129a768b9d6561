/*
 * Vertex array renderer that records each array passed to removeArray as a weak reference in a
 * list, and empties that list on dispose after the base dispose has run.
 */
package com.luciad.internal.lightspeed.view.resources.vertexarray;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Vertex array renderer that keeps track of removed vertex arrays.
 */
public class TrackingVertexArrayRenderer extends BaseVertexArrayRenderer {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TrackingVertexArrayRenderer.class.getName() );


  private ArrayList<WeakReference<ILspVertexArray>> arrays = new ArrayList<WeakReference<ILspVertexArray>>();

  private static final Object rendererKey = new TLinIdentityString( "VA renderer" );
  private static final Object[] rendererKeys = new Object[]{rendererKey};

  private static final Object vertexDataKey = new TLinIdentityString( "VA renderer vertex data" );
  private static final Object indexDataKey = new TLinIdentityString( "VA renderer index data" );

  /**
   * The array is only recorded; since the list holds weak references, recording does not keep the
   * array reachable.
   */
  public void removeArray( ILspVertexArray aArray ) {
    // Locks on the list itself, as dispose does, so recording and clearing never interleave.
    synchronized ( arrays ) {
      // Passing the same array twice adds two entries, as nothing checks for duplicates.
      arrays.add( new WeakReference( aArray ) );
    }
  }

  @Override
  public void dispose( ILcdGLDrawable aGLAutoDrawable ) {
    if ( sLogger.isTraceEnabled() ) sLogger.trace( "dispose(" + aGLAutoDrawable + ")" );
    super.dispose( aGLAutoDrawable );
    synchronized ( arrays ) {
      arrays.clear();
    }
  }

}
