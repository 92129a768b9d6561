package com.luciad.internal.view.opengl.binding.lwjgl.window;

import com.luciad.internal.view.opengl.binding.lwjgl.DefaultFormat;
import com.luciad.view.opengl.binding.GlFormatSettings;

import java.awt.Component;

import org.lwjgl.opengl.WGLARBCreateContext;
import org.lwjgl.opengl.WGLARBMultisample;
import org.lwjgl.opengl.WGLARBPixelFormat;
import org.lwjgl.system.windows.GDI32;
import org.lwjgl.system.windows.PIXELFORMATDESCRIPTOR;
import org.lwjgl.system.windows.User32;

/**
 * GlContext for an AWT component on the Windows platform.
 * <p>
 * The context depends on the availability of the wgl_arb_* extension series.
 */
public class WglArbContext extends AbstractWglContext {

  private Component component;
  private GlFormatSettings format;

  private JawtSurfaceHelper surfaceHelper = null;

  private long hwnd = 0;

  /**
   * Constructs a new context
   *
   * @param component the AWT component form which the node handle can be retrieved
   * @param format    a description of the format.
   */
  public WglArbContext( Component component, GlFormatSettings format ) {
    // The format falls back to DefaultFormat when null is passed.
    this.component = component;
    this.format = ( format == null ? new DefaultFormat() : format );

    // create a dummy pbuffer context and destroy it right away
    new WglPbufferContext( 1, 1, this.format ).destroy();
  }

  private void updateHwnd( long newHwnd ) {
    // A handle of 0 means no context exists yet, so nothing is destroyed before the first
    // creation.
    if ( hwnd != newHwnd ) {
      // if (our hwnd was initialized) => this means that we need to
      // destroy the old rendering context
      if ( hwnd != 0 ) {
        destroy();
      }

      // remember the new HWND and recreate the rendering context for it
      hwnd = newHwnd;
      createContext();
    }
  }

  private void createContext() {
    // obtain the shared context
    AbstractWglContext shared = WglContextPool.getPool().get();
    if ( surfaceHelper == null ) {
      surfaceHelper = new JawtSurfaceHelper();
    }

    // update is needed because context creation is called from run()
    surfaceHelper.fetchHwnd( component, ( newHwnd -> this.hwnd = newHwnd ) );
    long dc = User32.GetDC( hwnd );

    int[] attributes = buildPixelAttributes( format );
    // room for up to 256 matching pixel formats
    int[] pixelFormats = new int[256];
    int[] pNumFormats = new int[1];

    // choose the pixel format
    boolean result = WGLARBPixelFormat.wglChoosePixelFormatARB( dc, attributes, null, pixelFormats, pNumFormats );
    if ( !result ) {
      throw new IllegalStateException( "wglChoosePixelFormatARB() failed" );
    }
    // The call can succeed and still return no format, so the count is checked on its own.
    if ( pNumFormats[0] <= 0 ) {
      throw new IllegalStateException( "Failed to find suitable pixel format" );
    }

    // This descriptor is allocated but never freed here.
    PIXELFORMATDESCRIPTOR dummyPfd = PIXELFORMATDESCRIPTOR.calloc()
        .nSize( (short) (byte) PIXELFORMATDESCRIPTOR.SIZEOF )
        .nVersion( (short) 1 );

    // and set the pixel format
    GDI32.SetPixelFormat( null, dc, pixelFormats[0], dummyPfd );

    // create the rendering context, sharing objects with the shared context
    int[] contextAttribs = buildContextAttributes();
    // The zero-terminated list asks for default context attributes; the pool context is passed so
    // both share objects.
    long context = WGLARBCreateContext.wglCreateContextAttribsARB( dc, shared.getContextHandle(), contextAttribs );

    setHandles( dc, context );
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
    // The command only runs when the component has a native handle; otherwise the call does
    // nothing.
    surfaceHelper.fetchHwnd( this.component, ( newHwnd ) -> {
      updateHwnd( newHwnd );
      if ( !makeCurrent() ) {
        throw new RuntimeException( "Error making context current" );
      }
      command.run();
      restoreCurrent();
    } );
  }

  @Override
  public void destroy() {
    // The pool is released on every destroy(), including the one updateHwnd() calls before
    // creating the next context.
    super.destroy();

    // Release the shared context obtained in createContext()
    WglContextPool.getPool().release();

    if ( surfaceHelper != null ) {
      surfaceHelper.dispose();
      surfaceHelper = null;
    }
  }

  private int[] buildPixelAttributes( GlFormatSettings format ) {
    // 128 entries give room for 64 pairs; at most 13 pairs plus the terminator are written.
    int[] attributes = new int[128];

    int count = 0;
    count = putAttribute( attributes, count, WGLARBPixelFormat.WGL_ACCELERATION_ARB, WGLARBPixelFormat.WGL_FULL_ACCELERATION_ARB );
    count = putAttribute( attributes, count, WGLARBPixelFormat.WGL_DRAW_TO_WINDOW_ARB, 1 );
    count = putAttribute( attributes, count, WGLARBPixelFormat.WGL_DOUBLE_BUFFER_ARB, format.isDoubleBuffered() ? 1 : 0 );
    count = putAttribute( attributes, count, WGLARBPixelFormat.WGL_RED_BITS_ARB, format.getRedBits() );
    count = putAttribute( attributes, count, WGLARBPixelFormat.WGL_GREEN_BITS_ARB, format.getGreenBits() );
    count = putAttribute( attributes, count, WGLARBPixelFormat.WGL_BLUE_BITS_ARB, format.getBlueBits() );
    count = putAttribute( attributes, count, WGLARBPixelFormat.WGL_ALPHA_BITS_ARB, format.getAlphaBits() );
    count = putAttribute( attributes, count, WGLARBPixelFormat.WGL_DEPTH_BITS_ARB, format.getDepthBits() );
    count = putAttribute( attributes, count, WGLARBPixelFormat.WGL_STENCIL_BITS_ARB, format.getStencilBits() );
    count = putAttribute( attributes, count, WGLARBPixelFormat.WGL_STEREO_ARB, format.isStereo() ? 1 : 0 );

    if (format.isMultisampled()) {
      // Always 1, because this branch only runs when multisampling is on.
      count = putAttribute( attributes, count, WGLARBMultisample.WGL_SAMPLE_BUFFERS_ARB, format.isMultisampled()? 1: 0 );
      count = putAttribute( attributes, count, WGLARBMultisample.WGL_SAMPLES_ARB, format.getSampleCount() );
    }

    count = putAttribute( attributes, count, 0, 0 );
    return attributes;
  }

  /**
   * The list holds only the terminator, so the context is created with default attributes.
   */
  private int[] buildContextAttributes() {
    int[] contextAttributes = new int[128];
    int count = 0;
    count = putAttribute( contextAttributes, count, 0, 0 );
    return contextAttributes;
  }

  /**
   * Writes one attribute/value pair at pair index count and returns the next index; for example,
   * count 2 writes entries 4 and 5.
   */
  private int putAttribute( int[] attributes, int count, int attribute, int value ) {
    attributes[2 * count] = attribute;
    attributes[2 * count + 1] = value;
    count++;
    return count;
  }
}
