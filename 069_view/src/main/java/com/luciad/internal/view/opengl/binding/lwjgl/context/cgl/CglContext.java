package com.luciad.internal.view.opengl.binding.lwjgl.context.cgl;

import com.luciad.internal.view.opengl.binding.GpuVendor;
import com.luciad.internal.view.opengl.binding.lwjgl.surface.ContextThread;
import com.luciad.view.opengl.binding.GlFormatSettings;

import org.lwjgl.PointerBuffer;
import org.lwjgl.opengl.CGL;
import org.lwjgl.opengl.GL11;

/**
 * CGL context for macOS that is not bound to a window.
 */
public class CglContext extends AbstractCglContext {

  /**
   * When true, the constructor obtains the pool context and destroy() releases it again, keeping
   * the pool count balanced.
   */
  private final boolean useSharedContext;
  private final long contextHandle2;

  private GlFormatSettings format;
  private ContextThread renderer = null;
  private GpuVendor vendor = null;

  public CglContext( int width, int height, GlFormatSettings format ) {
    this(width, height, format, true);
  }

  public CglContext(int width, int height, GlFormatSettings format, boolean useSharedContext) {
    this.useSharedContext = useSharedContext;
    CglContext shared = null;
    if (useSharedContext) {
      shared = (CglContext)CglContextPool.getPool().get();
    }
    // The chosen pixel format is written into buffer, and the new context handle is then written
    // back into the same buffer after rewind().
    int[] attributes = buildAttributes( format );
    int[] numFormats = new int[ 1 ];

    PointerBuffer buffer = PointerBuffer.allocateDirect( 1 );
    checkError( CGL.CGLChoosePixelFormat( attributes, buffer, numFormats ) );

    checkError( CGL.CGLCreateContext( buffer.get( 0 ), (shared != null ? shared.contextHandle2 : 0), (PointerBuffer) buffer.rewind() ) );
    this.contextHandle2 = buffer.get( 0 );

    // The context is made current without pushing the stacks, so the previous context stays
    // replaced until another makeCurrent() call.
    checkError( CGL.CGLSetCurrentContext( this.contextHandle2 ) );
    init(this.contextHandle2);
    // The vendor string is read right after init(), while this context is still current.
    this.vendor = GpuVendor.fromVendorString( GL11.glGetString( GL11.GL_VENDOR ) );
    this.format = format;
    // The first call to runInContext() creates the ContextThread, so renderer is not null inside
    // this lambda.
    runInContext(() -> renderer.initialize(this.format, width, height, false), false);
  }

  @Override
  public void destroy() {
    // The renderer is stopped before the native context is destroyed, since it runs against that
    // context.
    runInContext( renderer::stop, true );
    super.destroy();

    if (useSharedContext) {
      // release the shared context obtained in the constructor
      CglContextPool.getPool().release();
    }
  }

  @Override
  public void run( Runnable command ) {
    runInContext( command, true );
  }

  @Override
  public void resize( int width, int height ) {
    runInContext( () -> renderer.resizeSurface( format, width, height ), false );
  }

  /**
   * Makes this context current, hands the given command to its ContextThread and
   * restores the previously current context afterwards.
   *
   * @param command the command to run
   * @param sync    the synchronous execution flag passed on to the ContextThread
   */
  private void runInContext( Runnable command, boolean sync ) {
    // properly enter the rendering context first, then run the command
    if ( !makeCurrent() ) {
      throw new RuntimeException( "Error making context current" );
    }
    // The ContextThread is created lazily, while this context is current.
    if ( renderer == null ) {
      renderer = new ContextThread( this );
    }
    renderer.execute( command, sync );
    restoreCurrent();
  }

  // builds a zero terminated list of CGL pixel format attribute/value pairs
  private int[] buildAttributes( GlFormatSettings format ) {
    // With 2 ints per pair, 200 entries leave far more room than the at most 6 pairs plus
    // terminator written here. For example, 8 bits per color channel gives a color size of 24.
    int[] attributes = new int[200];

    int c = 0;
    attributes[2 * c] = 12; // kCGLPFADepthSize
    attributes[2 * c + 1] = format.getDepthBits();
    c++;
    attributes[2 * c] = 8; // kCGLPFAColorSize
    attributes[2 * c + 1] = format.getRedBits() + format.getGreenBits() + format.getBlueBits();
    c++;
    attributes[2 * c] = 11; // kCGLPFAAlphaSize
    attributes[2 * c + 1] = format.getAlphaBits();
    c++;
    attributes[2 * c] = 13; // kCGLPFAStencilSize
    attributes[2 * c + 1] = format.getStencilBits();
    c++;
    if ( format.isMultisampled() ) {
      attributes[2 * c] = 55; // kCGLPFASampleBuffers
      // Always 1 here, because this branch only runs when multisampling is on.
      attributes[2 * c + 1] = ( format.isMultisampled() ? 1 : 0 );
      c++;
      attributes[2 * c] = 56; // kCGLPFASamples
      attributes[2 * c + 1] = format.getSampleCount();
      c++;
    }

    // A single 0 ends the attribute list; the slot after it is never read.
    attributes[2 * c] = 0;
    return attributes;
  }

  @Override
  public GpuVendor getVendor() {
    if ( this.vendor == null ) {
      throw new RuntimeException( "GPU vendor not yet determined for this GL context" );
    }
    return this.vendor;
  }

}
