package com.luciad.internal.view.opengl.binding.lwjgl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

import org.lwjgl.PointerBuffer;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL31;
import org.lwjgl.opengl.GL40;
import org.lwjgl.opengl.GL41;
import org.lwjgl.opengl.GL45;

import com.luciad.view.opengl.binding.PointerBufferSource;

/**
 * Maps each GL entry point onto the LWJGL static class of the version that introduced it. Every
 * call must therefore run on a thread with a current context of at least that version. Array
 * overloads go straight to LWJGL. Buffer overloads go through BufferCallDispatcher, and the lambda
 * reads the buffers back by index in the order they were put in the array.
 */
class LwjglGlBinding extends LwjglGL {

  public void glGetTexParameterIiv(int target, int pname, int[] params) {
    GL30.glGetTexParameterIiv(target, pname, params);
  }

  public void glGetTexParameterIiv(int target, int pname, IntBuffer buffer) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL30.glGetTexParameterIiv(target, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{buffer}
    );
  }

  public void glGetTexParameterIuiv(int target, int pname, int[] params) {
    GL30.glGetTexParameterIuiv(target, pname, params);
  }

  public void glGetTexParameterIuiv(int target, int pname, IntBuffer buffer) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL30.glGetTexParameterIuiv(target, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{buffer}
    );
  }

  public void glGetTexParameterfv(int target, int pname, float[] params) {
    GL11.glGetTexParameterfv(target, pname, params);
  }

  public void glGetTexParameterfv(int target, int pname, FloatBuffer buffer) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL11.glGetTexParameterfv(target, pname, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{buffer}
    );
  }

  public void glGetTexParameteriv(int target, int pname, int[] params) {
    GL11.glGetTexParameteriv(target, pname, params);
  }

  public void glGetTexParameteriv(int target, int pname, IntBuffer buffer) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL11.glGetTexParameteriv(target, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{buffer}
    );
  }

  public void glGetTextureImage(int texture, int level, int format, int type, int bufSize, Buffer pixels) {
    // The exception is thrown inside the callback, so it surfaces only when the dispatcher runs
    // that callback. Whatever the dispatcher does with the buffer before that still happens. The
    // same pattern holds for every method below whose callback only throws.
    BufferCallDispatcher.callWithBuffers(
        buffers -> {
          throw new UnsupportedOperationException("glGetTextureImage is not implemented for this OpenGL binding.");
        },
        BufferDirection.BOTH, new Buffer[]{pixels}
    );
  }

  /**
   * GL45 calls need a 4.5 context or the matching direct-state-access extension, or LWJGL has no
   * function to call.
   */
  public void glGetTextureLevelParameterfv(int texture, int level, int pname, float[] params) {
    GL45.glGetTextureLevelParameterfv(texture, level, pname, params);
  }

  public void glGetTextureLevelParameterfv(int texture, int level, int pname, FloatBuffer buffer) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL45.glGetTextureLevelParameterfv(texture, level, pname, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{buffer}
    );
  }

  public void glGetTextureLevelParameteriv(int texture, int level, int pname, int[] params) {
    GL45.glGetTextureLevelParameteriv(texture, level, pname, params);
  }

  public void glGetTextureLevelParameteriv(int texture, int level, int pname, IntBuffer buffer) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL45.glGetTextureLevelParameteriv(texture, level, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{buffer}
    );
  }

  public void glGetTextureParameterIiv(int texture, int pname, int[] params) {
    GL45.glGetTextureParameterIiv(texture, pname, params);
  }

  public void glGetTextureParameterIiv(int texture, int pname, IntBuffer buffer) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL45.glGetTextureParameterIiv(texture, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{buffer}
    );
  }

  public void glGetTextureParameterIuiv(int texture, int pname, int[] params) {
    GL45.glGetTextureParameterIuiv(texture, pname, params);
  }

  public void glGetTextureParameterIuiv(int texture, int pname, IntBuffer buffer) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL45.glGetTextureParameterIuiv(texture, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{buffer}
    );
  }

  public void glGetTextureParameterfv(int texture, int pname, float[] params) {
    GL45.glGetTextureParameterfv(texture, pname, params);
  }

  public void glGetTextureParameterfv(int texture, int pname, FloatBuffer buffer) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL45.glGetTextureParameterfv(texture, pname, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{buffer}
    );
  }

  public void glGetTextureParameteriv(int texture, int pname, int[] params) {
    GL45.glGetTextureParameteriv(texture, pname, params);
  }

  public void glGetTextureParameteriv(int texture, int pname, IntBuffer buffer) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL45.glGetTextureParameteriv(texture, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{buffer}
    );
  }

  public void glGetTextureSubImage(int texture, int level, int xoffset, int yoffset, int zoffset, int width, int height, int depth, int format, int type, int bufSize, Buffer pixels) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> {
          throw new UnsupportedOperationException("glGetTextureSubImage is not implemented for this OpenGL binding.");
        },
        BufferDirection.BOTH, new Buffer[]{pixels}
    );
  }

  /**
   * Only the Buffer overload of this call works; the array form always throws without touching its
   * arguments.
   */
  public void glGetTransformFeedbackVarying(int program, int index, int bufSize, int[] length, int[] size, int[] type, byte[] name) {
    throw new UnsupportedOperationException("glGetTransformFeedbackVarying is not implemented for this OpenGL binding.");
  }

  /**
   * Index order matters: 0 is length, 1 is size, 2 is type, 3 is name, matching the array built
   * below. bufSize is not passed on; LWJGL derives it from the name buffer.
   */
  public void glGetTransformFeedbackVarying(int program, int index, int bufSize, IntBuffer length, IntBuffer size, IntBuffer type, ByteBuffer name) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL30.glGetTransformFeedbackVarying(program, index, (IntBuffer) buffers[0], (IntBuffer) buffers[1], (IntBuffer) buffers[2], (ByteBuffer) buffers[3]),
        BufferDirection.BOTH, new Buffer[]{length, size, type, name}
    );
  }

  /**
   * The 64-bit query takes a long array or LongBuffer. Using the int variant for a 64-bit value
   * such as an offset would truncate it.
   */
  public void glGetTransformFeedbacki64_v(int xfb, int pname, int index, long[] param) {
    GL45.glGetTransformFeedbacki64_v(xfb, pname, index, param);
  }

  public void glGetTransformFeedbacki64_v(int xfb, int pname, int index, LongBuffer param) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL45.glGetTransformFeedbacki64_v(xfb, pname, index, (LongBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{param}
    );
  }

  public void glGetTransformFeedbacki_v(int xfb, int pname, int index, int[] param) {
    GL45.glGetTransformFeedbacki_v(xfb, pname, index, param);
  }

  public void glGetTransformFeedbacki_v(int xfb, int pname, int index, IntBuffer param) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL45.glGetTransformFeedbacki_v(xfb, pname, index, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{param}
    );
  }

  public void glGetTransformFeedbackiv(int xfb, int pname, int[] param) {
    GL45.glGetTransformFeedbackiv(xfb, pname, param);
  }

  public void glGetTransformFeedbackiv(int xfb, int pname, IntBuffer param) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL45.glGetTransformFeedbackiv(xfb, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{param}
    );
  }

  /**
   * Returns GL_INVALID_INDEX, not -1, when the program has no active block of that name.
   */
  public int glGetUniformBlockIndex(int program, String uniformBlockName) {
    return GL31.glGetUniformBlockIndex(program, uniformBlockName);
  }

  /**
   * Only the Buffer overload works; this array form always throws.
   */
  public void glGetUniformIndices(int program, int uniformCount, String[] uniformNames, int[] uniformIndices) {
    throw new UnsupportedOperationException("glGetUniformIndices is not implemented for this OpenGL binding.");
  }

  /**
   * uniformCount is not forwarded. The whole uniformNames array is passed, so its length, not
   * uniformCount, decides how many indices are written.
   */
  public void glGetUniformIndices(int program, int uniformCount, String[] uniformNames, IntBuffer uniformIndices) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL31.glGetUniformIndices(program, uniformNames, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{uniformIndices}
    );
  }

  /**
   * Returns -1 for a name that is not an active uniform, including names starting with the
   * reserved gl_ prefix. Passing -1 to a glUniform call is silently ignored by GL.
   */
  public int glGetUniformLocation(int program, String name) {
    return GL20.glGetUniformLocation(program, name);
  }

  /**
   * The location is a subroutine uniform location for the given shader stage, not an ordinary
   * uniform location.
   */
  public void glGetUniformSubroutineuiv(int shadertype, int location, int[] values) {
    GL40.glGetUniformSubroutineuiv(shadertype, location, values);
  }

  public void glGetUniformSubroutineuiv(int shadertype, int location, IntBuffer values) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL40.glGetUniformSubroutineuiv(shadertype, location, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{values}
    );
  }

  public void glGetUniformdv(int program, int location, double[] params) {
    GL40.glGetUniformdv(program, location, params);
  }

  public void glGetUniformdv(int program, int location, DoubleBuffer params) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL40.glGetUniformdv(program, location, (DoubleBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{params}
    );
  }

  public void glGetUniformfv(int program, int location, float[] params) {
    GL20.glGetUniformfv(program, location, params);
  }

  public void glGetUniformfv(int program, int location, FloatBuffer params) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL20.glGetUniformfv(program, location, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{params}
    );
  }

  public void glGetUniformiv(int program, int location, int[] params) {
    GL20.glGetUniformiv(program, location, params);
  }

  public void glGetUniformiv(int program, int location, IntBuffer params) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL20.glGetUniformiv(program, location, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{params}
    );
  }

  /**
   * Unsigned results arrive in signed Java ints, so 0xFFFFFFFF reads as -1.
   */
  public void glGetUniformuiv(int program, int location, int[] params) {
    GL30.glGetUniformuiv(program, location, params);
  }

  public void glGetUniformuiv(int program, int location, IntBuffer params) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL30.glGetUniformuiv(program, location, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{params}
    );
  }

  /**
   * As with glGetTransformFeedbacki64_v, the 64-bit form is needed for values like binding offsets
   * that can exceed int range.
   */
  public void glGetVertexArrayIndexed64iv(int vaobj, int index, int pname, long[] param) {
    GL45.glGetVertexArrayIndexed64iv(vaobj, index, pname, param);
  }

  public void glGetVertexArrayIndexed64iv(int vaobj, int index, int pname, LongBuffer param) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL45.glGetVertexArrayIndexed64iv(vaobj, index, pname, (LongBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{param}
    );
  }

  public void glGetVertexArrayIndexediv(int vaobj, int index, int pname, int[] param) {
    GL45.glGetVertexArrayIndexediv(vaobj, index, pname, param);
  }

  public void glGetVertexArrayIndexediv(int vaobj, int index, int pname, IntBuffer param) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL45.glGetVertexArrayIndexediv(vaobj, index, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{param}
    );
  }

  public void glGetVertexArrayiv(int vaobj, int pname, int[] param) {
    GL45.glGetVertexArrayiv(vaobj, pname, param);
  }

  public void glGetVertexArrayiv(int vaobj, int pname, IntBuffer param) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL45.glGetVertexArrayiv(vaobj, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{param}
    );
  }

  public void glGetVertexAttribIiv(int index, int pname, int[] params) {
    GL30.glGetVertexAttribIiv(index, pname, params);
  }

  public void glGetVertexAttribIiv(int index, int pname, IntBuffer params) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL30.glGetVertexAttribIiv(index, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{params}
    );
  }

  public void glGetVertexAttribIuiv(int index, int pname, int[] params) {
    GL30.glGetVertexAttribIuiv(index, pname, params);
  }

  public void glGetVertexAttribIuiv(int index, int pname, IntBuffer params) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL30.glGetVertexAttribIuiv(index, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{params}
    );
  }

  /**
   * The L variant reads attributes declared with 64-bit double components; it needs GL 4.1.
   */
  public void glGetVertexAttribLdv(int index, int pname, double[] params) {
    GL41.glGetVertexAttribLdv(index, pname, params);
  }

  public void glGetVertexAttribLdv(int index, int pname, DoubleBuffer params) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL41.glGetVertexAttribLdv(index, pname, (DoubleBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{params}
    );
  }

  /**
   * This bypasses the dispatcher. The source must hold an LWJGL PointerBuffer, or the cast fails
   * with ClassCastException before GL is reached.
   */
  public void glGetVertexAttribPointerv(int index, int pname, PointerBufferSource pointer) {
    GL20.glGetVertexAttribPointerv(index, pname, (PointerBuffer) pointer.get());
  }

  public void glGetVertexAttribdv(int index, int pname, double[] params) {
    GL20.glGetVertexAttribdv(index, pname, params);
  }

  public void glGetVertexAttribdv(int index, int pname, DoubleBuffer params) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL20.glGetVertexAttribdv(index, pname, (DoubleBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{params}
    );
  }

  public void glGetVertexAttribfv(int index, int pname, float[] params) {
    GL20.glGetVertexAttribfv(index, pname, params);
  }

  public void glGetVertexAttribfv(int index, int pname, FloatBuffer params) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL20.glGetVertexAttribfv(index, pname, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{params}
    );
  }

  public void glGetVertexAttribiv(int index, int pname, int[] params) {
    GL20.glGetVertexAttribiv(index, pname, params);
  }

  public void glGetVertexAttribiv(int index, int pname, IntBuffer params) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL20.glGetVertexAttribiv(index, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{params}
    );
  }

  public void glGetnColorTable(int target, int format, int type, int bufSize, Buffer table) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> {
          throw new UnsupportedOperationException("glGetnColorTable is not implemented for this OpenGL binding.");
        },
        BufferDirection.BOTH, new Buffer[]{table}
    );
  }

  public void glGetnCompressedTexImage(int target, int lod, int bufSize, Buffer pixels) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> {
          throw new UnsupportedOperationException("glGetnCompressedTexImage is not implemented for this OpenGL binding.");
        },
        BufferDirection.BOTH, new Buffer[]{pixels}
    );
  }

  public void glGetnConvolutionFilter(int target, int format, int type, int bufSize, Buffer image) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> {
          throw new UnsupportedOperationException("glGetnConvolutionFilter is not implemented for this OpenGL binding.");
        },
        BufferDirection.BOTH, new Buffer[]{image}
    );
  }

  public void glGetnHistogram(int target, boolean reset, int format, int type, int bufSize, Buffer values) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> {
          throw new UnsupportedOperationException("glGetnHistogram is not implemented for this OpenGL binding.");
        },
        BufferDirection.BOTH, new Buffer[]{values}
    );
  }

  /**
   * Both overloads of glGetnMapdv, glGetnMapfv and glGetnMapiv are unsupported. The array forms
   * throw immediately, and the Buffer forms throw from inside the dispatcher.
   */
  public void glGetnMapdv(int target, int query, int bufSize, double[] v) {
    throw new UnsupportedOperationException("glGetnMapdv is not implemented for this OpenGL binding.");
  }

  public void glGetnMapdv(int target, int query, int bufSize, DoubleBuffer v) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> {
          throw new UnsupportedOperationException("glGetnMapdv is not implemented for this OpenGL binding.");
        },
        BufferDirection.BOTH, new Buffer[]{v}
    );
  }

  public void glGetnMapfv(int target, int query, int bufSize, float[] v) {
    throw new UnsupportedOperationException("glGetnMapfv is not implemented for this OpenGL binding.");
  }

  public void glGetnMapfv(int target, int query, int bufSize, FloatBuffer v) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> {
          throw new UnsupportedOperationException("glGetnMapfv is not implemented for this OpenGL binding.");
        },
        BufferDirection.BOTH, new Buffer[]{v}
    );
  }

  public void glGetnMapiv(int target, int query, int bufSize, int[] v) {
    throw new UnsupportedOperationException("glGetnMapiv is not implemented for this OpenGL binding.");
  }

  public void glGetnMapiv(int target, int query, int bufSize, IntBuffer v) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> {
          throw new UnsupportedOperationException("glGetnMapiv is not implemented for this OpenGL binding.");
        },
        BufferDirection.BOTH, new Buffer[]{v}
    );
  }

  public void glGetnMinmax(int target, boolean reset, int format, int type, int bufSize, Buffer values) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> {
          throw new UnsupportedOperationException("glGetnMinmax is not implemented for this OpenGL binding.");
        },
        BufferDirection.BOTH, new Buffer[]{values}
    );
  }

  /**
   * Every glGetnPixelMap variant, in both overloads, is unsupported.
   */
  public void glGetnPixelMapfv(int map, int bufSize, float[] values) {
    throw new UnsupportedOperationException("glGetnPixelMapfv is not implemented for this OpenGL binding.");
  }

  public void glGetnPixelMapfv(int map, int bufSize, FloatBuffer values) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> {
          throw new UnsupportedOperationException("glGetnPixelMapfv is not implemented for this OpenGL binding.");
        },
        BufferDirection.BOTH, new Buffer[]{values}
    );
  }

  public void glGetnPixelMapuiv(int map, int bufSize, int[] values) {
    throw new UnsupportedOperationException("glGetnPixelMapuiv is not implemented for this OpenGL binding.");
  }

  public void glGetnPixelMapuiv(int map, int bufSize, IntBuffer values) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> {
          throw new UnsupportedOperationException("glGetnPixelMapuiv is not implemented for this OpenGL binding.");
        },
        BufferDirection.BOTH, new Buffer[]{values}
    );
  }

  public void glGetnPixelMapusv(int map, int bufSize, short[] values) {
    throw new UnsupportedOperationException("glGetnPixelMapusv is not implemented for this OpenGL binding.");
  }

  public void glGetnPixelMapusv(int map, int bufSize, ShortBuffer values) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> {
          throw new UnsupportedOperationException("glGetnPixelMapusv is not implemented for this OpenGL binding.");
        },
        BufferDirection.BOTH, new Buffer[]{values}
    );
  }

  /**
   * There is no Buffer overload of glGetnPolygonStipple here, and this one always throws.
   */
  public void glGetnPolygonStipple(int bufSize, byte[] pattern) {
    throw new UnsupportedOperationException("glGetnPolygonStipple is not implemented for this OpenGL binding.");
  }

  /**
   * The three buffers are dispatched together as indices 0, 1 and 2, although the callback never
   * reads them.
   */
  public void glGetnSeparableFilter(int target, int format, int type, int bufSize, Buffer row, int columnBufSize, Buffer column, Buffer span) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> {
          throw new UnsupportedOperationException("glGetnSeparableFilter is not implemented for this OpenGL binding.");
        },
        BufferDirection.BOTH, new Buffer[]{row, column, span}
    );
  }

  /**
   * The bufSize argument is not forwarded; LWJGL's GL45 overloads take the size from the buffer
   * itself, so the buffer's remaining space is what bounds the read.
   */
  public void glGetnTexImage(int target, int level, int format, int type, int bufSize, Buffer pixels) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> {
          // Tries each typed buffer overload in turn until the cast succeeds.
          try {
            // The casts run in the order ByteBuffer, ShortBuffer, IntBuffer, FloatBuffer,
            // DoubleBuffer. A LongBuffer or CharBuffer matches none of them and always ends in the
            // final exception.
            GL45.glGetnTexImage(target, level, format, type, (ByteBuffer) buffers[0]);
          } catch (Exception e) {
            // The catch is on Exception, not just ClassCastException. An exception raised by the
            // GL call itself on a ByteBuffer also falls through to the later casts, which then
            // fail in turn.
            try {
              GL45.glGetnTexImage(target, level, format, type, (ShortBuffer) buffers[0]);
            } catch (Exception e2) {
              try {
                GL45.glGetnTexImage(target, level, format, type, (IntBuffer) buffers[0]);
              } catch (Exception e3) {
                try {
                  GL45.glGetnTexImage(target, level, format, type, (FloatBuffer) buffers[0]);
                } catch (Exception e4) {
                  try {
                    GL45.glGetnTexImage(target, level, format, type, (DoubleBuffer) buffers[0]);
                  } catch (Exception e5) {
                    // None of the earlier exceptions is attached as the cause. Whatever went wrong
                    // first surfaces only as this message.
                    throw new UnsupportedOperationException("No compatible method signature available for glGetnTexImage in this OpenGL binding.");
                  }
                }
              }
            }
          }
        },
        BufferDirection.BOTH, new Buffer[]{pixels}
    );
  }

  /**
   * bufSize is ignored for both double overloads. LWJGL bounds the write by the array length or
   * the buffer's remaining space instead.
   */
  public void glGetnUniformdv(int program, int location, int bufSize, double[] params) {
    GL45.glGetnUniformdv(program, location, params);
  }

  public void glGetnUniformdv(int program, int location, int bufSize, DoubleBuffer params) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL45.glGetnUniformdv(program, location, (DoubleBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{params}
    );
  }

  /**
   * bufSize is ignored here as well, for the same reason as glGetnUniformdv.
   */
  public void glGetnUniformfv(int program, int location, int bufSize, float[] params) {
    GL45.glGetnUniformfv(program, location, params);
  }

  public void glGetnUniformfv(int program, int location, int bufSize, FloatBuffer params) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL45.glGetnUniformfv(program, location, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{params}
    );
  }

  /**
   * glGetnUniformiv and glGetnUniformuiv exist only as Buffer overloads, and both always throw.
   */
  public void glGetnUniformiv(int program, int location, int bufSize, IntBuffer params) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> {
          throw new UnsupportedOperationException("glGetnUniformiv is not implemented for this OpenGL binding.");
        },
        BufferDirection.BOTH, new Buffer[]{params}
    );
  }

  public void glGetnUniformuiv(int program, int location, int bufSize, IntBuffer params) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> {
          throw new UnsupportedOperationException("glGetnUniformuiv is not implemented for this OpenGL binding.");
        },
        BufferDirection.BOTH, new Buffer[]{params}
    );
  }

  public void glHint(int target, int mode) {
    GL11.glHint(target, mode);
  }

  /**
   * glIndexMask, glIndexPointer and glIndexd are color-index, fixed-function calls that a
   * core-profile context does not provide.
   */
  public void glIndexMask(int mask) {
    GL11.glIndexMask(mask);
  }

  /**
   * Only a ByteBuffer is accepted; any other buffer type fails the cast with ClassCastException.
   * GL keeps the pointer for later draws instead of reading it now.
   */
  public void glIndexPointer(int type, int stride, Buffer pointer) {
    BufferCallDispatcher.callWithBuffers(
        buffers -> GL11.glIndexPointer(type, stride, (ByteBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{pointer}
    );
  }

  public void glIndexd(double index) {
    GL11.glIndexd(index);
  }
}
