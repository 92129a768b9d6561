/*
 * Adapts a JOGL 2 GLU object to the ILcdGLU interface by forwarding each call to it, turning Java
 * primitive arrays into NIO buffers on the way. Array overloads wrap their arrays with the
 * matching Buffer.wrap method. The wrapped buffer shares the array's storage and starts at
 * position 0 with its limit at the array length, so GLU sees every element and anything GLU writes
 * into an output buffer lands in the caller's array. Overloads taking boolean[] data, and
 * gluScaleImage overloads that pair a Buffer with an array, throw UnsupportedOperationException
 * instead of forwarding. The projection methods turn GLU's boolean-and-offset signatures into
 * one-element output arrays and an int status, and the only state is the wrapped GLU object that
 * every forwarding call reads.
 */
package com.luciad.internal.view.opengl.binding.jogl2;

import com.luciad.view.opengl.binding.ILcdGLU;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

import javax.media.opengl.glu.GLU;

/**
 * Package-private, so only code in this binding package can create one. Each call is a direct
 * delegation with no caching, buffering or state carried between calls; the adapter adds only
 * array-to-buffer conversion and result reshaping.
 */
class LcdGLUAdapter implements ILcdGLU {

  /**
   * Delegate for every forwarding method, assigned only in the constructor and never replaced
   * afterwards. It is not checked for null, so a null GLU shows up as a NullPointerException on
   * the first forwarded call rather than at construction time.
   */
  private GLU glu;

  /**
   * Keeps the given GLU as it is, without copying or validating it; the adapter and the caller
   * share the same GLU object.
   */
  public LcdGLUAdapter(GLU aGLU) {
    glu = aGLU;
  }

  /**
   * java.nio has no boolean buffer type, and this overload forwards nothing: every call throws
   * UnsupportedOperationException whatever the arguments, before the delegate is touched.
   */
  @Override
  public int gluBuild1DMipmapLevels(int target, int internalFormat, int width, int format, int type, int level, int base, int max, boolean[] data) {
    throw new UnsupportedOperationException();
  }

  /**
   * Char variant of the 1D mipmap-levels call; the other primitive overloads below follow the same
   * wrap-then-forward pattern with their own buffer type.
   */
  @Override
  public int gluBuild1DMipmapLevels(int target, int internalFormat, int width, int format, int type, int level, int base, int max, char[] data) {
    // CharBuffer.wrap shares the array instead of copying it, with position 0 and limit
    // data.length, so all elements are remaining for GLU. A null array makes wrap throw
    // NullPointerException before GLU is reached.
    CharBuffer buffer = CharBuffer.wrap(data);
    // level, base and max pass through unchanged; the int returned is GLU's own status (0 on
    // success, otherwise a GLU error code) and is not inspected here.
    return glu.gluBuild1DMipmapLevels(target, internalFormat, width, format, type, level, base, max, buffer);
  }

  /**
   * Byte data is wrapped whole; for example, a 4-texel row of RGBA unsigned bytes needs 4 x 4 = 16
   * bytes, and wrapping a 16-element array gives a buffer with 16 remaining bytes.
   */
  @Override
  public int gluBuild1DMipmapLevels(int target, int internalFormat, int width, int format, int type, int level, int base, int max, byte[] data) {
    // ByteBuffer.wrap yields a heap buffer in big-endian order, backed by the caller's array;
    // nothing is copied, so changing the array during the call would change what GLU reads.
    ByteBuffer buffer = ByteBuffer.wrap(data);
    return glu.gluBuild1DMipmapLevels(target, internalFormat, width, format, type, level, base, max, buffer);
  }

  /**
   * Short data goes through a ShortBuffer whose element count is data.length, independent of
   * width; width, format and type alone tell GLU how many elements it consumes.
   */
  @Override
  public int gluBuild1DMipmapLevels(int target, int internalFormat, int width, int format, int type, int level, int base, int max, short[] data) {
    ShortBuffer buffer = ShortBuffer.wrap(data);
    return glu.gluBuild1DMipmapLevels(target, internalFormat, width, format, type, level, base, max, buffer);
  }

  /**
   * Int overload; the IntBuffer views the whole array, so an 8-element int[] gives 8 remaining
   * ints no matter how many GLU actually reads.
   */
  @Override
  public int gluBuild1DMipmapLevels(int target, int internalFormat, int width, int format, int type, int level, int base, int max, int[] data) {
    IntBuffer buffer = IntBuffer.wrap(data);
    return glu.gluBuild1DMipmapLevels(target, internalFormat, width, format, type, level, base, max, buffer);
  }

  /**
   * Long overload; wrapped the same way, with LongBuffer.wrap sharing the caller's long[] storage.
   */
  @Override
  public int gluBuild1DMipmapLevels(int target, int internalFormat, int width, int format, int type, int level, int base, int max, long[] data) {
    LongBuffer buffer = LongBuffer.wrap(data);
    return glu.gluBuild1DMipmapLevels(target, internalFormat, width, format, type, level, base, max, buffer);
  }

  /**
   * Float overload; a FloatBuffer over the array, position 0 and limit data.length.
   */
  @Override
  public int gluBuild1DMipmapLevels(int target, int internalFormat, int width, int format, int type, int level, int base, int max, float[] data) {
    FloatBuffer buffer = FloatBuffer.wrap(data);
    return glu.gluBuild1DMipmapLevels(target, internalFormat, width, format, type, level, base, max, buffer);
  }

  /**
   * Double overload; a DoubleBuffer over the caller's array, forwarded with the other arguments
   * unchanged.
   */
  @Override
  public int gluBuild1DMipmapLevels(int target, int internalFormat, int width, int format, int type, int level, int base, int max, double[] data) {
    DoubleBuffer buffer = DoubleBuffer.wrap(data);
    return glu.gluBuild1DMipmapLevels(target, internalFormat, width, format, type, level, base, max, buffer);
  }

  /**
   * Buffer overload needs no conversion: the caller's buffer, with its current position and limit,
   * goes straight to GLU, so a buffer positioned part-way through passes only its remaining
   * elements.
   */
  @Override
  public int gluBuild1DMipmapLevels(int target, int internalFormat, int width, int format, int type, int level, int base, int max, Buffer data) {
    return glu.gluBuild1DMipmapLevels(target, internalFormat, width, format, type, level, base, max, data);
  }

  /**
   * Like the other boolean overloads, always throws UnsupportedOperationException; callers holding
   * boolean pixel data must convert it to another type first.
   */
  @Override
  public int gluBuild1DMipmaps(int target, int internalFormat, int width, int format, int type, boolean[] data) {
    throw new UnsupportedOperationException();
  }

  /**
   * Char variant of the simpler 1D mipmap call, which has no level, base or max; the buffer wraps
   * the whole array.
   */
  @Override
  public int gluBuild1DMipmaps(int target, int internalFormat, int width, int format, int type, char[] data) {
    // Wrapping a zero-length array is allowed and yields an empty buffer; whether GLU accepts that
    // for the given width is decided inside GLU, not here.
    CharBuffer buffer = CharBuffer.wrap(data);
    return glu.gluBuild1DMipmaps(target, internalFormat, width, format, type, buffer);
  }

  /**
   * Byte variant: ByteBuffer over the array, then the plain 1D mipmap call; GLU's status code is
   * returned as-is.
   */
  @Override
  public int gluBuild1DMipmaps(int target, int internalFormat, int width, int format, int type, byte[] data) {
    ByteBuffer buffer = ByteBuffer.wrap(data);
    return glu.gluBuild1DMipmaps(target, internalFormat, width, format, type, buffer);
  }

  /**
   * Short variant, forwarded through a ShortBuffer that shares the caller's short[].
   */
  @Override
  public int gluBuild1DMipmaps(int target, int internalFormat, int width, int format, int type, short[] data) {
    ShortBuffer buffer = ShortBuffer.wrap(data);
    return glu.gluBuild1DMipmaps(target, internalFormat, width, format, type, buffer);
  }

  /**
   * Int variant: an IntBuffer view over the array, no copy.
   */
  @Override
  public int gluBuild1DMipmaps(int target, int internalFormat, int width, int format, int type, int[] data) {
    IntBuffer buffer = IntBuffer.wrap(data);
    return glu.gluBuild1DMipmaps(target, internalFormat, width, format, type, buffer);
  }

  /**
   * Long variant: a LongBuffer view, forwarded unchanged.
   */
  @Override
  public int gluBuild1DMipmaps(int target, int internalFormat, int width, int format, int type, long[] data) {
    LongBuffer buffer = LongBuffer.wrap(data);
    return glu.gluBuild1DMipmaps(target, internalFormat, width, format, type, buffer);
  }

  /**
   * Float variant: FloatBuffer.wrap over the full array.
   */
  @Override
  public int gluBuild1DMipmaps(int target, int internalFormat, int width, int format, int type, float[] data) {
    FloatBuffer buffer = FloatBuffer.wrap(data);
    return glu.gluBuild1DMipmaps(target, internalFormat, width, format, type, buffer);
  }

  /**
   * Double variant: DoubleBuffer.wrap over the full array.
   */
  @Override
  public int gluBuild1DMipmaps(int target, int internalFormat, int width, int format, int type, double[] data) {
    DoubleBuffer buffer = DoubleBuffer.wrap(data);
    return glu.gluBuild1DMipmaps(target, internalFormat, width, format, type, buffer);
  }

  /**
   * Hands the caller's buffer to GLU untouched; unlike the array overloads, position and limit are
   * the caller's responsibility.
   */
  @Override
  public int gluBuild1DMipmaps(int target, int internalFormat, int width, int format, int type, Buffer data) {
    return glu.gluBuild1DMipmaps(target, internalFormat, width, format, type, data);
  }

  /**
   * Boolean 2D mipmap-levels overload; throws UnsupportedOperationException on every call.
   */
  @Override
  public int gluBuild2DMipmapLevels(int target, int internalFormat, int width, int height, int format, int type, int level, int base, int max, boolean[] data) {
    throw new UnsupportedOperationException();
  }

  /**
   * Char variant of the 2D mipmap-levels call; height joins width, and level, base and max are
   * passed through exactly as given.
   */
  @Override
  public int gluBuild2DMipmapLevels(int target, int internalFormat, int width, int height, int format, int type, int level, int base, int max, char[] data) {
    // For a 4 x 2 image with one char per texel the array needs 8 elements; the wrapped buffer
    // always reports data.length remaining, so a shorter array is not caught here.
    CharBuffer buffer = CharBuffer.wrap(data);
    return glu.gluBuild2DMipmapLevels(target, internalFormat, width, height, format, type, level, base, max, buffer);
  }

  /**
   * Byte variant: with RGB unsigned bytes, a 2 x 2 image needs 2 x 2 x 3 = 12 bytes, and a
   * 12-element array wraps to 12 remaining bytes.
   */
  @Override
  public int gluBuild2DMipmapLevels(int target, int internalFormat, int width, int height, int format, int type, int level, int base, int max, byte[] data) {
    ByteBuffer buffer = ByteBuffer.wrap(data);
    return glu.gluBuild2DMipmapLevels(target, internalFormat, width, height, format, type, level, base, max, buffer);
  }

  /**
   * Short variant, using a ShortBuffer over the caller's array.
   */
  @Override
  public int gluBuild2DMipmapLevels(int target, int internalFormat, int width, int height, int format, int type, int level, int base, int max, short[] data) {
    ShortBuffer buffer = ShortBuffer.wrap(data);
    return glu.gluBuild2DMipmapLevels(target, internalFormat, width, height, format, type, level, base, max, buffer);
  }

  /**
   * Int variant, using an IntBuffer over the caller's array.
   */
  @Override
  public int gluBuild2DMipmapLevels(int target, int internalFormat, int width, int height, int format, int type, int level, int base, int max, int[] data) {
    IntBuffer buffer = IntBuffer.wrap(data);
    return glu.gluBuild2DMipmapLevels(target, internalFormat, width, height, format, type, level, base, max, buffer);
  }

  /**
   * Long variant, using a LongBuffer over the caller's array.
   */
  @Override
  public int gluBuild2DMipmapLevels(int target, int internalFormat, int width, int height, int format, int type, int level, int base, int max, long[] data) {
    LongBuffer buffer = LongBuffer.wrap(data);
    return glu.gluBuild2DMipmapLevels(target, internalFormat, width, height, format, type, level, base, max, buffer);
  }

  /**
   * Float variant, using a FloatBuffer over the caller's array.
   */
  @Override
  public int gluBuild2DMipmapLevels(int target, int internalFormat, int width, int height, int format, int type, int level, int base, int max, float[] data) {
    FloatBuffer buffer = FloatBuffer.wrap(data);
    return glu.gluBuild2DMipmapLevels(target, internalFormat, width, height, format, type, level, base, max, buffer);
  }

  /**
   * Double variant, using a DoubleBuffer over the caller's array.
   */
  @Override
  public int gluBuild2DMipmapLevels(int target, int internalFormat, int width, int height, int format, int type, int level, int base, int max, double[] data) {
    DoubleBuffer buffer = DoubleBuffer.wrap(data);
    return glu.gluBuild2DMipmapLevels(target, internalFormat, width, height, format, type, level, base, max, buffer);
  }

  /**
   * Buffer variant: no wrapping, the caller's buffer goes directly to GLU with its current
   * position and limit.
   */
  @Override
  public int gluBuild2DMipmapLevels(int target, int internalFormat, int width, int height, int format, int type, int level, int base, int max, Buffer data) {
    return glu.gluBuild2DMipmapLevels(target, internalFormat, width, height, format, type, level, base, max, data);
  }

  /**
   * Boolean 2D mipmap overload; throws UnsupportedOperationException without calling GLU.
   */
  @Override
  public int gluBuild2DMipmaps(int target, int internalFormat, int width, int height, int format, int type, boolean[] data) {
    throw new UnsupportedOperationException();
  }

  /**
   * Char variant of the plain 2D mipmap call, which lets GLU choose the levels itself; the wrapped
   * array must hold the whole base image.
   */
  @Override
  public int gluBuild2DMipmaps(int target, int internalFormat, int width, int height, int format, int type, char[] data) {
    // The CharBuffer shares storage with data, so the array must not be modified by another thread
    // while GLU reads it.
    CharBuffer buffer = CharBuffer.wrap(data);
    return glu.gluBuild2DMipmaps(target, internalFormat, width, height, format, type, buffer);
  }

  /**
   * Byte variant: a 16 x 16 RGBA unsigned-byte image needs 16 x 16 x 4 = 1024 bytes in the wrapped
   * array.
   */
  @Override
  public int gluBuild2DMipmaps(int target, int internalFormat, int width, int height, int format, int type, byte[] data) {
    ByteBuffer buffer = ByteBuffer.wrap(data);
    return glu.gluBuild2DMipmaps(target, internalFormat, width, height, format, type, buffer);
  }

  /**
   * Short variant, wrapped and forwarded unchanged.
   */
  @Override
  public int gluBuild2DMipmaps(int target, int internalFormat, int width, int height, int format, int type, short[] data) {
    ShortBuffer buffer = ShortBuffer.wrap(data);
    return glu.gluBuild2DMipmaps(target, internalFormat, width, height, format, type, buffer);
  }

  /**
   * Int variant, wrapped and forwarded unchanged.
   */
  @Override
  public int gluBuild2DMipmaps(int target, int internalFormat, int width, int height, int format, int type, int[] data) {
    IntBuffer buffer = IntBuffer.wrap(data);
    return glu.gluBuild2DMipmaps(target, internalFormat, width, height, format, type, buffer);
  }

  /**
   * Long variant, wrapped and forwarded unchanged.
   */
  @Override
  public int gluBuild2DMipmaps(int target, int internalFormat, int width, int height, int format, int type, long[] data) {
    LongBuffer buffer = LongBuffer.wrap(data);
    return glu.gluBuild2DMipmaps(target, internalFormat, width, height, format, type, buffer);
  }

  /**
   * Float variant, wrapped and forwarded unchanged.
   */
  @Override
  public int gluBuild2DMipmaps(int target, int internalFormat, int width, int height, int format, int type, float[] data) {
    FloatBuffer buffer = FloatBuffer.wrap(data);
    return glu.gluBuild2DMipmaps(target, internalFormat, width, height, format, type, buffer);
  }

  /**
   * Double variant, wrapped and forwarded unchanged.
   */
  @Override
  public int gluBuild2DMipmaps(int target, int internalFormat, int width, int height, int format, int type, double[] data) {
    DoubleBuffer buffer = DoubleBuffer.wrap(data);
    return glu.gluBuild2DMipmaps(target, internalFormat, width, height, format, type, buffer);
  }

  /**
   * Buffer variant, passed through directly; position and limit are whatever the caller set.
   */
  @Override
  public int gluBuild2DMipmaps(int target, int internalFormat, int width, int height, int format, int type, Buffer data) {
    return glu.gluBuild2DMipmaps(target, internalFormat, width, height, format, type, data);
  }

  /**
   * Boolean 3D mipmap-levels overload; throws UnsupportedOperationException on every call.
   */
  @Override
  public int gluBuild3DMipmapLevels(int target, int internalFormat, int width, int height, int depth, int format, int type, int level, int base, int max, boolean[] data) {
    throw new UnsupportedOperationException();
  }

  /**
   * Char variant of the 3D mipmap-levels call; depth is added after height, and the single wrapped
   * array holds all slices one after another.
   */
  @Override
  public int gluBuild3DMipmapLevels(int target, int internalFormat, int width, int height, int depth, int format, int type, int level, int base, int max, char[] data) {
    // A 2 x 2 x 2 volume with one char per texel needs 8 elements; wrap exposes all of data.length
    // regardless of those dimensions.
    CharBuffer buffer = CharBuffer.wrap(data);
    return glu.gluBuild3DMipmapLevels(target, internalFormat, width, height, depth, format, type, level, base, max, buffer);
  }

  /**
   * Byte variant: a 4 x 4 x 4 volume of luminance bytes needs 64 bytes in the array.
   */
  @Override
  public int gluBuild3DMipmapLevels(int target, int internalFormat, int width, int height, int depth, int format, int type, int level, int base, int max, byte[] data) {
    ByteBuffer buffer = ByteBuffer.wrap(data);
    return glu.gluBuild3DMipmapLevels(target, internalFormat, width, height, depth, format, type, level, base, max, buffer);
  }

  /**
   * Short variant, using ShortBuffer.wrap over the caller's array.
   */
  @Override
  public int gluBuild3DMipmapLevels(int target, int internalFormat, int width, int height, int depth, int format, int type, int level, int base, int max, short[] data) {
    ShortBuffer buffer = ShortBuffer.wrap(data);
    return glu.gluBuild3DMipmapLevels(target, internalFormat, width, height, depth, format, type, level, base, max, buffer);
  }

  /**
   * Int variant, using IntBuffer.wrap over the caller's array.
   */
  @Override
  public int gluBuild3DMipmapLevels(int target, int internalFormat, int width, int height, int depth, int format, int type, int level, int base, int max, int[] data) {
    IntBuffer buffer = IntBuffer.wrap(data);
    return glu.gluBuild3DMipmapLevels(target, internalFormat, width, height, depth, format, type, level, base, max, buffer);
  }

  /**
   * Long variant, using LongBuffer.wrap over the caller's array.
   */
  @Override
  public int gluBuild3DMipmapLevels(int target, int internalFormat, int width, int height, int depth, int format, int type, int level, int base, int max, long[] data) {
    LongBuffer buffer = LongBuffer.wrap(data);
    return glu.gluBuild3DMipmapLevels(target, internalFormat, width, height, depth, format, type, level, base, max, buffer);
  }

  /**
   * Float variant, using FloatBuffer.wrap over the caller's array.
   */
  @Override
  public int gluBuild3DMipmapLevels(int target, int internalFormat, int width, int height, int depth, int format, int type, int level, int base, int max, float[] data) {
    FloatBuffer buffer = FloatBuffer.wrap(data);
    return glu.gluBuild3DMipmapLevels(target, internalFormat, width, height, depth, format, type, level, base, max, buffer);
  }

  /**
   * Double variant, using DoubleBuffer.wrap over the caller's array.
   */
  @Override
  public int gluBuild3DMipmapLevels(int target, int internalFormat, int width, int height, int depth, int format, int type, int level, int base, int max, double[] data) {
    DoubleBuffer buffer = DoubleBuffer.wrap(data);
    return glu.gluBuild3DMipmapLevels(target, internalFormat, width, height, depth, format, type, level, base, max, buffer);
  }

  /**
   * Buffer variant of the 3D levels call, forwarded without conversion.
   */
  @Override
  public int gluBuild3DMipmapLevels(int target, int internalFormat, int width, int height, int depth, int format, int type, int level, int base, int max, Buffer data) {
    return glu.gluBuild3DMipmapLevels(target, internalFormat, width, height, depth, format, type, level, base, max, data);
  }

  /**
   * Boolean 3D mipmap overload; throws UnsupportedOperationException on every call.
   */
  @Override
  public int gluBuild3DMipmaps(int target, int internalFormat, int width, int height, int depth, int format, int type, boolean[] data) {
    throw new UnsupportedOperationException();
  }

  /**
   * Char variant of the plain 3D mipmap call; GLU picks the levels from width, height and depth.
   */
  @Override
  public int gluBuild3DMipmaps(int target, int internalFormat, int width, int height, int depth, int format, int type, char[] data) {
    // The buffer is a view over data, created fresh on each call and dropped once the call
    // returns.
    CharBuffer buffer = CharBuffer.wrap(data);
    return glu.gluBuild3DMipmaps(target, internalFormat, width, height, depth, format, type, buffer);
  }

  /**
   * Byte variant: wraps the byte volume and returns GLU's status code.
   */
  @Override
  public int gluBuild3DMipmaps(int target, int internalFormat, int width, int height, int depth, int format, int type, byte[] data) {
    ByteBuffer buffer = ByteBuffer.wrap(data);
    return glu.gluBuild3DMipmaps(target, internalFormat, width, height, depth, format, type, buffer);
  }

  /**
   * Short variant: wraps the short volume and returns GLU's status code.
   */
  @Override
  public int gluBuild3DMipmaps(int target, int internalFormat, int width, int height, int depth, int format, int type, short[] data) {
    ShortBuffer buffer = ShortBuffer.wrap(data);
    return glu.gluBuild3DMipmaps(target, internalFormat, width, height, depth, format, type, buffer);
  }

  /**
   * Int variant: wraps the int volume and returns GLU's status code.
   */
  @Override
  public int gluBuild3DMipmaps(int target, int internalFormat, int width, int height, int depth, int format, int type, int[] data) {
    IntBuffer buffer = IntBuffer.wrap(data);
    return glu.gluBuild3DMipmaps(target, internalFormat, width, height, depth, format, type, buffer);
  }

  /**
   * Long variant: wraps the long volume and returns GLU's status code.
   */
  @Override
  public int gluBuild3DMipmaps(int target, int internalFormat, int width, int height, int depth, int format, int type, long[] data) {
    LongBuffer buffer = LongBuffer.wrap(data);
    return glu.gluBuild3DMipmaps(target, internalFormat, width, height, depth, format, type, buffer);
  }

  /**
   * Float variant: wraps the float volume and returns GLU's status code.
   */
  @Override
  public int gluBuild3DMipmaps(int target, int internalFormat, int width, int height, int depth, int format, int type, float[] data) {
    FloatBuffer buffer = FloatBuffer.wrap(data);
    return glu.gluBuild3DMipmaps(target, internalFormat, width, height, depth, format, type, buffer);
  }

  /**
   * Double variant: wraps the double volume and returns GLU's status code.
   */
  @Override
  public int gluBuild3DMipmaps(int target, int internalFormat, int width, int height, int depth, int format, int type, double[] data) {
    DoubleBuffer buffer = DoubleBuffer.wrap(data);
    return glu.gluBuild3DMipmaps(target, internalFormat, width, height, depth, format, type, buffer);
  }

  /**
   * Buffer variant of the plain 3D mipmap call, passed straight to GLU.
   */
  @Override
  public int gluBuild3DMipmaps(int target, int internalFormat, int width, int height, int depth, int format, int type, Buffer data) {
    return glu.gluBuild3DMipmaps(target, internalFormat, width, height, depth, format, type, data);
  }

  /**
   * Pure delegation: GLU decides whether extName appears in the space-separated extString and
   * returns the boolean unchanged.
   */
  @Override
  public boolean gluCheckExtension(String extName, String extString) {
    return glu.gluCheckExtension(extName, extString);
  }

  /**
   * Returns GLU's text for the given error code, such as a nonzero status from the mipmap or scale
   * calls above.
   */
  @Override
  public String gluErrorString(int errorCode) {
    return glu.gluErrorString(errorCode);
  }

  /**
   * Returns GLU's string for the requested name constant; the value and any null result come from
   * GLU, not from this class.
   */
  @Override
  public String gluGetString(int name) {
    return glu.gluGetString(name);
  }

  /**
   * GLU multiplies the current matrix of the current GL context by the view transform, so the
   * caller must have a context current and the intended matrix mode selected before calling.
   */
  @Override
  public void gluLookAt(double eyeX, double eyeY, double eyeZ, double centerX, double centerY, double centerZ, double upX, double upY, double upZ) {
    glu.gluLookAt(eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
  }

  /**
   * Multiplies the current matrix by a 2D orthographic projection; with left 0, right 800, bottom
   * 0 and top 600, x runs from 0 to 800 and y from 0 to 600.
   */
  @Override
  public void gluOrtho2D(double left, double right, double bottom, double top) {
    glu.gluOrtho2D(left, right, bottom, top);
  }

  /**
   * Multiplies the current matrix by a perspective projection; fovy is in degrees, and for an 800
   * x 600 viewport an aspect of 800 / 600 keeps pixels square.
   */
  @Override
  public void gluPerspective(double fovy, double aspect, double zNear, double zFar) {
    glu.gluPerspective(fovy, aspect, zNear, zFar);
  }

  /**
   * The interface takes a bare viewport array, so this adapter supplies offset 0.
   */
  @Override
  public void gluPickMatrix(double x, double y, double deltaX, double deltaY, int[] viewport) {
    // With offset 0 GLU reads the viewport as x, y, width, height from the first four elements, so
    // the array needs at least four entries.
    glu.gluPickMatrix(x, y, deltaX, deltaY, viewport, 0);
  }

  /**
   * Every gluScaleImage overload whose input is boolean[] throws UnsupportedOperationException,
   * for any output type; this and the next eight overloads cover those pairs.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, boolean[] dataIn, int widthOut, int heightOut, int typeOut, boolean[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Boolean input with char output; throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, boolean[] dataIn, int widthOut, int heightOut, int typeOut, char[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Boolean input with byte output; throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, boolean[] dataIn, int widthOut, int heightOut, int typeOut, byte[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Boolean input with short output; throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, boolean[] dataIn, int widthOut, int heightOut, int typeOut, short[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Boolean input with int output; throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, boolean[] dataIn, int widthOut, int heightOut, int typeOut, int[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Boolean input with long output; throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, boolean[] dataIn, int widthOut, int heightOut, int typeOut, long[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Boolean input with float output; throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, boolean[] dataIn, int widthOut, int heightOut, int typeOut, float[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Boolean input with double output; throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, boolean[] dataIn, int widthOut, int heightOut, int typeOut, double[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Boolean input with a Buffer output also throws, so no boolean path reaches GLU.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, boolean[] dataIn, int widthOut, int heightOut, int typeOut, Buffer dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Char input with boolean output cannot be wrapped on the output side and throws
   * UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, char[] dataIn, int widthOut, int heightOut, int typeOut, boolean[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Char-to-char scaling; for each array input, the seven array output types from char to double
   * are wrapped and forwarded, while boolean and Buffer outputs throw.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, char[] dataIn, int widthOut, int heightOut, int typeOut, char[] dataOut) {
    // Input and output are wrapped separately; each buffer covers its whole array, e.g. a 4 x 4
    // single-component input needs 16 elements and a 2 x 2 output needs 4.
    CharBuffer bufferIn = CharBuffer.wrap(dataIn);
    CharBuffer bufferOut = CharBuffer.wrap(dataOut);
    // The output buffer is backed by dataOut, so the scaled pixels GLU writes appear in the
    // caller's array once this returns.
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Char input scaled into byte output; both arrays are wrapped and GLU converts between typeIn
   * and typeOut.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, char[] dataIn, int widthOut, int heightOut, int typeOut, byte[] dataOut) {
    CharBuffer bufferIn = CharBuffer.wrap(dataIn);
    ByteBuffer bufferOut = ByteBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Char input scaled into short output, with both arrays wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, char[] dataIn, int widthOut, int heightOut, int typeOut, short[] dataOut) {
    CharBuffer bufferIn = CharBuffer.wrap(dataIn);
    ShortBuffer bufferOut = ShortBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Char input scaled into int output, with both arrays wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, char[] dataIn, int widthOut, int heightOut, int typeOut, int[] dataOut) {
    CharBuffer bufferIn = CharBuffer.wrap(dataIn);
    IntBuffer bufferOut = IntBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Char input scaled into long output, with both arrays wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, char[] dataIn, int widthOut, int heightOut, int typeOut, long[] dataOut) {
    CharBuffer bufferIn = CharBuffer.wrap(dataIn);
    LongBuffer bufferOut = LongBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Char input scaled into float output, with both arrays wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, char[] dataIn, int widthOut, int heightOut, int typeOut, float[] dataOut) {
    CharBuffer bufferIn = CharBuffer.wrap(dataIn);
    FloatBuffer bufferOut = FloatBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Char input scaled into double output, with both arrays wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, char[] dataIn, int widthOut, int heightOut, int typeOut, double[] dataOut) {
    CharBuffer bufferIn = CharBuffer.wrap(dataIn);
    DoubleBuffer bufferOut = DoubleBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Char input paired with a Buffer output is not forwarded: an array input mixed with a Buffer
   * output always throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, char[] dataIn, int widthOut, int heightOut, int typeOut, Buffer dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Byte input with boolean output throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, byte[] dataIn, int widthOut, int heightOut, int typeOut, boolean[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Byte input scaled into char output; the ByteBuffer and CharBuffer each view their own array.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, byte[] dataIn, int widthOut, int heightOut, int typeOut, char[] dataOut) {
    ByteBuffer bufferIn = ByteBuffer.wrap(dataIn);
    CharBuffer bufferOut = CharBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Byte-to-byte scaling; for example, halving a 4 x 4 RGBA byte image into 2 x 2 reads 64 bytes
   * and writes 16 into dataOut.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, byte[] dataIn, int widthOut, int heightOut, int typeOut, byte[] dataOut) {
    // If dataIn and dataOut are the same array, both buffers view the same storage, so input and
    // output overlap.
    ByteBuffer bufferIn = ByteBuffer.wrap(dataIn);
    ByteBuffer bufferOut = ByteBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Byte input scaled into short output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, byte[] dataIn, int widthOut, int heightOut, int typeOut, short[] dataOut) {
    ByteBuffer bufferIn = ByteBuffer.wrap(dataIn);
    ShortBuffer bufferOut = ShortBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Byte input scaled into int output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, byte[] dataIn, int widthOut, int heightOut, int typeOut, int[] dataOut) {
    ByteBuffer bufferIn = ByteBuffer.wrap(dataIn);
    IntBuffer bufferOut = IntBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Byte input scaled into long output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, byte[] dataIn, int widthOut, int heightOut, int typeOut, long[] dataOut) {
    ByteBuffer bufferIn = ByteBuffer.wrap(dataIn);
    LongBuffer bufferOut = LongBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Byte input scaled into float output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, byte[] dataIn, int widthOut, int heightOut, int typeOut, float[] dataOut) {
    ByteBuffer bufferIn = ByteBuffer.wrap(dataIn);
    FloatBuffer bufferOut = FloatBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Byte input scaled into double output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, byte[] dataIn, int widthOut, int heightOut, int typeOut, double[] dataOut) {
    ByteBuffer bufferIn = ByteBuffer.wrap(dataIn);
    DoubleBuffer bufferOut = DoubleBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Byte input with a Buffer output throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, byte[] dataIn, int widthOut, int heightOut, int typeOut, Buffer dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Short input with boolean output throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, short[] dataIn, int widthOut, int heightOut, int typeOut, boolean[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Short input scaled into char output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, short[] dataIn, int widthOut, int heightOut, int typeOut, char[] dataOut) {
    ShortBuffer bufferIn = ShortBuffer.wrap(dataIn);
    CharBuffer bufferOut = CharBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Short input scaled into byte output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, short[] dataIn, int widthOut, int heightOut, int typeOut, byte[] dataOut) {
    ShortBuffer bufferIn = ShortBuffer.wrap(dataIn);
    ByteBuffer bufferOut = ByteBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Short-to-short scaling: doubling a 2 x 2 single-component image to 4 x 4 reads 4 shorts and
   * writes 16.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, short[] dataIn, int widthOut, int heightOut, int typeOut, short[] dataOut) {
    ShortBuffer bufferIn = ShortBuffer.wrap(dataIn);
    ShortBuffer bufferOut = ShortBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Short input scaled into int output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, short[] dataIn, int widthOut, int heightOut, int typeOut, int[] dataOut) {
    ShortBuffer bufferIn = ShortBuffer.wrap(dataIn);
    IntBuffer bufferOut = IntBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Short input scaled into long output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, short[] dataIn, int widthOut, int heightOut, int typeOut, long[] dataOut) {
    ShortBuffer bufferIn = ShortBuffer.wrap(dataIn);
    LongBuffer bufferOut = LongBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Short input scaled into float output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, short[] dataIn, int widthOut, int heightOut, int typeOut, float[] dataOut) {
    ShortBuffer bufferIn = ShortBuffer.wrap(dataIn);
    FloatBuffer bufferOut = FloatBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Short input scaled into double output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, short[] dataIn, int widthOut, int heightOut, int typeOut, double[] dataOut) {
    ShortBuffer bufferIn = ShortBuffer.wrap(dataIn);
    DoubleBuffer bufferOut = DoubleBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Short input with a Buffer output throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, short[] dataIn, int widthOut, int heightOut, int typeOut, Buffer dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Int input with boolean output throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, int[] dataIn, int widthOut, int heightOut, int typeOut, boolean[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Int input scaled into char output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, int[] dataIn, int widthOut, int heightOut, int typeOut, char[] dataOut) {
    IntBuffer bufferIn = IntBuffer.wrap(dataIn);
    CharBuffer bufferOut = CharBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Int input scaled into byte output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, int[] dataIn, int widthOut, int heightOut, int typeOut, byte[] dataOut) {
    IntBuffer bufferIn = IntBuffer.wrap(dataIn);
    ByteBuffer bufferOut = ByteBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Int input scaled into short output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, int[] dataIn, int widthOut, int heightOut, int typeOut, short[] dataOut) {
    IntBuffer bufferIn = IntBuffer.wrap(dataIn);
    ShortBuffer bufferOut = ShortBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Int-to-int scaling with both arrays wrapped; GLU's status code is returned as-is.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, int[] dataIn, int widthOut, int heightOut, int typeOut, int[] dataOut) {
    IntBuffer bufferIn = IntBuffer.wrap(dataIn);
    IntBuffer bufferOut = IntBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Int input scaled into long output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, int[] dataIn, int widthOut, int heightOut, int typeOut, long[] dataOut) {
    IntBuffer bufferIn = IntBuffer.wrap(dataIn);
    LongBuffer bufferOut = LongBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Int input scaled into float output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, int[] dataIn, int widthOut, int heightOut, int typeOut, float[] dataOut) {
    IntBuffer bufferIn = IntBuffer.wrap(dataIn);
    FloatBuffer bufferOut = FloatBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Int input scaled into double output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, int[] dataIn, int widthOut, int heightOut, int typeOut, double[] dataOut) {
    IntBuffer bufferIn = IntBuffer.wrap(dataIn);
    DoubleBuffer bufferOut = DoubleBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Int input with a Buffer output throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, int[] dataIn, int widthOut, int heightOut, int typeOut, Buffer dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Long input with boolean output throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, long[] dataIn, int widthOut, int heightOut, int typeOut, boolean[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Long input scaled into char output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, long[] dataIn, int widthOut, int heightOut, int typeOut, char[] dataOut) {
    LongBuffer bufferIn = LongBuffer.wrap(dataIn);
    CharBuffer bufferOut = CharBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Long input scaled into byte output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, long[] dataIn, int widthOut, int heightOut, int typeOut, byte[] dataOut) {
    LongBuffer bufferIn = LongBuffer.wrap(dataIn);
    ByteBuffer bufferOut = ByteBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Long input scaled into short output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, long[] dataIn, int widthOut, int heightOut, int typeOut, short[] dataOut) {
    LongBuffer bufferIn = LongBuffer.wrap(dataIn);
    ShortBuffer bufferOut = ShortBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Long input scaled into int output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, long[] dataIn, int widthOut, int heightOut, int typeOut, int[] dataOut) {
    LongBuffer bufferIn = LongBuffer.wrap(dataIn);
    IntBuffer bufferOut = IntBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Long-to-long scaling with both arrays wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, long[] dataIn, int widthOut, int heightOut, int typeOut, long[] dataOut) {
    LongBuffer bufferIn = LongBuffer.wrap(dataIn);
    LongBuffer bufferOut = LongBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Long input scaled into float output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, long[] dataIn, int widthOut, int heightOut, int typeOut, float[] dataOut) {
    LongBuffer bufferIn = LongBuffer.wrap(dataIn);
    FloatBuffer bufferOut = FloatBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Long input scaled into double output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, long[] dataIn, int widthOut, int heightOut, int typeOut, double[] dataOut) {
    LongBuffer bufferIn = LongBuffer.wrap(dataIn);
    DoubleBuffer bufferOut = DoubleBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Long input with a Buffer output throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, long[] dataIn, int widthOut, int heightOut, int typeOut, Buffer dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Float input with boolean output throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, float[] dataIn, int widthOut, int heightOut, int typeOut, boolean[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Float input scaled into char output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, float[] dataIn, int widthOut, int heightOut, int typeOut, char[] dataOut) {
    FloatBuffer bufferIn = FloatBuffer.wrap(dataIn);
    CharBuffer bufferOut = CharBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Float input scaled into byte output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, float[] dataIn, int widthOut, int heightOut, int typeOut, byte[] dataOut) {
    FloatBuffer bufferIn = FloatBuffer.wrap(dataIn);
    ByteBuffer bufferOut = ByteBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Float input scaled into short output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, float[] dataIn, int widthOut, int heightOut, int typeOut, short[] dataOut) {
    FloatBuffer bufferIn = FloatBuffer.wrap(dataIn);
    ShortBuffer bufferOut = ShortBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Float input scaled into int output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, float[] dataIn, int widthOut, int heightOut, int typeOut, int[] dataOut) {
    FloatBuffer bufferIn = FloatBuffer.wrap(dataIn);
    IntBuffer bufferOut = IntBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Float input scaled into long output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, float[] dataIn, int widthOut, int heightOut, int typeOut, long[] dataOut) {
    FloatBuffer bufferIn = FloatBuffer.wrap(dataIn);
    LongBuffer bufferOut = LongBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Float-to-float scaling with both arrays wrapped; a 3 x 3 RGB float input needs 27 elements.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, float[] dataIn, int widthOut, int heightOut, int typeOut, float[] dataOut) {
    FloatBuffer bufferIn = FloatBuffer.wrap(dataIn);
    FloatBuffer bufferOut = FloatBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Float input scaled into double output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, float[] dataIn, int widthOut, int heightOut, int typeOut, double[] dataOut) {
    FloatBuffer bufferIn = FloatBuffer.wrap(dataIn);
    DoubleBuffer bufferOut = DoubleBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Float input with a Buffer output throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, float[] dataIn, int widthOut, int heightOut, int typeOut, Buffer dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Double input with boolean output throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, double[] dataIn, int widthOut, int heightOut, int typeOut, boolean[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Double input scaled into char output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, double[] dataIn, int widthOut, int heightOut, int typeOut, char[] dataOut) {
    DoubleBuffer bufferIn = DoubleBuffer.wrap(dataIn);
    CharBuffer bufferOut = CharBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Double input scaled into byte output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, double[] dataIn, int widthOut, int heightOut, int typeOut, byte[] dataOut) {
    DoubleBuffer bufferIn = DoubleBuffer.wrap(dataIn);
    ByteBuffer bufferOut = ByteBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Double input scaled into short output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, double[] dataIn, int widthOut, int heightOut, int typeOut, short[] dataOut) {
    DoubleBuffer bufferIn = DoubleBuffer.wrap(dataIn);
    ShortBuffer bufferOut = ShortBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Double input scaled into int output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, double[] dataIn, int widthOut, int heightOut, int typeOut, int[] dataOut) {
    DoubleBuffer bufferIn = DoubleBuffer.wrap(dataIn);
    IntBuffer bufferOut = IntBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Double input scaled into long output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, double[] dataIn, int widthOut, int heightOut, int typeOut, long[] dataOut) {
    DoubleBuffer bufferIn = DoubleBuffer.wrap(dataIn);
    LongBuffer bufferOut = LongBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Double input scaled into float output, both wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, double[] dataIn, int widthOut, int heightOut, int typeOut, float[] dataOut) {
    DoubleBuffer bufferIn = DoubleBuffer.wrap(dataIn);
    FloatBuffer bufferOut = FloatBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Double-to-double scaling with both arrays wrapped.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, double[] dataIn, int widthOut, int heightOut, int typeOut, double[] dataOut) {
    DoubleBuffer bufferIn = DoubleBuffer.wrap(dataIn);
    DoubleBuffer bufferOut = DoubleBuffer.wrap(dataOut);
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, bufferIn, widthOut, heightOut, typeOut, bufferOut);
  }

  /**
   * Double input with a Buffer output throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, double[] dataIn, int widthOut, int heightOut, int typeOut, Buffer dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * A Buffer input paired with any array output throws UnsupportedOperationException; this and the
   * next seven overloads cover the boolean through double outputs.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, Buffer dataIn, int widthOut, int heightOut, int typeOut, boolean[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Buffer input with char output throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, Buffer dataIn, int widthOut, int heightOut, int typeOut, char[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Buffer input with byte output throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, Buffer dataIn, int widthOut, int heightOut, int typeOut, byte[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Buffer input with short output throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, Buffer dataIn, int widthOut, int heightOut, int typeOut, short[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Buffer input with int output throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, Buffer dataIn, int widthOut, int heightOut, int typeOut, int[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Buffer input with long output throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, Buffer dataIn, int widthOut, int heightOut, int typeOut, long[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Buffer input with float output throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, Buffer dataIn, int widthOut, int heightOut, int typeOut, float[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Buffer input with double output throws UnsupportedOperationException.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, Buffer dataIn, int widthOut, int heightOut, int typeOut, double[] dataOut) {
    throw new UnsupportedOperationException();
  }

  /**
   * Of the Buffer-typed scale overloads, only Buffer-to-Buffer reaches GLU; both buffers go
   * through with their current positions and limits.
   */
  @Override
  public int gluScaleImage(int format, int widthIn, int heightIn, int typeIn, Buffer dataIn, int widthOut, int heightOut, int typeOut, Buffer dataOut) {
    return glu.gluScaleImage(format, widthIn, heightIn, typeIn, dataIn, widthOut, heightOut, typeOut, dataOut);
  }

  /**
   * Bridges GLU's boolean-and-offset projection to the interface's one-element output arrays;
   * model and proj are read as 16 values from index 0 and view as 4.
   */
  @Override
  public int gluProject(double objX, double objY, double objZ, double[] model, double[] proj, int[] view, double[] winX, double[] winY, double[] winZ) {
    // Scratch array for GLU to write the window x, y and z into, since GLU takes one output array
    // where the interface takes three.
    double[] winPos = new double[3];
    // Turns GLU's boolean into the interface's int: true becomes 1 and false becomes 0.
    int returnValue = (glu.gluProject(objX, objY, objZ, model, 0, proj, 0, view, 0, winPos, 0) ? 1 : 0);
    // Only element 0 of each output array is written, so each needs at least one element; an empty
    // one throws ArrayIndexOutOfBoundsException after GLU has already run.
    winX[0] = winPos[0];
    winY[0] = winPos[1];
    // The copies happen even when GLU reported failure; then the outputs hold whatever GLU left in
    // winPos, which starts as all zeros.
    winZ[0] = winPos[2];
    return returnValue;
  }

  /**
   * Inverse of gluProject, with the same shape: matrices and viewport read from offset 0, three
   * one-element outputs, and 1 or 0 as the result.
   */
  @Override
  public int gluUnProject(double winX, double winY, double winZ, double[] model, double[] proj, int[] view, double[] objX, double[] objY, double[] objZ) {
    // Scratch array for the object-space x, y and z that GLU writes at offset 0.
    double[] objPos = new double[3];
    // GLU reports false when it cannot invert the combined matrix, such as an all-zero model
    // matrix; this adapter then returns 0.
    int returnValue = (glu.gluUnProject(winX, winY, winZ, model, 0, proj, 0, view, 0, objPos, 0) ? 1 : 0);
    // Results are spread back into the caller's arrays at index 0; the same copy-on-failure rule
    // as gluProject applies.
    objX[0] = objPos[0];
    objY[0] = objPos[1];
    objZ[0] = objPos[2];
    return returnValue;
  }

  /**
   * Four-component unproject: clipW, near and far pass through to GLU, and the result is split
   * across four one-element output arrays.
   */
  @Override
  public int gluUnProject4(double winX, double winY, double winZ, double clipW, double[] model, double[] proj, int[] view, double near, double far, double[] objX, double[] objY, double[] objZ, double[] objW) {
    // Four slots, since GLU returns x, y, z and w together.
    double[] objPos = new double[4];
    // Same boolean-to-int mapping as the other projections: 1 on success, 0 on failure.
    int returnValue = (glu.gluUnProject4(winX, winY, winZ, clipW, model, 0, proj, 0, view, 0, near, far, objPos, 0) ? 1 : 0);
    objX[0] = objPos[0];
    objY[0] = objPos[1];
    objZ[0] = objPos[2];
    // objW gets the fourth component; like the others it must have at least one element, or the
    // write throws after GLU has run.
    objW[0] = objPos[3];
    return returnValue;
  }
}
