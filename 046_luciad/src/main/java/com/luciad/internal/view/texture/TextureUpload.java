package com.luciad.internal.view.texture;

import com.luciad.internal.lightspeed.texture.TextureData;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.render.capture.DriverWorkaround;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * <p>
 * Performs texture upload, optionally through the use of pixel buffer objects (if available).
 * </p>
 * <p>
 * Note that data upload through a pixel buffer object will only be used if the
 * <em>ARB_pixel_buffer_object</em> extension is available. PBO is currently only used for the upload
 * of int and byte buffers.
 * </p>
 */
public class TextureUpload {

  private static final int GL_TEXTURE_2D = 3553;
  private static final int GL_PIXEL_UNPACK_BUFFER = 35052;
  private static final int GL_WRITE_ONLY = 35001;
  private static final int GL_STREAM_DRAW_ARB = 35040;
  private static final int GL_UNPACK_ALIGNMENT = 3317;
  private static final int GL_UNPACK_ROW_LENGTH = 3314;

  private static final boolean pboEnabled = true;

  /**
   * Whether or not PBO support has been checked.
   */
  private static boolean pboChecked = false;

  /**
   * Stores whether or not PBO is supported.
   */
  private static boolean pboSupported = true;

  /**
   * Key used to cache a PixelBuffer object.
   */
  private static final Object PIXEL_BUFFER_KEY = new TLinIdentityString("PixelBufferObject");

  private TextureUpload() {
  }

  /**
   * Uploads the given <code>aBuffer</code> to the given <code>aTarget</code>.
   *
   * @param aTarget The texture target.
   * @param aLevel  The mipmap level, normally 0.
   * @param aI      The internal format.
   * @param aWidth  The width of the buffer.
   * @param aHeight The height of the buffer.
   * @param aBorder The border of the buffer.
   * @param aF      The pixel format of the buffer.
   * @param aType   The pixel type of the buffer.
   * @param aBuffer The buffer of the buffer.
   */
  static public void texImage2DWithPbo( ILspView aView, ILcdGLDrawable aPc, int aTarget, int aLevel, int aI,
                                        int aWidth, int aHeight, int aBorder, int aF, int aType, Buffer aBuffer ) {
    ILcdGL gl = aPc.getGL();

    // Only int and byte buffers can be copied into the mapped buffer. Other buffer types are
    // uploaded directly from client memory.
    boolean bufferTypeSupported = aBuffer instanceof IntBuffer || aBuffer instanceof ByteBuffer;

    if ( usePbo( aPc ) && bufferTypeSupported ) {
      // The size assumes 4 bytes per pixel; for example, a 512x256 upload requests 524,288 bytes.
      // The returned buffer is already bound to GL_PIXEL_UNPACK_BUFFER, which glMapBuffer below
      // relies on.
      PixelBuffer pixelBuffer = acquirePixelBuffer( aView, aPc, aWidth * aHeight * 4 );

      ByteBuffer pbo = gl.glMapBuffer( GL_PIXEL_UNPACK_BUFFER, GL_WRITE_ONLY );
      if ( aBuffer instanceof IntBuffer ) {
        // put copies from the source's position to its limit and advances the source position, so
        // aBuffer is consumed by this call.
        pbo.asIntBuffer().put( (IntBuffer) aBuffer );
      }
      else {
        pbo.put( (ByteBuffer) aBuffer );
      }
      pbo.rewind();
      // The buffer has to be unmapped before GL may read from it in glTexImage2D.
      gl.glUnmapBuffer( GL_PIXEL_UNPACK_BUFFER );

      // With an unpack buffer bound, the last argument is a byte offset into that buffer rather
      // than a client pointer.
      gl.glTexImage2D( aTarget, aLevel, aI, aWidth, aHeight, aBorder, aF, aType, 0L );

      // Unbinding is needed so that later uploads passing client memory are not read as offsets
      // into this buffer.
      pixelBuffer.unbind( aPc );
    }
    else {
      gl.glTexImage2D( aTarget, aLevel, aI, aWidth, aHeight, aBorder, aF, aType, aBuffer );
    }
  }

  /**
   * Retrieves a pixel buffer from the cache, or creates one if it's not in the cache yet.
   *
   * @param aView        the current LightspeedView
   * @param aPaintContext the current PaintContext
   * @param aMinSize      the minimum size for the pixel data buffer
   * @return a bound pixel buffer with a total size of at least <code>aMinSize</code>
   */
  private static PixelBuffer acquirePixelBuffer( ILspView aView, ILcdGLDrawable aPaintContext, int aMinSize ) {
    ILcdGL gl = aPaintContext.getGL();
    ILspGLResourceCache cache = aView.getServices().getGLResourceCache();
    // One buffer is shared through the cache and only ever grows. A cached buffer that is large
    // enough and not destroyed is reused.
    PixelBuffer pixelBuffer = (PixelBuffer) cache.get( PIXEL_BUFFER_KEY );
    // Allocate new PBO if the requested one is too large
    if ( pixelBuffer == null || !pixelBuffer.isValid() || pixelBuffer.getBytes() < aMinSize ) {
      cache.remove( PIXEL_BUFFER_KEY ); // Invalidate
      int[] ids = { -1 };
      gl.glGenBuffers( 1, ids );
      gl.glBindBuffer( GL_PIXEL_UNPACK_BUFFER, ids[0] );
      // Storage is reserved without data; the caller writes the contents through glMapBuffer.
      gl.glBufferData( GL_PIXEL_UNPACK_BUFFER, aMinSize, (Buffer) null, GL_STREAM_DRAW_ARB );
      pixelBuffer = new PixelBuffer( ids[0], aMinSize );
      cache.put( PIXEL_BUFFER_KEY, pixelBuffer );
    }
    pixelBuffer.bind( aPaintContext );
    return pixelBuffer;
  }

  /**
   * Determines if PBO is supported and should be used.
   *
   * @param aPaintContext the current PaintContext
   * @return <code>true</code> if PBO can and should be used, <code>false</code> otherwise.
   */
  private static boolean usePbo( ILcdGLDrawable aPaintContext ) {
    // Support is determined once per process, by the first context that reaches this check, and
    // the driver workaround can veto the extension.
    if ( !pboChecked ) {
      // Check PBO support
      pboSupported = TLspOpenGLProfile.isExtensionAvailable( aPaintContext, "GL_ARB_pixel_buffer_object" );
      if ( DriverWorkaround.NO_PBO_FOR_TEXTURE_UPLOAD.isEnabled( aPaintContext ) ) {
        pboSupported = false;
      }
      pboChecked = true;
    }

    return pboSupported;
  }

  /**
   * Calls {@link GL#glTexImage2D} using the given data. This is an alternative for
   * <p/>
   * <pre><code>
   * gl.texImage2D(GL_TEXTURE_2D, 0, ...);
   * </code></pre>
   *
   * @param aGL        The <code>GL</code> instance to use.
   * @param aPixelData The data to use.
   */
  static public void texImage2D( ILcdGL aGL, TextureData aPixelData ) {
    // Unpack state is taken from the data and afterwards restored to the GL defaults of 4 and 0,
    // so later uploads are not affected.
    aGL.glPixelStorei( GL_UNPACK_ALIGNMENT, aPixelData.getAlignment() );
    aGL.glPixelStorei( GL_UNPACK_ROW_LENGTH, aPixelData.getRowLength() );
    aGL.glTexImage2D(
      GL_TEXTURE_2D,
      0,
      aPixelData.getInternalFormat(),
      aPixelData.getWidth(),
      aPixelData.getHeight(),
      aPixelData.getBorder(),
      aPixelData.getPixelFormat(),
      aPixelData.getPixelType(),
      aPixelData.getBuffer()
    );
    aGL.glPixelStorei( GL_UNPACK_ALIGNMENT, 4 );
    aGL.glPixelStorei( GL_UNPACK_ROW_LENGTH, 0 );
  }

  /**
   * Calls {@link GL#glTexImage2D} using the given data.
   *
   * @param aGL        The <code>GL</code> instance to use.
   * @param aTarget    The target.
   * @param aPixelData The data to use.
   */
  static public void texImage2DTarget( ILcdGL aGL, int aTarget, TextureData aPixelData ) {
    // Same unpack state handling as texImage2D.
    aGL.glPixelStorei( GL_UNPACK_ALIGNMENT, aPixelData.getAlignment() );
    aGL.glPixelStorei( GL_UNPACK_ROW_LENGTH, aPixelData.getRowLength() );
    aGL.glTexImage2D(
      aTarget,
      0,
      aPixelData.getInternalFormat(),
      aPixelData.getWidth(),
      aPixelData.getHeight(),
      aPixelData.getBorder(),
      aPixelData.getPixelFormat(),
      aPixelData.getPixelType(),
      aPixelData.getBuffer()
    );
    aGL.glPixelStorei( GL_UNPACK_ALIGNMENT, 4 );
    aGL.glPixelStorei( GL_UNPACK_ROW_LENGTH, 0 );
  }

  /**
   * Calls {@link GL#glTexSubImage2D} using the given data.
   * <p>Warning: does not check if the texture already exists.</p>
   *
   * @param aGL        The <code>GL</code> instance to use.
   * @param aPixelData The data to use.
   */
  static public void texSubImage2D( ILcdGL aGL, TextureData aPixelData ) {
    // Same unpack state handling as texImage2D.
    aGL.glPixelStorei( GL_UNPACK_ALIGNMENT, aPixelData.getAlignment() );
    aGL.glPixelStorei( GL_UNPACK_ROW_LENGTH, aPixelData.getRowLength() );
    // Overwrites level 0 starting at 0,0. The texture must already have storage of at least this
    // size and in a matching format.
    aGL.glTexSubImage2D(
      GL_TEXTURE_2D,
      0,
      0,
      0,
      aPixelData.getWidth(),
      aPixelData.getHeight(),
      aPixelData.getPixelFormat(),
      aPixelData.getPixelType(),
      aPixelData.getBuffer()
    );
    aGL.glPixelStorei( GL_UNPACK_ALIGNMENT, 4 );
    aGL.glPixelStorei( GL_UNPACK_ROW_LENGTH, 0 );
  }
}
