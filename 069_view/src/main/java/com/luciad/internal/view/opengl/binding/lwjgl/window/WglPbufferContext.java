package com.luciad.internal.view.opengl.binding.lwjgl.window;

import com.luciad.gui.SwingUtil;
import com.luciad.internal.view.opengl.binding.lwjgl.context.ContextThread;
import com.luciad.view.opengl.binding.GlFormatSettings;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.WGL;
import org.lwjgl.opengl.WGLARBCreateContext;
import org.lwjgl.opengl.WGLARBMultisample;
import org.lwjgl.opengl.WGLARBPbuffer;
import org.lwjgl.opengl.WGLARBPixelFormat;
import org.lwjgl.system.MemoryUtil;
import org.lwjgl.system.windows.User32;
import org.lwjgl.system.windows.WNDCLASSEX;
import org.lwjgl.system.windows.WindowProc;
import org.lwjgl.system.windows.WindowsLibrary;

/**
 * PBuffer context for Windows.
 */
public class WglPbufferContext extends AbstractWglContext {

  /**
   * When true, the helper context always uses a hidden native window, even on the event dispatch
   * thread.
   */
  private static final boolean DISABLE_DUMMY_DIALOG =
      Boolean.parseBoolean( System.getProperty( "com.luciad.view.lightspeed.opengl.win32.disableDummyDialog", "false" ) );

  private final boolean shareContext;
  private long pbuffer = 0;
  private GlFormatSettings format;
  private ContextThread renderer = null;
  private long hwnd = 0;
  private Dialog dialog = null;

  public WglPbufferContext( int width, int height, GlFormatSettings format ) {
    this( width, height, format, true );
  }

  /**
   * The pool passes false here, so creating the pool pbuffer never recurses into the pool.
   */
  public WglPbufferContext( int width, int height, GlFormatSettings format, boolean shareContext ) {
    this.format = format;
    this.shareContext = shareContext;
    AbstractWglContext shared = null;
    if ( this.shareContext ) {
      shared = WglContextPool.getPool().get();
    }
    long[] pbufferWrapper = new long[1];
    long[] dcWrapper = new long[1];
    long[] deviceContextWrapper = new long[1];

    // The pbuffer, its DC and the context are returned through one-element arrays, because the
    // lambda that creates them cannot assign locals.
    createPbuffer( pbufferWrapper, dcWrapper, deviceContextWrapper, shared != null ? shared.getContextHandle() : 0, format );

    setHandles( dcWrapper[0], deviceContextWrapper[0] );
    pbuffer = pbufferWrapper[0];

    runInContext( () -> renderer.initialize( this.format, width, height, false ), false );
  }

  private void createPbuffer( long[] pbufferWrapper, long[] dcWrapper, long[] deviceContextWrapper, long deviceContext, GlFormatSettings format ) {
    WglWindowContext helper;

    // An AWT dialog is only created on the event dispatch thread, because calling setVisible() on
    // it elsewhere could block. Other threads get a hidden native window instead.
    if ( !DISABLE_DUMMY_DIALOG && EventQueue.isDispatchThread() ) {
      // use an undecorated, off-screen dialog as the window of the helper context
      dialog = new Dialog( null, false );
      dialog.setUndecorated( true );
      dialog.setLocation( -1000, -1000 );
      dialog.setType( Window.Type.UTILITY );
      dialog.setVisible( true );
      // The helper does not share with the pool; it only exists to have a current context for the
      // ARB calls, and is destroyed afterwards.
      helper = new WglWindowContext( dialog, false, format );
    }
    else {
      hwnd = createHiddenWindow();
      helper = new WglWindowContext( hwnd, false, format );
    }
    helper.run( () -> {
      if ( !GL.getCapabilitiesWGL().WGL_ARB_pbuffer ) {
        throw new UnsupportedOperationException( "WGL_ARB_pbuffer is not supported on this system" );
      }

      long dc;
      // The hidden native window's own DC is used when there is one; the dialog path uses the DC
      // the helper made current.
      if ( hwnd != 0 ) {
        dc = User32.GetDC( hwnd );
      }
      else {
        dc = WGL.wglGetCurrentDC();
      }

      int attributesWithMultisample[] = buildPixelAttributes( format );

      float[] factors = new float[2];
      // Only pixelFormats[0] is used. The format count is not checked, so a call that succeeds
      // with no matching format leaves format 0.
      int[] pixelFormats = new int[200];

      boolean result = WGLARBPixelFormat.wglChoosePixelFormatARB(
          dc,
          attributesWithMultisample,
          factors,
          pixelFormats,
          new int[1] );
      if ( !result ) {
        throw new RuntimeException( "Couldn't choose pixel format" );
      }

      // The pbuffer is a fixed 32x32 whatever the requested size; the size is handed to the
      // renderer later.
      pbufferWrapper[0] = WGLARBPbuffer.wglCreatePbufferARB( dc, pixelFormats[0], 32, 32, (IntBuffer)null );
      if ( pbufferWrapper[0] == 0 ) {
        throw new RuntimeException( "wglCreatePbufferARB failed" );
      }

      dcWrapper[0] = WGLARBPbuffer.wglGetPbufferDCARB( pbufferWrapper[0] );
      if ( dcWrapper[0] == 0 ) {
        throw new RuntimeException( "wglGetPbufferDCARB failed" );
      }

      // The context is created on the pbuffer DC and shares objects with deviceContext, which is
      // the pool handle or 0.
      deviceContextWrapper[0] = WGLARBCreateContext.wglCreateContextAttribsARB( dcWrapper[0], deviceContext, (IntBuffer)null );
      if ( deviceContextWrapper[0] == 0 ) {
        throw new RuntimeException( "wglCreateContextAttribsARB failed" );
      }
    } );
    // Only the helper context is destroyed; the pbuffer and its context stay alive.
    helper.destroy();
  }

  @Override
  public void run( Runnable run ) {
    runInContext( run, true );
  }

  @Override
  public void resize( int width, int height ) {
    runInContext( () -> renderer.resizeSurface( format, width, height ), false );
  }

  private void runInContext( Runnable command, boolean sync ) {
    if ( !makeCurrent() ) {
      throw new RuntimeException( "Failed to make GL context current" );
    }
    if ( renderer == null ) {
      renderer = new ContextThread( this );
    }

    // execute render command
    renderer.execute( command, sync );

    restoreCurrent();
  }

  @Override
  public void destroy() {

    // stop the renderer of this context first
    run( renderer::stop );
    super.destroy();

    // The pbuffer is destroyed after its GL context is deleted.
    WGLARBPbuffer.wglDestroyPbufferARB( pbuffer );

    if ( shareContext ) {
      WglContextPool.getPool().release();
    }

    if ( hwnd != 0 ) {
      User32.DestroyWindow( null, hwnd );
      hwnd = 0;
    }

    if ( dialog != null ) {
      // The dialog was created on the event dispatch thread, so it is hidden and disposed there as
      // well.
      SwingUtil.runOnEventDispatchThread( () -> {
        dialog.setVisible( false );
        dialog.dispose();
        dialog = null;
      } );
    }
  }

  private int[] buildPixelAttributes( GlFormatSettings format ) {
    int[] attributes = new int[200];

    int c = 0;
    c = putAttribute( attributes, c, WGLARBPixelFormat.WGL_ACCELERATION_ARB, WGLARBPixelFormat.WGL_FULL_ACCELERATION_ARB );
    c = putAttribute( attributes, c, WGLARBPbuffer.WGL_DRAW_TO_PBUFFER_ARB, 1 );
    c = putAttribute( attributes, c, WGLARBPixelFormat.WGL_RED_BITS_ARB, format.getRedBits() );
    c = putAttribute( attributes, c, WGLARBPixelFormat.WGL_GREEN_BITS_ARB, format.getGreenBits() );
    c = putAttribute( attributes, c, WGLARBPixelFormat.WGL_BLUE_BITS_ARB, format.getBlueBits() );
    c = putAttribute( attributes, c, WGLARBPixelFormat.WGL_ALPHA_BITS_ARB, format.getAlphaBits() );
    c = putAttribute( attributes, c, WGLARBPixelFormat.WGL_DEPTH_BITS_ARB, format.getDepthBits() );
    c = putAttribute( attributes, c, WGLARBPixelFormat.WGL_STENCIL_BITS_ARB, format.getStencilBits() );

    if ( format.isMultisampled() ) {
      c = putAttribute( attributes, c, WGLARBMultisample.WGL_SAMPLE_BUFFERS_ARB, format.isMultisampled() ? 1 : 0 );
      c = putAttribute( attributes, c, WGLARBMultisample.WGL_SAMPLES_ARB, format.getSampleCount() );
    }

    // The 0 pair ends the list; at most 10 pairs are written before it, well within 200 entries.
    putAttribute( attributes, c, 0, 0 );
    return attributes;
  }

  private int putAttribute( int[] attributes, int count, int attribute, int value ) {
    attributes[2 * count] = attribute;
    attributes[2 * count + 1] = value;
    count++;
    return count;
  }

  /**
   * Every hidden window gets a new class name, so repeated RegisterClassEx() calls never collide.
   */
  private static final AtomicInteger classCounter = new AtomicInteger( 0 );

  // registers a new window class and creates a small window of it at the default position
  private static long createHiddenWindow() {
    WindowProc windowProc = new DefaultWindowProc();
    String className = "LCDDUMMYWNDCLASS" + classCounter.incrementAndGet();

    WNDCLASSEX classEx = WNDCLASSEX.calloc();
    classEx.cbSize( WNDCLASSEX.SIZEOF );
    classEx.lpfnWndProc( windowProc );
    classEx.hInstance( WindowsLibrary.HINSTANCE );
    ByteBuffer className2 = MemoryUtil.memUTF16( className );
    classEx.lpszClassName( className2 );
    User32.RegisterClassEx( null, classEx );

    // The style is 0 and the window is never shown, so it stays invisible; it only supplies a DC.
    long windowHandle = User32.CreateWindowEx( null, User32.WS_EX_APPWINDOW, className, "",
        0,
        Integer.MIN_VALUE, Integer.MIN_VALUE, 10, 10,
        0, 0,
        WindowsLibrary.HINSTANCE, windowProc.address() );

    // The class name buffer is freed after the window is created, while the class stays
    // registered.
    MemoryUtil.memFree( className2 );
    classEx.free();

    return windowHandle;
  }
}
