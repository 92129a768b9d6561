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
import org.lwjgl.opengl.GL44;
import org.lwjgl.opengl.GL45;

import com.luciad.view.gl.buffer.PointerBufferSource;

/**
 * Forwards each call to the static LWJGL class for the GL version that defines the entry point,
 * from GL11 through GL45. Methods taking NIO buffers go through BufferCallDispatcher with
 * BufferCopyDirection.BOTH. Their lambda works on the array it is handed, not on the original
 * parameters. Entry points with no mapping here throw UnsupportedOperationException.
 */
class LwjglGlBinding extends LwjglGL {

  public void glAccum(int op, float value) {
    GL11.glAccum(op, value);
  }

  public void glActiveShaderProgram(int pipeline, int program) {
    GL41.glActiveShaderProgram(pipeline, program);
  }

  public void glActiveTexture(int texture) {
    GL13.glActiveTexture(texture);
  }

  public void glAlphaFunc(int func, float ref) {
    GL11.glAlphaFunc(func, ref);
  }

  /**
   * Always throws, so no caller of this binding can query texture residency.
   */
  public boolean glAreTexturesResident(int n, int[] textures, byte[] residences) {
    throw new UnsupportedOperationException("glAreTexturesResident is not implemented for this OpenGL binding.");
  }

  public void glArrayElement(int i) {
    GL11.glArrayElement(i);
  }

  public void glAttachShader(int program, int shader) {
    GL20.glAttachShader(program, shader);
  }

  public void glBegin(int mode) {
    GL11.glBegin(mode);
  }

  public void glBeginConditionalRender(int id, int mode) {
    GL30.glBeginConditionalRender(id, mode);
  }

  public void glBeginQuery(int target, int id) {
    GL15.glBeginQuery(target, id);
  }

  public void glBeginQueryIndexed(int target, int index, int id) {
    GL40.glBeginQueryIndexed(target, index, id);
  }

  public void glBeginTransformFeedback(int primitiveMode) {
    GL30.glBeginTransformFeedback(primitiveMode);
  }

  public void glBindAttribLocation(int program, int index, String name) {
    GL20.glBindAttribLocation(program, index, name);
  }

  /**
   * Overrides the LwjglGL method and forwards to the GL15 entry point.
   */
  @Override
  public void glBindBuffer(int target, int buffer) {
    GL15.glBindBuffer(target, buffer);
  }

  public void glBindBufferBase(int target, int index, int buffer) {
    GL30.glBindBufferBase(target, index, buffer);
  }

  public void glBindBufferRange(int target, int index, int buffer, long offset, long size) {
    GL30.glBindBufferRange(target, index, buffer, offset, size);
  }

  /**
   * count is not forwarded. LWJGL takes the number of bindings from the array length, so count 2
   * with a 3-element array binds 3 buffers. Callers must size the array to count.
   */
  public void glBindBuffersBase(int target, int first, int count, int[] buffers) {
    GL44.glBindBuffersBase(target, first, buffers);
  }

  /**
   * With an IntBuffer the number bound is the buffer's remaining elements, not count. The lambda
   * must read the ids from buffers[0] rather than the buffer parameter.
   */
  public void glBindBuffersBase(int target, int first, int count, IntBuffer buffer) {
    BufferCallDispatcher.dispatch(buffers -> GL44.glBindBuffersBase(target, first, (IntBuffer) buffers[0]), BufferCopyDirection.BOTH, new Buffer[]{buffer});
  }

  /**
   * offsets and sizes must yield LWJGL PointerBuffer instances, or the cast throws
   * ClassCastException. Each should hold one entry per buffer id.
   */
  public void glBindBuffersRange(int target, int first, int count, int[] buffers, PointerBufferSource offsets, PointerBufferSource sizes) {
    GL44.glBindBuffersRange(target, first, buffers, (PointerBuffer) offsets.get(), (PointerBuffer) sizes.get());
  }

  public void glBindBuffersRange(int target, int first, int count, IntBuffer buffer, PointerBufferSource offsets, PointerBufferSource sizes) {
    // Only the id buffer is handed to the dispatcher. offsets and sizes are fetched inside the
    // lambda, when the dispatcher runs it.
    BufferCallDispatcher.dispatch(buffers -> GL44.glBindBuffersRange(target, first, (IntBuffer) buffers[0], (PointerBuffer) offsets.get(), (PointerBuffer) sizes.get()), BufferCopyDirection.BOTH, new Buffer[]{buffer});
  }

  public void glBindFragDataLocation(int program, int colorNumber, String name) {
    GL30.glBindFragDataLocation(program, colorNumber, name);
  }

  public void glBindFragDataLocationIndexed(int program, int colorNumber, int index, String name) {
    GL33.glBindFragDataLocationIndexed(program, colorNumber, index, name);
  }

  /**
   * Overrides the LwjglGL method. Framebuffer binding comes from GL30.
   */
  @Override
  public void glBindFramebuffer(int target, int framebuffer) {
    GL30.glBindFramebuffer(target, framebuffer);
  }

  public void glBindImageTexture(int unit, int texture, int level, boolean layered, int layer, int access, int format) {
    GL42.glBindImageTexture(unit, texture, level, layered, layer, access, format);
  }

  /**
   * count is ignored here as well; the texture array length decides how many image units are bound
   * starting at first.
   */
  public void glBindImageTextures(int first, int count, int[] textures) {
    GL44.glBindImageTextures(first, textures);
  }

  public void glBindImageTextures(int first, int count, IntBuffer buffer) {
    BufferCallDispatcher.dispatch(buffers -> GL44.glBindImageTextures(first, (IntBuffer) buffers[0]), BufferCopyDirection.BOTH, new Buffer[]{buffer});
  }

  public void glBindProgramPipeline(int pipeline) {
    GL41.glBindProgramPipeline(pipeline);
  }

  /**
   * Overrides the LwjglGL method. Renderbuffer binding comes from GL30.
   */
  @Override
  public void glBindRenderbuffer(int target, int renderbuffer) {
    GL30.glBindRenderbuffer(target, renderbuffer);
  }

  public void glBindSampler(int unit, int sampler) {
    GL33.glBindSampler(unit, sampler);
  }

  /**
   * count is ignored; the number of sampler units bound equals the array length.
   */
  public void glBindSamplers(int first, int count, int[] samplers) {
    GL44.glBindSamplers(first, samplers);
  }

  public void glBindSamplers(int first, int count, IntBuffer buffer) {
    BufferCallDispatcher.dispatch(buffers -> GL44.glBindSamplers(first, (IntBuffer) buffers[0]), BufferCopyDirection.BOTH, new Buffer[]{buffer});
  }

  public void glBindTexture(int target, int texture) {
    GL11.glBindTexture(target, texture);
  }

  public void glBindTextureUnit(int unit, int texture) {
    GL45.glBindTextureUnit(unit, texture);
  }

  /**
   * count is ignored; the number of texture units bound equals the array length.
   */
  public void glBindTextures(int first, int count, int[] textures) {
    GL44.glBindTextures(first, textures);
  }

  public void glBindTextures(int first, int count, IntBuffer buffer) {
    BufferCallDispatcher.dispatch(buffers -> GL44.glBindTextures(first, (IntBuffer) buffers[0]), BufferCopyDirection.BOTH, new Buffer[]{buffer});
  }

  public void glBindTransformFeedback(int target, int id) {
    GL40.glBindTransformFeedback(target, id);
  }

  public void glBindVertexArray(int array) {
    GL30.glBindVertexArray(array);
  }

  public void glBindVertexBuffer(int bindingIndex, int buffer, long offset, int stride) {
    GL43.glBindVertexBuffer(bindingIndex, buffer, offset, stride);
  }

  /**
   * count is ignored; the number of vertex buffer bindings follows the buffers array length.
   * offsets must yield a PointerBuffer, and strides should match buffers in length.
   */
  public void glBindVertexBuffers(int first, int count, int[] buffers, PointerBufferSource offsets, int[] strides) {
    GL44.glBindVertexBuffers(first, buffers, (PointerBuffer) offsets.get(), strides);
  }

  /**
   * A buffer's position in the array passed to dispatch fixes its index in the lambda: buffer is
   * buffers[0] and strides is buffers[1]. Reordering one side without the other swaps ids and
   * strides.
   */
  public void glBindVertexBuffers(int first, int count, IntBuffer buffer, PointerBufferSource offsets, IntBuffer strides) {
    BufferCallDispatcher.dispatch(buffers -> GL44.glBindVertexBuffers(first, (IntBuffer) buffers[0], (PointerBuffer) offsets.get(), (IntBuffer) buffers[1]), BufferCopyDirection.BOTH, new Buffer[]{buffer, strides});
  }

  /**
   * Always throws; this binding never draws bitmaps.
   */
  public void glBitmap(int width, int height, float xorig, float yorig, float xmove, float ymove, byte[] bitmap) {
    throw new UnsupportedOperationException("glBitmap is not implemented for this OpenGL binding.");
  }

  public void glBlendColor(float red, float green, float blue, float alpha) {
    GL14.glBlendColor(red, green, blue, alpha);
  }

  public void glBlendEquation(int mode) {
    GL14.glBlendEquation(mode);
  }

  public void glBlendEquationSeparate(int modeRGB, int modeAlpha) {
    GL20.glBlendEquationSeparate(modeRGB, modeAlpha);
  }

  public void glBlendEquationSeparatei(int buf, int modeRGB, int modeAlpha) {
    GL40.glBlendEquationSeparatei(buf, modeRGB, modeAlpha);
  }

  public void glBlendEquationi(int buf, int mode) {
    GL40.glBlendEquationi(buf, mode);
  }

  public void glBlendFunc(int sfactor, int dfactor) {
    GL11.glBlendFunc(sfactor, dfactor);
  }

  public void glBlendFuncSeparate(int sfactorRGB, int dfactorRGB, int sfactorAlpha, int dfactorAlpha) {
    GL14.glBlendFuncSeparate(sfactorRGB, dfactorRGB, sfactorAlpha, dfactorAlpha);
  }

  public void glBlendFuncSeparatei(int buf, int srcRGB, int dstRGB, int srcAlpha, int dstAlpha) {
    GL40.glBlendFuncSeparatei(buf, srcRGB, dstRGB, srcAlpha, dstAlpha);
  }

  public void glBlendFunci(int buf, int sfactor, int dfactor) {
    GL40.glBlendFunci(buf, sfactor, dfactor);
  }

  public void glBlitFramebuffer(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0, int dstX1, int dstY1, int mask, int filter) {
    GL30.glBlitFramebuffer(srcX0, srcY0, srcX1, srcY1, dstX0, dstY0, dstX1, dstY1, mask, filter);
  }

  public void glBlitNamedFramebuffer(int readFramebuffer, int drawFramebuffer, int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0, int dstX1, int dstY1, int mask, int filter) {
    GL45.glBlitNamedFramebuffer(readFramebuffer, drawFramebuffer, srcX0, srcY0, srcX1, srcY1, dstX0, dstY0, dstX1, dstY1, mask, filter);
  }

  /**
   * The size argument is not forwarded. LWJGL sizes the store from the bytes remaining in the
   * buffer, so an IntBuffer with 4 ints remaining allocates 16 bytes whatever size says.
   */
  public void glBufferStorage(int target, long size, Buffer data, int flags) {
    // Tries each typed overload in turn until the cast of the buffer succeeds.
    BufferCallDispatcher.dispatch(buffers -> {
      // ByteBuffer is tried first. Casting null never fails, so a null data buffer always takes
      // the byte overload. Any exception caught here, not only a failed cast, moves on to the next
      // type.
      try {
        GL44.glBufferStorage(target, (ByteBuffer) buffers[0], flags);
        return ;
      } catch (Exception ignored) {}
      try {
        GL44.glBufferStorage(target, (ShortBuffer) buffers[0], flags);
        return ;
      } catch (Exception ignored) {}
      try {
        GL44.glBufferStorage(target, (IntBuffer) buffers[0], flags);
        return ;
      } catch (Exception ignored) {}
      try {
        GL44.glBufferStorage(target, (FloatBuffer) buffers[0], flags);
        return ;
      } catch (Exception ignored) {}
      try {
        GL44.glBufferStorage(target, (DoubleBuffer) buffers[0], flags);
        return ;
      } catch (Exception ignored) {}
      // Reached when the buffer is none of the five listed types, or when every attempt threw.
      throw new UnsupportedOperationException("No compatible method signature available for glBufferStorage in this OpenGL binding.");
    }, BufferCopyDirection.BOTH, new Buffer[]{data});
  }

  public void glCallList(int list) {
    GL11.glCallList(list);
  }

  /**
   * n and type are not forwarded. The number of lists comes from the buffer's remaining elements,
   * and the element type follows the buffer class chosen below.
   */
  public void glCallLists(int n, int type, Buffer lists) {
    BufferCallDispatcher.dispatch(buffers -> {
      try {
        GL11.glCallLists((ByteBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      try {
        GL11.glCallLists((ShortBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      try {
        GL11.glCallLists((IntBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      // Only byte, short and int lists are tried, so a float or double buffer ends here.
      throw new UnsupportedOperationException("No compatible method signature available for glCallLists in this OpenGL binding.");
    }, BufferCopyDirection.BOTH, new Buffer[]{lists});
  }

  /**
   * Overrides the LwjglGL method. The returned int is the GL completeness status for target.
   */
  @Override
  public int glCheckFramebufferStatus(int target) {
    return GL30.glCheckFramebufferStatus(target);
  }

  public int glCheckNamedFramebufferStatus(int framebuffer, int target) {
    return GL45.glCheckNamedFramebufferStatus(framebuffer, target);
  }

  public void glClampColor(int target, int clamp) {
    GL30.glClampColor(target, clamp);
  }

  public void glClear(int mask) {
    GL11.glClear(mask);
  }

  public void glClearAccum(float red, float green, float blue, float alpha) {
    GL11.glClearAccum(red, green, blue, alpha);
  }

  /**
   * DoubleBuffer is not among the tried types, so a DoubleBuffer argument ends in the
   * UnsupportedOperationException. The same holds for glClearBufferSubData and both named-buffer
   * clears.
   */
  public void glClearBufferData(int target, int internalFormat, int format, int type, Buffer data) {
    BufferCallDispatcher.dispatch(buffers -> {
      try {
        GL43.glClearBufferData(target, internalFormat, format, type, (ByteBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      try {
        GL43.glClearBufferData(target, internalFormat, format, type, (ShortBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      try {
        GL43.glClearBufferData(target, internalFormat, format, type, (IntBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      try {
        GL43.glClearBufferData(target, internalFormat, format, type, (FloatBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      throw new UnsupportedOperationException("No compatible method signature available for glClearBufferData in this OpenGL binding.");
    }, BufferCopyDirection.BOTH, new Buffer[]{data});
  }

  public void glClearBufferSubData(int target, int internalFormat, long offset, long size, int format, int type, Buffer data) {
    BufferCallDispatcher.dispatch(buffers -> {
      try {
        GL43.glClearBufferSubData(target, internalFormat, offset, size, format, type, (ByteBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      try {
        GL43.glClearBufferSubData(target, internalFormat, offset, size, format, type, (ShortBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      try {
        GL43.glClearBufferSubData(target, internalFormat, offset, size, format, type, (IntBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      try {
        GL43.glClearBufferSubData(target, internalFormat, offset, size, format, type, (FloatBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      throw new UnsupportedOperationException("No compatible method signature available for glClearBufferSubData in this OpenGL binding.");
    }, BufferCopyDirection.BOTH, new Buffer[]{data});
  }

  public void glClearBufferfi(int buffer, int drawBuffer, float depth, int stencil) {
    GL30.glClearBufferfi(buffer, drawBuffer, depth, stencil);
  }

  /**
   * For GL_COLOR the array carries four components; for GL_DEPTH it carries one.
   */
  public void glClearBufferfv(int buffer, int drawBuffer, float[] value) {
    GL30.glClearBufferfv(buffer, drawBuffer, value);
  }

  /**
   * The FloatBuffer variant passes through the dispatcher; the lambda reads the values from
   * buffers[0].
   */
  public void glClearBufferfv(int buffer, int drawBuffer, FloatBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL30.glClearBufferfv(buffer, drawBuffer, (FloatBuffer) buffers[0]), BufferCopyDirection.BOTH, new Buffer[]{value});
  }

  public void glClearBufferiv(int buffer, int drawBuffer, int[] value) {
    GL30.glClearBufferiv(buffer, drawBuffer, value);
  }

  public void glClearBufferiv(int buffer, int drawBuffer, IntBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL30.glClearBufferiv(buffer, drawBuffer, (IntBuffer) buffers[0]), BufferCopyDirection.BOTH, new Buffer[]{value});
  }

  public void glClearBufferuiv(int buffer, int drawBuffer, int[] value) {
    GL30.glClearBufferuiv(buffer, drawBuffer, value);
  }

  public void glClearBufferuiv(int buffer, int drawBuffer, IntBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL30.glClearBufferuiv(buffer, drawBuffer, (IntBuffer) buffers[0]), BufferCopyDirection.BOTH, new Buffer[]{value});
  }

  public void glClearColor(float red, float green, float blue, float alpha) {
    GL11.glClearColor(red, green, blue, alpha);
  }

  public void glClearDepth(double depth) {
    GL11.glClearDepth(depth);
  }

  /**
   * Float form of glClearDepth, taken from GL41 rather than GL11.
   */
  public void glClearDepthf(float depth) {
    GL41.glClearDepthf(depth);
  }

  public void glClearIndex(float index) {
    GL11.glClearIndex(index);
  }

  public void glClearNamedBufferData(int buffer, int internalFormat, int format, int type, Buffer data) {
    BufferCallDispatcher.dispatch(buffers -> {
      try {
        GL45.glClearNamedBufferData(buffer, internalFormat, format, type, (ByteBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      try {
        GL45.glClearNamedBufferData(buffer, internalFormat, format, type, (ShortBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      try {
        GL45.glClearNamedBufferData(buffer, internalFormat, format, type, (IntBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      try {
        GL45.glClearNamedBufferData(buffer, internalFormat, format, type, (FloatBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      throw new UnsupportedOperationException("No compatible method signature available for glClearNamedBufferData in this OpenGL binding.");
    }, BufferCopyDirection.BOTH, new Buffer[]{data});
  }

  public void glClearNamedBufferSubData(int buffer, int internalFormat, long offset, long size, int format, int type, Buffer data) {
    BufferCallDispatcher.dispatch(buffers -> {
      try {
        GL45.glClearNamedBufferSubData(buffer, internalFormat, offset, size, format, type, (ByteBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      try {
        GL45.glClearNamedBufferSubData(buffer, internalFormat, offset, size, format, type, (ShortBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      try {
        GL45.glClearNamedBufferSubData(buffer, internalFormat, offset, size, format, type, (IntBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      try {
        GL45.glClearNamedBufferSubData(buffer, internalFormat, offset, size, format, type, (FloatBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      throw new UnsupportedOperationException("No compatible method signature available for glClearNamedBufferSubData in this OpenGL binding.");
    }, BufferCopyDirection.BOTH, new Buffer[]{data});
  }

  public void glClearNamedFramebufferfi(int framebuffer, int buffer, int drawBuffer, float depth, int stencil) {
    GL45.glClearNamedFramebufferfi(framebuffer, buffer, drawBuffer, depth, stencil);
  }

  public void glClearNamedFramebufferfv(int framebuffer, int buffer, int drawBuffer, float[] value) {
    GL45.glClearNamedFramebufferfv(framebuffer, buffer, drawBuffer, value);
  }

  public void glClearNamedFramebufferfv(int framebuffer, int buffer, int drawBuffer, FloatBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL45.glClearNamedFramebufferfv(framebuffer, buffer, drawBuffer, (FloatBuffer) buffers[0]), BufferCopyDirection.BOTH, new Buffer[]{value});
  }

  public void glClearNamedFramebufferiv(int framebuffer, int buffer, int drawBuffer, int[] value) {
    GL45.glClearNamedFramebufferiv(framebuffer, buffer, drawBuffer, value);
  }

  public void glClearNamedFramebufferiv(int framebuffer, int buffer, int drawBuffer, IntBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL45.glClearNamedFramebufferiv(framebuffer, buffer, drawBuffer, (IntBuffer) buffers[0]), BufferCopyDirection.BOTH, new Buffer[]{value});
  }

  public void glClearNamedFramebufferuiv(int framebuffer, int buffer, int drawBuffer, int[] value) {
    GL45.glClearNamedFramebufferuiv(framebuffer, buffer, drawBuffer, value);
  }

  public void glClearNamedFramebufferuiv(int framebuffer, int buffer, int drawBuffer, IntBuffer value) {
    BufferCallDispatcher.dispatch(buffers -> GL45.glClearNamedFramebufferuiv(framebuffer, buffer, drawBuffer, (IntBuffer) buffers[0]), BufferCopyDirection.BOTH, new Buffer[]{value});
  }

  public void glClearStencil(int stencil) {
    GL11.glClearStencil(stencil);
  }

  /**
   * Unlike the buffer clears, the texture clears also try a DoubleBuffer as the last option.
   */
  public void glClearTexImage(int texture, int level, int format, int type, Buffer data) {
    BufferCallDispatcher.dispatch(buffers -> {
      try {
        GL44.glClearTexImage(texture, level, format, type, (ByteBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      try {
        GL44.glClearTexImage(texture, level, format, type, (ShortBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      try {
        GL44.glClearTexImage(texture, level, format, type, (IntBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      try {
        GL44.glClearTexImage(texture, level, format, type, (FloatBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      try {
        GL44.glClearTexImage(texture, level, format, type, (DoubleBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      throw new UnsupportedOperationException("No compatible method signature available for glClearTexImage in this OpenGL binding.");
    }, BufferCopyDirection.BOTH, new Buffer[]{data});
  }

  public void glClearTexSubImage(int texture, int level, int xOffset, int yOffset, int zOffset, int width, int height, int depth, int format, int type, Buffer data) {
    BufferCallDispatcher.dispatch(buffers -> {
      try {
        GL44.glClearTexSubImage(texture, level, xOffset, yOffset, zOffset, width, height, depth, format, type, (ByteBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      try {
        GL44.glClearTexSubImage(texture, level, xOffset, yOffset, zOffset, width, height, depth, format, type, (ShortBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      try {
        GL44.glClearTexSubImage(texture, level, xOffset, yOffset, zOffset, width, height, depth, format, type, (IntBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      try {
        GL44.glClearTexSubImage(texture, level, xOffset, yOffset, zOffset, width, height, depth, format, type, (FloatBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      try {
        GL44.glClearTexSubImage(texture, level, xOffset, yOffset, zOffset, width, height, depth, format, type, (DoubleBuffer) buffers[0]);
        return ;
      } catch (Exception ignored) {}
      throw new UnsupportedOperationException("No compatible method signature available for glClearTexSubImage in this OpenGL binding.");
    }, BufferCopyDirection.BOTH, new Buffer[]{data});
  }

  public void glClientActiveTexture(int texture) {
    GL13.glClientActiveTexture(texture);
  }

  /**
   * timeout is in nanoseconds, so 1_000_000 waits at most one millisecond. The returned int is the
   * GL wait status.
   */
  public int glClientWaitSync(long sync, int flags, long timeout) {
    return GL32.glClientWaitSync(sync, flags, timeout);
  }

  public void glClipControl(int origin, int depth) {
    GL45.glClipControl(origin, depth);
  }

  public void glClipPlane(int plane, double[] equation) {
    GL11.glClipPlane(plane, equation);
  }

  /**
   * Buffer variant of glClipPlane. The plane equation is read from buffers[0] inside the lambda,
   * and four doubles are expected.
   */
  public void glClipPlane(int plane, DoubleBuffer equation) {
    BufferCallDispatcher.dispatch(buffers -> GL11.glClipPlane(plane, (DoubleBuffer) buffers[0]), BufferCopyDirection.BOTH, new Buffer[]{equation});
  }

  public void glColor3b(byte red, byte green, byte blue) {
    GL11.glColor3b(red, green, blue);
  }

  /**
   * Always throws. The component form glColor3b is forwarded normally.
   */
  public void glColor3bv(byte[] v) {
    throw new UnsupportedOperationException("glColor3bv is not implemented for this OpenGL binding.");
  }

}
