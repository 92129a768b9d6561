package com.luciad.internal.view.opengl.binding.lwjgl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL21;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL31;
import org.lwjgl.opengl.GL40;
import org.lwjgl.opengl.GL43;
import org.lwjgl.opengl.GL45;

/**
 * An OpenGL binding for use with LWJGL.
 */
class LwjglGlBinding extends LwjglGL {

  /**
   * Writes a sub-rectangle of the texture bound to target. LWJGL has no overload for a plain
   * Buffer, so the overload is chosen by the runtime type of pixels, tried in the order Byte,
   * Short, Int, Float, Double.
   */
  public void glTexSubImage2D(final int target,
                              final int level,
                              final int xoffset,
                              final int yoffset,
                              final int width,
                              final int height,
                              final int format,
                              final int type,
                              final Buffer pixels) {
    // Try each LWJGL overload in turn until the buffer's actual type matches one
    BufferCallDispatcher.dispatch(buffers -> {
        // A cast to the wrong buffer type throws ClassCastException, and the catch below swallows
        // it so the next overload is tried. A null pixels passes every cast, so it goes to the
        // ByteBuffer overload.
        try {
          GL11.glTexSubImage2D(target, level, xoffset, yoffset, width, height, format, type, (ByteBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        // This attempt is reached either because the cast above failed or because the GL call
        // itself threw. The catch cannot tell these apart, so an error from the overload that
        // matched moves on to the next casts instead of reaching the caller.
        try {
          GL11.glTexSubImage2D(target, level, xoffset, yoffset, width, height, format, type, (ShortBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        try {
          GL11.glTexSubImage2D(target, level, xoffset, yoffset, width, height, format, type, (IntBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        try {
          GL11.glTexSubImage2D(target, level, xoffset, yoffset, width, height, format, type, (FloatBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        try {
          GL11.glTexSubImage2D(target, level, xoffset, yoffset, width, height, format, type, (DoubleBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        // This is reached only when every cast or call above threw. None of the caught exceptions
        // are attached, so this message is all the caller gets.
        throw new UnsupportedOperationException("No compatible method signature available for glTexSubImage2D in this OpenGL binding.");
    }, BufferDirection.INPUT, new Buffer[]{pixels});
  }

  /**
   * Writes a box of depth slices into the 3D or array texture bound to target. LWJGL places this
   * entry point in GL12.
   */
  public void glTexSubImage3D(final int target,
                              final int level,
                              final int xoffset,
                              final int yoffset,
                              final int zoffset,
                              final int width,
                              final int height,
                              final int depth,
                              final int format,
                              final int type,
                              final Buffer pixels) {
    // Same fallthrough as glTexSubImage2D. A mismatched cast or a throwing call moves on to the
    // next buffer type, and null pixels lands on the ByteBuffer overload.
    BufferCallDispatcher.dispatch(buffers -> {
        try {
          GL12.glTexSubImage3D(target, level, xoffset, yoffset, zoffset, width, height, depth, format, type, (ByteBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        try {
          GL12.glTexSubImage3D(target, level, xoffset, yoffset, zoffset, width, height, depth, format, type, (ShortBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        try {
          GL12.glTexSubImage3D(target, level, xoffset, yoffset, zoffset, width, height, depth, format, type, (IntBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        try {
          GL12.glTexSubImage3D(target, level, xoffset, yoffset, zoffset, width, height, depth, format, type, (FloatBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        try {
          GL12.glTexSubImage3D(target, level, xoffset, yoffset, zoffset, width, height, depth, format, type, (DoubleBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        throw new UnsupportedOperationException("No compatible method signature available for glTexSubImage3D in this OpenGL binding.");
    }, BufferDirection.INPUT, new Buffer[]{pixels});
  }

  public void glTextureBarrier() {
    GL45.glTextureBarrier();
  }

  public void glTextureBuffer(int texture, int internalformat, int buffer) {
    GL45.glTextureBuffer(texture, internalformat, buffer);
  }

  /**
   * offset and size select a byte range of buffer. glTextureBuffer above attaches the whole buffer
   * instead.
   */
  public void glTextureBufferRange(int texture, int internalformat, int buffer, long offset, long size) {
    GL45.glTextureBufferRange(texture, internalformat, buffer, offset, size);
  }

  public void glTextureParameterIiv(int texture, int pname, int[] params) {
    GL45.glTextureParameterIiv(texture, pname, params);
  }

  /**
   * The buffer forms go through BufferCallDispatcher with BufferDirection.BOTH, while the int[]
   * form above calls LWJGL directly.
   */
  public void glTextureParameterIiv(final int texture, final int pname, final IntBuffer params) {
    BufferCallDispatcher.dispatch(thebuffers -> GL45.glTextureParameterIiv(texture, pname, (IntBuffer) thebuffers[0]),
        BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glTextureParameterIuiv(int texture, int pname, int[] params) {
    GL45.glTextureParameterIuiv(texture, pname, params);
  }

  /**
   * Same routing as glTextureParameterIiv. The array form is direct and the IntBuffer form is
   * dispatched with BufferDirection.BOTH.
   */
  public void glTextureParameterIuiv(final int texture, final int pname, final IntBuffer params) {
    BufferCallDispatcher.dispatch(thebuffers -> GL45.glTextureParameterIuiv(texture, pname, (IntBuffer) thebuffers[0]),
        BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glTextureParameterf(int texture, int pname, float param) {
    GL45.glTextureParameterf(texture, pname, param);
  }

  public void glTextureParameterfv(int texture, int pname, float[] param) {
    GL45.glTextureParameterfv(texture, pname, param);
  }

  public void glTextureParameterfv(final int texture, final int pname, final FloatBuffer param) {
    BufferCallDispatcher.dispatch(thebuffers -> GL45.glTextureParameterfv(texture, pname, (FloatBuffer) thebuffers[0]),
        BufferDirection.BOTH, new Buffer[]{param});
  }

  public void glTextureParameteri(int texture, int pname, int param) {
    GL45.glTextureParameteri(texture, pname, param);
  }

  public void glTextureParameteriv(int texture, int pname, int[] param) {
    GL45.glTextureParameteriv(texture, pname, param);
  }

  public void glTextureParameteriv(final int texture, final int pname, final IntBuffer param) {
    BufferCallDispatcher.dispatch(thebuffers -> GL45.glTextureParameteriv(texture, pname, (IntBuffer) thebuffers[0]),
        BufferDirection.BOTH, new Buffer[]{param});
  }

  public void glTextureStorage1D(int texture, int levels, int internalformat, int width) {
    GL45.glTextureStorage1D(texture, levels, internalformat, width);
  }

  public void glTextureStorage2D(int texture, int levels, int internalformat, int width, int height) {
    GL45.glTextureStorage2D(texture, levels, internalformat, width, height);
  }

  public void glTextureStorage2DMultisample(int texture, int samples, int internalformat, int width, int height, boolean fixedsamplelocations) {
    GL45.glTextureStorage2DMultisample(texture, samples, internalformat, width, height, fixedsamplelocations);
  }

  public void glTextureStorage3D(int texture, int levels, int internalformat, int width, int height, int depth) {
    GL45.glTextureStorage3D(texture, levels, internalformat, width, height, depth);
  }

  public void glTextureStorage3DMultisample(int texture, int samples, int internalformat, int width, int height, int depth, boolean fixedsamplelocations) {
    GL45.glTextureStorage3DMultisample(texture, samples, internalformat, width, height, depth, fixedsamplelocations);
  }

  /**
   * This form takes a texture name instead of a target, so it neither reads nor changes the
   * current texture binding. It comes from GL45.
   */
  public void glTextureSubImage1D(final int texture, final int level, final int xoffset, final int width, final int format, final int type, final Buffer pixels) {
    // Same type-by-type fallthrough as glTexSubImage2D. A null pixels goes to the ByteBuffer
    // overload.
    BufferCallDispatcher.dispatch(buffers -> {
        try {
          GL45.glTextureSubImage1D(texture, level, xoffset, width, format, type, (ByteBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        try {
          GL45.glTextureSubImage1D(texture, level, xoffset, width, format, type, (ShortBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        try {
          GL45.glTextureSubImage1D(texture, level, xoffset, width, format, type, (IntBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        try {
          GL45.glTextureSubImage1D(texture, level, xoffset, width, format, type, (FloatBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        try {
          GL45.glTextureSubImage1D(texture, level, xoffset, width, format, type, (DoubleBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        throw new UnsupportedOperationException("No compatible method signature available for glTextureSubImage1D in this OpenGL binding.");
    }, BufferDirection.INPUT, new Buffer[]{pixels});
  }

  public void glTextureSubImage2D(final int texture, final int level, final int xoffset, final int yoffset, final int width, final int height, final int format, final int type, final Buffer pixels) {
    // Same fallthrough as the other sub-image uploads. Only the first type whose cast and call
    // both succeed is used.
    BufferCallDispatcher.dispatch(buffers -> {
        try {
          GL45.glTextureSubImage2D(texture, level, xoffset, yoffset, width, height, format, type, (ByteBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        try {
          GL45.glTextureSubImage2D(texture, level, xoffset, yoffset, width, height, format, type, (ShortBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        try {
          GL45.glTextureSubImage2D(texture, level, xoffset, yoffset, width, height, format, type, (IntBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        try {
          GL45.glTextureSubImage2D(texture, level, xoffset, yoffset, width, height, format, type, (FloatBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        try {
          GL45.glTextureSubImage2D(texture, level, xoffset, yoffset, width, height, format, type, (DoubleBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        throw new UnsupportedOperationException("No compatible method signature available for glTextureSubImage2D in this OpenGL binding.");
    }, BufferDirection.INPUT, new Buffer[]{pixels});
  }

  public void glTextureSubImage3D(final int texture, final int level, final int xoffset, final int yoffset, final int zoffset, final int width, final int height, final int depth, final int format, final int type, final Buffer pixels) {
    // Same fallthrough as the other sub-image uploads. Reaching the throw below means all five
    // attempts failed.
    BufferCallDispatcher.dispatch(buffers -> {
        try {
          GL45.glTextureSubImage3D(texture, level, xoffset, yoffset, zoffset, width, height, depth, format, type, (ByteBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        try {
          GL45.glTextureSubImage3D(texture, level, xoffset, yoffset, zoffset, width, height, depth, format, type, (ShortBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        try {
          GL45.glTextureSubImage3D(texture, level, xoffset, yoffset, zoffset, width, height, depth, format, type, (IntBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        try {
          GL45.glTextureSubImage3D(texture, level, xoffset, yoffset, zoffset, width, height, depth, format, type, (FloatBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        try {
          GL45.glTextureSubImage3D(texture, level, xoffset, yoffset, zoffset, width, height, depth, format, type, (DoubleBuffer) buffers[0]);
          return;
        } catch (Exception e) {
          //Ignore
        }
        throw new UnsupportedOperationException("No compatible method signature available for glTextureSubImage3D in this OpenGL binding.");
    }, BufferDirection.INPUT, new Buffer[]{pixels});
  }

  /**
   * This texture-view call comes from GL43, while the neighbouring texture calls use GL45.
   */
  public void glTextureView(int texture, int target, int origtexture, int internalformat, int minlevel, int numlevels, int minlayer, int numlayers) {
    GL43.glTextureView(texture, target, origtexture, internalformat, minlevel, numlevels, minlayer, numlayers);
  }

  public void glTransformFeedbackBufferBase(int xfb, int index, int buffer) {
    GL45.glTransformFeedbackBufferBase(xfb, index, buffer);
  }

  public void glTransformFeedbackBufferRange(int xfb, int index, int buffer, long offset, long size) {
    GL45.glTransformFeedbackBufferRange(xfb, index, buffer, offset, size);
  }

  /**
   * count is not forwarded, and LWJGL uses varyings.length instead. A count smaller than the array
   * therefore still declares every name. The cast selects the array overload rather than the
   * single-name one.
   */
  public void glTransformFeedbackVaryings(int program, int count, String[] varyings, int bufferMode) {
    GL30.glTransformFeedbackVaryings(program, (CharSequence[]) varyings, bufferMode);
  }

  public void glTranslated(double x, double y, double z) {
    GL11.glTranslated(x, y, z);
  }

  public void glTranslatef(float x, float y, float z) {
    GL11.glTranslatef(x, y, z);
  }

  /**
   * Double-precision uniforms come from GL40, while the float and int forms come from GL20 and the
   * unsigned forms from GL30.
   */
  public void glUniform1d(int location, double v0) {
    GL40.glUniform1d(location, v0);
  }

  /**
   * count is not forwarded. LWJGL takes the number of values from the array length, so a double[3]
   * sets three values whatever count says.
   */
  public void glUniform1dv(int location, int count, double[] value) {
    GL40.glUniform1dv(location, value);
  }

  /**
   * For buffer forms LWJGL reads the number of values from value.remaining(). The position and
   * limit of value decide how much is set, not count.
   */
  public void glUniform1dv(final int location, final int count, final DoubleBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL40.glUniform1dv(location, (DoubleBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform1f(int location, float v0) {
    GL20.glUniform1f(location, v0);
  }

  public void glUniform1fv(int location, int count, float[] value) {
    GL20.glUniform1fv(location, value);
  }

  /**
   * As with the double forms, the number of floats set follows value.remaining(), and count is
   * ignored.
   */
  public void glUniform1fv(final int location, final int count, final FloatBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL20.glUniform1fv(location, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform1i(int location, int v0) {
    GL20.glUniform1i(location, v0);
  }

  public void glUniform1iv(int location, int count, int[] value) {
    GL20.glUniform1iv(location, value);
  }

  /**
   * The number of ints set follows value.remaining(), not count.
   */
  public void glUniform1iv(final int location, final int count, final IntBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL20.glUniform1iv(location, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  /**
   * Unsigned values travel as Java int, and GL reads the bits as unsigned. For example, -1 arrives
   * as 4294967295.
   */
  public void glUniform1ui(int location, int v0) {
    GL30.glUniform1ui(location, v0);
  }

  public void glUniform1uiv(int location, int count, int[] value) {
    GL30.glUniform1uiv(location, value);
  }

  /**
   * The number set follows value.remaining(). Each int is read by GL as unsigned.
   */
  public void glUniform1uiv(final int location, final int count, final IntBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL30.glUniform1uiv(location, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform2d(int location, double v0, double v1) {
    GL40.glUniform2d(location, v0, v1);
  }

  /**
   * For two-component uniforms LWJGL uses length / 2, so a double[6] sets three dvec2 values
   * regardless of count.
   */
  public void glUniform2dv(int location, int count, double[] value) {
    GL40.glUniform2dv(location, value);
  }

  public void glUniform2dv(final int location, final int count, final DoubleBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL40.glUniform2dv(location, (DoubleBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform2f(int location, float v0, float v1) {
    GL20.glUniform2f(location, v0, v1);
  }

  public void glUniform2fv(int location, int count, float[] value) {
    GL20.glUniform2fv(location, value);
  }

  public void glUniform2fv(final int location, final int count, final FloatBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL20.glUniform2fv(location, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform2i(int location, int v0, int v1) {
    GL20.glUniform2i(location, v0, v1);
  }

  public void glUniform2iv(int location, int count, int[] value) {
    GL20.glUniform2iv(location, value);
  }

  public void glUniform2iv(final int location, final int count, final IntBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL20.glUniform2iv(location, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform2ui(int location, int v0, int v1) {
    GL30.glUniform2ui(location, v0, v1);
  }

  public void glUniform2uiv(int location, int count, int[] value) {
    GL30.glUniform2uiv(location, value);
  }

  public void glUniform2uiv(final int location, final int count, final IntBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL30.glUniform2uiv(location, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform3d(int location, double v0, double v1, double v2) {
    GL40.glUniform3d(location, v0, v1, v2);
  }

  /**
   * For three-component uniforms the number set is length / 3, so a double[9] sets three dvec3
   * values.
   */
  public void glUniform3dv(int location, int count, double[] value) {
    GL40.glUniform3dv(location, value);
  }

  public void glUniform3dv(final int location, final int count, final DoubleBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL40.glUniform3dv(location, (DoubleBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform3f(int location, float v0, float v1, float v2) {
    GL20.glUniform3f(location, v0, v1, v2);
  }

  public void glUniform3fv(int location, int count, float[] value) {
    GL20.glUniform3fv(location, value);
  }

  public void glUniform3fv(final int location, final int count, final FloatBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL20.glUniform3fv(location, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform3i(int location, int v0, int v1, int v2) {
    GL20.glUniform3i(location, v0, v1, v2);
  }

  public void glUniform3iv(int location, int count, int[] value) {
    GL20.glUniform3iv(location, value);
  }

  public void glUniform3iv(final int location, final int count, final IntBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL20.glUniform3iv(location, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform3ui(int location, int v0, int v1, int v2) {
    GL30.glUniform3ui(location, v0, v1, v2);
  }

  public void glUniform3uiv(int location, int count, int[] value) {
    GL30.glUniform3uiv(location, value);
  }

  public void glUniform3uiv(final int location, final int count, final IntBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL30.glUniform3uiv(location, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform4d(int location, double v0, double v1, double v2, double v3) {
    GL40.glUniform4d(location, v0, v1, v2, v3);
  }

  /**
   * For four-component uniforms the number set is length / 4, so a double[8] sets two dvec4
   * values.
   */
  public void glUniform4dv(int location, int count, double[] value) {
    GL40.glUniform4dv(location, value);
  }

  public void glUniform4dv(final int location, final int count, final DoubleBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL40.glUniform4dv(location, (DoubleBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform4f(int location, float v0, float v1, float v2, float v3) {
    GL20.glUniform4f(location, v0, v1, v2, v3);
  }

  public void glUniform4fv(int location, int count, float[] value) {
    GL20.glUniform4fv(location, value);
  }

  public void glUniform4fv(final int location, final int count, final FloatBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL20.glUniform4fv(location, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform4i(int location, int v0, int v1, int v2, int v3) {
    GL20.glUniform4i(location, v0, v1, v2, v3);
  }

  public void glUniform4iv(int location, int count, int[] value) {
    GL20.glUniform4iv(location, value);
  }

  public void glUniform4iv(final int location, final int count, final IntBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL20.glUniform4iv(location, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform4ui(int location, int v0, int v1, int v2, int v3) {
    GL30.glUniform4ui(location, v0, v1, v2, v3);
  }

  public void glUniform4uiv(int location, int count, int[] value) {
    GL30.glUniform4uiv(location, value);
  }

  public void glUniform4uiv(final int location, final int count, final IntBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL30.glUniform4uiv(location, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniformBlockBinding(int program, int uniformBlockIndex, int uniformBlockBinding) {
    GL31.glUniformBlockBinding(program, uniformBlockIndex, uniformBlockBinding);
  }

  /**
   * Matrices are counted by element size. A 2x2 matrix holds 4 values, so a double[8] sets two
   * matrices and count is not used.
   */
  public void glUniformMatrix2dv(int location, int count, boolean transpose, double[] value) {
    GL40.glUniformMatrix2dv(location, transpose, value);
  }

  public void glUniformMatrix2dv(final int location, final int count, final boolean transpose, final DoubleBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL40.glUniformMatrix2dv(location, transpose, (DoubleBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniformMatrix2fv(int location, int count, boolean transpose, float[] value) {
    GL20.glUniformMatrix2fv(location, transpose, value);
  }

  /**
   * The number of matrices set is value.remaining() / 4, so 8 remaining floats set two 2x2
   * matrices.
   */
  public void glUniformMatrix2fv(final int location, final int count, final boolean transpose, final FloatBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL20.glUniformMatrix2fv(location, transpose, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  /**
   * A 2x3 matrix holds 6 values, so a double[12] sets two matrices.
   */
  public void glUniformMatrix2x3dv(int location, int count, boolean transpose, double[] value) {
    GL40.glUniformMatrix2x3dv(location, transpose, value);
  }

  public void glUniformMatrix2x3dv(final int location, final int count, final boolean transpose, final DoubleBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL40.glUniformMatrix2x3dv(location, transpose, (DoubleBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  /**
   * Non-square float matrices come from GL21, while their double counterparts come from GL40.
   */
  public void glUniformMatrix2x3fv(int location, int count, boolean transpose, float[] value) {
    GL21.glUniformMatrix2x3fv(location, transpose, value);
  }

  /**
   * The number of matrices set is value.remaining() / 6, so 12 remaining floats set two 2x3
   * matrices.
   */
  public void glUniformMatrix2x3fv(final int location, final int count, final boolean transpose, final FloatBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL21.glUniformMatrix2x3fv(location, transpose, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  /**
   * A 2x4 matrix holds 8 values, so a double[16] sets two matrices.
   */
  public void glUniformMatrix2x4dv(int location, int count, boolean transpose, double[] value) {
    GL40.glUniformMatrix2x4dv(location, transpose, value);
  }

  public void glUniformMatrix2x4dv(final int location, final int count, final boolean transpose, final DoubleBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL40.glUniformMatrix2x4dv(location, transpose, (DoubleBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniformMatrix2x4fv(int location, int count, boolean transpose, float[] value) {
    GL21.glUniformMatrix2x4fv(location, transpose, value);
  }

  /**
   * The number of matrices set is value.remaining() / 8, so 16 remaining floats set two 2x4
   * matrices.
   */
  public void glUniformMatrix2x4fv(final int location, final int count, final boolean transpose, final FloatBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL21.glUniformMatrix2x4fv(location, transpose, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  /**
   * A 3x3 matrix holds 9 values, so a double[18] sets two matrices.
   */
  public void glUniformMatrix3dv(int location, int count, boolean transpose, double[] value) {
    GL40.glUniformMatrix3dv(location, transpose, value);
  }

}
