package com.luciad.internal.view.lightspeed.painter.resources.texture;

import com.luciad.internal.lightspeed.util.jogl.TLinTextureData;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.lightspeed.util.GLWorkaround;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Uploader using a pixel buffer object for texture uploads.
 *
 */
public class TLinGLTextureUploader {

  /**
   * pboChecked and pboSupported are static, so support is detected once, from the first drawable
   * seen, and reused for every later context.
   */
  private static final boolean PBO_ENABLED = true;
  private static boolean pboChecked = false;
  private static boolean pboSupported = true;
  private static final Object PBO_CACHE_KEY = new TLinIdentityString("PixelBufferObject");

  private TLinGLTextureUploader() {
  }

  /**
   * Uploads texture data to the graphics card driver using a Pixel Buffer Object, if supported.
   *
   * @param aView          the lightspeed view
   * @param aDrawable      the current GL drawable
   * @param aTarget        target
   * @param aLevel         level
   * @param aInternalFmt   internal format
   * @param aWidth         width
   * @param aHeight        height
   * @param aBorder        border
   * @param aTransferFmt   transfer format
   * @param aTransferType  transfer type
   * @param aPixels        texture data
   */
  public static void texImage2D(ILspView aView, ILcdGLDrawable aDrawable, int aTarget, int aLevel,
                                int aInternalFmt, int aWidth, int aHeight, int aBorder,
                                int aTransferFmt, int aTransferType, Buffer aPixels) {
    ILcdGL gl = aDrawable.getGL();

    // Only int and byte buffers are copied into the pixel buffer; other buffer types are uploaded
    // directly.
    boolean supportedBuffer = (aPixels instanceof IntBuffer || aPixels instanceof ByteBuffer);
    if (isPboSupported(aDrawable) && supportedBuffer) {
      // The size assumes 4 bytes per pixel. Example: 512x256 needs 524288 bytes. Larger formats
      // would overflow the mapped buffer.
      PixelBuffer pbo = acquirePixelBuffer(aView, aDrawable, aWidth * aHeight * 4);
      // GL_PIXEL_UNPACK_BUFFER, GL_WRITE_ONLY
      ByteBuffer p = gl.glMapBuffer(35052, 35001);
      if (aPixels instanceof IntBuffer) {
        p.asIntBuffer().put((IntBuffer) aPixels);
      } else {
        p.put((ByteBuffer) aPixels);
      }
      // The buffer must be unmapped before the texture call reads from it.
      p.rewind();
      gl.glUnmapBuffer(35052);

      // the pixels are read from the bound pixel buffer, starting at offset 0
      gl.glTexImage2D(aTarget, aLevel, aInternalFmt, aWidth, aHeight, aBorder, aTransferFmt, aTransferType, 0L);
      // Unbinding is needed because a bound unpack buffer turns the pointer argument of later
      // pixel calls into an offset.
      pbo.unbind(aDrawable);
    } else {
      gl.glTexImage2D(aTarget, aLevel, aInternalFmt, aWidth, aHeight, aBorder, aTransferFmt, aTransferType, aPixels);
    }
  }

  /**
   * Acquires a Pixel Buffer Object from the cache. If none can be found, creates a new one and put
   * in the cache.
   *
   * @param aView          the lightspeed view
   * @param aDrawable      the current drawable
   * @param aBytes         expected buffer size
   * @return the acquired or created PixelBuffer
   */
  private static PixelBuffer acquirePixelBuffer(ILspView aView, ILcdGLDrawable aDrawable, int aBytes) {
    ILcdGL gl = aDrawable.getGL();

    ILspGLResourceCache cache = aView.getServices().getGLResourceCache();
    PixelBuffer sPBO = (PixelBuffer) cache.get(PBO_CACHE_KEY);

    // A single shared buffer is reused and only grows: it is recreated when missing, destroyed, or
    // too small, and a larger request replaces the cached one.
    if (sPBO == null || !sPBO.isValid() || sPBO.getBytes() < aBytes) {
      cache.remove(PBO_CACHE_KEY);
      int[] id = new int[1];
      // -1 marks an unset id, the same value isValid treats as invalid.
      id[0] = -1;
      gl.glGenBuffers(1, id);
      // GL_PIXEL_UNPACK_BUFFER, GL_STREAM_DRAW
      gl.glBindBuffer(35052, id[0]);
      // The storage is allocated with no initial data, because the caller maps the buffer and
      // fills it.
      gl.glBufferData(35052, aBytes, (Buffer) null, 35040);

      sPBO = new PixelBuffer(id[0], aBytes);
      cache.put(PBO_CACHE_KEY, sPBO);
    }

    sPBO.bind(aDrawable);

    return sPBO;
  }

  /**
   * Returns pixel buffer extension support level.
   *
   * @param aDrawable   the current drawable
   * @return <code>true</code> if pixel buffer object is supported, <code>false</code> otherwise
   */
  private static boolean isPboSupported(ILcdGLDrawable aDrawable) {
    if (!pboChecked) {
      pboSupported = PBO_ENABLED && com.luciad.internal.view.lightspeed.GLConfigurationRules.isExtensionAvailable(aDrawable, "GL_ARB_pixel_buffer_object");
      // The workaround overrides extension support, so the pixel buffer path is turned off even
      // where the extension is reported.
      if (GLWorkaround.NO_PBO_FOR_TEXTURE_UPLOAD.isActive(aDrawable)) {
        pboSupported = false;
      }
      pboChecked = true;
    }
    return pboSupported;
  }

  private static class PixelBuffer extends ALspGLResource {

    private int id;
    private long bytes;

    private PixelBuffer(int anId, long aBytes) {
      super("Texture Upload");
      this.id = anId;
      this.bytes = aBytes;
    }

    public void destroy(ILcdGLDrawable aDrawable) {
      super.destroy(aDrawable);
      ILcdGL gl = aDrawable.getGL();
      gl.glDeleteBuffers(1, new int[]{id});

      // Resetting to -1 makes isValid false, so acquirePixelBuffer replaces a buffer the cache has
      // destroyed.
      id = -1;
      bytes = 0;
    }

    public boolean isValid() {
      return id != -1;
    }

    public void bind(ILcdGLDrawable aDrawable) {
      super.bind(aDrawable);
      aDrawable.getGL().glBindBuffer(35052, getID());
    }

    public void unbind(ILcdGLDrawable aDrawable) {
      aDrawable.getGL().glBindBuffer(35052, 0);
      super.unbind(aDrawable);
    }

    public int getID() {
      return id;
    }

    public long getBytes() {
      return bytes;
    }
  }

  public static void texImage2D(ILcdGL aGl, TLinTextureData aTextureData) {
    // GL_UNPACK_ALIGNMENT and GL_UNPACK_ROW_LENGTH
    aGl.glPixelStorei(3317, aTextureData.getAlignment());
    aGl.glPixelStorei(3314, aTextureData.getRowLength());
    aGl.glTexImage2D(
            3553,
            0,
            aTextureData.getInternalFormat(),
            aTextureData.getWidth(), aTextureData.getHeight(),
            aTextureData.getBorder(),
            aTextureData.getPixelFormat(), aTextureData.getPixelType(),
            aTextureData.getBuffer());
    // Unpack alignment and row length are restored to the GL defaults, 4 and 0, so later uploads
    // are not affected by this data's layout.
    aGl.glPixelStorei(3317, 4);
    aGl.glPixelStorei(3314, 0);
  }

  public static void cubeMapTexImage2D(ILcdGL aGl, int aCubeMapSide, TLinTextureData aTextureData) {
    aGl.glPixelStorei(3317, aTextureData.getAlignment());
    aGl.glPixelStorei(3314, aTextureData.getRowLength());
    aGl.glTexImage2D(
            aCubeMapSide,
            0,
            aTextureData.getInternalFormat(),
            aTextureData.getWidth(), aTextureData.getHeight(),
            aTextureData.getBorder(),
            aTextureData.getPixelFormat(), aTextureData.getPixelType(),
            aTextureData.getBuffer());
    aGl.glPixelStorei(3317, 4);
    aGl.glPixelStorei(3314, 0);
  }

  public static void updateTexImage2D(ILcdGL aGl, TLinTextureData aTextureData) {
    aGl.glPixelStorei(3317, aTextureData.getAlignment());
    aGl.glPixelStorei(3314, aTextureData.getRowLength());
    aGl.glTexSubImage2D(
            3553,
            0,
            0, 0,
            aTextureData.getWidth(), aTextureData.getHeight(),
            aTextureData.getPixelFormat(), aTextureData.getPixelType(),
            aTextureData.getBuffer());
    aGl.glPixelStorei(3317, 4);
    aGl.glPixelStorei(3314, 0);
  }
}
