/*
 * Creates a classic WGL context on a window handle. The handle is either given directly or fetched
 * from an AWT component through JawtSurfaceHelper. No context exists until run is called; run
 * obtains the HWND, lets updateHwnd create the context on first use or recreate it when the HWND
 * changes, makes it current, executes the command and restores the previous context. When sharing
 * is requested, the new context shares objects with the pooled context, and destroy releases that
 * pool reference.
 */
package com.luciad.internal.view.opengl.binding.lwjgl.window;

import com.luciad.internal.view.opengl.binding.lwjgl.DefaultFormat;
import com.luciad.view.opengl.binding.GlFormatSettings;

import java.awt.Component;
import java.util.function.Consumer;

import org.lwjgl.opengl.WGL;
import org.lwjgl.system.windows.GDI32;
import org.lwjgl.system.windows.PIXELFORMATDESCRIPTOR;
import org.lwjgl.system.windows.User32;

/**
 * GlContext with a window (HWND) handle for Windows platform.
 */
public class WglWindowContext extends AbstractWglContext {

  private Component component;
  private boolean useSharedContext;
  private GlFormatSettings format;

  private JawtSurfaceHelper surfaceHelper = null;

  /**
   * Set by the long-handle constructor, or refreshed from the component through fetchHwnd.
   */
  private long hwnd = 0;
  /**
   * This flag is needed because the long-handle constructor sets hwnd before any context exists,
   * so hwnd equal to newHwnd alone would skip creation.
   */
  private boolean initialized = false;

  public WglWindowContext( long hwnd, boolean useSharedContext, GlFormatSettings format ) {
    // A null component makes run use the stored hwnd instead of fetching one.
    this( null, useSharedContext, format );
    this.hwnd = hwnd;
  }

  public WglWindowContext( Component component, boolean useSharedContext, GlFormatSettings format ) {
    this.component = component;
    this.useSharedContext = useSharedContext;
    this.format = ( format == null ? new DefaultFormat() : format );
  }

  private void updateHwnd( long newHwnd ) {
    if ( ( hwnd != newHwnd ) || !initialized ) {
      // if we already had a window handle, we destroy the old context
      if ( initialized ) {
        // destroy deletes the old context, releases the pool reference and disposes surfaceHelper;
        // createContext recreates the helper if needed.
        destroy();
      }

      // create a new rendering context
      hwnd = newHwnd;
      createContext();
      initialized = true;
    }
  }

  private void createContext() {
    // create the context on the correct window handle
    if ( component != null ) {
      if ( surfaceHelper == null ) {
        surfaceHelper = new JawtSurfaceHelper();
      }
      // This overwrites hwnd with the component's current handle before its DC is taken.
      surfaceHelper.fetchHwnd( component, newHwnd -> hwnd = newHwnd );
    }

    long dc = User32.GetDC( hwnd );

    int pixelFlags = GDI32.PFD_SUPPORT_OPENGL | GDI32.PFD_DRAW_TO_WINDOW;
    if ( format.isDoubleBuffered() ) {
      pixelFlags |= GDI32.PFD_DOUBLEBUFFER;
    }
    if ( format.isStereo() ) {
      pixelFlags |= GDI32.PFD_STEREO;
    }

    try ( PIXELFORMATDESCRIPTOR pfd = PIXELFORMATDESCRIPTOR.calloc()
        .nSize( (short) (byte) PIXELFORMATDESCRIPTOR.SIZEOF )
        .nVersion( (short) 1 )
        .dwFlags( pixelFlags )
        .iPixelType( (byte) GDI32.PFD_TYPE_RGBA )
        .cColorBits( (byte) ( format.getRedBits() + format.getGreenBits() + format.getBlueBits() ) )
        .cAlphaBits( (byte) format.getAlphaBits() )
        .cDepthBits( (byte) format.getDepthBits() )
        .cStencilBits( (byte) format.getStencilBits() )
        .iLayerType( (byte) GDI32.PFD_MAIN_PLANE ) ) {

      // choose an appropriate pixel format
      int[] pixelFormat = { GDI32.GetPixelFormat( null, dc ) };

      // A window's pixel format can be set only once, so an existing format is read into pfd
      // instead of being chosen again.
      if ( pixelFormat[0] != 0 ) {
        withBuffer( bb -> {
          if ( GDI32.DescribePixelFormat( bb, dc, pixelFormat[0], pfd ) == 0 ) {
            throw new IllegalStateException( "DescribePixelFormat() failed: " + bb.get( 0 ) );
          }
        } );
      }
      else {
        withBuffer( bb -> {
          // ChoosePixelFormat returns a 1-based index and 0 on failure, which the check below
          // rejects.
          pixelFormat[0] = GDI32.ChoosePixelFormat( bb, dc, pfd );
          if ( pixelFormat[0] < 1 ) {
            throw new IllegalStateException( "ChoosePixelFormat() failed: " + bb.get( 0 ) );
          }
        } );
        // and set the pixel format
        withBuffer( bb -> {
          if ( !GDI32.SetPixelFormat( bb, dc, pixelFormat[0], null ) ) {
            throw new IllegalStateException( "SetPixelFormat() failed: " + bb.get( 0 ) );
          }
        } );
      }
    }

    withBuffer( bb -> {
      long context = WGL.wglCreateContext( bb, dc );
      if ( context == 0 ) {
        throw new IllegalStateException( "wglCreateContext() failed:" + bb.get( 0 ) );
      }
      setHandles( dc, context );
      // The pool get here is matched by the release in destroy. Sharing is started from the pool
      // context, which calls wglShareLists with itself first and this context second.
      if ( useSharedContext ) {
        final AbstractWglContext shared = WglContextPool.getPool().get();
        shared.shareWith( this );
      }
    } );
  }

  /**
   * Executes the given command with this context set as current for this thread.
   * If the context is not yet initialized for this component, this is done first.
   *
   * @param command the command to be executed within this context
   */
  @Override
  public void run( Runnable command ) {
    if ( surfaceHelper == null ) {
      surfaceHelper = new JawtSurfaceHelper();
    }
    // The parameter shadows the field; it is the handle supplied for this call.
    Consumer<Long> run = hwnd -> {
      updateHwnd( hwnd );
      if ( !makeCurrent() ) {
        throw new RuntimeException( "Error making context current" );
      }
      // The finally clause keeps the saved-context stacks balanced even when the command throws.
      try {
        command.run();
      }
      finally {
        restoreCurrent();
      }
    };

    if ( component != null ) {
      surfaceHelper.fetchHwnd( component, run );
    }
    else {
      run.accept( hwnd );
    }
  }

  /**
   * Releases any resources associated with this context.
   */
  @Override
  public void destroy() {
    super.destroy();

    if ( useSharedContext ) {
      WglContextPool.getPool().release();
    }

    if ( surfaceHelper != null ) {
      surfaceHelper.dispose();
      surfaceHelper = null;
    }
  }
}
