package com.luciad.internal.view.opengl.binding.lwjgl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL31;
import org.lwjgl.opengl.GL32;
import org.lwjgl.opengl.GL33;
import org.lwjgl.opengl.GL40;
import org.lwjgl.opengl.GL41;
import org.lwjgl.opengl.GL43;
import org.lwjgl.opengl.GL45;

/**
 * OpenGL color, texture, copy, creation and deletion calls backed by LWJGL.
 * Buffer-backed variants are routed through the buffer dispatcher.
 */
class LwjglGlBinding extends LwjglGL {

  public void glColor3d(double red, double green, double blue) {
    GL11.glColor3d(red, green, blue);
  }

  public void glColor3dv(double[] values) {
    GL11.glColor3dv(values);
  }

  public void glColor3dv(DoubleBuffer buffer) {
    // The buffer is routed through the state stack's runner, and the lambda receives it as bu[0].
    // BOTH is used here, as in the other glColor buffer forms.
    stateStack.runWithBuffers(bu -> GL11.glColor3dv((DoubleBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  public void glColor3f(float red, float green, float blue) {
    GL11.glColor3f(red, green, blue);
  }

  public void glColor3fv(float[] values) {
    GL11.glColor3fv(values);
  }

  public void glColor3fv(FloatBuffer buffer) {
    stateStack.runWithBuffers(bu -> GL11.glColor3fv((FloatBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  public void glColor3i(int red, int green, int blue) {
    GL11.glColor3i(red, green, blue);
  }

  public void glColor3iv(int[] values) {
    GL11.glColor3iv(values);
  }

  public void glColor3iv(IntBuffer buffer) {
    stateStack.runWithBuffers(bu -> GL11.glColor3iv((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  public void glColor3s(short red, short green, short blue) {
    GL11.glColor3s(red, green, blue);
  }

  public void glColor3sv(short[] values) {
    GL11.glColor3sv(values);
  }

  public void glColor3sv(ShortBuffer buffer) {
    stateStack.runWithBuffers(bu -> GL11.glColor3sv((ShortBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  public void glColor3ub(byte red, byte green, byte blue) {
    // The bytes are treated as unsigned by GL, so (byte) -1 means full intensity.
    GL11.glColor3ub(red, green, blue);
  }

  public void glColor3ubv(byte[] values) {
    // Always throws. Callers that hold byte components must use glColor3ub with separate
    // arguments.
    throw new UnsupportedOperationException(
        "glColor3ubv is not implemented for this OpenGL binding."
    );
  }

  public void glColor3ui(int red, int green, int blue) {
    GL11.glColor3ui(red, green, blue);
  }

  public void glColor3uiv(int[] values) {
    // The ints carry unsigned values bit for bit. Values above Integer.MAX_VALUE therefore look
    // negative in Java but reach GL unchanged.
    GL11.glColor3uiv(values);
  }

  public void glColor3uiv(IntBuffer buffer) {
    stateStack.runWithBuffers(bu -> GL11.glColor3uiv((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  public void glColor3us(short red, short green, short blue) {
    GL11.glColor3us(red, green, blue);
  }

  public void glColor3usv(short[] values) {
    GL11.glColor3usv(values);
  }

  public void glColor3usv(ShortBuffer buffer) {
    stateStack.runWithBuffers(bu -> GL11.glColor3usv((ShortBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  public void glColor4b(byte red, byte green, byte blue, byte alpha) {
    GL11.glColor4b(red, green, blue, alpha);
  }

  public void glColor4bv(byte[] values) {
    // Always throws. glColor4b with separate arguments is the supported path.
    throw new UnsupportedOperationException(
        "glColor4bv is not implemented for this OpenGL binding."
    );
  }

  public void glColor4d(double red, double green, double blue, double alpha) {
    GL11.glColor4d(red, green, blue, alpha);
  }

  public void glColor4dv(double[] values) {
    GL11.glColor4dv(values);
  }

  public void glColor4dv(DoubleBuffer buffer) {
    stateStack.runWithBuffers(bu -> GL11.glColor4dv((DoubleBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  public void glColor4f(float red, float green, float blue, float alpha) {
    GL11.glColor4f(red, green, blue, alpha);
  }

  public void glColor4fv(float[] values) {
    GL11.glColor4fv(values);
  }

  public void glColor4fv(FloatBuffer buffer) {
    stateStack.runWithBuffers(bu -> GL11.glColor4fv((FloatBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  public void glColor4i(int red, int green, int blue, int alpha) {
    GL11.glColor4i(red, green, blue, alpha);
  }

  public void glColor4iv(int[] values) {
    GL11.glColor4iv(values);
  }

  public void glColor4iv(IntBuffer buffer) {
    stateStack.runWithBuffers(bu -> GL11.glColor4iv((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  public void glColor4s(short red, short green, short blue, short alpha) {
    GL11.glColor4s(red, green, blue, alpha);
  }

  public void glColor4sv(short[] values) {
    GL11.glColor4sv(values);
  }

  public void glColor4sv(ShortBuffer buffer) {
    stateStack.runWithBuffers(bu -> GL11.glColor4sv((ShortBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  public void glColor4ub(byte red, byte green, byte blue, byte alpha) {
    GL11.glColor4ub(red, green, blue, alpha);
  }

  public void glColor4ubv(byte[] values) {
    // Always throws. glColor4ub with separate arguments is the supported path.
    throw new UnsupportedOperationException(
        "glColor4ubv is not implemented for this OpenGL binding."
    );
  }

  public void glColor4ui(int red, int green, int blue, int alpha) {
    GL11.glColor4ui(red, green, blue, alpha);
  }

  public void glColor4uiv(int[] values) {
    GL11.glColor4uiv(values);
  }

  public void glColor4uiv(IntBuffer buffer) {
    stateStack.runWithBuffers(bu -> GL11.glColor4uiv((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  public void glColor4us(short red, short green, short blue, short alpha) {
    GL11.glColor4us(red, green, blue, alpha);
  }

  public void glColor4usv(short[] values) {
    GL11.glColor4usv(values);
  }

  public void glColor4usv(ShortBuffer buffer) {
    stateStack.runWithBuffers(bu -> GL11.glColor4usv((ShortBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  public void glColorMask(boolean red, boolean green, boolean blue, boolean alpha) {
    GL11.glColorMask(red, green, blue, alpha);
  }

  public void glColorMaski(int index, boolean r, boolean g, boolean b, boolean a) {
    // Only the draw buffer selected by index changes its mask. The other draw buffers keep theirs.
    GL30.glColorMaski(index, r, g, b, a);
  }

  public void glColorMaterial(int face, int mode) {
    GL11.glColorMaterial(face, mode);
  }

  public void glColorP3ui(int type, int color) {
    // type names the packed layout used to split color into components.
    GL33.glColorP3ui(type, color);
  }

  public void glColorP3uiv(int type, int[] color) {
    GL33.glColorP3uiv(type, color);
  }

  public void glColorP3uiv(int type, IntBuffer buffer) {
    stateStack.runWithBuffers(bu -> GL33.glColorP3uiv(type, (IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  public void glColorP4ui(int type, int color) {
    GL33.glColorP4ui(type, color);
  }

  public void glColorP4uiv(int type, int[] color) {
    GL33.glColorP4uiv(type, color);
  }

  public void glColorP4uiv(int type, IntBuffer buffer) {
    stateStack.runWithBuffers(bu -> GL33.glColorP4uiv(type, (IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  /**
   * Accepts any Buffer subtype and picks the LWJGL overload from its runtime class, trying
   * ByteBuffer, ShortBuffer, IntBuffer and FloatBuffer in that order. Any other type, DoubleBuffer
   * for example, ends in UnsupportedOperationException.
   */
  public void glColorPointer(int size, int type, int stride, Buffer pointer) {
    // Try each typed overload in turn until the buffer's runtime type matches one.
    stateStack.runWithBuffers(bu -> {
      // The catch takes any Exception, not only the ClassCastException from a wrong cast. An error
      // raised by the GL call itself therefore also moves on to the next cast.
      try {
        GL11.glColorPointer(size, type, stride, (ByteBuffer) bu[0]);
      } catch (Exception e) {
        try {
          GL11.glColorPointer(size, type, stride, (ShortBuffer) bu[0]);
        } catch (Exception e1) {
          try {
            GL11.glColorPointer(size, type, stride, (IntBuffer) bu[0]);
          } catch (Exception e2) {
            try {
              GL11.glColorPointer(size, type, stride, (FloatBuffer) bu[0]);
            } catch (Exception e3) {
              // Reached only when all four attempts have failed. None of the caught exceptions is
              // attached as a cause.
              throw new UnsupportedOperationException(
                  "No compatible method signature available for glColorPointer in this OpenGL binding."
              );
            }
          }
        }
      }
    }, BufferDirection.BOTH, new Buffer[]{pointer});
  }

  public void glColorPointer(int size, int type, int stride, long pointer) {
    // This form passes a byte offset into the bound array buffer instead of a client-side Buffer.
    GL11.glColorPointer(size, type, stride, pointer);
  }

  public void glCompileShader(int shader) {
    GL20.glCompileShader(shader);
  }

  /**
   * imageSize is not passed on, because LWJGL takes the byte count from the buffer itself. data
   * must be a ByteBuffer, or the cast throws ClassCastException inside the runner. INPUT is used
   * because GL only reads the compressed bytes.
   */
  public void glCompressedTexImage1D(int target, int level, int internalFormat, int width, int border, int imageSize, Buffer data) {
    stateStack.runWithBuffers(bu -> GL13.glCompressedTexImage1D(target, level, internalFormat, width, border, (ByteBuffer) bu[0]), BufferDirection.INPUT, new Buffer[]{data});
  }

  public void glCompressedTexImage2D(int target, int level, int internalFormat, int width, int height, int border, int imageSize, Buffer data) {
    stateStack.runWithBuffers(bu -> GL13.glCompressedTexImage2D(target, level, internalFormat, width, height, border, (ByteBuffer) bu[0]), BufferDirection.INPUT, new Buffer[]{data});
  }

  public void glCompressedTexImage3D(int target, int level, int internalFormat, int width, int height, int depth, int border, int imageSize, Buffer data) {
    stateStack.runWithBuffers(bu -> GL13.glCompressedTexImage3D(target, level, internalFormat, width, height, depth, border, (ByteBuffer) bu[0]), BufferDirection.INPUT, new Buffer[]{data});
  }

  public void glCompressedTexSubImage1D(int target, int level, int xoffset, int width, int format, int imageSize, Buffer data) {
    stateStack.runWithBuffers(bu -> GL13.glCompressedTexSubImage1D(target, level, xoffset, width, format, (ByteBuffer) bu[0]), BufferDirection.INPUT, new Buffer[]{data});
  }

  public void glCompressedTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int imageSize, Buffer data) {
    stateStack.runWithBuffers(bu -> GL13.glCompressedTexSubImage2D(target, level, xoffset, yoffset, width, height, format, (ByteBuffer) bu[0]), BufferDirection.INPUT, new Buffer[]{data});
  }

  public void glCompressedTexSubImage3D(int target, int level, int xoffset, int yoffset, int zoffset, int width, int height, int depth, int format, int imageSize, Buffer data) {
    stateStack.runWithBuffers(bu -> GL13.glCompressedTexSubImage3D(target, level, xoffset, yoffset, zoffset, width, height, depth, format, (ByteBuffer) bu[0]), BufferDirection.INPUT, new Buffer[]{data});
  }

  /**
   * Always throws UnsupportedOperationException, from inside the buffer runner, so data never
   * reaches GL. The 2D and 3D variants below behave the same way.
   */
  public void glCompressedTextureSubImage1D(int texture, int level, int xoffset, int width, int format, int imageSize, Buffer data) {
    stateStack.runWithBuffers(bu -> {
      throw new UnsupportedOperationException(
          "glCompressedTextureSubImage1D is not implemented for this OpenGL binding."
      );
    }, BufferDirection.INPUT, new Buffer[]{data});
  }

  public void glCompressedTextureSubImage2D(int texture, int level, int xoffset, int yoffset, int width, int height, int format, int imageSize, Buffer data) {
    stateStack.runWithBuffers(bu -> {
      throw new UnsupportedOperationException(
          "glCompressedTextureSubImage2D is not implemented for this OpenGL binding."
      );
    }, BufferDirection.INPUT, new Buffer[]{data});
  }

  public void glCompressedTextureSubImage3D(int texture, int level, int xoffset, int yoffset, int zoffset, int width, int height, int depth, int format, int imageSize, Buffer data) {
    stateStack.runWithBuffers(bu -> {
      throw new UnsupportedOperationException(
          "glCompressedTextureSubImage3D is not implemented for this OpenGL binding."
      );
    }, BufferDirection.INPUT, new Buffer[]{data});
  }

  public void glCopyBufferSubData(int readTarget, int writeTarget, long readOffset, long writeOffset, long size) {
    // Offsets and size are byte counts within the two bound buffers and are passed as long.
    GL31.glCopyBufferSubData(readTarget, writeTarget, readOffset, writeOffset, size);
  }

  public void glCopyImageSubData(int srcName, int srcTarget, int srcLevel, int srcX, int srcY, int srcZ, int dstName, int dstTarget, int dstLevel, int dstX, int dstY, int dstZ, int srcWidth, int srcHeight, int srcDepth) {
    GL43.glCopyImageSubData(srcName, srcTarget, srcLevel, srcX, srcY, srcZ, dstName, dstTarget, dstLevel, dstX, dstY, dstZ, srcWidth, srcHeight, srcDepth);
  }

  public void glCopyNamedBufferSubData(int readBuffer, int writeBuffer, long readOffset, long writeOffset, long size) {
    // Same copy as glCopyBufferSubData, but the buffers are addressed by name, so no binding is
    // needed.
    GL45.glCopyNamedBufferSubData(readBuffer, writeBuffer, readOffset, writeOffset, size);
  }

  public void glCopyPixels(int x, int y, int width, int height, int type) {
    GL11.glCopyPixels(x, y, width, height, type);
  }

  public void glCopyTexImage1D(int target, int level, int internalFormat, int x, int y, int width, int border) {
    GL11.glCopyTexImage1D(target, level, internalFormat, x, y, width, border);
  }

  public void glCopyTexImage2D(int target, int level, int internalFormat, int x, int y, int width, int height, int border) {
    GL11.glCopyTexImage2D(target, level, internalFormat, x, y, width, height, border);
  }

  public void glCopyTexSubImage1D(int target, int level, int xoffset, int x, int y, int width) {
    GL11.glCopyTexSubImage1D(target, level, xoffset, x, y, width);
  }

  public void glCopyTexSubImage2D(int target, int level, int xoffset, int yoffset, int x, int y, int width, int height) {
    GL11.glCopyTexSubImage2D(target, level, xoffset, yoffset, x, y, width, height);
  }

  public void glCopyTexSubImage3D(int target, int level, int xoffset, int yoffset, int zoffset, int x, int y, int width, int height) {
    // Copies into the single layer at zoffset of the bound 3D or array texture.
    GL12.glCopyTexSubImage3D(target, level, xoffset, yoffset, zoffset, x, y, width, height);
  }

  public void glCopyTextureSubImage1D(int texture, int level, int xoffset, int x, int y, int width) {
    // Direct-state form: the texture is addressed by name instead of through a bound target.
    GL45.glCopyTextureSubImage1D(texture, level, xoffset, x, y, width);
  }

  public void glCopyTextureSubImage2D(int texture, int level, int xoffset, int yoffset, int x, int y, int width, int height) {
    GL45.glCopyTextureSubImage2D(texture, level, xoffset, yoffset, x, y, width, height);
  }

  public void glCopyTextureSubImage3D(int texture, int level, int xoffset, int yoffset, int zoffset, int x, int y, int width, int height) {
    GL45.glCopyTextureSubImage3D(texture, level, xoffset, yoffset, zoffset, x, y, width, height);
  }

  /**
   * n is not passed on. LWJGL creates one name per array element, so the array length decides the
   * count. With n = 2 and a 4-element array, 4 buffers are created.
   */
  public void glCreateBuffers(int n, int[] buffers) {
    GL45.glCreateBuffers(buffers);
  }

  /**
   * Here too the count comes from the IntBuffer handed to the lambda, not from n. BOTH is used
   * because GL writes the new names into that buffer.
   */
  public void glCreateBuffers(int n, IntBuffer buffers) {
    stateStack.runWithBuffers(bu -> GL45.glCreateBuffers((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffers});
  }

  public void glCreateFramebuffers(int n, int[] framebuffers) {
    GL45.glCreateFramebuffers(framebuffers);
  }

  public void glCreateFramebuffers(int n, IntBuffer framebuffers) {
    stateStack.runWithBuffers(bu -> GL45.glCreateFramebuffers((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{framebuffers});
  }

  public int glCreateProgram() {
    return GL20.glCreateProgram();
  }

  public void glCreateProgramPipelines(int n, int[] pipelines) {
    GL45.glCreateProgramPipelines(pipelines);
  }

  public void glCreateProgramPipelines(int n, IntBuffer pipelines) {
    stateStack.runWithBuffers(bu -> GL45.glCreateProgramPipelines((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{pipelines});
  }

  public void glCreateQueries(int target, int n, int[] queries) {
    // n is not passed on, so queries.length queries of the given target are created.
    GL45.glCreateQueries(target, queries);
  }

  public void glCreateQueries(int target, int n, IntBuffer queries) {
    stateStack.runWithBuffers(bu -> GL45.glCreateQueries(target, (IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{queries});
  }

  public void glCreateRenderbuffers(int n, int[] renderbuffers) {
    GL45.glCreateRenderbuffers(renderbuffers);
  }

  public void glCreateRenderbuffers(int n, IntBuffer renderbuffers) {
    stateStack.runWithBuffers(bu -> GL45.glCreateRenderbuffers((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{renderbuffers});
  }

  public void glCreateSamplers(int n, int[] samplers) {
    GL45.glCreateSamplers(samplers);
  }

  public void glCreateSamplers(int n, IntBuffer samplers) {
    stateStack.runWithBuffers(bu -> GL45.glCreateSamplers((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{samplers});
  }

  public int glCreateShader(int type) {
    return GL20.glCreateShader(type);
  }

  public int glCreateShaderProgramv(int type, int count, String[] strings) {
    // count is not passed on, so the number of sources is strings.length. The cast needs no
    // conversion because of array covariance, and it hands the array over as LWJGL's varargs
    // parameter.
    return GL41.glCreateShaderProgramv(type, (CharSequence[]) strings);
  }

  public void glCreateTextures(int target, int n, int[] textures) {
    GL45.glCreateTextures(target, textures);
  }

  public void glCreateTextures(int target, int n, IntBuffer textures) {
    stateStack.runWithBuffers(bu -> GL45.glCreateTextures(target, (IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{textures});
  }

  public void glCreateTransformFeedbacks(int n, int[] ids) {
    GL45.glCreateTransformFeedbacks(ids);
  }

  public void glCreateTransformFeedbacks(int n, IntBuffer ids) {
    stateStack.runWithBuffers(bu -> GL45.glCreateTransformFeedbacks((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{ids});
  }

  public void glCreateVertexArrays(int n, int[] arrays) {
    GL45.glCreateVertexArrays(arrays);
  }

  public void glCreateVertexArrays(int n, IntBuffer arrays) {
    stateStack.runWithBuffers(bu -> GL45.glCreateVertexArrays((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{arrays});
  }

  public void glCullFace(int mode) {
    GL11.glCullFace(mode);
  }

  /**
   * Always throws, and callback is never used. The exception is raised inside the buffer runner.
   */
  public void glDebugMessageCallback(long callback, Buffer userParam) {
    stateStack.runWithBuffers(bu -> {
      throw new UnsupportedOperationException(
          "glDebugMessageCallback is not implemented for this OpenGL binding."
      );
    }, BufferDirection.BOTH, new Buffer[]{userParam});
  }

  public void glDebugMessageControl(int source, int type, int severity, int count, int[] ids, boolean enabled) {
    // count is not passed on. The number of ids is ids.length, so a longer array than count
    // affects every entry it holds.
    GL43.glDebugMessageControl(source, type, severity, ids, enabled);
  }

  public void glDebugMessageControl(int source, int type, int severity, int count, IntBuffer ids, boolean enabled) {
    stateStack.runWithBuffers(bu -> GL43.glDebugMessageControl(source, type, severity, (IntBuffer) bu[0], enabled), BufferDirection.BOTH, new Buffer[]{ids});
  }

  public void glDebugMessageInsert(int source, int type, int id, int severity, int length, String buf) {
    // length is not passed on, and LWJGL encodes the whole of buf.
    GL43.glDebugMessageInsert(source, type, id, severity, buf);
  }

  @Override
  public void glDeleteBuffers(int n, int[] buffers) {
    // n is not passed on, so every entry of the array is deleted, whatever n says.
    GL15.glDeleteBuffers(buffers);
  }

  public void glDeleteBuffers(int n, IntBuffer buffers) {
    // Same as the array form: the count comes from the buffer, not from n.
    stateStack.runWithBuffers(bu -> GL15.glDeleteBuffers((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffers});
  }

  @Override
  public void glDeleteFramebuffers(int n, int[] framebuffers) {
    GL30.glDeleteFramebuffers(framebuffers);
  }

  public void glDeleteFramebuffers(int n, IntBuffer framebuffers) {
    stateStack.runWithBuffers(bu -> GL30.glDeleteFramebuffers((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{framebuffers});
  }

  public void glDeleteLists(int list, int range) {
    // Deletes range consecutive display lists, starting at list.
    GL11.glDeleteLists(list, range);
  }

  public void glDeleteProgram(int program) {
    GL20.glDeleteProgram(program);
  }

  public void glDeleteProgramPipelines(int n, int[] pipelines) {
    GL41.glDeleteProgramPipelines(pipelines);
  }

  public void glDeleteProgramPipelines(int n, IntBuffer pipelines) {
    stateStack.runWithBuffers(bu -> GL41.glDeleteProgramPipelines((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{pipelines});
  }

  public void glDeleteQueries(int n, int[] ids) {
    GL15.glDeleteQueries(ids);
  }

  public void glDeleteQueries(int n, IntBuffer ids) {
    stateStack.runWithBuffers(bu -> GL15.glDeleteQueries((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{ids});
  }

  @Override
  public void glDeleteRenderbuffers(int n, int[] renderbuffers) {
    GL30.glDeleteRenderbuffers(renderbuffers);
  }

  public void glDeleteRenderbuffers(int n, IntBuffer renderbuffers) {
    stateStack.runWithBuffers(bu -> GL30.glDeleteRenderbuffers((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{renderbuffers});
  }

  public void glDeleteSamplers(int n, int[] samplers) {
    GL33.glDeleteSamplers(samplers);
  }

  public void glDeleteSamplers(int n, IntBuffer samplers) {
    stateStack.runWithBuffers(bu -> GL33.glDeleteSamplers((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{samplers});
  }

  public void glDeleteShader(int shader) {
    GL20.glDeleteShader(shader);
  }

  public void glDeleteSync(long sync) {
    // sync is a native handle rather than an int GL name, which is why it is a long.
    GL32.glDeleteSync(sync);
  }

  public void glDeleteTextures(int n, int[] textures) {
    // n is not passed on, so all textures named in the array are deleted.
    GL11.glDeleteTextures(textures);
  }

  public void glDeleteTextures(int n, IntBuffer textures) {
    stateStack.runWithBuffers(bu -> GL11.glDeleteTextures((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{textures});
  }

  public void glDeleteTransformFeedbacks(int n, int[] ids) {
    // n is not passed on, so every id in the array is deleted.
    GL40.glDeleteTransformFeedbacks(ids);
  }
}
