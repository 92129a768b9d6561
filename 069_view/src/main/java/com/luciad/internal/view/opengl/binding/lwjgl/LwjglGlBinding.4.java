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
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL31;
import org.lwjgl.opengl.GL32;
import org.lwjgl.opengl.GL33;
import org.lwjgl.opengl.GL40;
import org.lwjgl.opengl.GL41;
import org.lwjgl.opengl.GL42;
import org.lwjgl.opengl.GL43;
import org.lwjgl.opengl.GL45;

import com.luciad.view.opengl.binding.PointerBufferSource;

/**
 * Maps the binding's GL calls onto LWJGL's static GL11 to GL45 entry points. Array overloads call
 * LWJGL directly. Buffer overloads go through BufferCallDispatcher with BufferDirection.BOTH, and
 * each lambda casts buffers[i] back to the type of the i-th entry of the array built for that
 * call. The array order and the casts must stay in step. Count and size arguments such as n,
 * count, bufSize and maxCount are dropped, because LWJGL takes the length from the array or from
 * the buffer's remaining elements.
 */
class LwjglGlBinding extends LwjglGL {

  @Override
  public void glGenRenderbuffers(int n, int[] renderbuffers) {
    // n is not forwarded, so the number of names generated equals renderbuffers.length. With n = 8
    // and a 4-element array, only 4 names come back.
    GL30.glGenRenderbuffers(renderbuffers);
  }

  public void glGenRenderbuffers(int n, IntBuffer renderbuffers) {
    // The buffer's remaining count, not n, decides how many names are written.
    BufferCallDispatcher.call(
      buffers -> GL30.glGenRenderbuffers((IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{renderbuffers}
    );
  }

  /**
   * count is not forwarded; the number of sampler names generated equals samplers.length.
   */
  public void glGenSamplers(int count, int[] samplers) {
    GL33.glGenSamplers(samplers);
  }

  public void glGenSamplers(int count, IntBuffer samplers) {
    BufferCallDispatcher.call(
      buffers -> GL33.glGenSamplers((IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{samplers}
    );
  }

  public void glGenTextures(int n, int[] textures) {
    GL11.glGenTextures(textures);
  }

  public void glGenTextures(int n, IntBuffer textures) {
    BufferCallDispatcher.call(
      buffers -> GL11.glGenTextures((IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{textures}
    );
  }

  public void glGenTransformFeedbacks(int n, int[] ids) {
    GL40.glGenTransformFeedbacks(ids);
  }

  public void glGenTransformFeedbacks(int n, IntBuffer ids) {
    BufferCallDispatcher.call(
      buffers -> GL40.glGenTransformFeedbacks((IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{ids}
    );
  }

  public void glGenVertexArrays(int n, int[] arrays) {
    GL30.glGenVertexArrays(arrays);
  }

  public void glGenVertexArrays(int n, IntBuffer arrays) {
    BufferCallDispatcher.call(
      buffers -> GL30.glGenVertexArrays((IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{arrays}
    );
  }

  /**
   * Rebuilds the levels above the base level of the texture currently bound to target.
   */
  public void glGenerateMipmap(int target) {
    GL30.glGenerateMipmap(target);
  }

  /**
   * Direct-state form addressed by texture name; needs an OpenGL 4.5 context. glGenerateMipmap
   * above acts on whatever texture is bound to target.
   */
  public void glGenerateTextureMipmap(int texture) {
    GL45.glGenerateTextureMipmap(texture);
  }

  /**
   * The array length bounds how many ints GL may write; pname decides how many it does write.
   */
  public void glGetActiveAtomicCounterBufferiv(int program, int bufferIndex, int pname, int[] params) {
    GL42.glGetActiveAtomicCounterBufferiv(program, bufferIndex, pname, params);
  }

  public void glGetActiveAtomicCounterBufferiv(int program, int bufferIndex, int pname, IntBuffer params) {
    BufferCallDispatcher.call(
      buffers -> GL42.glGetActiveAtomicCounterBufferiv(program, bufferIndex, pname, (IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  /**
   * The array form always throws. Callers needing attribute names must use the buffer overload
   * below.
   */
  public void glGetActiveAttrib(int program, int index, int bufSize, int[] length, int[] size, int[] type, byte[] name) {
    throw new UnsupportedOperationException("glGetActiveAttrib is not implemented for this OpenGL binding.");
  }

  public void glGetActiveAttrib(int program, int index, int bufSize, IntBuffer length, IntBuffer size, IntBuffer type, ByteBuffer name) {
    // bufSize is dropped. LWJGL uses the remaining bytes of name as the buffer size, so name's
    // position and limit bound the returned attribute name. length, size and type each receive one
    // value.
    BufferCallDispatcher.call(
      buffers -> GL20.glGetActiveAttrib(program, index, (IntBuffer) buffers[0], (IntBuffer) buffers[1], (IntBuffer) buffers[2], (ByteBuffer) buffers[3]),
      BufferDirection.BOTH,
      new Buffer[]{length, size, type, name}
    );
  }

  /**
   * Always throws; only the buffer overload below reaches GL.
   */
  public void glGetActiveSubroutineName(int program, int shadertype, int index, int bufSize, int[] length, byte[] name) {
    throw new UnsupportedOperationException("glGetActiveSubroutineName is not implemented for this OpenGL binding.");
  }

  public void glGetActiveSubroutineName(int program, int shadertype, int index, int bufSize, IntBuffer length, ByteBuffer name) {
    BufferCallDispatcher.call(
      buffers -> GL40.glGetActiveSubroutineName(program, shadertype, index, (IntBuffer) buffers[0], (ByteBuffer) buffers[1]),
      BufferDirection.BOTH,
      new Buffer[]{length, name}
    );
  }

  public void glGetActiveSubroutineUniformName(int program, int shadertype, int index, int bufSize, int[] length, byte[] name) {
    throw new UnsupportedOperationException("glGetActiveSubroutineUniformName is not implemented for this OpenGL binding.");
  }

  public void glGetActiveSubroutineUniformName(int program, int shadertype, int index, int bufSize, IntBuffer length, ByteBuffer name) {
    BufferCallDispatcher.call(
      buffers -> GL40.glGetActiveSubroutineUniformName(program, shadertype, index, (IntBuffer) buffers[0], (ByteBuffer) buffers[1]),
      BufferDirection.BOTH,
      new Buffer[]{length, name}
    );
  }

  public void glGetActiveSubroutineUniformiv(int program, int shadertype, int index, int pname, int[] values) {
    GL40.glGetActiveSubroutineUniformiv(program, shadertype, index, pname, values);
  }

  public void glGetActiveSubroutineUniformiv(int program, int shadertype, int index, int pname, IntBuffer values) {
    BufferCallDispatcher.call(
      buffers -> GL40.glGetActiveSubroutineUniformiv(program, shadertype, index, pname, (IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{values}
    );
  }

  /**
   * Overrides LwjglGL and follows the same buffer rules as glGetActiveAttrib.
   */
  @Override
  public void glGetActiveUniform(int program, int index, int bufSize, IntBuffer length, IntBuffer size, IntBuffer type, ByteBuffer name) {
    BufferCallDispatcher.call(
      buffers -> GL20.glGetActiveUniform(program, index, (IntBuffer) buffers[0], (IntBuffer) buffers[1], (IntBuffer) buffers[2], (ByteBuffer) buffers[3]),
      BufferDirection.BOTH,
      new Buffer[]{length, size, type, name}
    );
  }

  /**
   * Always throws; only the buffer overload below reaches GL.
   */
  public void glGetActiveUniformBlockName(int program, int uniformBlockIndex, int bufSize, int[] length, byte[] uniformBlockName) {
    throw new UnsupportedOperationException("glGetActiveUniformBlockName is not implemented for this OpenGL binding.");
  }

  public void glGetActiveUniformBlockName(int program, int uniformBlockIndex, int bufSize, IntBuffer length, ByteBuffer uniformBlockName) {
    BufferCallDispatcher.call(
      buffers -> GL31.glGetActiveUniformBlockName(program, uniformBlockIndex, (IntBuffer) buffers[0], (ByteBuffer) buffers[1]),
      BufferDirection.BOTH,
      new Buffer[]{length, uniformBlockName}
    );
  }

  public void glGetActiveUniformBlockiv(int program, int uniformBlockIndex, int pname, int[] params) {
    GL31.glGetActiveUniformBlockiv(program, uniformBlockIndex, pname, params);
  }

  public void glGetActiveUniformBlockiv(int program, int uniformBlockIndex, int pname, IntBuffer params) {
    BufferCallDispatcher.call(
      buffers -> GL31.glGetActiveUniformBlockiv(program, uniformBlockIndex, pname, (IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  /**
   * Always throws; only the buffer overload below reaches GL.
   */
  public void glGetActiveUniformName(int program, int uniformIndex, int bufSize, int[] length, byte[] uniformName) {
    throw new UnsupportedOperationException("glGetActiveUniformName is not implemented for this OpenGL binding.");
  }

  public void glGetActiveUniformName(int program, int uniformIndex, int bufSize, IntBuffer length, ByteBuffer uniformName) {
    BufferCallDispatcher.call(
      buffers -> GL31.glGetActiveUniformName(program, uniformIndex, (IntBuffer) buffers[0], (ByteBuffer) buffers[1]),
      BufferDirection.BOTH,
      new Buffer[]{length, uniformName}
    );
  }

  public void glGetActiveUniformsiv(int program, int uniformCount, int[] uniformIndices, int pname, int[] params) {
    throw new UnsupportedOperationException("glGetActiveUniformsiv is not implemented for this OpenGL binding.");
  }

  /**
   * Both forms throw. This one hands its buffers to the dispatcher and throws from inside the
   * lambda, so the exception arises only once the dispatcher runs it.
   */
  public void glGetActiveUniformsiv(int program, int uniformCount, IntBuffer uniformIndices, int pname, IntBuffer params) {
    BufferCallDispatcher.call(
      buffers -> {
        throw new UnsupportedOperationException("glGetActiveUniformsiv is not implemented for this OpenGL binding.");
      },
      BufferDirection.BOTH,
      new Buffer[]{uniformIndices, params}
    );
  }

  public void glGetAttachedShaders(int program, int maxCount, int[] count, int[] shaders) {
    // maxCount is dropped. The array length of shaders caps the result, and count[0] receives the
    // number of names actually written.
    GL20.glGetAttachedShaders(program, count, shaders);
  }

  public void glGetAttachedShaders(int program, int maxCount, IntBuffer count, IntBuffer shaders) {
    // Same rule: shaders' remaining elements cap the result instead of maxCount.
    BufferCallDispatcher.call(
      buffers -> GL20.glGetAttachedShaders(program, (IntBuffer) buffers[0], (IntBuffer) buffers[1]),
      BufferDirection.BOTH,
      new Buffer[]{count, shaders}
    );
  }

  /**
   * Returns -1 when name is not an active attribute of a linked program.
   */
  public int glGetAttribLocation(int program, String name) {
    return GL20.glGetAttribLocation(program, name);
  }

  public void glGetBooleani_v(int target, int index, byte[] data) {
    throw new UnsupportedOperationException("glGetBooleani_v is not implemented for this OpenGL binding.");
  }

  /**
   * Use the 64-bit form for values such as GL_BUFFER_SIZE that can pass 2^31 - 1. A 3 GiB buffer
   * does not fit in an int.
   */
  public void glGetBufferParameteri64v(int target, int pname, long[] params) {
    GL32.glGetBufferParameteri64v(target, pname, params);
  }

  public void glGetBufferParameteri64v(int target, int pname, LongBuffer params) {
    BufferCallDispatcher.call(
      buffers -> GL32.glGetBufferParameteri64v(target, pname, (LongBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  public void glGetBufferParameteriv(int target, int pname, int[] params) {
    GL15.glGetBufferParameteriv(target, pname, params);
  }

  public void glGetBufferParameteriv(int target, int pname, IntBuffer params) {
    BufferCallDispatcher.call(
      buffers -> GL15.glGetBufferParameteriv(target, pname, (IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  /**
   * pointers.get() must yield an LWJGL PointerBuffer. Any other object fails the cast with
   * ClassCastException before GL is called.
   */
  public void glGetBufferPointerv(int target, int pname, PointerBufferSource pointers) {
    GL15.glGetBufferPointerv(target, pname, (PointerBuffer) pointers.get());
  }

  /**
   * Reads from the buffer bound to target, starting at byte offset. size is not passed on, so the
   * byte count comes from data's remaining elements times their width. For example, an IntBuffer
   * with 16 remaining reads 64 bytes.
   */
  public void glGetBufferSubData(int target, long offset, long size, Buffer data) {
    BufferCallDispatcher.call(
      buffers -> {
        // The buffer's concrete type is unknown, so each typed overload is tried in turn.
        try {
          // Any exception raised inside a try, not only a failed cast, moves on to the next type.
          // A failure during the ByteBuffer call therefore ends in the
          // UnsupportedOperationException below.
          GL15.glGetBufferSubData(target, offset, (ByteBuffer) buffers[0]);
        } catch (Exception e) {
          try {
            GL15.glGetBufferSubData(target, offset, (ShortBuffer) buffers[0]);
          } catch (Exception e1) {
            try {
              GL15.glGetBufferSubData(target, offset, (IntBuffer) buffers[0]);
            } catch (Exception e2) {
              try {
                GL15.glGetBufferSubData(target, offset, (LongBuffer) buffers[0]);
              } catch (Exception e3) {
                try {
                  GL15.glGetBufferSubData(target, offset, (FloatBuffer) buffers[0]);
                } catch (Exception e4) {
                  try {
                    GL15.glGetBufferSubData(target, offset, (DoubleBuffer) buffers[0]);
                  } catch (Exception e5) {
                    // Reached for any Buffer subtype outside the six tried, such as CharBuffer.
                    throw new UnsupportedOperationException("No compatible method signature available for glGetBufferSubData in this OpenGL binding.");
                  }
                }
              }
            }
          }
        }
      },
      BufferDirection.BOTH,
      new Buffer[]{data}
    );
  }

  /**
   * equation needs room for the four plane coefficients.
   */
  public void glGetClipPlane(int plane, double[] equation) {
    GL11.glGetClipPlane(plane, equation);
  }

  public void glGetClipPlane(int plane, DoubleBuffer equation) {
    BufferCallDispatcher.call(
      buffers -> GL11.glGetClipPlane(plane, (DoubleBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{equation}
    );
  }

  /**
   * img must be a ByteBuffer. Other Buffer subtypes fail the cast inside the dispatched call. Its
   * remaining bytes must hold the whole compressed image of the level.
   */
  public void glGetCompressedTexImage(int target, int level, Buffer img) {
    BufferCallDispatcher.call(
      buffers -> GL13.glGetCompressedTexImage(target, level, (ByteBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{img}
    );
  }

  /**
   * Always throws from inside the lambda, whatever buffer is passed.
   */
  public void glGetCompressedTextureImage(int texture, int level, int bufSize, Buffer pixels) {
    BufferCallDispatcher.call(
      buffers -> {
        throw new UnsupportedOperationException("glGetCompressedTextureImage is not implemented for this OpenGL binding.");
      },
      BufferDirection.BOTH,
      new Buffer[]{pixels}
    );
  }

  public void glGetCompressedTextureSubImage(int texture, int level, int xoffset, int yoffset, int zoffset, int width, int height, int depth, int bufSize, Buffer pixels) {
    BufferCallDispatcher.call(
      buffers -> {
        throw new UnsupportedOperationException("glGetCompressedTextureSubImage is not implemented for this OpenGL binding.");
      },
      BufferDirection.BOTH,
      new Buffer[]{pixels}
    );
  }

  public int glGetDebugMessageLog(int count, int bufSize, int[] sources, int[] types, int[] ids, int[] severities, int[] lengths, byte[] messageLog) {
    throw new UnsupportedOperationException("glGetDebugMessageLog is not implemented for this OpenGL binding.");
  }

  public void glGetDoublei_v(int target, int index, double[] data) {
    GL41.glGetDoublei_v(target, index, data);
  }

  public void glGetDoublei_v(int target, int index, DoubleBuffer data) {
    BufferCallDispatcher.call(
      buffers -> GL41.glGetDoublei_v(target, index, (DoubleBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{data}
    );
  }

  public void glGetDoublev(int pname, double[] params) {
    GL11.glGetDoublev(pname, params);
  }

  public void glGetDoublev(int pname, DoubleBuffer params) {
    BufferCallDispatcher.call(
      buffers -> GL11.glGetDoublev(pname, (DoubleBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  /**
   * Returns and clears one pending error flag. Call it until it returns 0 (GL_NO_ERROR) to drain
   * every flag.
   */
  public int glGetError() {
    return GL11.glGetError();
  }

  public void glGetFloati_v(int target, int index, float[] data) {
    GL41.glGetFloati_v(target, index, data);
  }

  public void glGetFloati_v(int target, int index, FloatBuffer data) {
    BufferCallDispatcher.call(
      buffers -> GL41.glGetFloati_v(target, index, (FloatBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{data}
    );
  }

  public void glGetFloatv(int pname, float[] params) {
    GL11.glGetFloatv(pname, params);
  }

  public void glGetFloatv(int pname, FloatBuffer params) {
    BufferCallDispatcher.call(
      buffers -> GL11.glGetFloatv(pname, (FloatBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  /**
   * Returns -1 when name is not a fragment output of program.
   */
  public int glGetFragDataIndex(int program, String name) {
    return GL33.glGetFragDataIndex(program, name);
  }

  /**
   * Returns -1 when name is not a fragment output of program.
   */
  public int glGetFragDataLocation(int program, String name) {
    return GL30.glGetFragDataLocation(program, name);
  }

  public void glGetFramebufferAttachmentParameteriv(int target, int attachment, int pname, int[] params) {
    GL30.glGetFramebufferAttachmentParameteriv(target, attachment, pname, params);
  }

  public void glGetFramebufferAttachmentParameteriv(int target, int attachment, int pname, IntBuffer params) {
    BufferCallDispatcher.call(
      buffers -> GL30.glGetFramebufferAttachmentParameteriv(target, attachment, pname, (IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  public void glGetFramebufferParameteriv(int target, int pname, int[] params) {
    GL43.glGetFramebufferParameteriv(target, pname, params);
  }

  public void glGetFramebufferParameteriv(int target, int pname, IntBuffer params) {
    BufferCallDispatcher.call(
      buffers -> GL43.glGetFramebufferParameteriv(target, pname, (IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  /**
   * Needs an OpenGL 4.5 context. Returns 0 (GL_NO_ERROR) while no reset has occurred.
   */
  public int glGetGraphicsResetStatus() {
    return GL45.glGetGraphicsResetStatus();
  }

  public void glGetInteger64i_v(int target, int index, long[] data) {
    GL32.glGetInteger64i_v(target, index, data);
  }

  public void glGetInteger64i_v(int target, int index, LongBuffer data) {
    BufferCallDispatcher.call(
      buffers -> GL32.glGetInteger64i_v(target, index, (LongBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{data}
    );
  }

  /**
   * Use for state that can exceed int range, such as sizes above 2^31 - 1 bytes.
   */
  public void glGetInteger64v(int pname, long[] params) {
    GL32.glGetInteger64v(pname, params);
  }

  public void glGetInteger64v(int pname, LongBuffer params) {
    BufferCallDispatcher.call(
      buffers -> GL32.glGetInteger64v(pname, (LongBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  public void glGetIntegeri_v(int target, int index, int[] data) {
    GL30.glGetIntegeri_v(target, index, data);
  }

  public void glGetIntegeri_v(int target, int index, IntBuffer data) {
    BufferCallDispatcher.call(
      buffers -> GL30.glGetIntegeri_v(target, index, (IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{data}
    );
  }

  /**
   * params must hold as many ints as pname returns, for example 4 for GL_VIEWPORT.
   */
  @Override
  public void glGetIntegerv(int pname, int[] params) {
    GL11.glGetIntegerv(pname, params);
  }

  public void glGetIntegerv(int pname, IntBuffer params) {
    BufferCallDispatcher.call(
      buffers -> GL11.glGetIntegerv(pname, (IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  public void glGetInternalformati64v(int target, int internalformat, int pname, int count, long[] params) {
    // count is dropped; params' length decides how many values GL may write.
    GL43.glGetInternalformati64v(target, internalformat, pname, params);
  }

  /**
   * count is dropped; params' remaining elements decide how many values GL may write.
   */
  public void glGetInternalformati64v(int target, int internalformat, int pname, int count, LongBuffer params) {
    BufferCallDispatcher.call(
      buffers -> GL43.glGetInternalformati64v(target, internalformat, pname, (LongBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  /**
   * count is dropped; params' length decides how many values GL may write.
   */
  public void glGetInternalformativ(int target, int internalformat, int pname, int count, int[] params) {
    GL42.glGetInternalformativ(target, internalformat, pname, params);
  }

  public void glGetInternalformativ(int target, int internalformat, int pname, int count, IntBuffer params) {
    BufferCallDispatcher.call(
      buffers -> GL42.glGetInternalformativ(target, internalformat, pname, (IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  /**
   * Fixed-function light state only exists in a compatibility-profile context. The same holds for
   * the map and material queries below.
   */
  public void glGetLightfv(int light, int pname, float[] params) {
    GL11.glGetLightfv(light, pname, params);
  }

  public void glGetLightfv(int light, int pname, FloatBuffer params) {
    BufferCallDispatcher.call(
      buffers -> GL11.glGetLightfv(light, pname, (FloatBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  public void glGetLightiv(int light, int pname, int[] params) {
    GL11.glGetLightiv(light, pname, params);
  }

  public void glGetLightiv(int light, int pname, IntBuffer params) {
    BufferCallDispatcher.call(
      buffers -> GL11.glGetLightiv(light, pname, (IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  public void glGetMapdv(int target, int query, double[] v) {
    GL11.glGetMapdv(target, query, v);
  }

  public void glGetMapdv(int target, int query, DoubleBuffer v) {
    BufferCallDispatcher.call(
      buffers -> GL11.glGetMapdv(target, query, (DoubleBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{v}
    );
  }

  public void glGetMapfv(int target, int query, float[] v) {
    GL11.glGetMapfv(target, query, v);
  }

  public void glGetMapfv(int target, int query, FloatBuffer v) {
    BufferCallDispatcher.call(
      buffers -> GL11.glGetMapfv(target, query, (FloatBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{v}
    );
  }

  public void glGetMapiv(int target, int query, int[] v) {
    GL11.glGetMapiv(target, query, v);
  }

  public void glGetMapiv(int target, int query, IntBuffer v) {
    BufferCallDispatcher.call(
      buffers -> GL11.glGetMapiv(target, query, (IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{v}
    );
  }

  public void glGetMaterialfv(int face, int pname, float[] params) {
    GL11.glGetMaterialfv(face, pname, params);
  }

  public void glGetMaterialfv(int face, int pname, FloatBuffer params) {
    BufferCallDispatcher.call(
      buffers -> GL11.glGetMaterialfv(face, pname, (FloatBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  public void glGetMaterialiv(int face, int pname, int[] params) {
    GL11.glGetMaterialiv(face, pname, params);
  }

  public void glGetMaterialiv(int face, int pname, IntBuffer params) {
    BufferCallDispatcher.call(
      buffers -> GL11.glGetMaterialiv(face, pname, (IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  public void glGetMultisamplefv(int pname, int index, float[] val) {
    GL32.glGetMultisamplefv(pname, index, val);
  }

  public void glGetMultisamplefv(int pname, int index, FloatBuffer val) {
    BufferCallDispatcher.call(
      buffers -> GL32.glGetMultisamplefv(pname, index, (FloatBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{val}
    );
  }

  /**
   * Needs an OpenGL 4.5 context; the buffer is addressed by name rather than by binding target.
   */
  public void glGetNamedBufferParameteri64v(int buffer, int pname, long[] params) {
    GL45.glGetNamedBufferParameteri64v(buffer, pname, params);
  }

  public void glGetNamedBufferParameteri64v(int buffer, int pname, LongBuffer params) {
    BufferCallDispatcher.call(
      buffers -> GL45.glGetNamedBufferParameteri64v(buffer, pname, (LongBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  public void glGetNamedBufferParameteriv(int buffer, int pname, int[] params) {
    GL45.glGetNamedBufferParameteriv(buffer, pname, params);
  }

  public void glGetNamedBufferParameteriv(int buffer, int pname, IntBuffer params) {
    BufferCallDispatcher.call(
      buffers -> GL45.glGetNamedBufferParameteriv(buffer, pname, (IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  /**
   * Same cast rule as glGetBufferPointerv, but addressed by buffer name, which needs an OpenGL 4.5
   * context.
   */
  public void glGetNamedBufferPointerv(int buffer, int pname, PointerBufferSource pointers) {
    GL45.glGetNamedBufferPointerv(buffer, pname, (PointerBuffer) pointers.get());
  }

}
