package com.luciad.internal.view.opengl.binding.lwjgl.window;

import com.luciad.internal.view.opengl.binding.GpuVendor;
import com.luciad.internal.view.opengl.binding.lwjgl.GlContext;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.opengl.GlRuntime;
import com.luciad.view.lightspeed.opengl.GlView;

import java.nio.IntBuffer;
import java.util.Stack;
import java.util.function.Consumer;

import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GLCapabilities;
import org.lwjgl.opengl.WGL;
import org.lwjgl.system.windows.GDI32;

/**
 * Base class for WGL based GlContext implementations on Windows.
 */
abstract class AbstractWglContext implements GlContext {

  /**
   * Messages are logged under the GlView class, not under this class.
   */
  private static final Logger LOG = LoggerFactory.getLogger( GlView.class );

  /**
   * The three stacks are pushed in makeCurrent() and popped in restoreCurrent() in lockstep; each
   * entry records what was current on the calling thread before.
   */
  private Stack<Long> dcStack = new Stack<>();
  private Stack<Long> contextStack = new Stack<Long>();
  private Stack<GLCapabilities> capabilitiesStack = new Stack<GLCapabilities>();

  private long deviceContext;
  private long glContext;

  /**
   * Created lazily on the first successful makeCurrent() and reused on later calls, so every
   * thread gets the same capabilities object.
   */
  private GLCapabilities capabilities = null;
  /**
   * Set on the first successful makeCurrent(); getVendor() throws until then.
   */
  private GpuVendor vendor = null;

  protected AbstractWglContext() {
  }

  /**
   * Sets the handles to be used by this context.
   * This can only be called when this class is extended.
   *
   * @param deviceContext the windows device context
   * @param context       the windows GL context
   */
  protected final void setHandles( long deviceContext, long context ) {
    this.deviceContext = deviceContext;
    this.glContext = context;
  }

  /**
   * Returns the context handle.
   *
   * @return the context handle.
   */
  public long getContextHandle() {
    return glContext;
  }

  /**
   * Returns the capabilities. {@link #makeCurrent()} should have been called once prior to calling this method.
   *
   * @return the capabilities of this context.
   */
  public GLCapabilities getCapabilities() {
    return capabilities;
  }

  /**
   * Deletes the GL context of this context.
   */
  @Override
  public void destroy() {
    // The handle is zeroed afterwards, so isCurrent() on a destroyed context only matches when no
    // context is current.
    WGL.wglDeleteContext( null, glContext );
    glContext = 0;
  }

  /**
   * Passes a 4 byte scratch buffer, viewed as an IntBuffer, to the given consumer.
   *
   * @param consumer the operation to execute with the scratch IntBuffer.
   */
  protected void withBuffer( Consumer<IntBuffer> consumer ) {
    // The scratch buffer receives the Windows error code when a wgl or GDI call fails; its
    // contents are valid only inside the consumer.
    GlRuntime.getInstance().getScratchMemory().withScratchBuffer( 4, buffer -> consumer.accept( buffer.asIntBuffer() ) );
  }

  /**
   * Makes this context current on the current thread.
   *
   * @return <b>true</b> if the context can be made current, <b>false</b> if an error occurred.
   */
  protected boolean makeCurrent() {
    // The previous state is pushed even when this context is already current, so restoreCurrent()
    // always pops a matching entry.
    dcStack.push( WGL.wglGetCurrentDC() );
    contextStack.push( WGL.wglGetCurrentContext( null ) );

    try {
      capabilitiesStack.push( GL.getCapabilities() );
    } catch ( Exception e ) {
      capabilitiesStack.push( null );
    }

    if ( !isCurrent() ) {

      // An array is used because the lambda cannot assign a local variable.
      boolean[] success = new boolean[]{ false };
      withBuffer( bbuffer -> {
        success[0] = WGL.wglMakeCurrent( bbuffer, deviceContext, glContext );
        if ( success[0] ) {
          // the capabilities are created once and set for the current thread
          if ( capabilities == null ) {
            capabilities = GL.createCapabilities();
          }
          GL.setCapabilities( capabilities );
          if ( vendor == null ) {
            vendor = GpuVendor.fromVendorString( GL11.glGetString( GL11.GL_VENDOR ) );
          }
        } else {
          // On failure the pushed entries stay on the stacks; the caller still has to pop them
          // with restoreCurrent(), or the stacks will grow.
          LOG.error( "wglMakeCurrent() failed on thread " + Thread.currentThread().getName() + ". Error = " + bbuffer.get( 0 ) );
        }
      } );

      return success[0];
    }
    return true;
  }

  /**
   * Make the previously active context current again.
   */
  protected void restoreCurrent() {
    // Make the previous context current
    WGL.wglMakeCurrent( null, dcStack.pop(), contextStack.pop() );
    GL.setCapabilities( capabilitiesStack.pop() );
  }

  /**
   * Whether this context is currently active on the calling thread.
   *
   * @return <b>true</b> if this context is active, <b>false</b> otherwise.
   */
  @Override
  public boolean isCurrent() {
    return ( WGL.wglGetCurrentContext( null ) == glContext );
  }

  /**
   * Swaps the front and back framebuffers.
   */
  @Override
  public void swapBuffers() {
    GDI32.SwapBuffers( null, deviceContext );
  }

  /**
   * wglShareLists() is called while neither context is current. If this context was current, it is
   * released first and made current again afterwards.
   */
  public void shareWith( GlContext other ) {
    boolean wasCurrent = isCurrent();
    if ( wasCurrent ) {
      // This pops the state pushed when this context was made current. makeCurrent() pushes it
      // again below.
      restoreCurrent();
    }

    // Copy to a local variable for the lambda
    final long ourGlContext = glContext;
    // Only works when other is an AbstractWglContext; any other type throws ClassCastException.
    final long theirContexthandle = ( (AbstractWglContext)other ).glContext;
    withBuffer( bbuffer -> {
      if ( !WGL.wglShareLists( bbuffer, ourGlContext, theirContexthandle ) ) {
        throw new RuntimeException( "wglShareLists() failed (" + bbuffer.get( 0 ) + ")" );
      }
    } );

    if ( wasCurrent ) {
      makeCurrent();
    }
  }

  @Override
  public GpuVendor getVendor() {
    if ( this.vendor == null ) {
      throw new RuntimeException( "GPU vendor not yet determined for this GL context" );
    }
    return this.vendor;
  }

}
