package com.luciad.internal.view.opengl.binding.lwjgl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import org.lwjgl.PointerBuffer;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL32;
import org.lwjgl.opengl.GL33;
import org.lwjgl.opengl.GL40;
import org.lwjgl.opengl.GL41;
import org.lwjgl.opengl.GL42;
import org.lwjgl.opengl.GL43;
import org.lwjgl.opengl.GL45;
import org.lwjgl.opengl.GL46;

import com.luciad.view.opengl.binding.PointerBufferSource;

// LWJGL-backed OpenGL binding. Buffer overloads are routed through BufferCallDispatcher.
class LwjglGlBinding extends LwjglGL {

  public void glIndexdv(double[] v) {
    GL11.glIndexdv(v);
  }

  /**
   * Buffer overloads route through the dispatcher with BufferDirection.BOTH. The lambda must use
   * buffers[0], the buffer handed back by the dispatcher, rather than the method argument.
   */
  public void glIndexdv(DoubleBuffer v) {
    BufferCallDispatcher.dispatch(buffers -> GL11.glIndexdv((DoubleBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glIndexf(float c) {
    GL11.glIndexf(c);
  }

  public void glIndexfv(float[] c) {
    GL11.glIndexfv(c);
  }

  public void glIndexfv(FloatBuffer c) {
    BufferCallDispatcher.dispatch(buffers -> GL11.glIndexfv((FloatBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{c});
  }

  public void glIndexi(int c) {
    GL11.glIndexi(c);
  }

  public void glIndexiv(int[] c) {
    GL11.glIndexiv(c);
  }

  public void glIndexiv(IntBuffer c) {
    BufferCallDispatcher.dispatch(buffers -> GL11.glIndexiv((IntBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{c});
  }

  public void glIndexs(short c) {
    GL11.glIndexs(c);
  }

  public void glIndexsv(short[] c) {
    GL11.glIndexsv(c);
  }

  public void glIndexsv(ShortBuffer c) {
    BufferCallDispatcher.dispatch(buffers -> GL11.glIndexsv((ShortBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{c});
  }

  public void glIndexub(byte c) {
    GL11.glIndexub(c);
  }

  /**
   * Always throws UnsupportedOperationException. The single-value glIndexub is forwarded normally.
   */
  public void glIndexubv(byte[] c) {
    throw new UnsupportedOperationException("glIndexubv is not implemented for this OpenGL binding.");
  }

  public void glInitNames() {
    GL11.glInitNames();
  }

  /**
   * The buffer type is found by trying casts in a fixed order: ByteBuffer, ShortBuffer, IntBuffer,
   * FloatBuffer, then DoubleBuffer. A failed cast throws ClassCastException, which is caught so
   * the next type is tried. Any other exception from a GL call is caught the same way. Only when
   * no cast succeeds does the final UnsupportedOperationException reach the caller.
   */
  public void glInterleavedArrays(int format, int stride, Buffer pointer) {
    BufferCallDispatcher.dispatch(buffers -> {
      try {
        GL11.glInterleavedArrays(format, stride, (ByteBuffer) buffers[0]);
        return;
      } catch (Exception ignored) {
      }
      try {
        GL11.glInterleavedArrays(format, stride, (ShortBuffer) buffers[0]);
        return;
      } catch (Exception ignored) {
      }
      try {
        GL11.glInterleavedArrays(format, stride, (IntBuffer) buffers[0]);
        return;
      } catch (Exception ignored) {
      }
      try {
        GL11.glInterleavedArrays(format, stride, (FloatBuffer) buffers[0]);
        return;
      } catch (Exception ignored) {
      }
      try {
        GL11.glInterleavedArrays(format, stride, (DoubleBuffer) buffers[0]);
        return;
      } catch (Exception ignored) {
      }
      throw new UnsupportedOperationException("No compatible method signature available for glInterleavedArrays in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{pointer});
  }

  /**
   * The long form passes pointer straight through as an address or offset. The Buffer form above
   * is what goes through the dispatcher.
   */
  public void glInterleavedArrays(int format, int stride, long pointer) {
    GL11.glInterleavedArrays(format, stride, pointer);
  }

  public void glInvalidateBufferData(int buffer) {
    GL43.glInvalidateBufferData(buffer);
  }

  public void glInvalidateBufferSubData(int buffer, long offset, long length) {
    GL43.glInvalidateBufferSubData(buffer, offset, length);
  }

  /**
   * numAttachments is not forwarded. LWJGL passes the array length as the count, so the array must
   * hold exactly the attachments to invalidate.
   */
  public void glInvalidateFramebuffer(int target, int numAttachments, int[] attachments) {
    GL43.glInvalidateFramebuffer(target, attachments);
  }

  /**
   * numAttachments is ignored here as well. The count comes from the buffer LWJGL receives, so its
   * position and limit must frame exactly the attachments.
   */
  public void glInvalidateFramebuffer(int target, int numAttachments, IntBuffer attachments) {
    // The lambda reads target from the enclosing call, and only the attachments buffer passes
    // through the dispatcher.
    BufferCallDispatcher.dispatch(buffers -> GL43.glInvalidateFramebuffer(target, (IntBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{attachments});
  }

  /**
   * Always throws UnsupportedOperationException. Callers can use glInvalidateFramebuffer, which is
   * backed by GL43.
   */
  public void glInvalidateNamedFramebufferData(int framebuffer, int numAttachments, int[] attachments) {
    throw new UnsupportedOperationException("glInvalidateNamedFramebufferData is not implemented for this OpenGL binding.");
  }

  /**
   * Always throws UnsupportedOperationException, but only after the dispatcher has been given the
   * attachments buffer.
   */
  public void glInvalidateNamedFramebufferData(int framebuffer, int numAttachments, IntBuffer attachments) {
    BufferCallDispatcher.dispatch(buffers -> {
      throw new UnsupportedOperationException("glInvalidateNamedFramebufferData is not implemented for this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{attachments});
  }

  /**
   * Always throws UnsupportedOperationException. glInvalidateSubFramebuffer is the backed
   * alternative.
   */
  public void glInvalidateNamedFramebufferSubData(int framebuffer, int numAttachments, int[] attachments, int x, int y, int width, int height) {
    throw new UnsupportedOperationException("glInvalidateNamedFramebufferSubData is not implemented for this OpenGL binding.");
  }

  /**
   * Always throws UnsupportedOperationException from inside the dispatched call.
   */
  public void glInvalidateNamedFramebufferSubData(int framebuffer, int numAttachments, IntBuffer attachments, int x, int y, int width, int height) {
    BufferCallDispatcher.dispatch(buffers -> {
      throw new UnsupportedOperationException("glInvalidateNamedFramebufferSubData is not implemented for this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{attachments});
  }

  /**
   * numAttachments is not forwarded. The length of attachments decides how many are invalidated
   * within the given rectangle.
   */
  public void glInvalidateSubFramebuffer(int target, int numAttachments, int[] attachments, int x, int y, int width, int height) {
    GL43.glInvalidateSubFramebuffer(target, attachments, x, y, width, height);
  }

  /**
   * The count is taken from the dispatched buffer, not from numAttachments. The rectangle
   * arguments are passed through unchanged.
   */
  public void glInvalidateSubFramebuffer(int target, int numAttachments, IntBuffer attachments, int x, int y, int width, int height) {
    BufferCallDispatcher.dispatch(buffers -> GL43.glInvalidateSubFramebuffer(target, (IntBuffer) buffers[0], x, y, width, height),
                           BufferDirection.BOTH, new Buffer[]{attachments});
  }

  public void glInvalidateTexImage(int texture, int level) {
    GL43.glInvalidateTexImage(texture, level);
  }

  public void glInvalidateTexSubImage(int texture, int level, int xoffset, int yoffset, int zoffset, int width, int height, int depth) {
    GL43.glInvalidateTexSubImage(texture, level, xoffset, yoffset, zoffset, width, height, depth);
  }

  public boolean glIsBuffer(int buffer) {
    return GL15.glIsBuffer(buffer);
  }

  public boolean glIsEnabled(int cap) {
    return GL11.glIsEnabled(cap);
  }

  public boolean glIsEnabledi(int target, int index) {
    return GL30.glIsEnabledi(target, index);
  }

  public boolean glIsFramebuffer(int framebuffer) {
    return GL30.glIsFramebuffer(framebuffer);
  }

  public boolean glIsList(int list) {
    return GL11.glIsList(list);
  }

  public boolean glIsProgram(int program) {
    return GL20.glIsProgram(program);
  }

  public boolean glIsProgramPipeline(int pipeline) {
    return GL41.glIsProgramPipeline(pipeline);
  }

  public boolean glIsQuery(int id) {
    return GL15.glIsQuery(id);
  }

  public boolean glIsRenderbuffer(int renderbuffer) {
    return GL30.glIsRenderbuffer(renderbuffer);
  }

  public boolean glIsSampler(int sampler) {
    return GL33.glIsSampler(sampler);
  }

  public boolean glIsShader(int shader) {
    return GL20.glIsShader(shader);
  }

  /**
   * sync is a 64-bit handle, hence long rather than an int name like the other glIs* queries.
   */
  public boolean glIsSync(long sync) {
    return GL32.glIsSync(sync);
  }

  public boolean glIsTexture(int texture) {
    return GL11.glIsTexture(texture);
  }

  public boolean glIsTransformFeedback(int id) {
    return GL40.glIsTransformFeedback(id);
  }

  public boolean glIsVertexArray(int array) {
    return GL30.glIsVertexArray(array);
  }

  public void glLightModelf(int pname, float param) {
    GL11.glLightModelf(pname, param);
  }

  public void glLightModelfv(int pname, float[] params) {
    GL11.glLightModelfv(pname, params);
  }

  public void glLightModelfv(int pname, FloatBuffer params) {
    BufferCallDispatcher.dispatch(buffers -> GL11.glLightModelfv(pname, (FloatBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glLightModeli(int pname, int param) {
    GL11.glLightModeli(pname, param);
  }

  public void glLightModeliv(int pname, int[] params) {
    GL11.glLightModeliv(pname, params);
  }

  public void glLightModeliv(int pname, IntBuffer params) {
    BufferCallDispatcher.dispatch(buffers -> GL11.glLightModeliv(pname, (IntBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glLightf(int light, int pname, float param) {
    GL11.glLightf(light, pname, param);
  }

  public void glLightfv(int light, int pname, float[] params) {
    GL11.glLightfv(light, pname, params);
  }

  public void glLightfv(int light, int pname, FloatBuffer params) {
    BufferCallDispatcher.dispatch(buffers -> GL11.glLightfv(light, pname, (FloatBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glLighti(int light, int pname, int param) {
    GL11.glLighti(light, pname, param);
  }

  public void glLightiv(int light, int pname, int[] params) {
    GL11.glLightiv(light, pname, params);
  }

  public void glLightiv(int light, int pname, IntBuffer params) {
    BufferCallDispatcher.dispatch(buffers -> GL11.glLightiv(light, pname, (IntBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{params});
  }

  /**
   * pattern is the 16-bit stipple pattern as a Java short, so patterns with the top bit set arrive
   * as negative values.
   */
  public void glLineStipple(int factor, short pattern) {
    GL11.glLineStipple(factor, pattern);
  }

  public void glLineWidth(float width) {
    GL11.glLineWidth(width);
  }

  public void glLinkProgram(int program) {
    GL20.glLinkProgram(program);
  }

  public void glListBase(int base) {
    GL11.glListBase(base);
  }

  public void glLoadIdentity() {
    GL11.glLoadIdentity();
  }

  public void glLoadMatrixd(double[] m) {
    GL11.glLoadMatrixd(m);
  }

  public void glLoadMatrixd(DoubleBuffer m) {
    BufferCallDispatcher.dispatch(buffers -> GL11.glLoadMatrixd((DoubleBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{m});
  }

  public void glLoadMatrixf(float[] m) {
    GL11.glLoadMatrixf(m);
  }

  public void glLoadMatrixf(FloatBuffer m) {
    BufferCallDispatcher.dispatch(buffers -> GL11.glLoadMatrixf((FloatBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{m});
  }

  public void glLoadName(int name) {
    GL11.glLoadName(name);
  }

  public void glLoadTransposeMatrixd(double[] m) {
    GL13.glLoadTransposeMatrixd(m);
  }

  public void glLoadTransposeMatrixd(DoubleBuffer m) {
    BufferCallDispatcher.dispatch(buffers -> GL13.glLoadTransposeMatrixd((DoubleBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{m});
  }

  public void glLoadTransposeMatrixf(float[] m) {
    GL13.glLoadTransposeMatrixf(m);
  }

  public void glLoadTransposeMatrixf(FloatBuffer m) {
    BufferCallDispatcher.dispatch(buffers -> GL13.glLoadTransposeMatrixf((FloatBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{m});
  }

  public void glLogicOp(int opcode) {
    GL11.glLogicOp(opcode);
  }

  public void glMap1d(int target, double u1, double u2, int stride, int order, double[] points) {
    GL11.glMap1d(target, u1, u2, stride, order, points);
  }

  public void glMap1d(int target, double u1, double u2, int stride, int order, DoubleBuffer points) {
    // target, u1, u2, stride and order are captured by the lambda. Only points is dispatched.
    BufferCallDispatcher.dispatch(buffers -> GL11.glMap1d(target, u1, u2, stride, order, (DoubleBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{points});
  }

  public void glMap1f(int target, float u1, float u2, int stride, int order, float[] points) {
    GL11.glMap1f(target, u1, u2, stride, order, points);
  }

  public void glMap1f(int target, float u1, float u2, int stride, int order, FloatBuffer points) {
    BufferCallDispatcher.dispatch(buffers -> GL11.glMap1f(target, u1, u2, stride, order, (FloatBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{points});
  }

  public void glMap2d(int target, double u1, double u2, int ustride, int uorder, double v1, double v2, int vstride, int vorder, double[] points) {
    GL11.glMap2d(target, u1, u2, ustride, uorder, v1, v2, vstride, vorder, points);
  }

  public void glMap2d(int target, double u1, double u2, int ustride, int uorder, double v1, double v2, int vstride, int vorder, DoubleBuffer points) {
    // stride and order values pass through unchanged. The points buffer must hold enough values
    // for them, since only the buffer goes through the dispatcher.
    BufferCallDispatcher.dispatch(buffers -> GL11.glMap2d(target, u1, u2, ustride, uorder, v1, v2, vstride, vorder, (DoubleBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{points});
  }

  public void glMap2f(int target, float u1, float u2, int ustride, int uorder, float v1, float v2, int vstride, int vorder, float[] points) {
    GL11.glMap2f(target, u1, u2, ustride, uorder, v1, v2, vstride, vorder, points);
  }

  public void glMap2f(int target, float u1, float u2, int ustride, int uorder, float v1, float v2, int vstride, int vorder, FloatBuffer points) {
    BufferCallDispatcher.dispatch(buffers -> GL11.glMap2f(target, u1, u2, ustride, uorder, v1, v2, vstride, vorder, (FloatBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{points});
  }

  @Override
  public ByteBuffer glMapBuffer(int target, int access) {
    return GL15.glMapBuffer(target, access);
  }

  /**
   * offset and length are longs and are passed to GL30 without range checks.
   */
  public ByteBuffer glMapBufferRange(int target, long offset, long length, int access) {
    return GL30.glMapBufferRange(target, offset, length, access);
  }

  public void glMapGrid1d(int un, double un1, double un2) {
    GL11.glMapGrid1d(un, un1, un2);
  }

  public void glMapGrid1f(int un, float un1, float un2) {
    GL11.glMapGrid1f(un, un1, un2);
  }

  public void glMapGrid2d(int un, double un1, double un2, int vn, double vn1, double vn2) {
    GL11.glMapGrid2d(un, un1, un2, vn, vn1, vn2);
  }

  public void glMapGrid2f(int un, float un1, float un2, int vn, float vn1, float vn2) {
    GL11.glMapGrid2f(un, un1, un2, vn, vn1, vn2);
  }

  /**
   * Direct-state-access mapping through GL45 takes a buffer name rather than a bound target.
   */
  public ByteBuffer glMapNamedBuffer(int buffer, int access) {
    return GL45.glMapNamedBuffer(buffer, access);
  }

  public ByteBuffer glMapNamedBufferRange(int buffer, long offset, long length, int access) {
    return GL45.glMapNamedBufferRange(buffer, offset, length, access);
  }

  public void glMaterialf(int face, int pname, float param) {
    GL11.glMaterialf(face, pname, param);
  }

  public void glMaterialfv(int face, int pname, float[] params) {
    GL11.glMaterialfv(face, pname, params);
  }

  public void glMaterialfv(int face, int pname, FloatBuffer params) {
    BufferCallDispatcher.dispatch(buffers -> GL11.glMaterialfv(face, pname, (FloatBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glMateriali(int face, int pname, int param) {
    GL11.glMateriali(face, pname, param);
  }

  public void glMaterialiv(int face, int pname, int[] params) {
    GL11.glMaterialiv(face, pname, params);
  }

  public void glMaterialiv(int face, int pname, IntBuffer params) {
    BufferCallDispatcher.dispatch(buffers -> GL11.glMaterialiv(face, pname, (IntBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glMatrixMode(int mode) {
    GL11.glMatrixMode(mode);
  }

  public void glMemoryBarrier(int barriers) {
    GL42.glMemoryBarrier(barriers);
  }

  public void glMemoryBarrierByRegion(int barriers) {
    GL45.glMemoryBarrierByRegion(barriers);
  }

  public void glMinSampleShading(float value) {
    GL40.glMinSampleShading(value);
  }

  public void glMultMatrixd(double[] m) {
    GL11.glMultMatrixd(m);
  }

  public void glMultMatrixd(DoubleBuffer m) {
    BufferCallDispatcher.dispatch(buffers -> GL11.glMultMatrixd((DoubleBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{m});
  }

  public void glMultMatrixf(float[] m) {
    GL11.glMultMatrixf(m);
  }

  public void glMultMatrixf(FloatBuffer m) {
    BufferCallDispatcher.dispatch(buffers -> GL11.glMultMatrixf((FloatBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{m});
  }

  public void glMultTransposeMatrixd(double[] m) {
    GL13.glMultTransposeMatrixd(m);
  }

  public void glMultTransposeMatrixd(DoubleBuffer m) {
    BufferCallDispatcher.dispatch(buffers -> GL13.glMultTransposeMatrixd((DoubleBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{m});
  }

  public void glMultTransposeMatrixf(float[] m) {
    GL13.glMultTransposeMatrixf(m);
  }

  public void glMultTransposeMatrixf(FloatBuffer m) {
    BufferCallDispatcher.dispatch(buffers -> GL13.glMultTransposeMatrixf((FloatBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{m});
  }

  /**
   * drawcount is not forwarded. LWJGL takes the number of draws from the arrays, so first and
   * count must have the intended length.
   */
  public void glMultiDrawArrays(int mode, int[] first, int[] count, int drawcount) {
    GL14.glMultiDrawArrays(mode, first, count);
  }

  /**
   * Always throws UnsupportedOperationException, and only after the buffers have been handed to
   * the dispatcher. Use the int[] overload instead.
   */
  public void glMultiDrawArrays(int mode, IntBuffer first, IntBuffer count, int drawcount) {
    BufferCallDispatcher.dispatch(buffers -> {
      throw new UnsupportedOperationException("glMultiDrawArrays is not implemented for this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{first, count});
  }

  /**
   * Only ByteBuffer and IntBuffer are tried, in that order. Any other Buffer subclass ends in
   * UnsupportedOperationException. An exception thrown by the GL call itself also falls through to
   * the next attempt.
   */
  public void glMultiDrawArraysIndirect(int mode, Buffer indirect, int drawcount, int stride) {
    BufferCallDispatcher.dispatch(buffers -> {
      try {
        GL43.glMultiDrawArraysIndirect(mode, (ByteBuffer) buffers[0], drawcount, stride);
        return;
      } catch (Exception ignored) {
      }
      try {
        GL43.glMultiDrawArraysIndirect(mode, (IntBuffer) buffers[0], drawcount, stride);
        return;
      } catch (Exception ignored) {
      }
      throw new UnsupportedOperationException("No compatible method signature available for glMultiDrawArraysIndirect in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{indirect});
  }

  /**
   * As with glMultiDrawArraysIndirect, only ByteBuffer, then IntBuffer, are accepted. Anything
   * else ends in UnsupportedOperationException after both attempts fail.
   */
  public void glMultiDrawArraysIndirectCount(int mode, Buffer indirect, long drawcount, int maxdrawcount, int stride) {
    BufferCallDispatcher.dispatch(buffers -> {
      try {
        GL46.glMultiDrawArraysIndirectCount(mode, (ByteBuffer) buffers[0], drawcount, maxdrawcount, stride);
        return;
      } catch (Exception ignored) {
      }
      try {
        GL46.glMultiDrawArraysIndirectCount(mode, (IntBuffer) buffers[0], drawcount, maxdrawcount, stride);
        return;
      } catch (Exception ignored) {
      }
      throw new UnsupportedOperationException("No compatible method signature available for glMultiDrawArraysIndirectCount in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{indirect});
  }

  /**
   * indices.get() must yield an LWJGL PointerBuffer, otherwise the cast throws ClassCastException.
   * drawcount is not forwarded, because LWJGL derives the draw count from the arrays it is given.
   */
  public void glMultiDrawElements(int mode, int[] count, int type, PointerBufferSource indices, int drawcount) {
    // The cast assumes the PointerBufferSource wraps an LWJGL PointerBuffer.
    GL14.glMultiDrawElements(mode, count, type, (PointerBuffer) indices.get());
  }

  /**
   * Only count goes through the dispatcher. indices.get() is read inside the lambda, so it runs at
   * dispatch time, and its result must be a PointerBuffer or the cast throws ClassCastException.
   */
  public void glMultiDrawElements(int mode, IntBuffer count, int type, PointerBufferSource indices, int drawcount) {
    BufferCallDispatcher.dispatch(buffers -> GL14.glMultiDrawElements(mode, (IntBuffer) buffers[0], type, (PointerBuffer) indices.get()),
                           BufferDirection.BOTH, new Buffer[]{count});
  }

  /**
   * drawcount is not forwarded. LWJGL sizes the call from the count and basevertex arrays, so both
   * must hold one entry per draw.
   */
  public void glMultiDrawElementsBaseVertex(int mode, int[] count, int type, PointerBufferSource indices, int drawcount, int[] basevertex) {
    GL32.glMultiDrawElementsBaseVertex(mode, count, type, (PointerBuffer) indices.get(), basevertex);
  }

  /**
   * The order of the Buffer array fixes the lambda's indices: buffers[0] is count and buffers[1]
   * is basevertex. Swapping either side without the other would pass the wrong data. The indices
   * source is not in the array, so the dispatcher never sees it.
   */
  public void glMultiDrawElementsBaseVertex(int mode, IntBuffer count, int type, PointerBufferSource indices, int drawcount, IntBuffer basevertex) {
    BufferCallDispatcher.dispatch(buffers -> GL32.glMultiDrawElementsBaseVertex(mode, (IntBuffer) buffers[0], type, (PointerBuffer) indices.get(), (IntBuffer) buffers[1]),
                           BufferDirection.BOTH, new Buffer[]{count, basevertex});
  }

  /**
   * Tries ByteBuffer first, then IntBuffer. Every exception inside an attempt is swallowed, so the
   * caller only ever sees the final UnsupportedOperationException.
   */
  public void glMultiDrawElementsIndirect(int mode, int type, Buffer indirect, int drawcount, int stride) {
    BufferCallDispatcher.dispatch(buffers -> {
      try {
        GL43.glMultiDrawElementsIndirect(mode, type, (ByteBuffer) buffers[0], drawcount, stride);
        return;
      } catch (Exception ignored) {
      }
      try {
        GL43.glMultiDrawElementsIndirect(mode, type, (IntBuffer) buffers[0], drawcount, stride);
        return;
      } catch (Exception ignored) {
      }
      throw new UnsupportedOperationException("No compatible method signature available for glMultiDrawElementsIndirect in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{indirect});
  }

  /**
   * Only ByteBuffer or IntBuffer indirect data is accepted. Any other exception from either
   * attempt is caught and replaced by UnsupportedOperationException.
   */
  public void glMultiDrawElementsIndirectCount(int mode, int type, Buffer indirect, long drawcount, int maxdrawcount, int stride) {
    BufferCallDispatcher.dispatch(buffers -> {
      try {
        GL46.glMultiDrawElementsIndirectCount(mode, type, (ByteBuffer) buffers[0], drawcount, maxdrawcount, stride);
        return;
      } catch (Exception ignored) {
      }
      try {
        GL46.glMultiDrawElementsIndirectCount(mode, type, (IntBuffer) buffers[0], drawcount, maxdrawcount, stride);
        return;
      } catch (Exception ignored) {
      }
      throw new UnsupportedOperationException("No compatible method signature available for glMultiDrawElementsIndirectCount in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{indirect});
  }

  public void glMultiTexCoord1d(int target, double s) {
    GL13.glMultiTexCoord1d(target, s);
  }
}
