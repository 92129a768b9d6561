package com.luciad.internal.view.opengl.binding.lwjgl.context.cgl;

import com.luciad.internal.view.opengl.binding.lwjgl.GlContext;

import java.util.Stack;

import org.lwjgl.opengl.CGL;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GLCapabilities;

/**
 * Base class for CGL based GlContext implementations on macOS.
 */
/* package private */ abstract class AbstractCglContext implements GlContext {

  /**
   * The two stacks grow together on every makeCurrent() and shrink together on every
   * restoreCurrent(), so each makeCurrent() needs exactly one matching restoreCurrent().
   */
  private Stack<Long> contextStack = new Stack<Long>();
  private Stack<GLCapabilities> capabilitiesStack = new Stack<GLCapabilities>();

  private GLCapabilities capabilities;
  private long contextHandle;

  protected static void checkError( int error ) {
    if ( error != 0 ) {
      throw new RuntimeException( "CGL error " + error );
    }
  }

  /**
   * Subclasses must call this once the handle exists; the capabilities are created while this
   * context is current, so they belong to it.
   */
  protected final void init( long handle ) {
    contextHandle = handle;
    checkError( CGL.CGLSetCurrentContext( contextHandle ) );
    capabilities = GL.createCapabilities();
  }

  @Override
  public void destroy() {
    checkError( CGL.CGLDestroyContext( contextHandle ) );
  }

  /**
   * Makes this context current, remembering the previously current context and capabilities.
   *
   * @return <b>true</b> if the context is current, <b>false</b> if it could not be made current.
   */
  protected boolean makeCurrent() {
    // Both stacks are pushed even when this context is already current, so restoreCurrent() always
    // has something to pop.
    contextStack.push( CGL.CGLGetCurrentContext() );
    try {
      capabilitiesStack.push( GL.getCapabilities() );
    } catch ( Exception e ) {
      // GL.getCapabilities() throws when no capabilities are set on this thread; null is stored so
      // restoreCurrent() clears them again.
      capabilitiesStack.push( null );
    }
    if ( !isCurrent() ) {
      boolean success = CGL.CGLSetCurrentContext( contextHandle ) == 0;
      if ( success ) {
        GL.setCapabilities( capabilities );
      }
      return success;
    }
    return true;
  }

  /**
   * Pops the entries pushed by the matching makeCurrent(); calling it without one empties the
   * stacks and throws.
   */
  protected void restoreCurrent() {
    CGL.CGLSetCurrentContext( contextStack.pop() );
    GL.setCapabilities( capabilitiesStack.pop() );
  }

  /**
   * Whether this context is currently active on the calling thread.
   *
   * @return <b>true</b> if this context is active, <b>false</b> otherwise.
   */
  @Override
  public boolean isCurrent() {
    return ( CGL.CGLGetCurrentContext() == contextHandle );
  }

  /**
   * Flushes the drawable of this context.
   */
  @Override
  public void swapBuffers() {
    CGL.CGLFlushDrawable( contextHandle );
  }

}
