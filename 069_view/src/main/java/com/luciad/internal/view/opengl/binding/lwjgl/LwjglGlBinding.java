package com.luciad.internal.view.opengl.binding.lwjgl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.function.Consumer;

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

import com.luciad.view.gl.api.PointerBufferSource;

import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL31;
import java.nio.LongBuffer;
import org.lwjgl.opengl.GL46;
import org.lwjgl.opengl.GL21;
/**
 * Forwards each call to the static LWJGL class for the GL version that defines the entry point,
 * from GL11 through GL45. Methods taking NIO buffers go through the BufferConverter (stateStack.useBuffersWithDirection) with
 * BufferDirection.BOTH. Their lambda works on the array it is handed, not on the original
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
    stateStack.useBuffersWithDirection(buffers -> GL44.glBindBuffersBase(target, first, (IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{buffer});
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
    stateStack.useBuffersWithDirection(buffers -> GL44.glBindBuffersRange(target, first, (IntBuffer) buffers[0], (PointerBuffer) offsets.get(), (PointerBuffer) sizes.get()), BufferDirection.BOTH, new Buffer[]{buffer});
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
    stateStack.useBuffersWithDirection(buffers -> GL44.glBindImageTextures(first, (IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{buffer});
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
    stateStack.useBuffersWithDirection(buffers -> GL44.glBindSamplers(first, (IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{buffer});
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
    stateStack.useBuffersWithDirection(buffers -> GL44.glBindTextures(first, (IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{buffer});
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
    stateStack.useBuffersWithDirection(buffers -> GL44.glBindVertexBuffers(first, (IntBuffer) buffers[0], (PointerBuffer) offsets.get(), (IntBuffer) buffers[1]), BufferDirection.BOTH, new Buffer[]{buffer, strides});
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
    stateStack.useBuffersWithDirection(buffers -> {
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
    }, BufferDirection.BOTH, new Buffer[]{data});
  }

  public void glCallList(int list) {
    GL11.glCallList(list);
  }

  /**
   * n and type are not forwarded. The number of lists comes from the buffer's remaining elements,
   * and the element type follows the buffer class chosen below.
   */
  public void glCallLists(int n, int type, Buffer lists) {
    stateStack.useBuffersWithDirection(buffers -> {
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
    }, BufferDirection.BOTH, new Buffer[]{lists});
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
    stateStack.useBuffersWithDirection(buffers -> {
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
    }, BufferDirection.BOTH, new Buffer[]{data});
  }

  public void glClearBufferSubData(int target, int internalFormat, long offset, long size, int format, int type, Buffer data) {
    stateStack.useBuffersWithDirection(buffers -> {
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
    }, BufferDirection.BOTH, new Buffer[]{data});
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
    stateStack.useBuffersWithDirection(buffers -> GL30.glClearBufferfv(buffer, drawBuffer, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glClearBufferiv(int buffer, int drawBuffer, int[] value) {
    GL30.glClearBufferiv(buffer, drawBuffer, value);
  }

  public void glClearBufferiv(int buffer, int drawBuffer, IntBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL30.glClearBufferiv(buffer, drawBuffer, (IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glClearBufferuiv(int buffer, int drawBuffer, int[] value) {
    GL30.glClearBufferuiv(buffer, drawBuffer, value);
  }

  public void glClearBufferuiv(int buffer, int drawBuffer, IntBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL30.glClearBufferuiv(buffer, drawBuffer, (IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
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
    stateStack.useBuffersWithDirection(buffers -> {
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
    }, BufferDirection.BOTH, new Buffer[]{data});
  }

  public void glClearNamedBufferSubData(int buffer, int internalFormat, long offset, long size, int format, int type, Buffer data) {
    stateStack.useBuffersWithDirection(buffers -> {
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
    }, BufferDirection.BOTH, new Buffer[]{data});
  }

  public void glClearNamedFramebufferfi(int framebuffer, int buffer, int drawBuffer, float depth, int stencil) {
    GL45.glClearNamedFramebufferfi(framebuffer, buffer, drawBuffer, depth, stencil);
  }

  public void glClearNamedFramebufferfv(int framebuffer, int buffer, int drawBuffer, float[] value) {
    GL45.glClearNamedFramebufferfv(framebuffer, buffer, drawBuffer, value);
  }

  public void glClearNamedFramebufferfv(int framebuffer, int buffer, int drawBuffer, FloatBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL45.glClearNamedFramebufferfv(framebuffer, buffer, drawBuffer, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glClearNamedFramebufferiv(int framebuffer, int buffer, int drawBuffer, int[] value) {
    GL45.glClearNamedFramebufferiv(framebuffer, buffer, drawBuffer, value);
  }

  public void glClearNamedFramebufferiv(int framebuffer, int buffer, int drawBuffer, IntBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL45.glClearNamedFramebufferiv(framebuffer, buffer, drawBuffer, (IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glClearNamedFramebufferuiv(int framebuffer, int buffer, int drawBuffer, int[] value) {
    GL45.glClearNamedFramebufferuiv(framebuffer, buffer, drawBuffer, value);
  }

  public void glClearNamedFramebufferuiv(int framebuffer, int buffer, int drawBuffer, IntBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL45.glClearNamedFramebufferuiv(framebuffer, buffer, drawBuffer, (IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glClearStencil(int stencil) {
    GL11.glClearStencil(stencil);
  }

  /**
   * Unlike the buffer clears, the texture clears also try a DoubleBuffer as the last option.
   */
  public void glClearTexImage(int texture, int level, int format, int type, Buffer data) {
    stateStack.useBuffersWithDirection(buffers -> {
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
    }, BufferDirection.BOTH, new Buffer[]{data});
  }

  public void glClearTexSubImage(int texture, int level, int xOffset, int yOffset, int zOffset, int width, int height, int depth, int format, int type, Buffer data) {
    stateStack.useBuffersWithDirection(buffers -> {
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
    }, BufferDirection.BOTH, new Buffer[]{data});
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
    stateStack.useBuffersWithDirection(buffers -> GL11.glClipPlane(plane, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{equation});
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

  public void glColor3d(double red, double green, double blue) {
    GL11.glColor3d(red, green, blue);
  }

  public void glColor3dv(double[] values) {
    GL11.glColor3dv(values);
  }

  public void glColor3dv(DoubleBuffer buffer) {
    // The buffer is routed through the state stack's runner, and the lambda receives it as bu[0].
    // BOTH is used here, as in the other glColor buffer forms.
    stateStack.useBuffersWithDirection(bu -> GL11.glColor3dv((DoubleBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  public void glColor3f(float red, float green, float blue) {
    GL11.glColor3f(red, green, blue);
  }

  public void glColor3fv(float[] values) {
    GL11.glColor3fv(values);
  }

  public void glColor3fv(FloatBuffer buffer) {
    stateStack.useBuffersWithDirection(bu -> GL11.glColor3fv((FloatBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  public void glColor3i(int red, int green, int blue) {
    GL11.glColor3i(red, green, blue);
  }

  public void glColor3iv(int[] values) {
    GL11.glColor3iv(values);
  }

  public void glColor3iv(IntBuffer buffer) {
    stateStack.useBuffersWithDirection(bu -> GL11.glColor3iv((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  public void glColor3s(short red, short green, short blue) {
    GL11.glColor3s(red, green, blue);
  }

  public void glColor3sv(short[] values) {
    GL11.glColor3sv(values);
  }

  public void glColor3sv(ShortBuffer buffer) {
    stateStack.useBuffersWithDirection(bu -> GL11.glColor3sv((ShortBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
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
    stateStack.useBuffersWithDirection(bu -> GL11.glColor3uiv((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  public void glColor3us(short red, short green, short blue) {
    GL11.glColor3us(red, green, blue);
  }

  public void glColor3usv(short[] values) {
    GL11.glColor3usv(values);
  }

  public void glColor3usv(ShortBuffer buffer) {
    stateStack.useBuffersWithDirection(bu -> GL11.glColor3usv((ShortBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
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
    stateStack.useBuffersWithDirection(bu -> GL11.glColor4dv((DoubleBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  public void glColor4f(float red, float green, float blue, float alpha) {
    GL11.glColor4f(red, green, blue, alpha);
  }

  public void glColor4fv(float[] values) {
    GL11.glColor4fv(values);
  }

  public void glColor4fv(FloatBuffer buffer) {
    stateStack.useBuffersWithDirection(bu -> GL11.glColor4fv((FloatBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  public void glColor4i(int red, int green, int blue, int alpha) {
    GL11.glColor4i(red, green, blue, alpha);
  }

  public void glColor4iv(int[] values) {
    GL11.glColor4iv(values);
  }

  public void glColor4iv(IntBuffer buffer) {
    stateStack.useBuffersWithDirection(bu -> GL11.glColor4iv((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  public void glColor4s(short red, short green, short blue, short alpha) {
    GL11.glColor4s(red, green, blue, alpha);
  }

  public void glColor4sv(short[] values) {
    GL11.glColor4sv(values);
  }

  public void glColor4sv(ShortBuffer buffer) {
    stateStack.useBuffersWithDirection(bu -> GL11.glColor4sv((ShortBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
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
    stateStack.useBuffersWithDirection(bu -> GL11.glColor4uiv((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  public void glColor4us(short red, short green, short blue, short alpha) {
    GL11.glColor4us(red, green, blue, alpha);
  }

  public void glColor4usv(short[] values) {
    GL11.glColor4usv(values);
  }

  public void glColor4usv(ShortBuffer buffer) {
    stateStack.useBuffersWithDirection(bu -> GL11.glColor4usv((ShortBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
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
    stateStack.useBuffersWithDirection(bu -> GL33.glColorP3uiv(type, (IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  public void glColorP4ui(int type, int color) {
    GL33.glColorP4ui(type, color);
  }

  public void glColorP4uiv(int type, int[] color) {
    GL33.glColorP4uiv(type, color);
  }

  public void glColorP4uiv(int type, IntBuffer buffer) {
    stateStack.useBuffersWithDirection(bu -> GL33.glColorP4uiv(type, (IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  /**
   * Accepts any Buffer subtype and picks the LWJGL overload from its runtime class, trying
   * ByteBuffer, ShortBuffer, IntBuffer and FloatBuffer in that order. Any other type, DoubleBuffer
   * for example, ends in UnsupportedOperationException.
   */
  public void glColorPointer(int size, int type, int stride, Buffer pointer) {
    // Try each typed overload in turn until the buffer's runtime type matches one.
    stateStack.useBuffersWithDirection(bu -> {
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
    stateStack.useBuffersWithDirection(bu -> GL13.glCompressedTexImage1D(target, level, internalFormat, width, border, (ByteBuffer) bu[0]), BufferDirection.INPUT, new Buffer[]{data});
  }

  public void glCompressedTexImage2D(int target, int level, int internalFormat, int width, int height, int border, int imageSize, Buffer data) {
    stateStack.useBuffersWithDirection(bu -> GL13.glCompressedTexImage2D(target, level, internalFormat, width, height, border, (ByteBuffer) bu[0]), BufferDirection.INPUT, new Buffer[]{data});
  }

  public void glCompressedTexImage3D(int target, int level, int internalFormat, int width, int height, int depth, int border, int imageSize, Buffer data) {
    stateStack.useBuffersWithDirection(bu -> GL13.glCompressedTexImage3D(target, level, internalFormat, width, height, depth, border, (ByteBuffer) bu[0]), BufferDirection.INPUT, new Buffer[]{data});
  }

  public void glCompressedTexSubImage1D(int target, int level, int xoffset, int width, int format, int imageSize, Buffer data) {
    stateStack.useBuffersWithDirection(bu -> GL13.glCompressedTexSubImage1D(target, level, xoffset, width, format, (ByteBuffer) bu[0]), BufferDirection.INPUT, new Buffer[]{data});
  }

  public void glCompressedTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int imageSize, Buffer data) {
    stateStack.useBuffersWithDirection(bu -> GL13.glCompressedTexSubImage2D(target, level, xoffset, yoffset, width, height, format, (ByteBuffer) bu[0]), BufferDirection.INPUT, new Buffer[]{data});
  }

  public void glCompressedTexSubImage3D(int target, int level, int xoffset, int yoffset, int zoffset, int width, int height, int depth, int format, int imageSize, Buffer data) {
    stateStack.useBuffersWithDirection(bu -> GL13.glCompressedTexSubImage3D(target, level, xoffset, yoffset, zoffset, width, height, depth, format, (ByteBuffer) bu[0]), BufferDirection.INPUT, new Buffer[]{data});
  }

  /**
   * Always throws UnsupportedOperationException, from inside the buffer runner, so data never
   * reaches GL. The 2D and 3D variants below behave the same way.
   */
  public void glCompressedTextureSubImage1D(int texture, int level, int xoffset, int width, int format, int imageSize, Buffer data) {
    stateStack.useBuffersWithDirection(bu -> {
      throw new UnsupportedOperationException(
          "glCompressedTextureSubImage1D is not implemented for this OpenGL binding."
      );
    }, BufferDirection.INPUT, new Buffer[]{data});
  }

  public void glCompressedTextureSubImage2D(int texture, int level, int xoffset, int yoffset, int width, int height, int format, int imageSize, Buffer data) {
    stateStack.useBuffersWithDirection(bu -> {
      throw new UnsupportedOperationException(
          "glCompressedTextureSubImage2D is not implemented for this OpenGL binding."
      );
    }, BufferDirection.INPUT, new Buffer[]{data});
  }

  public void glCompressedTextureSubImage3D(int texture, int level, int xoffset, int yoffset, int zoffset, int width, int height, int depth, int format, int imageSize, Buffer data) {
    stateStack.useBuffersWithDirection(bu -> {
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
    stateStack.useBuffersWithDirection(bu -> GL45.glCreateBuffers((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffers});
  }

  public void glCreateFramebuffers(int n, int[] framebuffers) {
    GL45.glCreateFramebuffers(framebuffers);
  }

  public void glCreateFramebuffers(int n, IntBuffer framebuffers) {
    stateStack.useBuffersWithDirection(bu -> GL45.glCreateFramebuffers((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{framebuffers});
  }

  public int glCreateProgram() {
    return GL20.glCreateProgram();
  }

  public void glCreateProgramPipelines(int n, int[] pipelines) {
    GL45.glCreateProgramPipelines(pipelines);
  }

  public void glCreateProgramPipelines(int n, IntBuffer pipelines) {
    stateStack.useBuffersWithDirection(bu -> GL45.glCreateProgramPipelines((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{pipelines});
  }

  public void glCreateQueries(int target, int n, int[] queries) {
    // n is not passed on, so queries.length queries of the given target are created.
    GL45.glCreateQueries(target, queries);
  }

  public void glCreateQueries(int target, int n, IntBuffer queries) {
    stateStack.useBuffersWithDirection(bu -> GL45.glCreateQueries(target, (IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{queries});
  }

  public void glCreateRenderbuffers(int n, int[] renderbuffers) {
    GL45.glCreateRenderbuffers(renderbuffers);
  }

  public void glCreateRenderbuffers(int n, IntBuffer renderbuffers) {
    stateStack.useBuffersWithDirection(bu -> GL45.glCreateRenderbuffers((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{renderbuffers});
  }

  public void glCreateSamplers(int n, int[] samplers) {
    GL45.glCreateSamplers(samplers);
  }

  public void glCreateSamplers(int n, IntBuffer samplers) {
    stateStack.useBuffersWithDirection(bu -> GL45.glCreateSamplers((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{samplers});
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
    stateStack.useBuffersWithDirection(bu -> GL45.glCreateTextures(target, (IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{textures});
  }

  public void glCreateTransformFeedbacks(int n, int[] ids) {
    GL45.glCreateTransformFeedbacks(ids);
  }

  public void glCreateTransformFeedbacks(int n, IntBuffer ids) {
    stateStack.useBuffersWithDirection(bu -> GL45.glCreateTransformFeedbacks((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{ids});
  }

  public void glCreateVertexArrays(int n, int[] arrays) {
    GL45.glCreateVertexArrays(arrays);
  }

  public void glCreateVertexArrays(int n, IntBuffer arrays) {
    stateStack.useBuffersWithDirection(bu -> GL45.glCreateVertexArrays((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{arrays});
  }

  public void glCullFace(int mode) {
    GL11.glCullFace(mode);
  }

  /**
   * Always throws, and callback is never used. The exception is raised inside the buffer runner.
   */
  public void glDebugMessageCallback(long callback, Buffer userParam) {
    stateStack.useBuffersWithDirection(bu -> {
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
    stateStack.useBuffersWithDirection(bu -> GL43.glDebugMessageControl(source, type, severity, (IntBuffer) bu[0], enabled), BufferDirection.BOTH, new Buffer[]{ids});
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
    stateStack.useBuffersWithDirection(bu -> GL15.glDeleteBuffers((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{buffers});
  }

  @Override
  public void glDeleteFramebuffers(int n, int[] framebuffers) {
    GL30.glDeleteFramebuffers(framebuffers);
  }

  public void glDeleteFramebuffers(int n, IntBuffer framebuffers) {
    stateStack.useBuffersWithDirection(bu -> GL30.glDeleteFramebuffers((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{framebuffers});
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
    stateStack.useBuffersWithDirection(bu -> GL41.glDeleteProgramPipelines((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{pipelines});
  }

  public void glDeleteQueries(int n, int[] ids) {
    GL15.glDeleteQueries(ids);
  }

  public void glDeleteQueries(int n, IntBuffer ids) {
    stateStack.useBuffersWithDirection(bu -> GL15.glDeleteQueries((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{ids});
  }

  @Override
  public void glDeleteRenderbuffers(int n, int[] renderbuffers) {
    GL30.glDeleteRenderbuffers(renderbuffers);
  }

  public void glDeleteRenderbuffers(int n, IntBuffer renderbuffers) {
    stateStack.useBuffersWithDirection(bu -> GL30.glDeleteRenderbuffers((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{renderbuffers});
  }

  public void glDeleteSamplers(int n, int[] samplers) {
    GL33.glDeleteSamplers(samplers);
  }

  public void glDeleteSamplers(int n, IntBuffer samplers) {
    stateStack.useBuffersWithDirection(bu -> GL33.glDeleteSamplers((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{samplers});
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
    stateStack.useBuffersWithDirection(bu -> GL11.glDeleteTextures((IntBuffer) bu[0]), BufferDirection.BOTH, new Buffer[]{textures});
  }

  public void glDeleteTransformFeedbacks(int n, int[] ids) {
    // n is not passed on, so every id in the array is deleted.
    GL40.glDeleteTransformFeedbacks(ids);
  }

  /**
   * n is ignored, and the ids to delete are the buffer's remaining elements.
   */
  public void glDeleteTransformFeedbacks(int n, IntBuffer ids) {
    stateStack.useBuffersWithDirection(args -> GL40.glDeleteTransformFeedbacks((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{ids});
  }

  /**
   * n is ignored, and every name in arrays is deleted. For example, an int[4] with n = 2 deletes
   * all 4.
   */
  public void glDeleteVertexArrays(int n, int[] arrays) {
    GL30.glDeleteVertexArrays(arrays);
  }

  public void glDeleteVertexArrays(int n, IntBuffer arrays) {
    stateStack.useBuffersWithDirection(args -> GL30.glDeleteVertexArrays((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{arrays});
  }

  public void glDepthFunc(int func) {
    GL11.glDepthFunc(func);
  }

  public void glDepthMask(boolean flag) {
    GL11.glDepthMask(flag);
  }

  public void glDepthRange(double zNear, double zFar) {
    GL11.glDepthRange(zNear, zFar);
  }

  /**
   * count is ignored, and the number of viewports follows from the array length. Each viewport
   * takes two doubles (near, far), so 6 doubles set 3 ranges starting at first.
   */
  public void glDepthRangeArrayv(int first, int count, double[] v) {
    GL41.glDepthRangeArrayv(first, v);
  }

  public void glDepthRangeArrayv(int first, int count, DoubleBuffer v) {
    stateStack.useBuffersWithDirection(args -> GL41.glDepthRangeArrayv(first, (DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glDepthRangeIndexed(int index, double zNear, double zFar) {
    GL41.glDepthRangeIndexed(index, zNear, zFar);
  }

  public void glDepthRangef(float zNear, float zFar) {
    GL41.glDepthRangef(zNear, zFar);
  }

  public void glDetachShader(int program, int shader) {
    GL20.glDetachShader(program, shader);
  }

  public void glDisable(int cap) {
    GL11.glDisable(cap);
  }

  public void glDisableClientState(int type) {
    GL11.glDisableClientState(type);
  }

  public void glDisableVertexArrayAttrib(int vaobj, int index) {
    GL45.glDisableVertexArrayAttrib(vaobj, index);
  }

  public void glDisableVertexAttribArray(int index) {
    GL20.glDisableVertexAttribArray(index);
  }

  public void glDisablei(int target, int index) {
    GL30.glDisablei(target, index);
  }

  public void glDispatchCompute(int num_groups_x, int num_groups_y, int num_groups_z) {
    GL43.glDispatchCompute(num_groups_x, num_groups_y, num_groups_z);
  }

  /**
   * indirect is a byte offset into the bound GL_DISPATCH_INDIRECT_BUFFER, not a client pointer.
   */
  public void glDispatchComputeIndirect(long indirect) {
    GL43.glDispatchComputeIndirect(indirect);
  }

  public void glDrawArrays(int mode, int first, int count) {
    GL11.glDrawArrays(mode, first, count);
  }

  /**
   * The buffer holds the indirect draw command. Only ByteBuffer and IntBuffer are tried, so any
   * other subtype ends in UnsupportedOperationException.
   */
  public void glDrawArraysIndirect(int mode, Buffer indirect) {
    stateStack.useBuffersWithDirection(args -> {
      // Try ByteBuffer first
      try {
        GL40.glDrawArraysIndirect(mode, (ByteBuffer) args[0]);
        return;
      } catch (Exception ignored) {}
  
      // Try IntBuffer second
      try {
        GL40.glDrawArraysIndirect(mode, (IntBuffer) args[0]);
        return;
      } catch (Exception ignored) {}
  
      // If neither works, throw an exception
      throw new UnsupportedOperationException("No compatible method signature available for glDrawArraysIndirect in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{indirect});
  }

  public void glDrawArraysInstancedBaseInstance(int mode, int first, int count, int instancecount, int baseinstance) {
    GL42.glDrawArraysInstancedBaseInstance(mode, first, count, instancecount, baseinstance);
  }

  public void glDrawBuffer(int buf) {
    GL11.glDrawBuffer(buf);
  }

  /**
   * n is ignored, and every entry of bufs is used.
   */
  public void glDrawBuffers(int n, int[] bufs) {
    GL20.glDrawBuffers(bufs);
  }

  public void glDrawBuffers(int n, IntBuffer bufs) {
    stateStack.useBuffersWithDirection(args -> GL20.glDrawBuffers((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{bufs});
  }

  /**
   * Picks the LWJGL overload by the runtime subtype of indices. Each overload derives the index
   * type and count from the buffer, so count and type are not used. For example, a ShortBuffer
   * with 12 remaining elements draws 12 GL_UNSIGNED_SHORT indices.
   */
  public void glDrawElements(int mode, int count, int type, Buffer indices) {
    stateStack.useBuffersWithDirection(args -> {
      // Try ByteBuffer first
      try {
        // A buffer of another subtype makes this cast throw ClassCastException, which falls
        // through to the next attempt. The order only matters for which overload is reached first,
        // since one buffer matches only one cast.
        GL11.glDrawElements(mode, (ByteBuffer) args[0]);
        return;
      } catch (Exception ignored) {}
  
      // Try ShortBuffer second
      try {
        GL11.glDrawElements(mode, (ShortBuffer) args[0]);
        return;
      } catch (Exception ignored) {}
  
      // Try IntBuffer third
      try {
        // Exceptions thrown by the GL call itself are caught as well. Because every later cast
        // then fails, the caller sees only the UnsupportedOperationException below and not the
        // original exception.
        GL11.glDrawElements(mode, (IntBuffer) args[0]);
        return;
      } catch (Exception ignored) {}
  
      // If none of the above works, throw an exception
      throw new UnsupportedOperationException("No compatible method signature available for glDrawElements in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{indices});
  }

  /**
   * With a long argument, indices is a byte offset into the bound GL_ELEMENT_ARRAY_BUFFER. This is
   * the only glDrawElements variant here that passes count and type on.
   */
  public void glDrawElements(int mode, int count, int type, long indices) {
    GL11.glDrawElements(mode, count, type, indices);
  }

  /**
   * Same subtype fallback as glDrawElements. basevertex is added to every fetched index, and count
   * and type are again taken from the buffer.
   */
  public void glDrawElementsBaseVertex(int mode, int count, int type, Buffer indices, int basevertex) {
    stateStack.useBuffersWithDirection(args -> {
      // Try ByteBuffer first
      try {
        GL32.glDrawElementsBaseVertex(mode, (ByteBuffer) args[0], basevertex);
        return;
      } catch (Exception ignored) {}
  
      // Try ShortBuffer second
      try {
        GL32.glDrawElementsBaseVertex(mode, (ShortBuffer) args[0], basevertex);
        return;
      } catch (Exception ignored) {}
  
      // Try IntBuffer third
      try {
        GL32.glDrawElementsBaseVertex(mode, (IntBuffer) args[0], basevertex);
        return;
      } catch (Exception ignored) {}
  
      // If none of the above works, throw an exception
      throw new UnsupportedOperationException("No compatible method signature available for glDrawElementsBaseVertex in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{indices});
  }

  /**
   * Unlike the glDrawElements chain, type is passed through explicitly, because the buffer holds
   * the indirect command and not the indices.
   */
  public void glDrawElementsIndirect(int mode, int type, Buffer indirect) {
    stateStack.useBuffersWithDirection(args -> {
      // Try ByteBuffer first
      try {
        GL40.glDrawElementsIndirect(mode, type, (ByteBuffer) args[0]);
        return;
      } catch (Exception ignored) {}
  
      // Try IntBuffer second
      try {
        GL40.glDrawElementsIndirect(mode, type, (IntBuffer) args[0]);
        return;
      } catch (Exception ignored) {}
  
      // If neither works, throw an exception
      throw new UnsupportedOperationException("No compatible method signature available for glDrawElementsIndirect in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{indirect});
  }

  /**
   * Same subtype fallback as glDrawElements. The instance count is passed on, while count and type
   * come from the buffer.
   */
  public void glDrawElementsInstanced(int mode, int count, int type, Buffer indices, int instancecount) {
    stateStack.useBuffersWithDirection(args -> {
      // Try ByteBuffer first
      try {
        GL31.glDrawElementsInstanced(mode, (ByteBuffer) args[0], instancecount);
        return;
      } catch (Exception ignored) {}
  
      // Try ShortBuffer second
      try {
        GL31.glDrawElementsInstanced(mode, (ShortBuffer) args[0], instancecount);
        return;
      } catch (Exception ignored) {}
  
      // Try IntBuffer third
      try {
        GL31.glDrawElementsInstanced(mode, (IntBuffer) args[0], instancecount);
        return;
      } catch (Exception ignored) {}
  
      // If none of the above works, throw an exception
      throw new UnsupportedOperationException("No compatible method signature available for glDrawElementsInstanced in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{indices});
  }

  public void glDrawElementsInstancedBaseInstance(int mode, int count, int type, Buffer indices, int instancecount, int baseinstance) {
    // Only a ByteBuffer is accepted here, and any other subtype throws ClassCastException out of
    // this method. Unlike the fallback chains, type is passed on, and the index count follows from
    // the remaining bytes and type. For example, 12 bytes read as GL_UNSIGNED_SHORT give 6
    // indices.
    stateStack.useBuffersWithDirection(args -> GL42.glDrawElementsInstancedBaseInstance(mode, type, (ByteBuffer) args[0], instancecount, baseinstance), BufferDirection.BOTH, new Buffer[]{indices});
  }

  /**
   * Same subtype fallback as glDrawElements, with instancecount and basevertex both passed on.
   */
  public void glDrawElementsInstancedBaseVertex(int mode, int count, int type, Buffer indices, int instancecount, int basevertex) {
    stateStack.useBuffersWithDirection(args -> {
      // Try ByteBuffer first
      try {
        GL32.glDrawElementsInstancedBaseVertex(mode, (ByteBuffer) args[0], instancecount, basevertex);
        return;
      } catch (Exception ignored) {}
  
      // Try ShortBuffer second
      try {
        GL32.glDrawElementsInstancedBaseVertex(mode, (ShortBuffer) args[0], instancecount, basevertex);
        return;
      } catch (Exception ignored) {}
  
      // Try IntBuffer third
      try {
        GL32.glDrawElementsInstancedBaseVertex(mode, (IntBuffer) args[0], instancecount, basevertex);
        return;
      } catch (Exception ignored) {}
  
      // If none of the above works, throw an exception
      throw new UnsupportedOperationException("No compatible method signature available for glDrawElementsInstancedBaseVertex in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{indices});
  }

  public void glDrawElementsInstancedBaseVertexBaseInstance(int mode, int count, int type, Buffer indices, int instancecount, int basevertex, int baseinstance) {
    // Only a ByteBuffer is accepted, as in glDrawElementsInstancedBaseInstance. The count is not
    // passed and comes from the remaining bytes together with type.
    stateStack.useBuffersWithDirection(args -> GL42.glDrawElementsInstancedBaseVertexBaseInstance(mode, type, (ByteBuffer) args[0], instancecount, basevertex, baseinstance), BufferDirection.BOTH, new Buffer[]{indices});
  }

  /**
   * width, height, format and type are all passed through, and the subtype only selects the
   * overload. A DoubleBuffer or any other subtype outside the four tried ends in
   * UnsupportedOperationException.
   */
  public void glDrawPixels(int width, int height, int format, int type, Buffer pixels) {
    stateStack.useBuffersWithDirection(args -> {
      // Try ByteBuffer first
      try {
        GL11.glDrawPixels(width, height, format, type, (ByteBuffer) args[0]);
        return;
      } catch (Exception ignored) {}
  
      // Try ShortBuffer second
      try {
        GL11.glDrawPixels(width, height, format, type, (ShortBuffer) args[0]);
        return;
      } catch (Exception ignored) {}
  
      // Try IntBuffer third
      try {
        GL11.glDrawPixels(width, height, format, type, (IntBuffer) args[0]);
        return;
      } catch (Exception ignored) {}
  
      // Try FloatBuffer fourth
      try {
        GL11.glDrawPixels(width, height, format, type, (FloatBuffer) args[0]);
        return;
      } catch (Exception ignored) {}
  
      // If none of the above works, throw an exception
      throw new UnsupportedOperationException("No compatible method signature available for glDrawPixels in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{pixels});
  }

  /**
   * start and end are passed on as the index range hint. count and type come from the buffer's
   * subtype and remaining elements.
   */
  public void glDrawRangeElements(int mode, int start, int end, int count, int type, Buffer indices) {
    stateStack.useBuffersWithDirection(args -> {
      // Try ByteBuffer first
      try {
        GL12.glDrawRangeElements(mode, start, end, (ByteBuffer) args[0]);
        return;
      } catch (Exception ignored) {}
  
      // Try ShortBuffer second
      try {
        GL12.glDrawRangeElements(mode, start, end, (ShortBuffer) args[0]);
        return;
      } catch (Exception ignored) {}
  
      // Try IntBuffer third
      try {
        GL12.glDrawRangeElements(mode, start, end, (IntBuffer) args[0]);
        return;
      } catch (Exception ignored) {}
  
      // If none of the above works, throw an exception
      throw new UnsupportedOperationException("No compatible method signature available for glDrawRangeElements in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{indices});
  }

  /**
   * Same fallback as glDrawRangeElements, with basevertex added to each index.
   */
  public void glDrawRangeElementsBaseVertex(int mode, int start, int end, int count, int type, Buffer indices, int basevertex) {
    stateStack.useBuffersWithDirection(args -> {
      // Try ByteBuffer first
      try {
        GL32.glDrawRangeElementsBaseVertex(mode, start, end, (ByteBuffer) args[0], basevertex);
        return;
      } catch (Exception ignored) {}
  
      // Try ShortBuffer second
      try {
        GL32.glDrawRangeElementsBaseVertex(mode, start, end, (ShortBuffer) args[0], basevertex);
        return;
      } catch (Exception ignored) {}
  
      // Try IntBuffer third
      try {
        GL32.glDrawRangeElementsBaseVertex(mode, start, end, (IntBuffer) args[0], basevertex);
        return;
      } catch (Exception ignored) {}
  
      // If none of the above works, throw an exception
      throw new UnsupportedOperationException("No compatible method signature available for glDrawRangeElementsBaseVertex in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{indices});
  }

  public void glDrawTransformFeedback(int mode, int id) {
    GL40.glDrawTransformFeedback(mode, id);
  }

  public void glDrawTransformFeedbackInstanced(int mode, int id, int instancecount) {
    GL42.glDrawTransformFeedbackInstanced(mode, id, instancecount);
  }

  public void glDrawTransformFeedbackStream(int mode, int id, int stream) {
    GL40.glDrawTransformFeedbackStream(mode, id, stream);
  }

  public void glDrawTransformFeedbackStreamInstanced(int mode, int id, int stream, int instancecount) {
    GL42.glDrawTransformFeedbackStreamInstanced(mode, id, stream, instancecount);
  }

  public void glEdgeFlag(boolean flag) {
    GL11.glEdgeFlag(flag);
  }

  /**
   * Only a ByteBuffer is accepted, and other subtypes throw ClassCastException out of this method.
   */
  public void glEdgeFlagPointer(int stride, Buffer pointer) {
    stateStack.useBuffersWithDirection(args -> GL11.glEdgeFlagPointer(stride, (ByteBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{pointer});
  }

  public void glEdgeFlagv(byte[] flag) {
    // Always throws. Callers must use glEdgeFlag instead.
    throw new UnsupportedOperationException("glEdgeFlagv is not implemented for this OpenGL binding.");
  }

  public void glEnable(int cap) {
    GL11.glEnable(cap);
  }

  public void glEnableClientState(int array) {
    GL11.glEnableClientState(array);
  }

  public void glEnableVertexArrayAttrib(int vaobj, int index) {
    GL45.glEnableVertexArrayAttrib(vaobj, index);
  }

  public void glEnableVertexAttribArray(int index) {
    GL20.glEnableVertexAttribArray(index);
  }

  public void glEnablei(int target, int index) {
    GL30.glEnablei(target, index);
  }

  public void glEnd() {
    GL11.glEnd();
  }

  public void glEndConditionalRender() {
    GL30.glEndConditionalRender();
  }

  public void glEndList() {
    GL11.glEndList();
  }

  public void glEndQuery(int target) {
    GL15.glEndQuery(target);
  }

  public void glEndQueryIndexed(int target, int index) {
    GL40.glEndQueryIndexed(target, index);
  }

  public void glEndTransformFeedback() {
    GL30.glEndTransformFeedback();
  }

  public void glEvalCoord1d(double u) {
    GL11.glEvalCoord1d(u);
  }

  public void glEvalCoord1dv(double[] u) {
    GL11.glEvalCoord1dv(u);
  }

  public void glEvalCoord1dv(DoubleBuffer u) {
    stateStack.useBuffersWithDirection(args -> GL11.glEvalCoord1dv((DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{u});
  }

  public void glEvalCoord1f(float u) {
    GL11.glEvalCoord1f(u);
  }

  public void glEvalCoord1fv(float[] u) {
    GL11.glEvalCoord1fv(u);
  }

  public void glEvalCoord1fv(FloatBuffer u) {
    stateStack.useBuffersWithDirection(args -> GL11.glEvalCoord1fv((FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{u});
  }

  public void glEvalCoord2d(double u, double v) {
    GL11.glEvalCoord2d(u, v);
  }

  public void glEvalCoord2dv(double[] u) {
    GL11.glEvalCoord2dv(u);
  }

  public void glEvalCoord2dv(DoubleBuffer u) {
    stateStack.useBuffersWithDirection(args -> GL11.glEvalCoord2dv((DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{u});
  }

  public void glEvalCoord2f(float u, float v) {
    GL11.glEvalCoord2f(u, v);
  }

  public void glEvalCoord2fv(float[] u) {
    GL11.glEvalCoord2fv(u);
  }

  public void glEvalCoord2fv(FloatBuffer u) {
    stateStack.useBuffersWithDirection(args -> GL11.glEvalCoord2fv((FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{u});
  }

  public void glEvalMesh1(int mode, int i1, int i2) {
    GL11.glEvalMesh1(mode, i1, i2);
  }

  public void glEvalMesh2(int mode, int i1, int i2, int j1, int j2) {
    GL11.glEvalMesh2(mode, i1, i2, j1, j2);
  }

  public void glEvalPoint1(int i) {
    GL11.glEvalPoint1(i);
  }

  public void glEvalPoint2(int i, int j) {
    GL11.glEvalPoint2(i, j);
  }

  /**
   * size is ignored, and the feedback buffer capacity is the array length.
   */
  public void glFeedbackBuffer(int size, int type, float[] buffer) {
    GL11.glFeedbackBuffer(type, buffer);
  }

  /**
   * size is ignored, and the capacity is the buffer's remaining floats.
   */
  public void glFeedbackBuffer(int size, int type, FloatBuffer buffer) {
    stateStack.useBuffersWithDirection(args -> GL11.glFeedbackBuffer(type, (FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{buffer});
  }

  /**
   * The sync object is returned as a native handle held in a long.
   */
  public long glFenceSync(int condition, int flags) {
    return GL32.glFenceSync(condition, flags);
  }

  public void glFinish() {
    GL11.glFinish();
  }

  @Override
  public void glFlush() {
    GL11.glFlush();
  }

  public void glFlushMappedBufferRange(int target, long offset, long length) {
    GL30.glFlushMappedBufferRange(target, offset, length);
  }

  public void glFlushMappedNamedBufferRange(int buffer, long offset, long length) {
    GL45.glFlushMappedNamedBufferRange(buffer, offset, length);
  }

  /**
   * Only byte, short and float buffers are tried, so an IntBuffer or DoubleBuffer ends in
   * UnsupportedOperationException. type and stride are passed through unchanged.
   */
  public void glFogCoordPointer(int type, int stride, Buffer pointer) {
    stateStack.useBuffersWithDirection(args -> {
      // Try ByteBuffer first
      try {
        GL14.glFogCoordPointer(type, stride, (ByteBuffer) args[0]);
        return;
      } catch (Exception ignored) {}
  
      // Try ShortBuffer second
      try {
        GL14.glFogCoordPointer(type, stride, (ShortBuffer) args[0]);
        return;
      } catch (Exception ignored) {}
  
      // Try FloatBuffer third
      try {
        GL14.glFogCoordPointer(type, stride, (FloatBuffer) args[0]);
        return;
      } catch (Exception ignored) {}
  
      // If none of the above works, throw an exception
      throw new UnsupportedOperationException("No compatible method signature available for glFogCoordPointer in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{pointer});
  }

  public void glFogCoordd(double coord) {
    GL14.glFogCoordd(coord);
  }

  public void glFogCoorddv(double[] coord) {
    GL14.glFogCoorddv(coord);
  }

  public void glFogCoorddv(DoubleBuffer coord) {
    stateStack.useBuffersWithDirection(args -> GL14.glFogCoorddv((DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{coord});
  }

  public void glFogCoordf(float coord) {
    GL14.glFogCoordf(coord);
  }

  public void glFogCoordfv(float[] coord) {
    GL14.glFogCoordfv(coord);
  }

  public void glFogCoordfv(FloatBuffer coord) {
    stateStack.useBuffersWithDirection(args -> GL14.glFogCoordfv((FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{coord});
  }

  public void glFogf(int pname, float param) {
    GL11.glFogf(pname, param);
  }

  public void glFogfv(int pname, float[] params) {
    GL11.glFogfv(pname, params);
  }

  public void glFogfv(int pname, FloatBuffer params) {
    stateStack.useBuffersWithDirection(args -> GL11.glFogfv(pname, (FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glFogi(int pname, int param) {
    GL11.glFogi(pname, param);
  }

  public void glFogiv(int pname, int[] params) {
    GL11.glFogiv(pname, params);
  }

  public void glFogiv(int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(args -> GL11.glFogiv(pname, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glFramebufferParameteri(int target, int pname, int param) {
    GL43.glFramebufferParameteri(target, pname, param);
  }

  @Override
  public void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer) {
    GL30.glFramebufferRenderbuffer(target, attachment, renderbuffertarget, renderbuffer);
  }

  public void glFramebufferTexture(int target, int attachment, int texture, int level) {
    GL32.glFramebufferTexture(target, attachment, texture, level);
  }

  public void glFramebufferTexture1D(int target, int attachment, int textarget, int texture, int level) {
    GL30.glFramebufferTexture1D(target, attachment, textarget, texture, level);
  }

  public void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
    GL30.glFramebufferTexture2D(target, attachment, textarget, texture, level);
  }

  public void glFramebufferTexture3D(int target, int attachment, int textarget, int texture, int level, int zoffset) {
    GL30.glFramebufferTexture3D(target, attachment, textarget, texture, level, zoffset);
  }

  public void glFramebufferTextureLayer(int target, int attachment, int texture, int level, int layer) {
    GL30.glFramebufferTextureLayer(target, attachment, texture, level, layer);
  }

  public void glFrontFace(int mode) {
    GL11.glFrontFace(mode);
  }

  public void glFrustum(double left, double right, double bottom, double top, double zNear, double zFar) {
    GL11.glFrustum(left, right, bottom, top, zNear, zFar);
  }

  @Override
  public void glGenBuffers(int n, int[] buffers) {
    // n is ignored, and the whole array is filled with new names. An int[4] always gets 4 buffers.
    GL15.glGenBuffers(buffers);
  }

  public void glGenBuffers(int n, IntBuffer buffers) {
    stateStack.useBuffersWithDirection(args -> GL15.glGenBuffers((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{buffers});
  }

  @Override
  public void glGenFramebuffers(int n, int[] framebuffers) {
    // n is ignored, as in glGenBuffers.
    GL30.glGenFramebuffers(framebuffers);
  }

  public void glGenFramebuffers(int n, IntBuffer framebuffers) {
    stateStack.useBuffersWithDirection(args -> GL30.glGenFramebuffers((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{framebuffers});
  }

  /**
   * Returns the first of range consecutive list names, or 0 when they cannot be allocated.
   */
  public int glGenLists(int range) {
    return GL11.glGenLists(range);
  }

  /**
   * n is ignored, and every array slot receives a pipeline name.
   */
  public void glGenProgramPipelines(int n, int[] pipelines) {
    GL41.glGenProgramPipelines(pipelines);
  }

  public void glGenProgramPipelines(int n, IntBuffer pipelines) {
    stateStack.useBuffersWithDirection(args -> GL41.glGenProgramPipelines((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{pipelines});
  }

  /**
   * n is ignored, and every array slot receives a query name.
   */
  public void glGenQueries(int n, int[] ids) {
    GL15.glGenQueries(ids);
  }

  public void glGenQueries(int n, IntBuffer ids) {
    stateStack.useBuffersWithDirection(args -> GL15.glGenQueries((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{ids});
  }

  @Override
  public void glGenRenderbuffers(int n, int[] renderbuffers) {
    // n is not forwarded, so the number of names generated equals renderbuffers.length. With n = 8
    // and a 4-element array, only 4 names come back.
    GL30.glGenRenderbuffers(renderbuffers);
  }

  public void glGenRenderbuffers(int n, IntBuffer renderbuffers) {
    // The buffer's remaining count, not n, decides how many names are written.
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
      buffers -> GL33.glGenSamplers((IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{samplers}
    );
  }

  public void glGenTextures(int n, int[] textures) {
    GL11.glGenTextures(textures);
  }

  public void glGenTextures(int n, IntBuffer textures) {
    stateStack.useBuffersWithDirection(
      buffers -> GL11.glGenTextures((IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{textures}
    );
  }

  public void glGenTransformFeedbacks(int n, int[] ids) {
    GL40.glGenTransformFeedbacks(ids);
  }

  public void glGenTransformFeedbacks(int n, IntBuffer ids) {
    stateStack.useBuffersWithDirection(
      buffers -> GL40.glGenTransformFeedbacks((IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{ids}
    );
  }

  public void glGenVertexArrays(int n, int[] arrays) {
    GL30.glGenVertexArrays(arrays);
  }

  public void glGenVertexArrays(int n, IntBuffer arrays) {
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
      buffers -> GL40.glGetActiveSubroutineName(program, shadertype, index, (IntBuffer) buffers[0], (ByteBuffer) buffers[1]),
      BufferDirection.BOTH,
      new Buffer[]{length, name}
    );
  }

  public void glGetActiveSubroutineUniformName(int program, int shadertype, int index, int bufSize, int[] length, byte[] name) {
    throw new UnsupportedOperationException("glGetActiveSubroutineUniformName is not implemented for this OpenGL binding.");
  }

  public void glGetActiveSubroutineUniformName(int program, int shadertype, int index, int bufSize, IntBuffer length, ByteBuffer name) {
    stateStack.useBuffersWithDirection(
      buffers -> GL40.glGetActiveSubroutineUniformName(program, shadertype, index, (IntBuffer) buffers[0], (ByteBuffer) buffers[1]),
      BufferDirection.BOTH,
      new Buffer[]{length, name}
    );
  }

  public void glGetActiveSubroutineUniformiv(int program, int shadertype, int index, int pname, int[] values) {
    GL40.glGetActiveSubroutineUniformiv(program, shadertype, index, pname, values);
  }

  public void glGetActiveSubroutineUniformiv(int program, int shadertype, int index, int pname, IntBuffer values) {
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
      buffers -> GL31.glGetActiveUniformBlockName(program, uniformBlockIndex, (IntBuffer) buffers[0], (ByteBuffer) buffers[1]),
      BufferDirection.BOTH,
      new Buffer[]{length, uniformBlockName}
    );
  }

  public void glGetActiveUniformBlockiv(int program, int uniformBlockIndex, int pname, int[] params) {
    GL31.glGetActiveUniformBlockiv(program, uniformBlockIndex, pname, params);
  }

  public void glGetActiveUniformBlockiv(int program, int uniformBlockIndex, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
      buffers -> GL32.glGetBufferParameteri64v(target, pname, (LongBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  public void glGetBufferParameteriv(int target, int pname, int[] params) {
    GL15.glGetBufferParameteriv(target, pname, params);
  }

  public void glGetBufferParameteriv(int target, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
      buffers -> GL13.glGetCompressedTexImage(target, level, (ByteBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{img}
    );
  }

  /**
   * Always throws from inside the lambda, whatever buffer is passed.
   */
  public void glGetCompressedTextureImage(int texture, int level, int bufSize, Buffer pixels) {
    stateStack.useBuffersWithDirection(
      buffers -> {
        throw new UnsupportedOperationException("glGetCompressedTextureImage is not implemented for this OpenGL binding.");
      },
      BufferDirection.BOTH,
      new Buffer[]{pixels}
    );
  }

  public void glGetCompressedTextureSubImage(int texture, int level, int xoffset, int yoffset, int zoffset, int width, int height, int depth, int bufSize, Buffer pixels) {
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
      buffers -> GL41.glGetDoublei_v(target, index, (DoubleBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{data}
    );
  }

  public void glGetDoublev(int pname, double[] params) {
    GL11.glGetDoublev(pname, params);
  }

  public void glGetDoublev(int pname, DoubleBuffer params) {
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
      buffers -> GL41.glGetFloati_v(target, index, (FloatBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{data}
    );
  }

  public void glGetFloatv(int pname, float[] params) {
    GL11.glGetFloatv(pname, params);
  }

  public void glGetFloatv(int pname, FloatBuffer params) {
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
      buffers -> GL30.glGetFramebufferAttachmentParameteriv(target, attachment, pname, (IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  public void glGetFramebufferParameteriv(int target, int pname, int[] params) {
    GL43.glGetFramebufferParameteriv(target, pname, params);
  }

  public void glGetFramebufferParameteriv(int target, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
      buffers -> GL32.glGetInteger64v(pname, (LongBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  public void glGetIntegeri_v(int target, int index, int[] data) {
    GL30.glGetIntegeri_v(target, index, data);
  }

  public void glGetIntegeri_v(int target, int index, IntBuffer data) {
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
      buffers -> GL11.glGetLightfv(light, pname, (FloatBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  public void glGetLightiv(int light, int pname, int[] params) {
    GL11.glGetLightiv(light, pname, params);
  }

  public void glGetLightiv(int light, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(
      buffers -> GL11.glGetLightiv(light, pname, (IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  public void glGetMapdv(int target, int query, double[] v) {
    GL11.glGetMapdv(target, query, v);
  }

  public void glGetMapdv(int target, int query, DoubleBuffer v) {
    stateStack.useBuffersWithDirection(
      buffers -> GL11.glGetMapdv(target, query, (DoubleBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{v}
    );
  }

  public void glGetMapfv(int target, int query, float[] v) {
    GL11.glGetMapfv(target, query, v);
  }

  public void glGetMapfv(int target, int query, FloatBuffer v) {
    stateStack.useBuffersWithDirection(
      buffers -> GL11.glGetMapfv(target, query, (FloatBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{v}
    );
  }

  public void glGetMapiv(int target, int query, int[] v) {
    GL11.glGetMapiv(target, query, v);
  }

  public void glGetMapiv(int target, int query, IntBuffer v) {
    stateStack.useBuffersWithDirection(
      buffers -> GL11.glGetMapiv(target, query, (IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{v}
    );
  }

  public void glGetMaterialfv(int face, int pname, float[] params) {
    GL11.glGetMaterialfv(face, pname, params);
  }

  public void glGetMaterialfv(int face, int pname, FloatBuffer params) {
    stateStack.useBuffersWithDirection(
      buffers -> GL11.glGetMaterialfv(face, pname, (FloatBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  public void glGetMaterialiv(int face, int pname, int[] params) {
    GL11.glGetMaterialiv(face, pname, params);
  }

  public void glGetMaterialiv(int face, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(
      buffers -> GL11.glGetMaterialiv(face, pname, (IntBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  public void glGetMultisamplefv(int pname, int index, float[] val) {
    GL32.glGetMultisamplefv(pname, index, val);
  }

  public void glGetMultisamplefv(int pname, int index, FloatBuffer val) {
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
      buffers -> GL45.glGetNamedBufferParameteri64v(buffer, pname, (LongBuffer) buffers[0]),
      BufferDirection.BOTH,
      new Buffer[]{params}
    );
  }

  public void glGetNamedBufferParameteriv(int buffer, int pname, int[] params) {
    GL45.glGetNamedBufferParameteriv(buffer, pname, params);
  }

  public void glGetNamedBufferParameteriv(int buffer, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(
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

  public void glGetNamedBufferSubData(int buffer, long offset, long size, Buffer data) {
    stateStack.useBuffersWithDirection(dst -> {
      throw new UnsupportedOperationException("glGetNamedBufferSubData is not implemented for this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{data});
  }

  public void glGetNamedFramebufferAttachmentParameteriv(int framebuffer, int attachment, int pname, int[] params) {
    GL45.glGetNamedFramebufferAttachmentParameteriv(framebuffer, attachment, pname, params);
  }

  public void glGetNamedFramebufferAttachmentParameteriv(int framebuffer, int attachment, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL45.glGetNamedFramebufferAttachmentParameteriv(framebuffer, attachment, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});

  }

  public void glGetNamedFramebufferParameteriv(int framebuffer, int pname, int[] param) {
    GL45.glGetNamedFramebufferParameteriv(framebuffer, pname, param);
  }

  public void glGetNamedFramebufferParameteriv(int framebuffer, int pname, IntBuffer param) {
    stateStack.useBuffersWithDirection(dst -> GL45.glGetNamedFramebufferParameteriv(framebuffer, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{param});

  }

  public void glGetNamedRenderbufferParameteriv(int renderbuffer, int pname, int[] params) {
    GL45.glGetNamedRenderbufferParameteriv(renderbuffer, pname, params);
  }

  public void glGetNamedRenderbufferParameteriv(int renderbuffer, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL45.glGetNamedRenderbufferParameteriv(renderbuffer, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetObjectLabel(int identifier, int name, int bufSize, int[] length, byte[] label) {
    throw new UnsupportedOperationException("glGetObjectLabel is not implemented for this OpenGL binding.");
  }

  public void glGetObjectLabel(int identifier, int name, int bufSize, IntBuffer length, ByteBuffer label) {
    // dst[0] is length and dst[1] is label. The label is cut to the space remaining in label.
    stateStack.useBuffersWithDirection(dst -> GL43.glGetObjectLabel(identifier, name, (IntBuffer) dst[0], (ByteBuffer) dst[1]), BufferDirection.BOTH, new Buffer[]{length, label});
  }

  public void glGetObjectPtrLabel(Buffer ptr, int bufSize, int[] length, byte[] label) {
    stateStack.useBuffersWithDirection(dst -> {
      throw new UnsupportedOperationException("glGetObjectPtrLabel is not implemented for this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{ptr});
  }

  public void glGetObjectPtrLabel(Buffer ptr, int bufSize, IntBuffer length, ByteBuffer label) {
    stateStack.useBuffersWithDirection(dst -> {
      throw new UnsupportedOperationException("glGetObjectPtrLabel is not implemented for this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{ptr, length, label});
  }

  public void glGetPixelMapfv(int map, float[] values) {
    GL11.glGetPixelMapfv(map, values);
  }

  public void glGetPixelMapfv(int map, FloatBuffer values) {
    stateStack.useBuffersWithDirection(dst -> GL11.glGetPixelMapfv(map, (FloatBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{values});

  }

  public void glGetPixelMapuiv(int map, int[] values) {
    GL11.glGetPixelMapuiv(map, values);
  }

  public void glGetPixelMapuiv(int map, IntBuffer values) {
    stateStack.useBuffersWithDirection(dst -> GL11.glGetPixelMapuiv(map, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{values});
  }

  public void glGetPixelMapusv(int map, short[] values) {
    GL11.glGetPixelMapusv(map, values);
  }

  public void glGetPixelMapusv(int map, ShortBuffer values) {
    stateStack.useBuffersWithDirection(dst -> GL11.glGetPixelMapusv(map, (ShortBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{values});
  }

  /**
   * source.get() must yield an LWJGL PointerBuffer, or the cast throws ClassCastException. No
   * marshalling is needed because a PointerBuffer is already native memory.
   */
  public void glGetPointerv(int pname, PointerBufferSource source) {
    GL11.glGetPointerv(pname, (PointerBuffer) source.get());
  }

  public void glGetPolygonStipple(byte[] mask) {
    throw new UnsupportedOperationException("glGetPolygonStipple is not implemented for this OpenGL binding.");
  }

  /**
   * length and binaryFormat go straight to LWJGL as arrays; only binary is marshalled. Whatever
   * marshal produces for binary must be a ByteBuffer, or the cast throws ClassCastException. LWJGL
   * takes the byte limit from that buffer's remaining space.
   */
  public void glGetProgramBinary(int program, int bufSize, int[] length, int[] binaryFormat, Buffer binary) {
    stateStack.useBuffersWithDirection(dst -> GL41.glGetProgramBinary(program, length, binaryFormat, (ByteBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{binary});
  }

  /**
   * dst[0] is length, dst[1] binaryFormat and dst[2] binary, matching the array below.
   */
  public void glGetProgramBinary(int program, int bufSize, IntBuffer length, IntBuffer binaryFormat, Buffer binary) {
    stateStack.useBuffersWithDirection(dst -> GL41.glGetProgramBinary(program, (IntBuffer) dst[0], (IntBuffer) dst[1], (ByteBuffer) dst[2]), BufferDirection.BOTH, new Buffer[]{length, binaryFormat, binary});
  }

  @Override
  public void glGetProgramInfoLog(int program, int bufSize, IntBuffer length, ByteBuffer infoLog) {
    // LWJGL bounds the log by the bytes remaining in infoLog, so infoLog's position and limit
    // decide how much of the log is returned.
    stateStack.useBuffersWithDirection(dst -> GL20.glGetProgramInfoLog(program, (IntBuffer) dst[0], (ByteBuffer) dst[1]), BufferDirection.BOTH, new Buffer[]{length, infoLog});
  }

  public void glGetProgramInterfaceiv(int program, int programInterface, int pname, int[] params) {
    GL43.glGetProgramInterfaceiv(program, programInterface, pname, params);
  }

  public void glGetProgramInterfaceiv(int program, int programInterface, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL43.glGetProgramInterfaceiv(program, programInterface, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetProgramPipelineInfoLog(int pipeline, int bufSize, int[] length, byte[] infoLog) {
    throw new UnsupportedOperationException("glGetProgramPipelineInfoLog is not implemented for this OpenGL binding.");
  }

  public void glGetProgramPipelineInfoLog(int pipeline, int bufSize, IntBuffer length, ByteBuffer infoLog) {
    stateStack.useBuffersWithDirection(dst -> GL41.glGetProgramPipelineInfoLog(pipeline, (IntBuffer) dst[0], (ByteBuffer) dst[1]), BufferDirection.BOTH, new Buffer[]{length, infoLog});
  }

  public void glGetProgramPipelineiv(int pipeline, int pname, int[] params) {
    GL41.glGetProgramPipelineiv(pipeline, pname, params);
  }

  public void glGetProgramPipelineiv(int pipeline, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL41.glGetProgramPipelineiv(pipeline, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  /**
   * A name that matches no active resource yields GL_INVALID_INDEX, which reads as -1 in a Java
   * int.
   */
  public int glGetProgramResourceIndex(int program, int programInterface, String name) {
    return GL43.glGetProgramResourceIndex(program, programInterface, name);
  }

  /**
   * An unknown or inactive name yields -1.
   */
  public int glGetProgramResourceLocation(int program, int programInterface, String name) {
    return GL43.glGetProgramResourceLocation(program, programInterface, name);
  }

  public int glGetProgramResourceLocationIndex(int program, int programInterface, String name) {
    return GL43.glGetProgramResourceLocationIndex(program, programInterface, name);
  }

  public void glGetProgramResourceName(int program, int programInterface, int index, int bufSize, int[] length, byte[] name) {
    throw new UnsupportedOperationException("glGetProgramResourceName is not implemented for this OpenGL binding.");
  }

  /**
   * LWJGL bounds the returned name by the space remaining in name.
   */
  public void glGetProgramResourceName(int program, int programInterface, int index, int bufSize, IntBuffer length, ByteBuffer name) {
    stateStack.useBuffersWithDirection(dst -> GL43.glGetProgramResourceName(program, programInterface, index, (IntBuffer) dst[0], (ByteBuffer) dst[1]), BufferDirection.BOTH, new Buffer[]{length, name});
  }

  /**
   * LWJGL takes the property count from props.length and the write limit from params.length. props
   * must hold exactly the properties to query.
   */
  public void glGetProgramResourceiv(int program, int programInterface, int index, int propCount, int[] props, int bufSize, int[] length, int[] params) {
    GL43.glGetProgramResourceiv(program, programInterface, index, props, length, params);
  }

  /**
   * The same rule uses remaining() here: props' remaining elements are the properties queried, and
   * params' remaining elements bound the results.
   */
  public void glGetProgramResourceiv(int program, int programInterface, int index, int propCount, IntBuffer props, int bufSize, IntBuffer length, IntBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL43.glGetProgramResourceiv(program, programInterface, index, (IntBuffer) dst[0], (IntBuffer) dst[1], (IntBuffer) dst[2]), BufferDirection.BOTH, new Buffer[]{props, length, params});
  }

  public void glGetProgramStageiv(int program, int shadertype, int pname, int[] values) {
    GL40.glGetProgramStageiv(program, shadertype, pname, values);
  }

  public void glGetProgramStageiv(int program, int shadertype, int pname, IntBuffer values) {
    stateStack.useBuffersWithDirection(dst -> GL40.glGetProgramStageiv(program, shadertype, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{values});
  }

  public void glGetProgramiv(int program, int pname, int[] params) {
    GL20.glGetProgramiv(program, pname, params);
  }

  public void glGetProgramiv(int program, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL20.glGetProgramiv(program, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  /**
   * These four write the query result into the buffer object named by buffer at byte offset
   * offset, not into client memory. That is why no marshalling takes place.
   */
  public void glGetQueryBufferObjecti64v(int id, int buffer, int pname, long offset) {
    GL45.glGetQueryBufferObjecti64v(id, buffer, pname, offset);
  }

  public void glGetQueryBufferObjectiv(int id, int buffer, int pname, long offset) {
    GL45.glGetQueryBufferObjectiv(id, buffer, pname, offset);
  }

  public void glGetQueryBufferObjectui64v(int id, int buffer, int pname, long offset) {
    GL45.glGetQueryBufferObjectui64v(id, buffer, pname, offset);
  }

  public void glGetQueryBufferObjectuiv(int id, int buffer, int pname, long offset) {
    GL45.glGetQueryBufferObjectuiv(id, buffer, pname, offset);
  }

  public void glGetQueryIndexediv(int target, int index, int pname, int[] params) {
    GL40.glGetQueryIndexediv(target, index, pname, params);
  }

  public void glGetQueryIndexediv(int target, int index, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL40.glGetQueryIndexediv(target, index, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetQueryObjecti64v(int id, int pname, long[] params) {
    GL33.glGetQueryObjecti64v(id, pname, params);
  }

  public void glGetQueryObjecti64v(int id, int pname, LongBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL33.glGetQueryObjecti64v(id, pname, (LongBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetQueryObjectiv(int id, int pname, int[] params) {
    GL15.glGetQueryObjectiv(id, pname, params);
  }

  public void glGetQueryObjectiv(int id, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL15.glGetQueryObjectiv(id, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  /**
   * Unsigned 64-bit results land in a signed long. Values above Long.MAX_VALUE read as negative
   * and need Long.toUnsignedString or Long.compareUnsigned.
   */
  public void glGetQueryObjectui64v(int id, int pname, long[] params) {
    GL33.glGetQueryObjectui64v(id, pname, params);
  }

  public void glGetQueryObjectui64v(int id, int pname, LongBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL33.glGetQueryObjectui64v(id, pname, (LongBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  /**
   * Unsigned results land in signed ints. Values above Integer.MAX_VALUE read as negative;
   * Integer.toUnsignedLong recovers them.
   */
  public void glGetQueryObjectuiv(int id, int pname, int[] params) {
    GL15.glGetQueryObjectuiv(id, pname, params);
  }

  public void glGetQueryObjectuiv(int id, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL15.glGetQueryObjectuiv(id, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetQueryiv(int target, int pname, int[] params) {
    GL15.glGetQueryiv(target, pname, params);
  }

  public void glGetQueryiv(int target, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL15.glGetQueryiv(target, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetRenderbufferParameteriv(int target, int pname, int[] params) {
    GL30.glGetRenderbufferParameteriv(target, pname, params);
  }

  public void glGetRenderbufferParameteriv(int target, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL30.glGetRenderbufferParameteriv(target, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetSamplerParameterIiv(int sampler, int pname, int[] params) {
    GL33.glGetSamplerParameterIiv(sampler, pname, params);
  }

  public void glGetSamplerParameterIiv(int sampler, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL33.glGetSamplerParameterIiv(sampler, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  /**
   * The same unsigned-to-signed reading as glGetQueryObjectuiv applies to these values.
   */
  public void glGetSamplerParameterIuiv(int sampler, int pname, int[] params) {
    GL33.glGetSamplerParameterIuiv(sampler, pname, params);
  }

  public void glGetSamplerParameterIuiv(int sampler, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL33.glGetSamplerParameterIuiv(sampler, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetSamplerParameterfv(int sampler, int pname, float[] params) {
    GL33.glGetSamplerParameterfv(sampler, pname, params);
  }

  public void glGetSamplerParameterfv(int sampler, int pname, FloatBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL33.glGetSamplerParameterfv(sampler, pname, (FloatBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetSamplerParameteriv(int sampler, int pname, int[] params) {
    GL33.glGetSamplerParameteriv(sampler, pname, params);
  }

  public void glGetSamplerParameteriv(int sampler, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL33.glGetSamplerParameteriv(sampler, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetShaderInfoLog(int shader, int bufSize, int[] length, byte[] infoLog) {
    throw new UnsupportedOperationException("glGetShaderInfoLog is not implemented for this OpenGL binding.");
  }

  public void glGetShaderInfoLog(int shader, int bufSize, IntBuffer length, ByteBuffer infoLog) {
    stateStack.useBuffersWithDirection(dst -> GL20.glGetShaderInfoLog(shader, (IntBuffer) dst[0], (ByteBuffer) dst[1]), BufferDirection.BOTH, new Buffer[]{length, infoLog});
  }

  /**
   * range needs length at least 2 and precision at least 1.
   */
  public void glGetShaderPrecisionFormat(int shadertype, int precisiontype, int[] range, int[] precision) {
    GL41.glGetShaderPrecisionFormat(shadertype, precisiontype, range, precision);
  }

  /**
   * range receives two ints and precision one, so range needs at least 2 remaining elements and
   * precision at least 1.
   */
  public void glGetShaderPrecisionFormat(int shadertype, int precisiontype, IntBuffer range, IntBuffer precision) {
    stateStack.useBuffersWithDirection(dst -> GL41.glGetShaderPrecisionFormat(shadertype, precisiontype, (IntBuffer) dst[0], (IntBuffer) dst[1]), BufferDirection.BOTH, new Buffer[]{range, precision});
  }

  public void glGetShaderSource(int shader, int bufSize, int[] length, byte[] source) {
    throw new UnsupportedOperationException("glGetShaderSource is not implemented for this OpenGL binding.");
  }

  public void glGetShaderSource(int shader, int bufSize, IntBuffer length, ByteBuffer source) {
    stateStack.useBuffersWithDirection(dst -> GL20.glGetShaderSource(shader, (IntBuffer) dst[0], (ByteBuffer) dst[1]), BufferDirection.BOTH, new Buffer[]{length, source});
  }

  public void glGetShaderiv(int shader, int pname, int[] params) {
    GL20.glGetShaderiv(shader, pname, params);
  }

  public void glGetShaderiv(int shader, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL20.glGetShaderiv(shader, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public String glGetString(int name) {
    return GL11.glGetString(name);
  }

  /**
   * For GL_EXTENSIONS, index runs from 0 to the value of GL_NUM_EXTENSIONS minus 1.
   */
  public String glGetStringi(int name, int index) {
    return GL30.glGetStringi(name, index);
  }

  public int glGetSubroutineIndex(int program, int shadertype, String name) {
    return GL40.glGetSubroutineIndex(program, shadertype, name);
  }

  public int glGetSubroutineUniformLocation(int program, int shadertype, String name) {
    return GL40.glGetSubroutineUniformLocation(program, shadertype, name);
  }

  /**
   * LWJGL bounds the values written by values.length.
   */
  public void glGetSynciv(long sync, int pname, int bufSize, int[] length, int[] values) {
    GL32.glGetSynciv(sync, pname, length, values);
  }

  /**
   * LWJGL bounds the values written by the elements remaining in values.
   */
  public void glGetSynciv(long sync, int pname, int bufSize, IntBuffer length, IntBuffer values) {
    stateStack.useBuffersWithDirection(dst -> GL32.glGetSynciv(sync, pname, (IntBuffer) dst[0], (IntBuffer) dst[1]), BufferDirection.BOTH, new Buffer[]{length, values});
  }

  public void glGetTexEnvfv(int target, int pname, float[] params) {
    GL11.glGetTexEnvfv(target, pname, params);
  }

  public void glGetTexEnvfv(int target, int pname, FloatBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL11.glGetTexEnvfv(target, pname, (FloatBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});

  }

  public void glGetTexEnviv(int target, int pname, int[] params) {
    GL11.glGetTexEnviv(target, pname, params);

  }

  public void glGetTexEnviv(int target, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL11.glGetTexEnviv(target, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});

  }

  public void glGetTexGendv(int coord, int pname, double[] params) {
    GL11.glGetTexGendv(coord, pname, params);
  }

  public void glGetTexGendv(int coord, int pname, DoubleBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL11.glGetTexGendv(coord, pname, (DoubleBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetTexGenfv(int coord, int pname, float[] params) {
    GL11.glGetTexGenfv(coord, pname, params);
  }

  public void glGetTexGenfv(int coord, int pname, FloatBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL11.glGetTexGenfv(coord, pname, (FloatBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetTexGeniv(int coord, int pname, int[] params) {
    GL11.glGetTexGeniv(coord, pname, params);
  }

  public void glGetTexGeniv(int coord, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL11.glGetTexGeniv(coord, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  /**
   * Unlike the other overloads this passes OUTPUT, since GL only writes pixels. pixels must have
   * room for the whole level: 256 x 256 in GL_RGBA with GL_UNSIGNED_BYTE needs 256 * 256 * 4 =
   * 262144 bytes.
   */
  public void glGetTexImage(int target, int level, int format, int type, Buffer pixels) {
    // Tries each buffer type in turn until one of the LWJGL overloads accepts it.
    stateStack.useBuffersWithDirection(dst -> {
      // A failed cast throws ClassCastException, which is caught as Exception, so the next buffer
      // type is tried. ByteBuffer is tried first, so a ByteBuffer always takes the first call. Any
      // exception thrown by the GL call itself also falls through to the next attempt.
      try {
        GL11.glGetTexImage(target, level, format, type, (ByteBuffer) dst[0]);
        return;
      } catch (Exception notBytes) {
        try {
          GL11.glGetTexImage(target, level, format, type, (ShortBuffer) dst[0]);
          return;
        } catch (Exception notShorts) {
          try {
            GL11.glGetTexImage(target, level, format, type, (IntBuffer) dst[0]);
            return;
          } catch (Exception notInts) {
            try {
              GL11.glGetTexImage(target, level, format, type, (FloatBuffer) dst[0]);
              return;
            } catch (Exception notFloats) {
              try {
                GL11.glGetTexImage(target, level, format, type, (DoubleBuffer) dst[0]);
                return;
              } catch (Exception notDoubles) {
                // This is reached only after all five attempts have thrown. The last caught
                // exception is not chained into this one.
                throw new UnsupportedOperationException("No compatible method signature available for glGetTexImage in this OpenGL binding.");
              }
            }
          }
        }
      }
    }, BufferDirection.OUTPUT, new Buffer[]{pixels});
  }

  public void glGetTexLevelParameterfv(int target, int level, int pname, float[] params) {
    GL11.glGetTexLevelParameterfv(target, level, pname, params);
  }

  public void glGetTexLevelParameterfv(int target, int level, int pname, FloatBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL11.glGetTexLevelParameterfv(target, level, pname, (FloatBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetTexLevelParameteriv(int target, int level, int pname, int[] params) {
    GL11.glGetTexLevelParameteriv(target, level, pname, params);
  }

  public void glGetTexLevelParameteriv(int target, int level, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(dst -> GL11.glGetTexLevelParameteriv(target, level, pname, (IntBuffer) dst[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glGetTexParameterIiv(int target, int pname, int[] params) {
    GL30.glGetTexParameterIiv(target, pname, params);
  }

  public void glGetTexParameterIiv(int target, int pname, IntBuffer buffer) {
    stateStack.useBuffersWithDirection(
        buffers -> GL30.glGetTexParameterIiv(target, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{buffer}
    );
  }

  public void glGetTexParameterIuiv(int target, int pname, int[] params) {
    GL30.glGetTexParameterIuiv(target, pname, params);
  }

  public void glGetTexParameterIuiv(int target, int pname, IntBuffer buffer) {
    stateStack.useBuffersWithDirection(
        buffers -> GL30.glGetTexParameterIuiv(target, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{buffer}
    );
  }

  public void glGetTexParameterfv(int target, int pname, float[] params) {
    GL11.glGetTexParameterfv(target, pname, params);
  }

  public void glGetTexParameterfv(int target, int pname, FloatBuffer buffer) {
    stateStack.useBuffersWithDirection(
        buffers -> GL11.glGetTexParameterfv(target, pname, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{buffer}
    );
  }

  public void glGetTexParameteriv(int target, int pname, int[] params) {
    GL11.glGetTexParameteriv(target, pname, params);
  }

  public void glGetTexParameteriv(int target, int pname, IntBuffer buffer) {
    stateStack.useBuffersWithDirection(
        buffers -> GL11.glGetTexParameteriv(target, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{buffer}
    );
  }

  public void glGetTextureImage(int texture, int level, int format, int type, int bufSize, Buffer pixels) {
    // The exception is thrown inside the callback, so it surfaces only when the dispatcher runs
    // that callback. Whatever the dispatcher does with the buffer before that still happens. The
    // same pattern holds for every method below whose callback only throws.
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
        buffers -> GL45.glGetTextureLevelParameterfv(texture, level, pname, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{buffer}
    );
  }

  public void glGetTextureLevelParameteriv(int texture, int level, int pname, int[] params) {
    GL45.glGetTextureLevelParameteriv(texture, level, pname, params);
  }

  public void glGetTextureLevelParameteriv(int texture, int level, int pname, IntBuffer buffer) {
    stateStack.useBuffersWithDirection(
        buffers -> GL45.glGetTextureLevelParameteriv(texture, level, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{buffer}
    );
  }

  public void glGetTextureParameterIiv(int texture, int pname, int[] params) {
    GL45.glGetTextureParameterIiv(texture, pname, params);
  }

  public void glGetTextureParameterIiv(int texture, int pname, IntBuffer buffer) {
    stateStack.useBuffersWithDirection(
        buffers -> GL45.glGetTextureParameterIiv(texture, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{buffer}
    );
  }

  public void glGetTextureParameterIuiv(int texture, int pname, int[] params) {
    GL45.glGetTextureParameterIuiv(texture, pname, params);
  }

  public void glGetTextureParameterIuiv(int texture, int pname, IntBuffer buffer) {
    stateStack.useBuffersWithDirection(
        buffers -> GL45.glGetTextureParameterIuiv(texture, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{buffer}
    );
  }

  public void glGetTextureParameterfv(int texture, int pname, float[] params) {
    GL45.glGetTextureParameterfv(texture, pname, params);
  }

  public void glGetTextureParameterfv(int texture, int pname, FloatBuffer buffer) {
    stateStack.useBuffersWithDirection(
        buffers -> GL45.glGetTextureParameterfv(texture, pname, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{buffer}
    );
  }

  public void glGetTextureParameteriv(int texture, int pname, int[] params) {
    GL45.glGetTextureParameteriv(texture, pname, params);
  }

  public void glGetTextureParameteriv(int texture, int pname, IntBuffer buffer) {
    stateStack.useBuffersWithDirection(
        buffers -> GL45.glGetTextureParameteriv(texture, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{buffer}
    );
  }

  public void glGetTextureSubImage(int texture, int level, int xoffset, int yoffset, int zoffset, int width, int height, int depth, int format, int type, int bufSize, Buffer pixels) {
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
        buffers -> GL45.glGetTransformFeedbacki64_v(xfb, pname, index, (LongBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{param}
    );
  }

  public void glGetTransformFeedbacki_v(int xfb, int pname, int index, int[] param) {
    GL45.glGetTransformFeedbacki_v(xfb, pname, index, param);
  }

  public void glGetTransformFeedbacki_v(int xfb, int pname, int index, IntBuffer param) {
    stateStack.useBuffersWithDirection(
        buffers -> GL45.glGetTransformFeedbacki_v(xfb, pname, index, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{param}
    );
  }

  public void glGetTransformFeedbackiv(int xfb, int pname, int[] param) {
    GL45.glGetTransformFeedbackiv(xfb, pname, param);
  }

  public void glGetTransformFeedbackiv(int xfb, int pname, IntBuffer param) {
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
        buffers -> GL40.glGetUniformSubroutineuiv(shadertype, location, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{values}
    );
  }

  public void glGetUniformdv(int program, int location, double[] params) {
    GL40.glGetUniformdv(program, location, params);
  }

  public void glGetUniformdv(int program, int location, DoubleBuffer params) {
    stateStack.useBuffersWithDirection(
        buffers -> GL40.glGetUniformdv(program, location, (DoubleBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{params}
    );
  }

  public void glGetUniformfv(int program, int location, float[] params) {
    GL20.glGetUniformfv(program, location, params);
  }

  public void glGetUniformfv(int program, int location, FloatBuffer params) {
    stateStack.useBuffersWithDirection(
        buffers -> GL20.glGetUniformfv(program, location, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{params}
    );
  }

  public void glGetUniformiv(int program, int location, int[] params) {
    GL20.glGetUniformiv(program, location, params);
  }

  public void glGetUniformiv(int program, int location, IntBuffer params) {
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
        buffers -> GL45.glGetVertexArrayIndexed64iv(vaobj, index, pname, (LongBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{param}
    );
  }

  public void glGetVertexArrayIndexediv(int vaobj, int index, int pname, int[] param) {
    GL45.glGetVertexArrayIndexediv(vaobj, index, pname, param);
  }

  public void glGetVertexArrayIndexediv(int vaobj, int index, int pname, IntBuffer param) {
    stateStack.useBuffersWithDirection(
        buffers -> GL45.glGetVertexArrayIndexediv(vaobj, index, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{param}
    );
  }

  public void glGetVertexArrayiv(int vaobj, int pname, int[] param) {
    GL45.glGetVertexArrayiv(vaobj, pname, param);
  }

  public void glGetVertexArrayiv(int vaobj, int pname, IntBuffer param) {
    stateStack.useBuffersWithDirection(
        buffers -> GL45.glGetVertexArrayiv(vaobj, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{param}
    );
  }

  public void glGetVertexAttribIiv(int index, int pname, int[] params) {
    GL30.glGetVertexAttribIiv(index, pname, params);
  }

  public void glGetVertexAttribIiv(int index, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(
        buffers -> GL30.glGetVertexAttribIiv(index, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{params}
    );
  }

  public void glGetVertexAttribIuiv(int index, int pname, int[] params) {
    GL30.glGetVertexAttribIuiv(index, pname, params);
  }

  public void glGetVertexAttribIuiv(int index, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
        buffers -> GL20.glGetVertexAttribdv(index, pname, (DoubleBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{params}
    );
  }

  public void glGetVertexAttribfv(int index, int pname, float[] params) {
    GL20.glGetVertexAttribfv(index, pname, params);
  }

  public void glGetVertexAttribfv(int index, int pname, FloatBuffer params) {
    stateStack.useBuffersWithDirection(
        buffers -> GL20.glGetVertexAttribfv(index, pname, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{params}
    );
  }

  public void glGetVertexAttribiv(int index, int pname, int[] params) {
    GL20.glGetVertexAttribiv(index, pname, params);
  }

  public void glGetVertexAttribiv(int index, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(
        buffers -> GL20.glGetVertexAttribiv(index, pname, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{params}
    );
  }

  public void glGetnColorTable(int target, int format, int type, int bufSize, Buffer table) {
    stateStack.useBuffersWithDirection(
        buffers -> {
          throw new UnsupportedOperationException("glGetnColorTable is not implemented for this OpenGL binding.");
        },
        BufferDirection.BOTH, new Buffer[]{table}
    );
  }

  public void glGetnCompressedTexImage(int target, int lod, int bufSize, Buffer pixels) {
    stateStack.useBuffersWithDirection(
        buffers -> {
          throw new UnsupportedOperationException("glGetnCompressedTexImage is not implemented for this OpenGL binding.");
        },
        BufferDirection.BOTH, new Buffer[]{pixels}
    );
  }

  public void glGetnConvolutionFilter(int target, int format, int type, int bufSize, Buffer image) {
    stateStack.useBuffersWithDirection(
        buffers -> {
          throw new UnsupportedOperationException("glGetnConvolutionFilter is not implemented for this OpenGL binding.");
        },
        BufferDirection.BOTH, new Buffer[]{image}
    );
  }

  public void glGetnHistogram(int target, boolean reset, int format, int type, int bufSize, Buffer values) {
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
        buffers -> {
          throw new UnsupportedOperationException("glGetnMapiv is not implemented for this OpenGL binding.");
        },
        BufferDirection.BOTH, new Buffer[]{v}
    );
  }

  public void glGetnMinmax(int target, boolean reset, int format, int type, int bufSize, Buffer values) {
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
        buffers -> GL45.glGetnUniformfv(program, location, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{params}
    );
  }

  /**
   * glGetnUniformiv and glGetnUniformuiv exist only as Buffer overloads, and both always throw.
   */
  public void glGetnUniformiv(int program, int location, int bufSize, IntBuffer params) {
    stateStack.useBuffersWithDirection(
        buffers -> {
          throw new UnsupportedOperationException("glGetnUniformiv is not implemented for this OpenGL binding.");
        },
        BufferDirection.BOTH, new Buffer[]{params}
    );
  }

  public void glGetnUniformuiv(int program, int location, int bufSize, IntBuffer params) {
    stateStack.useBuffersWithDirection(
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
    stateStack.useBuffersWithDirection(
        buffers -> GL11.glIndexPointer(type, stride, (ByteBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{pointer}
    );
  }

  public void glIndexd(double index) {
    GL11.glIndexd(index);
  }

  public void glIndexdv(double[] v) {
    GL11.glIndexdv(v);
  }

  /**
   * Buffer overloads route through the dispatcher with BufferDirection.BOTH. The lambda must use
   * buffers[0], the buffer handed back by the dispatcher, rather than the method argument.
   */
  public void glIndexdv(DoubleBuffer v) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glIndexdv((DoubleBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glIndexf(float c) {
    GL11.glIndexf(c);
  }

  public void glIndexfv(float[] c) {
    GL11.glIndexfv(c);
  }

  public void glIndexfv(FloatBuffer c) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glIndexfv((FloatBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{c});
  }

  public void glIndexi(int c) {
    GL11.glIndexi(c);
  }

  public void glIndexiv(int[] c) {
    GL11.glIndexiv(c);
  }

  public void glIndexiv(IntBuffer c) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glIndexiv((IntBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{c});
  }

  public void glIndexs(short c) {
    GL11.glIndexs(c);
  }

  public void glIndexsv(short[] c) {
    GL11.glIndexsv(c);
  }

  public void glIndexsv(ShortBuffer c) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glIndexsv((ShortBuffer) buffers[0]),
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
    stateStack.useBuffersWithDirection(buffers -> {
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
    stateStack.useBuffersWithDirection(buffers -> GL43.glInvalidateFramebuffer(target, (IntBuffer) buffers[0]),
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
    stateStack.useBuffersWithDirection(buffers -> {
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
    stateStack.useBuffersWithDirection(buffers -> {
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
    stateStack.useBuffersWithDirection(buffers -> GL43.glInvalidateSubFramebuffer(target, (IntBuffer) buffers[0], x, y, width, height),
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
    stateStack.useBuffersWithDirection(buffers -> GL11.glLightModelfv(pname, (FloatBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glLightModeli(int pname, int param) {
    GL11.glLightModeli(pname, param);
  }

  public void glLightModeliv(int pname, int[] params) {
    GL11.glLightModeliv(pname, params);
  }

  public void glLightModeliv(int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glLightModeliv(pname, (IntBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glLightf(int light, int pname, float param) {
    GL11.glLightf(light, pname, param);
  }

  public void glLightfv(int light, int pname, float[] params) {
    GL11.glLightfv(light, pname, params);
  }

  public void glLightfv(int light, int pname, FloatBuffer params) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glLightfv(light, pname, (FloatBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glLighti(int light, int pname, int param) {
    GL11.glLighti(light, pname, param);
  }

  public void glLightiv(int light, int pname, int[] params) {
    GL11.glLightiv(light, pname, params);
  }

  public void glLightiv(int light, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glLightiv(light, pname, (IntBuffer) buffers[0]),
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
    stateStack.useBuffersWithDirection(buffers -> GL11.glLoadMatrixd((DoubleBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{m});
  }

  public void glLoadMatrixf(float[] m) {
    GL11.glLoadMatrixf(m);
  }

  public void glLoadMatrixf(FloatBuffer m) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glLoadMatrixf((FloatBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{m});
  }

  public void glLoadName(int name) {
    GL11.glLoadName(name);
  }

  public void glLoadTransposeMatrixd(double[] m) {
    GL13.glLoadTransposeMatrixd(m);
  }

  public void glLoadTransposeMatrixd(DoubleBuffer m) {
    stateStack.useBuffersWithDirection(buffers -> GL13.glLoadTransposeMatrixd((DoubleBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{m});
  }

  public void glLoadTransposeMatrixf(float[] m) {
    GL13.glLoadTransposeMatrixf(m);
  }

  public void glLoadTransposeMatrixf(FloatBuffer m) {
    stateStack.useBuffersWithDirection(buffers -> GL13.glLoadTransposeMatrixf((FloatBuffer) buffers[0]),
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
    stateStack.useBuffersWithDirection(buffers -> GL11.glMap1d(target, u1, u2, stride, order, (DoubleBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{points});
  }

  public void glMap1f(int target, float u1, float u2, int stride, int order, float[] points) {
    GL11.glMap1f(target, u1, u2, stride, order, points);
  }

  public void glMap1f(int target, float u1, float u2, int stride, int order, FloatBuffer points) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glMap1f(target, u1, u2, stride, order, (FloatBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{points});
  }

  public void glMap2d(int target, double u1, double u2, int ustride, int uorder, double v1, double v2, int vstride, int vorder, double[] points) {
    GL11.glMap2d(target, u1, u2, ustride, uorder, v1, v2, vstride, vorder, points);
  }

  public void glMap2d(int target, double u1, double u2, int ustride, int uorder, double v1, double v2, int vstride, int vorder, DoubleBuffer points) {
    // stride and order values pass through unchanged. The points buffer must hold enough values
    // for them, since only the buffer goes through the dispatcher.
    stateStack.useBuffersWithDirection(buffers -> GL11.glMap2d(target, u1, u2, ustride, uorder, v1, v2, vstride, vorder, (DoubleBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{points});
  }

  public void glMap2f(int target, float u1, float u2, int ustride, int uorder, float v1, float v2, int vstride, int vorder, float[] points) {
    GL11.glMap2f(target, u1, u2, ustride, uorder, v1, v2, vstride, vorder, points);
  }

  public void glMap2f(int target, float u1, float u2, int ustride, int uorder, float v1, float v2, int vstride, int vorder, FloatBuffer points) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glMap2f(target, u1, u2, ustride, uorder, v1, v2, vstride, vorder, (FloatBuffer) buffers[0]),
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
    stateStack.useBuffersWithDirection(buffers -> GL11.glMaterialfv(face, pname, (FloatBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glMateriali(int face, int pname, int param) {
    GL11.glMateriali(face, pname, param);
  }

  public void glMaterialiv(int face, int pname, int[] params) {
    GL11.glMaterialiv(face, pname, params);
  }

  public void glMaterialiv(int face, int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glMaterialiv(face, pname, (IntBuffer) buffers[0]),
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
    stateStack.useBuffersWithDirection(buffers -> GL11.glMultMatrixd((DoubleBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{m});
  }

  public void glMultMatrixf(float[] m) {
    GL11.glMultMatrixf(m);
  }

  public void glMultMatrixf(FloatBuffer m) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glMultMatrixf((FloatBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{m});
  }

  public void glMultTransposeMatrixd(double[] m) {
    GL13.glMultTransposeMatrixd(m);
  }

  public void glMultTransposeMatrixd(DoubleBuffer m) {
    stateStack.useBuffersWithDirection(buffers -> GL13.glMultTransposeMatrixd((DoubleBuffer) buffers[0]),
                           BufferDirection.BOTH, new Buffer[]{m});
  }

  public void glMultTransposeMatrixf(float[] m) {
    GL13.glMultTransposeMatrixf(m);
  }

  public void glMultTransposeMatrixf(FloatBuffer m) {
    stateStack.useBuffersWithDirection(buffers -> GL13.glMultTransposeMatrixf((FloatBuffer) buffers[0]),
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
    stateStack.useBuffersWithDirection(buffers -> {
      throw new UnsupportedOperationException("glMultiDrawArrays is not implemented for this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{first, count});
  }

  /**
   * Only ByteBuffer and IntBuffer are tried, in that order. Any other Buffer subclass ends in
   * UnsupportedOperationException. An exception thrown by the GL call itself also falls through to
   * the next attempt.
   */
  public void glMultiDrawArraysIndirect(int mode, Buffer indirect, int drawcount, int stride) {
    stateStack.useBuffersWithDirection(buffers -> {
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
    stateStack.useBuffersWithDirection(buffers -> {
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
    stateStack.useBuffersWithDirection(buffers -> GL14.glMultiDrawElements(mode, (IntBuffer) buffers[0], type, (PointerBuffer) indices.get()),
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
    stateStack.useBuffersWithDirection(buffers -> GL32.glMultiDrawElementsBaseVertex(mode, (IntBuffer) buffers[0], type, (PointerBuffer) indices.get(), (IntBuffer) buffers[1]),
                           BufferDirection.BOTH, new Buffer[]{count, basevertex});
  }

  /**
   * Tries ByteBuffer first, then IntBuffer. Every exception inside an attempt is swallowed, so the
   * caller only ever sees the final UnsupportedOperationException.
   */
  public void glMultiDrawElementsIndirect(int mode, int type, Buffer indirect, int drawcount, int stride) {
    stateStack.useBuffersWithDirection(buffers -> {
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
    stateStack.useBuffersWithDirection(buffers -> {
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

  /**
   * texUnit is the enum GL_TEXTURE0 + i, not the bare index i, so unit 2 is GL_TEXTURE0 + 2.
   */
  public void glMultiTexCoord1dv(int texUnit, double[] v) {
    GL13.glMultiTexCoord1dv(texUnit, v);
  }

  /**
   * Reads one value starting at the buffer's current position. The 2, 3 and 4 forms below read
   * that many values.
   */
  public void glMultiTexCoord1dv(int texUnit, DoubleBuffer v) {
    stateStack.useBuffersWithDirection(args -> GL13.glMultiTexCoord1dv(texUnit, (DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord1f(int texUnit, float s) {
    GL13.glMultiTexCoord1f(texUnit, s);
  }

  public void glMultiTexCoord1fv(int texUnit, float[] v) {
    GL13.glMultiTexCoord1fv(texUnit, v);
  }

  public void glMultiTexCoord1fv(int texUnit, FloatBuffer v) {
    stateStack.useBuffersWithDirection(args -> GL13.glMultiTexCoord1fv(texUnit, (FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord1i(int texUnit, int s) {
    GL13.glMultiTexCoord1i(texUnit, s);
  }

  public void glMultiTexCoord1iv(int texUnit, int[] v) {
    GL13.glMultiTexCoord1iv(texUnit, v);
  }

  public void glMultiTexCoord1iv(int texUnit, IntBuffer v) {
    stateStack.useBuffersWithDirection(args -> GL13.glMultiTexCoord1iv(texUnit, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord1s(int texUnit, short s) {
    GL13.glMultiTexCoord1s(texUnit, s);
  }

  public void glMultiTexCoord1sv(int texUnit, short[] v) {
    GL13.glMultiTexCoord1sv(texUnit, v);
  }

  public void glMultiTexCoord1sv(int texUnit, ShortBuffer v) {
    stateStack.useBuffersWithDirection(args -> GL13.glMultiTexCoord1sv(texUnit, (ShortBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord2d(int texUnit, double s, double t) {
    GL13.glMultiTexCoord2d(texUnit, s, t);
  }

  public void glMultiTexCoord2dv(int texUnit, double[] v) {
    GL13.glMultiTexCoord2dv(texUnit, v);
  }

  public void glMultiTexCoord2dv(int texUnit, DoubleBuffer v) {
    stateStack.useBuffersWithDirection(args -> GL13.glMultiTexCoord2dv(texUnit, (DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord2f(int texUnit, float s, float t) {
    GL13.glMultiTexCoord2f(texUnit, s, t);
  }

  public void glMultiTexCoord2fv(int texUnit, float[] v) {
    GL13.glMultiTexCoord2fv(texUnit, v);
  }

  public void glMultiTexCoord2fv(int texUnit, FloatBuffer v) {
    stateStack.useBuffersWithDirection(args -> GL13.glMultiTexCoord2fv(texUnit, (FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord2i(int texUnit, int s, int t) {
    GL13.glMultiTexCoord2i(texUnit, s, t);
  }

  public void glMultiTexCoord2iv(int texUnit, int[] v) {
    GL13.glMultiTexCoord2iv(texUnit, v);
  }

  public void glMultiTexCoord2iv(int texUnit, IntBuffer v) {
    stateStack.useBuffersWithDirection(args -> GL13.glMultiTexCoord2iv(texUnit, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord2s(int texUnit, short s, short t) {
    GL13.glMultiTexCoord2s(texUnit, s, t);
  }

  public void glMultiTexCoord2sv(int texUnit, short[] v) {
    GL13.glMultiTexCoord2sv(texUnit, v);
  }

  public void glMultiTexCoord2sv(int texUnit, ShortBuffer v) {
    stateStack.useBuffersWithDirection(args -> GL13.glMultiTexCoord2sv(texUnit, (ShortBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord3d(int texUnit, double s, double t, double r) {
    GL13.glMultiTexCoord3d(texUnit, s, t, r);
  }

  public void glMultiTexCoord3dv(int texUnit, double[] v) {
    GL13.glMultiTexCoord3dv(texUnit, v);
  }

  public void glMultiTexCoord3dv(int texUnit, DoubleBuffer v) {
    stateStack.useBuffersWithDirection(args -> GL13.glMultiTexCoord3dv(texUnit, (DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord3f(int texUnit, float s, float t, float r) {
    GL13.glMultiTexCoord3f(texUnit, s, t, r);
  }

  public void glMultiTexCoord3fv(int texUnit, float[] v) {
    GL13.glMultiTexCoord3fv(texUnit, v);
  }

  public void glMultiTexCoord3fv(int texUnit, FloatBuffer v) {
    stateStack.useBuffersWithDirection(args -> GL13.glMultiTexCoord3fv(texUnit, (FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord3i(int texUnit, int s, int t, int r) {
    GL13.glMultiTexCoord3i(texUnit, s, t, r);
  }

  public void glMultiTexCoord3iv(int texUnit, int[] v) {
    GL13.glMultiTexCoord3iv(texUnit, v);
  }

  public void glMultiTexCoord3iv(int texUnit, IntBuffer v) {
    stateStack.useBuffersWithDirection(args -> GL13.glMultiTexCoord3iv(texUnit, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord3s(int texUnit, short s, short t, short r) {
    GL13.glMultiTexCoord3s(texUnit, s, t, r);
  }

  public void glMultiTexCoord3sv(int texUnit, short[] v) {
    GL13.glMultiTexCoord3sv(texUnit, v);
  }

  public void glMultiTexCoord3sv(int texUnit, ShortBuffer v) {
    stateStack.useBuffersWithDirection(args -> GL13.glMultiTexCoord3sv(texUnit, (ShortBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord4d(int texUnit, double s, double t, double r, double q) {
    GL13.glMultiTexCoord4d(texUnit, s, t, r, q);
  }

  public void glMultiTexCoord4dv(int texUnit, double[] v) {
    GL13.glMultiTexCoord4dv(texUnit, v);
  }

  public void glMultiTexCoord4dv(int texUnit, DoubleBuffer v) {
    stateStack.useBuffersWithDirection(args -> GL13.glMultiTexCoord4dv(texUnit, (DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord4f(int texUnit, float s, float t, float r, float q) {
    GL13.glMultiTexCoord4f(texUnit, s, t, r, q);
  }

  public void glMultiTexCoord4fv(int texUnit, float[] v) {
    GL13.glMultiTexCoord4fv(texUnit, v);
  }

  public void glMultiTexCoord4fv(int texUnit, FloatBuffer v) {
    stateStack.useBuffersWithDirection(args -> GL13.glMultiTexCoord4fv(texUnit, (FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord4i(int texUnit, int s, int t, int r, int q) {
    GL13.glMultiTexCoord4i(texUnit, s, t, r, q);
  }

  public void glMultiTexCoord4iv(int texUnit, int[] v) {
    GL13.glMultiTexCoord4iv(texUnit, v);
  }

  public void glMultiTexCoord4iv(int texUnit, IntBuffer v) {
    stateStack.useBuffersWithDirection(args -> GL13.glMultiTexCoord4iv(texUnit, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord4s(int texUnit, short s, short t, short r, short q) {
    GL13.glMultiTexCoord4s(texUnit, s, t, r, q);
  }

  public void glMultiTexCoord4sv(int texUnit, short[] v) {
    GL13.glMultiTexCoord4sv(texUnit, v);
  }

  public void glMultiTexCoord4sv(int texUnit, ShortBuffer v) {
    stateStack.useBuffersWithDirection(args -> GL13.glMultiTexCoord4sv(texUnit, (ShortBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  /**
   * coords packs all components into one int in 10/10/10/2 bit fields. type must be
   * GL_INT_2_10_10_10_REV or GL_UNSIGNED_INT_2_10_10_10_REV. For the unsigned type, 0x00100401
   * unpacks to s=1, t=1, r=1, q=0, and the P1 form keeps only s.
   */
  public void glMultiTexCoordP1ui(int texture, int type, int coords) {
    GL33.glMultiTexCoordP1ui(texture, type, coords);
  }

  public void glMultiTexCoordP1uiv(int texture, int type, int[] coords) {
    GL33.glMultiTexCoordP1uiv(texture, type, coords);
  }

  public void glMultiTexCoordP1uiv(int texture, int type, IntBuffer coords) {
    stateStack.useBuffersWithDirection(args -> GL33.glMultiTexCoordP1uiv(texture, type, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{coords});
  }

  public void glMultiTexCoordP2ui(int texture, int type, int coords) {
    GL33.glMultiTexCoordP2ui(texture, type, coords);
  }

  public void glMultiTexCoordP2uiv(int texture, int type, int[] coords) {
    GL33.glMultiTexCoordP2uiv(texture, type, coords);
  }

  public void glMultiTexCoordP2uiv(int texture, int type, IntBuffer coords) {
    stateStack.useBuffersWithDirection(args -> GL33.glMultiTexCoordP2uiv(texture, type, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{coords});
  }

  public void glMultiTexCoordP3ui(int texture, int type, int coords) {
    GL33.glMultiTexCoordP3ui(texture, type, coords);
  }

  public void glMultiTexCoordP3uiv(int texture, int type, int[] coords) {
    GL33.glMultiTexCoordP3uiv(texture, type, coords);
  }

  public void glMultiTexCoordP3uiv(int texture, int type, IntBuffer coords) {
    stateStack.useBuffersWithDirection(args -> GL33.glMultiTexCoordP3uiv(texture, type, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{coords});
  }

  public void glMultiTexCoordP4ui(int texture, int type, int coords) {
    GL33.glMultiTexCoordP4ui(texture, type, coords);
  }

  public void glMultiTexCoordP4uiv(int texture, int type, int[] coords) {
    GL33.glMultiTexCoordP4uiv(texture, type, coords);
  }

  public void glMultiTexCoordP4uiv(int texture, int type, IntBuffer coords) {
    stateStack.useBuffersWithDirection(args -> GL33.glMultiTexCoordP4uiv(texture, type, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{coords});
  }

  /**
   * Always throws UnsupportedOperationException, once dispatch runs the operation.
   */
  public void glNamedBufferData(int buffer, long size, Buffer data, int usage) {
    stateStack.useBuffersWithDirection(args -> {
      throw new UnsupportedOperationException("glNamedBufferData is not implemented for this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{data});
  }

  /**
   * GL45 offers no LongBuffer overload here, so only byte, short, int, float and double buffers
   * are tried. A LongBuffer or CharBuffer matches none of the casts and ends in
   * UnsupportedOperationException.
   */
  public void glNamedBufferStorage(int buffer, long size, Buffer data, int flags) {
    // Tries each typed overload in turn until the cast matches the buffer's type
    stateStack.useBuffersWithDirection(args -> {
      // Any exception from an attempt falls through to the next type, not only a
      // ClassCastException but also one thrown by the GL call itself. Only the last failure
      // reaches the caller, as UnsupportedOperationException, and the earlier exceptions are
      // dropped.
      try {
        GL45.glNamedBufferStorage(buffer, (ByteBuffer) args[0], flags);
      } catch (Exception e1) {
        try {
          GL45.glNamedBufferStorage(buffer, (ShortBuffer) args[0], flags);
        } catch (Exception e2) {
          try {
            GL45.glNamedBufferStorage(buffer, (IntBuffer) args[0], flags);
          } catch (Exception e3) {
            try {
              GL45.glNamedBufferStorage(buffer, (FloatBuffer) args[0], flags);
            } catch (Exception e4) {
              try {
                GL45.glNamedBufferStorage(buffer, (DoubleBuffer) args[0], flags);
              } catch (Exception e5) {
                throw new UnsupportedOperationException("No compatible method signature available for glNamedBufferStorage in this OpenGL binding.");
              }
            }
          }
        }
      }
    }, BufferDirection.BOTH, new Buffer[]{data});
  }

  public void glNamedBufferSubData(int buffer, long offset, long size, Buffer data) {
    stateStack.useBuffersWithDirection(args -> {
      // The NIO typed buffer classes do not extend one another, so at most one cast can succeed.
      // The order only decides how many attempts run before it. A null data passes the first cast,
      // because casting null never fails.
      try {
        GL45.glNamedBufferSubData(buffer, offset, (ByteBuffer) args[0]);
      } catch (Exception e1) {
        try {
          GL45.glNamedBufferSubData(buffer, offset, (ShortBuffer) args[0]);
        } catch (Exception e2) {
          try {
            GL45.glNamedBufferSubData(buffer, offset, (IntBuffer) args[0]);
          } catch (Exception e3) {
            try {
              GL45.glNamedBufferSubData(buffer, offset, (LongBuffer) args[0]);
            } catch (Exception e4) {
              try {
                GL45.glNamedBufferSubData(buffer, offset, (FloatBuffer) args[0]);
              } catch (Exception e5) {
                try {
                  GL45.glNamedBufferSubData(buffer, offset, (DoubleBuffer) args[0]);
                } catch (Exception e6) {
                  // Reached for a CharBuffer or any other Buffer type not listed above, or when
                  // every attempt threw.
                  throw new UnsupportedOperationException("No compatible method signature available for glNamedBufferSubData in this OpenGL binding.");
                }
              }
            }
          }
        }
      }
    }, BufferDirection.BOTH, new Buffer[]{data});
  }

  /**
   * Framebuffer 0 names the default framebuffer.
   */
  public void glNamedFramebufferDrawBuffer(int framebuffer, int buf) {
    GL45.glNamedFramebufferDrawBuffer(framebuffer, buf);
  }

  /**
   * Always throws UnsupportedOperationException; nothing is forwarded to GL.
   */
  public void glNamedFramebufferDrawBuffers(int framebuffer, int n, int[] bufs) {
    throw new UnsupportedOperationException("glNamedFramebufferDrawBuffers is not implemented for this OpenGL binding.");
  }

  public void glNamedFramebufferDrawBuffers(int framebuffer, int n, IntBuffer bufs) {
    stateStack.useBuffersWithDirection(args -> {
      throw new UnsupportedOperationException("glNamedFramebufferDrawBuffers is not implemented for this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{bufs});
  }

  public void glNamedFramebufferParameteri(int framebuffer, int pname, int param) {
    GL45.glNamedFramebufferParameteri(framebuffer, pname, param);
  }

  public void glNamedFramebufferReadBuffer(int framebuffer, int src) {
    GL45.glNamedFramebufferReadBuffer(framebuffer, src);
  }

  public void glNamedFramebufferRenderbuffer(int framebuffer, int attachment, int renderbuffertarget, int renderbuffer) {
    GL45.glNamedFramebufferRenderbuffer(framebuffer, attachment, renderbuffertarget, renderbuffer);
  }

  public void glNamedFramebufferTexture(int framebuffer, int attachment, int texture, int level) {
    GL45.glNamedFramebufferTexture(framebuffer, attachment, texture, level);
  }

  public void glNamedFramebufferTextureLayer(int framebuffer, int attachment, int texture, int level, int layer) {
    GL45.glNamedFramebufferTextureLayer(framebuffer, attachment, texture, level, layer);
  }

  public void glNamedRenderbufferStorage(int renderbuffer, int internalformat, int width, int height) {
    GL45.glNamedRenderbufferStorage(renderbuffer, internalformat, width, height);
  }

  /**
   * A samples value of 0 allocates non-multisampled storage, the same as
   * glNamedRenderbufferStorage.
   */
  public void glNamedRenderbufferStorageMultisample(int renderbuffer, int samples, int internalformat, int width, int height) {
    GL45.glNamedRenderbufferStorageMultisample(renderbuffer, samples, internalformat, width, height);
  }

  /**
   * mode is GL_COMPILE or GL_COMPILE_AND_EXECUTE. Each call must be closed by glEndList before
   * another list is begun, because display lists cannot be defined while one is open.
   */
  public void glNewList(int list, int mode) {
    GL11.glNewList(list, mode);
  }

  /**
   * Signed components are scaled into [-1, 1], so 127 maps to 1.0. Float and double normals are
   * used as given unless GL_NORMALIZE or rescaling is enabled.
   */
  public void glNormal3b(byte nx, byte ny, byte nz) {
    GL11.glNormal3b(nx, ny, nz);
  }

  public void glNormal3bv(byte[] v) {
    throw new UnsupportedOperationException("glNormal3bv is not implemented for this OpenGL binding.");
  }

  public void glNormal3d(double nx, double ny, double nz) {
    GL11.glNormal3d(nx, ny, nz);
  }

  public void glNormal3dv(double[] v) {
    GL11.glNormal3dv(v);
  }

  public void glNormal3dv(DoubleBuffer v) {
    stateStack.useBuffersWithDirection(args -> GL11.glNormal3dv((DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glNormal3f(float nx, float ny, float nz) {
    GL11.glNormal3f(nx, ny, nz);
  }

  public void glNormal3fv(float[] v) {
    GL11.glNormal3fv(v);
  }

  public void glNormal3fv(FloatBuffer v) {
    stateStack.useBuffersWithDirection(args -> GL11.glNormal3fv((FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  /**
   * Int and short components are scaled into [-1, 1] like the byte form, so Short.MAX_VALUE gives
   * 1.0.
   */
  public void glNormal3i(int nx, int ny, int nz) {
    GL11.glNormal3i(nx, ny, nz);
  }

  public void glNormal3iv(int[] v) {
    GL11.glNormal3iv(v);
  }

  public void glNormal3iv(IntBuffer v) {
    stateStack.useBuffersWithDirection(args -> GL11.glNormal3iv((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glNormal3s(short nx, short ny, short nz) {
    GL11.glNormal3s(nx, ny, nz);
  }

  public void glNormal3sv(short[] v) {
    GL11.glNormal3sv(v);
  }

  public void glNormal3sv(ShortBuffer v) {
    stateStack.useBuffersWithDirection(args -> GL11.glNormal3sv((ShortBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glNormalP3ui(int type, int coords) {
    GL33.glNormalP3ui(type, coords);
  }

  public void glNormalP3uiv(int type, int[] coords) {
    GL33.glNormalP3uiv(type, coords);
  }

  public void glNormalP3uiv(int type, IntBuffer coords) {
    stateStack.useBuffersWithDirection(args -> GL33.glNormalP3uiv(type, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{coords});
  }

  /**
   * Under standard OpenGL, client memory given here is read at draw time, not now. The buffer must
   * stay valid and unchanged until the draws that use it have run.
   */
  public void glNormalPointer(int type, int stride, Buffer ptr) {
    stateStack.useBuffersWithDirection(args -> {
      // Byte, short, int and float are tried in that order. DoubleBuffer, LongBuffer and
      // CharBuffer data match no cast and end in UnsupportedOperationException.
      try {
        GL11.glNormalPointer(type, stride, (ByteBuffer) args[0]);
      } catch (Exception e1) {
        try {
          GL11.glNormalPointer(type, stride, (ShortBuffer) args[0]);
        } catch (Exception e2) {
          try {
            GL11.glNormalPointer(type, stride, (IntBuffer) args[0]);
          } catch (Exception e3) {
            try {
              GL11.glNormalPointer(type, stride, (FloatBuffer) args[0]);
            } catch (Exception e4) {
              throw new UnsupportedOperationException("No compatible method signature available for glNormalPointer in this OpenGL binding.");
            }
          }
        }
      }
    }, BufferDirection.BOTH, new Buffer[]{ptr});
  }

  /**
   * With a buffer bound to GL_ARRAY_BUFFER, ptr is a byte offset into that buffer rather than a
   * client address.
   */
  public void glNormalPointer(int type, int stride, long ptr) {
    GL11.glNormalPointer(type, stride, ptr);
  }

  public void glObjectLabel(int identifier, int name, int length, String label) {
    GL43.glObjectLabel(identifier, name, label);
  }

  public void glObjectPtrLabel(Buffer ptr, int length, String label) {
    stateStack.useBuffersWithDirection(args -> {
      throw new UnsupportedOperationException("glObjectPtrLabel is not implemented for this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{ptr});
  }

  /**
   * Multiplies the current matrix rather than replacing it. Equal left and right, equal bottom and
   * top, or equal zNear and zFar give GL_INVALID_VALUE.
   */
  public void glOrtho(double left, double right, double bottom, double top, double zNear, double zFar) {
    GL11.glOrtho(left, right, bottom, top, zNear, zFar);
  }

  /**
   * Has an effect only while the render mode is GL_FEEDBACK.
   */
  public void glPassThrough(float token) {
    GL11.glPassThrough(token);
  }

  public void glPatchParameterfv(int pname, float[] values) {
    GL40.glPatchParameterfv(pname, values);
  }

  public void glPatchParameterfv(int pname, FloatBuffer values) {
    stateStack.useBuffersWithDirection(args -> GL40.glPatchParameterfv(pname, (FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{values});
  }

  /**
   * For GL_PATCH_VERTICES, value must be greater than zero and no more than GL_MAX_PATCH_VERTICES.
   */
  public void glPatchParameteri(int pname, int value) {
    GL40.glPatchParameteri(pname, value);
  }

  /**
   * Requires transform feedback to be active and not already paused; otherwise
   * GL_INVALID_OPERATION is raised.
   */
  public void glPauseTransformFeedback() {
    GL40.glPauseTransformFeedback();
  }

  public void glPixelMapfv(int map, int mapsize, float[] values) {
    GL11.glPixelMapfv(map, values);
  }

  public void glPixelMapfv(int map, int mapsize, FloatBuffer values) {
    stateStack.useBuffersWithDirection(args -> GL11.glPixelMapfv(map, (FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{values});
  }

  /**
   * Entries are unsigned 32-bit values held in Java ints, so 0xFFFFFFFF is passed as -1.
   */
  public void glPixelMapuiv(int map, int mapsize, int[] values) {
    GL11.glPixelMapuiv(map, values);
  }

  public void glPixelMapuiv(int map, int mapsize, IntBuffer values) {
    stateStack.useBuffersWithDirection(args -> GL11.glPixelMapuiv(map, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{values});
  }

  /**
   * Entries are unsigned 16-bit values held in Java shorts, so 65535 is passed as -1.
   */
  public void glPixelMapusv(int map, int mapsize, short[] values) {
    GL11.glPixelMapusv(map, values);
  }

  public void glPixelMapusv(int map, int mapsize, ShortBuffer values) {
    stateStack.useBuffersWithDirection(args -> GL11.glPixelMapusv(map, (ShortBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{values});
  }

  public void glPixelStoref(int pname, float param) {
    GL11.glPixelStoref(pname, param);
  }

  @Override
  public void glPixelStorei(int pname, int param) {
    GL11.glPixelStorei(pname, param);
  }

  public void glPixelTransferf(int pname, float param) {
    GL11.glPixelTransferf(pname, param);
  }

  public void glPixelTransferi(int pname, int param) {
    GL11.glPixelTransferi(pname, param);
  }

  /**
   * Negative factors mirror the image along that axis, and -1 keeps the size while flipping.
   */
  public void glPixelZoom(float xfactor, float yfactor) {
    GL11.glPixelZoom(xfactor, yfactor);
  }

  public void glPointParameterf(int pname, float param) {
    GL14.glPointParameterf(pname, param);
  }

  /**
   * GL_POINT_DISTANCE_ATTENUATION reads three values, so params must hold at least three entries
   * for it.
   */
  public void glPointParameterfv(int pname, float[] params) {
    GL14.glPointParameterfv(pname, params);
  }
  public void glPointParameterfv(int pname, FloatBuffer params) {
    // The lambda reads slot 0 of the array it receives and casts it to FloatBuffer, so the order
    // of the Buffer array built here must match those casts. LWJGL reads the buffer from its
    // position up to its limit.
    stateStack.useBuffersWithDirection(buffers -> GL14.glPointParameterfv(pname, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glPointParameteri(int pname, int param) {
    GL14.glPointParameteri(pname, param);
  }

  public void glPointParameteriv(int pname, int[] params) {
    GL14.glPointParameteriv(pname, params);
  }

  public void glPointParameteriv(int pname, IntBuffer params) {
    stateStack.useBuffersWithDirection(buffers -> GL14.glPointParameteriv(pname, (IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glPointSize(float size) {
    GL11.glPointSize(size);
  }

  public void glPolygonMode(int face, int mode) {
    GL11.glPolygonMode(face, mode);
  }

  public void glPolygonOffset(float factor, float units) {
    GL11.glPolygonOffset(factor, units);
  }

  /**
   * A clamp of 0 behaves like glPolygonOffset with no limit. A positive clamp caps the offset from
   * above, and a negative clamp caps it from below.
   */
  public void glPolygonOffsetClamp(float factor, float units, float clamp) {
    GL46.glPolygonOffsetClamp(factor, units, clamp);
  }

  /**
   * Any call throws UnsupportedOperationException and the mask never reaches GL, so polygon
   * stippling is not available through this binding.
   */
  public void glPolygonStipple(byte[] mask) {
    throw new UnsupportedOperationException("glPolygonStipple is not implemented for this OpenGL binding.");
  }

  public void glPopAttrib() {
    GL11.glPopAttrib();
  }

  public void glPopClientAttrib() {
    GL11.glPopClientAttrib();
  }

  /**
   * Popping when only the default debug group is on the stack raises GL_STACK_UNDERFLOW.
   */
  public void glPopDebugGroup() {
    GL43.glPopDebugGroup();
  }

  /**
   * This pops the stack of the current matrix mode and pairs with glPushMatrix. Popping a stack
   * that holds only one matrix raises GL_STACK_UNDERFLOW.
   */
  public void glPopMatrix() {
    GL11.glPopMatrix();
  }

  public void glPopName() {
    GL11.glPopName();
  }

  /**
   * GL treats the index as unsigned, so passing -1 sets restart index 0xFFFFFFFF (4294967295).
   */
  public void glPrimitiveRestartIndex(int index) {
    GL31.glPrimitiveRestartIndex(index);
  }

  /**
   * The count argument is dropped, and LWJGL takes the number of textures from the textures array
   * instead. With textures of length 3 and count 2, all three textures get a priority, and
   * priorities needs at least as many entries.
   */
  public void glPrioritizeTextures(int count, int[] textures, float[] priorities) {
    GL11.glPrioritizeTextures(textures, priorities);
  }

  public void glPrioritizeTextures(int count, IntBuffer textures, FloatBuffer priorities) {
    // Both buffers travel in one array, with textures in slot 0 and priorities in slot 1. The
    // lambda's casts depend on that order, so swapping the entries would fail the casts.
    stateStack.useBuffersWithDirection(buffers -> GL11.glPrioritizeTextures((IntBuffer) buffers[0], (FloatBuffer) buffers[1]), BufferDirection.BOTH, new Buffer[]{textures, priorities});
  }

  /**
   * The length argument is dropped, so the byte count is whatever the buffer holds from position
   * to limit. The binary argument is a plain Buffer, but the lambda casts slot 0 to ByteBuffer, so
   * the dispatcher must supply a ByteBuffer there or a ClassCastException follows.
   */
  public void glProgramBinary(int program, int binaryFormat, Buffer binary, int length) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramBinary(program, binaryFormat, (ByteBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{binary});
  }

  public void glProgramParameteri(int program, int pname, int value) {
    GL41.glProgramParameteri(program, pname, value);
  }

  /**
   * The glProgramUniform calls write to the named program directly, so that program does not have
   * to be the one currently in use.
   */
  public void glProgramUniform1d(int program, int location, double v0) {
    GL41.glProgramUniform1d(program, location, v0);
  }

  /**
   * The count argument is dropped, so the number of elements written is the array length, starting
   * at location. A value array of 5 doubles sets 5 elements. Arrays carry no offset, so the data
   * must start at index 0.
   */
  public void glProgramUniform1dv(int program, int location, int count, double[] value) {
    GL41.glProgramUniform1dv(program, location, value);
  }

  public void glProgramUniform1dv(int program, int location, int count, DoubleBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniform1dv(program, location, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform1f(int program, int location, float v0) {
    GL41.glProgramUniform1f(program, location, v0);
  }

  public void glProgramUniform1fv(int program, int location, int count, float[] value) {
    GL41.glProgramUniform1fv(program, location, value);
  }

  public void glProgramUniform1fv(int program, int location, int count, FloatBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniform1fv(program, location, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform1i(int program, int location, int v0) {
    GL41.glProgramUniform1i(program, location, v0);
  }

  public void glProgramUniform1iv(int program, int location, int count, int[] value) {
    GL41.glProgramUniform1iv(program, location, value);
  }

  public void glProgramUniform1iv(int program, int location, int count, IntBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniform1iv(program, location, (IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform1ui(int program, int location, int v0) {
    GL41.glProgramUniform1ui(program, location, v0);
  }

  /**
   * The ui variants carry unsigned values in Java ints. A value of -1 reaches GL as 4294967295,
   * and Integer.MIN_VALUE reaches it as 2147483648.
   */
  public void glProgramUniform1uiv(int program, int location, int count, int[] value) {
    GL41.glProgramUniform1uiv(program, location, value);
  }

  public void glProgramUniform1uiv(int program, int location, int count, IntBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniform1uiv(program, location, (IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform2d(int program, int location, double v0, double v1) {
    GL41.glProgramUniform2d(program, location, v0, v1);
  }

  /**
   * For vector types the element count is the array length divided by the component count, using
   * integer division. For example, 6 doubles set 3 dvec2 elements, and 7 doubles also set 3, with
   * the last value ignored.
   */
  public void glProgramUniform2dv(int program, int location, int count, double[] value) {
    GL41.glProgramUniform2dv(program, location, value);
  }

  public void glProgramUniform2dv(int program, int location, int count, DoubleBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniform2dv(program, location, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform2f(int program, int location, float v0, float v1) {
    GL41.glProgramUniform2f(program, location, v0, v1);
  }

  public void glProgramUniform2fv(int program, int location, int count, float[] value) {
    GL41.glProgramUniform2fv(program, location, value);
  }

  public void glProgramUniform2fv(int program, int location, int count, FloatBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniform2fv(program, location, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform2i(int program, int location, int v0, int v1) {
    GL41.glProgramUniform2i(program, location, v0, v1);
  }

  public void glProgramUniform2iv(int program, int location, int count, int[] value) {
    GL41.glProgramUniform2iv(program, location, value);
  }

  public void glProgramUniform2iv(int program, int location, int count, IntBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniform2iv(program, location, (IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform2ui(int program, int location, int v0, int v1) {
    GL41.glProgramUniform2ui(program, location, v0, v1);
  }

  public void glProgramUniform2uiv(int program, int location, int count, int[] value) {
    GL41.glProgramUniform2uiv(program, location, value);
  }

  public void glProgramUniform2uiv(int program, int location, int count, IntBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniform2uiv(program, location, (IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform3d(int program, int location, double v0, double v1, double v2) {
    GL41.glProgramUniform3d(program, location, v0, v1, v2);
  }

  public void glProgramUniform3dv(int program, int location, int count, double[] value) {
    GL41.glProgramUniform3dv(program, location, value);
  }

  public void glProgramUniform3dv(int program, int location, int count, DoubleBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniform3dv(program, location, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform3f(int program, int location, float v0, float v1, float v2) {
    GL41.glProgramUniform3f(program, location, v0, v1, v2);
  }

  public void glProgramUniform3fv(int program, int location, int count, float[] value) {
    GL41.glProgramUniform3fv(program, location, value);
  }

  public void glProgramUniform3fv(int program, int location, int count, FloatBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniform3fv(program, location, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform3i(int program, int location, int v0, int v1, int v2) {
    GL41.glProgramUniform3i(program, location, v0, v1, v2);
  }

  public void glProgramUniform3iv(int program, int location, int count, int[] value) {
    GL41.glProgramUniform3iv(program, location, value);
  }

  public void glProgramUniform3iv(int program, int location, int count, IntBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniform3iv(program, location, (IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform3ui(int program, int location, int v0, int v1, int v2) {
    GL41.glProgramUniform3ui(program, location, v0, v1, v2);
  }

  public void glProgramUniform3uiv(int program, int location, int count, int[] value) {
    GL41.glProgramUniform3uiv(program, location, value);
  }

  public void glProgramUniform3uiv(int program, int location, int count, IntBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniform3uiv(program, location, (IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform4d(int program, int location, double v0, double v1, double v2, double v3) {
    GL41.glProgramUniform4d(program, location, v0, v1, v2, v3);
  }

  public void glProgramUniform4dv(int program, int location, int count, double[] value) {
    GL41.glProgramUniform4dv(program, location, value);
  }

  public void glProgramUniform4dv(int program, int location, int count, DoubleBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniform4dv(program, location, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform4f(int program, int location, float v0, float v1, float v2, float v3) {
    GL41.glProgramUniform4f(program, location, v0, v1, v2, v3);
  }

  public void glProgramUniform4fv(int program, int location, int count, float[] value) {
    GL41.glProgramUniform4fv(program, location, value);
  }

  public void glProgramUniform4fv(int program, int location, int count, FloatBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniform4fv(program, location, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform4i(int program, int location, int v0, int v1, int v2, int v3) {
    GL41.glProgramUniform4i(program, location, v0, v1, v2, v3);
  }

  public void glProgramUniform4iv(int program, int location, int count, int[] value) {
    GL41.glProgramUniform4iv(program, location, value);
  }

  public void glProgramUniform4iv(int program, int location, int count, IntBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniform4iv(program, location, (IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform4ui(int program, int location, int v0, int v1, int v2, int v3) {
    GL41.glProgramUniform4ui(program, location, v0, v1, v2, v3);
  }

  public void glProgramUniform4uiv(int program, int location, int count, int[] value) {
    GL41.glProgramUniform4uiv(program, location, value);
  }

  public void glProgramUniform4uiv(int program, int location, int count, IntBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniform4uiv(program, location, (IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  /**
   * When transpose is true, each matrix in value is read row by row; when false, column by column.
   * The count argument is dropped, so 8 doubles set two 2x2 matrices.
   */
  public void glProgramUniformMatrix2dv(int program, int location, int count, boolean transpose, double[] value) {
    GL41.glProgramUniformMatrix2dv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix2dv(int program, int location, int count, boolean transpose, DoubleBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniformMatrix2dv(program, location, transpose, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix2fv(int program, int location, int count, boolean transpose, float[] value) {
    GL41.glProgramUniformMatrix2fv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix2fv(int program, int location, int count, boolean transpose, FloatBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniformMatrix2fv(program, location, transpose, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  /**
   * A 2x3 matrix has 2 columns and 3 rows, which is 6 values per matrix. So 12 doubles set two
   * matrices, and 8 doubles set one with 2 left over.
   */
  public void glProgramUniformMatrix2x3dv(int program, int location, int count, boolean transpose, double[] value) {
    GL41.glProgramUniformMatrix2x3dv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix2x3dv(int program, int location, int count, boolean transpose, DoubleBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniformMatrix2x3dv(program, location, transpose, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix2x3fv(int program, int location, int count, boolean transpose, float[] value) {
    GL41.glProgramUniformMatrix2x3fv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix2x3fv(int program, int location, int count, boolean transpose, FloatBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniformMatrix2x3fv(program, location, transpose, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix2x4dv(int program, int location, int count, boolean transpose, double[] value) {
    GL41.glProgramUniformMatrix2x4dv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix2x4dv(int program, int location, int count, boolean transpose, DoubleBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniformMatrix2x4dv(program, location, transpose, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix2x4fv(int program, int location, int count, boolean transpose, float[] value) {
    GL41.glProgramUniformMatrix2x4fv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix2x4fv(int program, int location, int count, boolean transpose, FloatBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniformMatrix2x4fv(program, location, transpose, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix3dv(int program, int location, int count, boolean transpose, double[] value) {
    GL41.glProgramUniformMatrix3dv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix3dv(int program, int location, int count, boolean transpose, DoubleBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniformMatrix3dv(program, location, transpose, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix3fv(int program, int location, int count, boolean transpose, float[] value) {
    GL41.glProgramUniformMatrix3fv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix3fv(int program, int location, int count, boolean transpose, FloatBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniformMatrix3fv(program, location, transpose, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix3x2dv(int program, int location, int count, boolean transpose, double[] value) {
    GL41.glProgramUniformMatrix3x2dv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix3x2dv(int program, int location, int count, boolean transpose, DoubleBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniformMatrix3x2dv(program, location, transpose, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix3x2fv(int program, int location, int count, boolean transpose, float[] value) {
    GL41.glProgramUniformMatrix3x2fv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix3x2fv(int program, int location, int count, boolean transpose, FloatBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniformMatrix3x2fv(program, location, transpose, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix3x4dv(int program, int location, int count, boolean transpose, double[] value) {
    GL41.glProgramUniformMatrix3x4dv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix3x4dv(int program, int location, int count, boolean transpose, DoubleBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniformMatrix3x4dv(program, location, transpose, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix3x4fv(int program, int location, int count, boolean transpose, float[] value) {
    GL41.glProgramUniformMatrix3x4fv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix3x4fv(int program, int location, int count, boolean transpose, FloatBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniformMatrix3x4fv(program, location, transpose, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix4dv(int program, int location, int count, boolean transpose, double[] value) {
    GL41.glProgramUniformMatrix4dv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix4dv(int program, int location, int count, boolean transpose, DoubleBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniformMatrix4dv(program, location, transpose, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  /**
   * 32 floats set two 4x4 matrices, while 20 floats set one with the last 4 ignored.
   */
  public void glProgramUniformMatrix4fv(int program, int location, int count, boolean transpose, float[] value) {
    GL41.glProgramUniformMatrix4fv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix4fv(int program, int location, int count, boolean transpose, FloatBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniformMatrix4fv(program, location, transpose, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix4x2dv(int program, int location, int count, boolean transpose, double[] value) {
    GL41.glProgramUniformMatrix4x2dv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix4x2dv(int program, int location, int count, boolean transpose, DoubleBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniformMatrix4x2dv(program, location, transpose, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix4x2fv(int program, int location, int count, boolean transpose, float[] value) {
    GL41.glProgramUniformMatrix4x2fv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix4x2fv(int program, int location, int count, boolean transpose, FloatBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniformMatrix4x2fv(program, location, transpose, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix4x3dv(int program, int location, int count, boolean transpose, double[] value) {
    GL41.glProgramUniformMatrix4x3dv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix4x3dv(int program, int location, int count, boolean transpose, DoubleBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniformMatrix4x3dv(program, location, transpose, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix4x3fv(int program, int location, int count, boolean transpose, float[] value) {
    GL41.glProgramUniformMatrix4x3fv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix4x3fv(int program, int location, int count, boolean transpose, FloatBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL41.glProgramUniformMatrix4x3fv(program, location, transpose, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{value});
  }

  /**
   * The mode must be GL_FIRST_VERTEX_CONVENTION or GL_LAST_VERTEX_CONVENTION, and it decides which
   * vertex of a primitive supplies flat-shaded outputs.
   */
  public void glProvokingVertex(int mode) {
    GL32.glProvokingVertex(mode);
  }

  /**
   * Each glPushAttrib must be matched by a glPopAttrib on the same context, and pushing past the
   * attribute stack depth raises GL_STACK_OVERFLOW. These fixed-function calls exist only in a
   * compatibility context.
   */
  public void glPushAttrib(int mask) {
    GL11.glPushAttrib(mask);
  }

  public void glPushClientAttrib(int mask) {
    GL11.glPushClientAttrib(mask);
  }

  /**
   * The length argument is dropped because LWJGL encodes message and passes the encoded length
   * itself. Debug group pushes and pops must balance, and pushing past
   * GL_MAX_DEBUG_GROUP_STACK_DEPTH raises GL_STACK_OVERFLOW.
   */
  public void glPushDebugGroup(int source, int id, int length, String message) {
    GL43.glPushDebugGroup(source, id, message);
  }

  public void glPushMatrix() {
    GL11.glPushMatrix();
  }

  public void glPushName(int name) {
    GL11.glPushName(name);
  }

  /**
   * GL accepts only GL_TIMESTAMP as target. The timestamp is not returned here and is read later
   * through query id.
   */
  public void glQueryCounter(int id, int target) {
    GL33.glQueryCounter(id, target);
  }

  public void glRasterPos2d(double x, double y) {
    GL11.glRasterPos2d(x, y);
  }

  public void glRasterPos2dv(double[] v) {
	GL11.glRasterPos2dv(v);
  }

  /**
   * The raster-position vector forms read 2, 3 or 4 components, matching the digit in the name,
   * starting at the buffer's current position.
   */
  public void glRasterPos2dv(DoubleBuffer v) {
	stateStack.useBuffersWithDirection(
	new Consumer<Buffer[]>() {
		@Override
		public void accept(Buffer[] b) {
			GL11.glRasterPos2dv((DoubleBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  }
  
  
  public void glRasterPos2f(float x, float y) {
    GL11.glRasterPos2f(x, y);
  }
  
  public void glRasterPos2fv(float[] v) {
	  GL11.glRasterPos2fv(v);
  }
  
  public void glRasterPos2fv(FloatBuffer v) {
	stateStack.useBuffersWithDirection(
	new Consumer<Buffer[]>() {
		@Override
		public void accept(Buffer[] b) {
			GL11.glRasterPos2fv((FloatBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  
  }
  
  public void glRasterPos2i(int x, int y) {
    GL11.glRasterPos2i(x, y);
  }
  
  public void glRasterPos2iv(int[] v) {
	GL11.glRasterPos2iv(v);
  }
  
  public void glRasterPos2iv(IntBuffer v) {
	stateStack.useBuffersWithDirection(
	new Consumer<Buffer[]>() {
		@Override
		public void accept(Buffer[] b) {
			GL11.glRasterPos2iv((IntBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  }
  
  public void glRasterPos2s(short x, short y) {
    GL11.glRasterPos2s(x, y);
  }
  
  public void glRasterPos2sv(short[] v) {
    GL11.glRasterPos2sv(v);
  }
  
  public void glRasterPos2sv(ShortBuffer v) {
	stateStack.useBuffersWithDirection(
	new Consumer<Buffer[]>() {
		@Override
		public void accept(Buffer[] b) {
			GL11.glRasterPos2sv((ShortBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  }
  
  public void glRasterPos3d(double x, double y, double z) {
    GL11.glRasterPos3d(x, y, z);
  }
  
  public void glRasterPos3dv(double[] v) {
	GL11.glRasterPos3dv(v);
  }
  public void glRasterPos3dv(DoubleBuffer v) {
	stateStack.useBuffersWithDirection(
	new Consumer<Buffer[]>() {
		@Override
		public void accept(Buffer[] b) {
			GL11.glRasterPos3dv((DoubleBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  }
  
  public void glRasterPos3f(float x, float y, float z) {
    GL11.glRasterPos3f(x, y, z);
  }
  
  public void glRasterPos3fv(float[] v) {
	GL11.glRasterPos3fv(v);
  }
  
  public void glRasterPos3fv(FloatBuffer v) {
	stateStack.useBuffersWithDirection(
	new Consumer<Buffer[]>() {
		@Override
		public void accept(Buffer[] b) {
			GL11.glRasterPos3fv((FloatBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  }
  
  public void glRasterPos3i(int x, int y, int z) {
    GL11.glRasterPos3i(x, y, z);
  }
  
  public void glRasterPos3iv(int[] v) {
	GL11.glRasterPos3iv(v);
  }
  
  public void glRasterPos3iv(IntBuffer v) {
	stateStack.useBuffersWithDirection(
	new Consumer<Buffer[]>() {
		@Override
		public void accept(Buffer[] b) {
			GL11.glRasterPos3iv((IntBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  }
  public void glRasterPos3s(short x, short y, short z) {
    GL11.glRasterPos3s(x, y, z);
  }
  
  public void glRasterPos3sv(short[] v) {
	GL11.glRasterPos3sv(v);
  }
  public void glRasterPos3sv(ShortBuffer v) {
	stateStack.useBuffersWithDirection(
	new Consumer<Buffer[]>() {
		@Override
		public void accept(Buffer[] b) {
			GL11.glRasterPos3sv((ShortBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  }
  public void glRasterPos4d(double x, double y, double z, double w) {
    GL11.glRasterPos4d(x, y, z, w);
  }
  
  public void glRasterPos4dv(double[] v) {
    GL11.glRasterPos4dv(v);
  }
  
  public void glRasterPos4dv(DoubleBuffer v) {
	stateStack.useBuffersWithDirection(
	new Consumer<Buffer[]>() {
		@Override
		public void accept(Buffer[] b) {
			GL11.glRasterPos4dv((DoubleBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  }
  
  public void glRasterPos4f(float x, float y, float z, float w) {
    GL11.glRasterPos4f(x, y, z, w);
  }
  
  public void glRasterPos4fv(float[] v) {
    GL11.glRasterPos4fv(v);
  }
  
  public void glRasterPos4fv(FloatBuffer v) {
	stateStack.useBuffersWithDirection(
	new Consumer<Buffer[]>() {
		@Override
		public void accept(Buffer[] b) {
			GL11.glRasterPos4fv((FloatBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  }
  
  public void glRasterPos4i(int x, int y, int z, int w) {
    GL11.glRasterPos4i(x, y, z, w);
  }
  
  public void glRasterPos4iv(int[] v) {
	GL11.glRasterPos4iv(v);
  }
  
  public void glRasterPos4iv(IntBuffer v) {
	stateStack.useBuffersWithDirection(
	new Consumer<Buffer[]>() {
		@Override
		public void accept(Buffer[] b) {
			GL11.glRasterPos4iv((IntBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  }
  
  public void glRasterPos4s(short x, short y, short z, short w) {
    GL11.glRasterPos4s(x, y, z, w);
  }
  
  public void glRasterPos4sv(short[] v) {
    GL11.glRasterPos4sv(v);
  }
  
  public void glRasterPos4sv(ShortBuffer v) {
	stateStack.useBuffersWithDirection(
	new Consumer<Buffer[]>() {
		@Override
		public void accept(Buffer[] b) {
			GL11.glRasterPos4sv((ShortBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  }
  
  public void glReadBuffer(int src) {
    GL11.glReadBuffer(src);
  }

  /**
   * The generic Buffer is tried as ByteBuffer, ShortBuffer, IntBuffer and then FloatBuffer. A
   * wrong cast throws ClassCastException, and the catch moves on to the next type. Any other
   * buffer type, such as DoubleBuffer, ends in UnsupportedOperationException. Each catch takes
   * every Exception, so an exception thrown by the GL call itself also moves on to the next type
   * instead of propagating.
   */
  public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
    // Marked OUTPUT because glReadPixels only writes into pixels and never reads from it.
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
            public void accept(Buffer[] b) {
            	try {
            		  GL11.glReadPixels(x, y, width, height, format, type, (ByteBuffer) b[0]);
            	  } catch (Exception e) {
            		  try {
                		  GL11.glReadPixels(x, y, width, height, format, type, (ShortBuffer) b[0]);
                	  } catch (Exception e2) {
                		  try {
                    		  GL11.glReadPixels(x, y, width, height, format, type, (IntBuffer) b[0]);
                    	  } catch (Exception e3) {
                    		  try {
                        		  GL11.glReadPixels(x, y, width, height, format, type, (FloatBuffer) b[0]);
                        	  } catch (Exception e4) {
                        		  throw new UnsupportedOperationException("No compatible method signature available for glReadPixels in this OpenGL binding.");
                        	  }
                    	  }
                	  }
            		  
            	  }
              
            }
          },
          BufferDirection.OUTPUT,
          new Buffer[]{pixels}
          );
      }


  /**
   * This overload takes a byte offset into the buffer bound to GL_PIXEL_PACK_BUFFER, not a client
   * pointer, so no dispatcher is involved.
   */
  @Override
  public void glReadPixels(int x, int y, int width, int height, int format, int type, long pixels) {
    GL11.glReadPixels(x, y, width, height, format, type, pixels);
  }

  /**
   * bufSize is not forwarded. The LWJGL buffer overloads take the size limit from the buffer's
   * remaining capacity, so the buffer's position and limit bound how much GL may write. The cast
   * cascade matches glReadPixels.
   */
  public void glReadnPixels(int x, int y, int width, int height, int format, int type, int bufSize, Buffer data) {
	stateStack.useBuffersWithDirection(
           new Consumer<Buffer[]>() {
           	
        public void accept(Buffer[] b) {
        	try {
      		  GL45.glReadnPixels(x, y, width, height, format, type, (ByteBuffer) b[0]);
      	  } catch (Exception e) {
      		  try {
          		  GL45.glReadnPixels(x, y, width, height, format, type, (ShortBuffer) b[0]);
          	  } catch (Exception e2) {
          		  try {
              		  GL45.glReadnPixels(x, y, width, height, format, type, (IntBuffer) b[0]);
              	  } catch (Exception e3) {
              		  try {
                  		  GL45.glReadnPixels(x, y, width, height, format, type, (FloatBuffer) b[0]);
                  	  } catch (Exception e4) {
                  		  throw new UnsupportedOperationException("No compatible method signature available for glReadnPixels in this OpenGL binding.");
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
  
  public void glRectd(double x1, double y1, double x2, double y2) {
    GL11.glRectd(x1, y1, x2, y2);
  }
  
  public void glRectdv(double[] v1, double[] v2) {
    GL11.glRectdv(v1, v2);
  }

  /**
   * Both corners share one dispatch. b[0] is v1 and b[1] is v2, so the Buffer[] order must not
   * change.
   */
  public void glRectdv(DoubleBuffer v1, DoubleBuffer v2) {
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
          public void accept(Buffer[] b) {
            GL11.glRectdv((DoubleBuffer) b[0], (DoubleBuffer) b[1]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v1, v2}
        );
      }

  public void glRectf(float x1, float y1, float x2, float y2) {
    GL11.glRectf(x1, y1, x2, y2);
  }

  public void glRectfv(float[] v1, float[] v2) {
    GL11.glRectfv(v1, v2);
  }

  public void glRectfv(FloatBuffer v1, FloatBuffer v2) {
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
          public void accept(Buffer[] b) {
            GL11.glRectfv((FloatBuffer) b[0], (FloatBuffer) b[1]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v1, v2}
        );
      }

  public void glRecti(int x1, int y1, int x2, int y2) {
    GL11.glRecti(x1, y1, x2, y2);
  }

  public void glRectiv(int[] v1, int[] v2) {
    GL11.glRectiv(v1, v2);
  }

  public void glRectiv(IntBuffer v1, IntBuffer v2) {
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
          public void accept(Buffer[] b) {
            GL11.glRectiv((IntBuffer) b[0], (IntBuffer) b[1]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v1, v2}
        );
      }

  public void glRects(short x1, short y1, short x2, short y2) {
    GL11.glRects(x1, y1, x2, y2);
  }

  public void glRectsv(short[] v1, short[] v2) {
    GL11.glRectsv(v1, v2);
  }

  public void glRectsv(ShortBuffer v1, ShortBuffer v2) {
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
          public void accept(Buffer[] b) {
            GL11.glRectsv((ShortBuffer) b[0], (ShortBuffer) b[1]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v1, v2}
        );
      }

  public void glReleaseShaderCompiler() {
    GL41.glReleaseShaderCompiler();
  }

  /**
   * When leaving GL_SELECT or GL_FEEDBACK mode, the return value is the hit or value count. It is
   * negative if the selection or feedback buffer overflowed.
   */
  public int glRenderMode(int mode) {
    return GL11.glRenderMode(mode);
  }

  @Override
  public void glRenderbufferStorage(int target, int internalformat, int width, int height) {
    GL30.glRenderbufferStorage(target, internalformat, width, height);
  }

  public void glRenderbufferStorageMultisample(int target, int samples, int internalformat, int width, int height) {
    GL30.glRenderbufferStorageMultisample(target, samples, internalformat, width, height);
  }

  public void glResumeTransformFeedback() {
    GL40.glResumeTransformFeedback();
  }

  public void glRotated(double angle, double x, double y, double z) {
    GL11.glRotated(angle, x, y, z);
  }

  public void glRotatef(float angle, float x, float y, float z) {
    GL11.glRotatef(angle, x, y, z);
  }

  /**
   * value is a coverage fraction in the range 0 to 1. invert flips which samples that fraction
   * selects.
   */
  public void glSampleCoverage(float value, boolean invert) {
    GL13.glSampleCoverage(value, invert);
  }

  /**
   * Each mask word covers 32 samples, so sample 40 is bit 8 of maskNumber 1.
   */
  public void glSampleMaski(int maskNumber, int mask) {
    GL32.glSampleMaski(maskNumber, mask);
  }

  public void glSamplerParameterIiv(int sampler, int pname, int[] param) {
    GL33.glSamplerParameterIiv(sampler, pname, param);
  }

  public void glSamplerParameterIiv(int sampler, int pname, IntBuffer param) {
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
          public void accept(Buffer[] b) {
            GL33.glSamplerParameterIiv(sampler, pname, (IntBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{param}
        );
      }

  /**
   * The unsigned values travel as Java ints bit for bit, so -1 reaches GL as 4294967295.
   */
  public void glSamplerParameterIuiv(int sampler, int pname, int[] param) {
    GL33.glSamplerParameterIuiv(sampler, pname, param);
  }

  public void glSamplerParameterIuiv(int sampler, int pname, IntBuffer param) {
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
          public void accept(Buffer[] b) {
            GL33.glSamplerParameterIuiv(sampler, pname, (IntBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{param}
        );
      }

  public void glSamplerParameterf(int sampler, int pname, float param) {
    GL33.glSamplerParameterf(sampler, pname, param);
  }

  public void glSamplerParameterfv(int sampler, int pname, float[] param) {
    GL33.glSamplerParameterfv(sampler, pname, param);
  }

  public void glSamplerParameterfv(int sampler, int pname, FloatBuffer param) {
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
          public void accept(Buffer[] b) {
            GL33.glSamplerParameterfv(sampler, pname, (FloatBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{param}
        );
      }

  public void glSamplerParameteri(int sampler, int pname, int param) {
    GL33.glSamplerParameteri(sampler, pname, param);
  }

  public void glSamplerParameteriv(int sampler, int pname, int[] param) {
    GL33.glSamplerParameteriv(sampler, pname, param);
  }

  public void glSamplerParameteriv(int sampler, int pname, IntBuffer param) {
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
          public void accept(Buffer[] b) {
            GL33.glSamplerParameteriv(sampler, pname, (IntBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{param}
        );
      }

  public void glScaled(double x, double y, double z) {
    GL11.glScaled(x, y, z);
  }

  public void glScalef(float x, float y, float z) {
    GL11.glScalef(x, y, z);
  }

  public void glScissor(int x, int y, int width, int height) {
    GL11.glScissor(x, y, width, height);
  }

  /**
   * count is ignored. LWJGL derives the box count from the array length at four ints per box
   * (left, bottom, width, height), so two boxes need 8 ints.
   */
  public void glScissorArrayv(int first, int count, int[] v) {
    GL41.glScissorArrayv(first, v);
  }

  /**
   * The box count again comes from the buffer's remaining ints divided by four, not from count.
   */
  public void glScissorArrayv(int first, int count, IntBuffer v) {
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
          public void accept(Buffer[] b) {
            GL41.glScissorArrayv(first, (IntBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v}
        );
      }

  public void glScissorIndexed(int index, int left, int bottom, int width, int height) {
    GL41.glScissorIndexed(index, left, bottom, width, height);
  }

  /**
   * v holds exactly one box, given as left, bottom, width, height.
   */
  public void glScissorIndexedv(int index, int[] v) {
    GL41.glScissorIndexedv(index, v);
  }

  public void glScissorIndexedv(int index, IntBuffer v) {
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
          public void accept(Buffer[] b) {
            GL41.glScissorIndexedv(index, (IntBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v}
        );
      }

  public void glSecondaryColor3b(byte red, byte green, byte blue) {
    GL14.glSecondaryColor3b(red, green, blue);
  }

  public void glSecondaryColor3bv(byte[] v) {
    throw new UnsupportedOperationException("glSecondaryColor3bv is not implemented for this OpenGL binding.");
  }

  public void glSecondaryColor3d(double red, double green, double blue) {
    GL14.glSecondaryColor3d(red, green, blue);
  }

  public void glSecondaryColor3dv(double[] v) {
    GL14.glSecondaryColor3dv(v);
  }

  public void glSecondaryColor3dv(DoubleBuffer v) {
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
          public void accept(Buffer[] b) {
            GL14.glSecondaryColor3dv((DoubleBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v}
        );
      }

  public void glSecondaryColor3f(float red, float green, float blue) {
    GL14.glSecondaryColor3f(red, green, blue);
  }

  public void glSecondaryColor3fv(float[] v) {
    GL14.glSecondaryColor3fv(v);
  }

  public void glSecondaryColor3fv(FloatBuffer v) {
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
          public void accept(Buffer[] b) {
            GL14.glSecondaryColor3fv((FloatBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v}
        );
      }

  public void glSecondaryColor3i(int red, int green, int blue) {
    GL14.glSecondaryColor3i(red, green, blue);
  }

  public void glSecondaryColor3iv(int[] v) {
    GL14.glSecondaryColor3iv(v);
  }

  public void glSecondaryColor3iv(IntBuffer v) {
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
          public void accept(Buffer[] b) {
            GL14.glSecondaryColor3iv((IntBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v}
        );
      }

  public void glSecondaryColor3s(short red, short green, short blue) {
    GL14.glSecondaryColor3s(red, green, blue);
  }

  public void glSecondaryColor3sv(short[] v) {
    GL14.glSecondaryColor3sv(v);
  }

  public void glSecondaryColor3sv(ShortBuffer v) {
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
          public void accept(Buffer[] b) {
            GL14.glSecondaryColor3sv((ShortBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v}
        );
      }

  /**
   * The ub, us and ui forms read the signed Java bits as unsigned. For example, (byte) -1 becomes
   * 255, which is full intensity.
   */
  public void glSecondaryColor3ub(byte red, byte green, byte blue) {
    GL14.glSecondaryColor3ub(red, green, blue);
  }

  public void glSecondaryColor3ubv(byte[] v) {
    throw new UnsupportedOperationException("glSecondaryColor3ubv is not implemented for this OpenGL binding.");
  }

  public void glSecondaryColor3ui(int red, int green, int blue) {
    GL14.glSecondaryColor3ui(red, green, blue);
  }

  public void glSecondaryColor3uiv(int[] v) {
    GL14.glSecondaryColor3uiv(v);
  }

  public void glSecondaryColor3uiv(IntBuffer v) {
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
          public void accept(Buffer[] b) {
            GL14.glSecondaryColor3uiv((IntBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v}
        );
      }

  public void glSecondaryColor3us(short red, short green, short blue) {
    GL14.glSecondaryColor3us(red, green, blue);
  }

  public void glSecondaryColor3usv(short[] v) {
    GL14.glSecondaryColor3usv(v);
  }

  public void glSecondaryColor3usv(ShortBuffer v) {
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
          public void accept(Buffer[] b) {
            GL14.glSecondaryColor3usv((ShortBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v}
        );
      }

  public void glSecondaryColorP3ui(int type, int color) {
    GL33.glSecondaryColorP3ui(type, color);
  }

  public void glSecondaryColorP3uiv(int type, int[] color) {
    GL33.glSecondaryColorP3uiv(type, color);
  }

  public void glSecondaryColorP3uiv(int type, IntBuffer color) {
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
          public void accept(Buffer[] b) {
            GL33.glSecondaryColorP3uiv(type, (IntBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{color}
        );
      }

  /**
   * The cast cascade matches glReadPixels. GL keeps this array's address for later draw calls
   * instead of reading it here, so the buffer handed to GL must stay valid until those draws are
   * done or the pointer is replaced.
   */
  public void glSecondaryColorPointer(int size, int type, int stride, Buffer pointer) {
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
            public void accept(Buffer[] b) {
            	try {
            		  GL14.glSecondaryColorPointer(size, type, stride, (ByteBuffer) b[0]);
            	  } catch (Exception e) {
            		  try {
                		  GL14.glSecondaryColorPointer(size, type, stride, (ShortBuffer) b[0]);
                	  } catch (Exception e2) {
                		  try {
                    		  GL14.glSecondaryColorPointer(size, type, stride, (IntBuffer) b[0]);
                    	  } catch (Exception e3) {
                    		  try {
                        		  GL14.glSecondaryColorPointer(size, type, stride, (FloatBuffer) b[0]);
                        	  } catch (Exception e4) {
                        		  throw new UnsupportedOperationException("No compatible method signature available for glSecondaryColorPointer in this OpenGL binding.");
                        	  }
                    	  }
                	  }
            		  
            	  }
              
            }
          },
        BufferDirection.BOTH,
        new Buffer[]{pointer}
        );
      }

  /**
   * size is ignored. LWJGL takes the capacity from the array length, so the array must be large
   * enough for every hit record the selection pass may write.
   */
  public void glSelectBuffer(int size, int[] buffer) {
    GL11.glSelectBuffer(buffer);
  }

  /**
   * GL writes hit records into this buffer later, while rendering in GL_SELECT mode. The buffer
   * must stay valid until glRenderMode leaves that mode.
   */
  public void glSelectBuffer(int size, IntBuffer buffer) {
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
          public void accept(Buffer[] b) {
            GL11.glSelectBuffer((IntBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{buffer}
        );
      }

  public void glShadeModel(int mode) {
    GL11.glShadeModel(mode);
  }

  /**
   * count and length are ignored. LWJGL takes the shader count from the shaders array and the byte
   * length from the binary buffer's remaining bytes. binary must be a ByteBuffer; any other type
   * fails the cast with ClassCastException. Only binary goes through the dispatcher, while shaders
   * goes straight to LWJGL.
   */
  public void glShaderBinary(int count, int[] shaders, int binaryformat, Buffer binary, int length) {
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
          public void accept(Buffer[] b) {
            GL41.glShaderBinary(shaders, binaryformat, (ByteBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{binary}
        );
      }

  /**
   * Here b[0] is shaders and b[1] is binary, matching the order of the Buffer[] below.
   */
  public void glShaderBinary(int count, IntBuffer shaders, int binaryformat, Buffer binary, int length) {
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
          public void accept(Buffer[] b) {
            GL41.glShaderBinary((IntBuffer) b[0], binaryformat, (ByteBuffer) b[1]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{shaders, binary}
        );
      }

  public void glShaderStorageBlockBinding(int program, int storageBlockIndex, int storageBlockBinding) {
    GL43.glShaderStorageBlockBinding(program, storageBlockIndex, storageBlockBinding);
  }

  public void glSpecializeShader(int shader, String pEntryPoint, int numSpecializationConstants, int[] pConstantIndex, int[] pConstantValue) {
    throw new UnsupportedOperationException("glSpecializeShader is not implemented for this OpenGL binding.");
  }

  public void glSpecializeShader(int shader, String pEntryPoint, int numSpecializationConstants, IntBuffer pConstantIndex, IntBuffer pConstantValue) {
    stateStack.useBuffersWithDirection(
        new Consumer<Buffer[]>() {
          public void accept(Buffer[] b) {
            throw new UnsupportedOperationException("glSpecializeShader is not implemented for this OpenGL binding.");
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{pConstantIndex, pConstantValue}
        );
      }

  /**
   * mask is ANDed with both ref and the stored stencil value before comparing, so ref 0x13 with
   * mask 0x0F compares 0x03.
   */
  public void glStencilFunc(int func, int ref, int mask) {
    GL11.glStencilFunc(func, ref, mask);
  }

  public void glStencilFuncSeparate(int face, int func, int ref, int mask) {
    GL20.glStencilFuncSeparate(face, func, ref, mask);
  }

  /**
   * Only the bits set in mask can be written in the stencil buffer; a mask of 0 freezes it.
   */
  public void glStencilMask(int mask) {
    GL11.glStencilMask(mask);
  }

  public void glStencilMaskSeparate(int face, int mask) {
    GL20.glStencilMaskSeparate(face, mask);
  }

  public void glStencilOp(int fail, int zfail, int zpass) {
    GL11.glStencilOp(fail, zfail, zpass);
  }

  public void glStencilOpSeparate(int face, int sfail, int dpfail, int dppass) {
    GL20.glStencilOpSeparate(face, sfail, dpfail, dppass);
  }

  public void glTexBuffer(int target, int internalformat, int buffer) {
    GL31.glTexBuffer(target, internalformat, buffer);
  }

  /**
   * aOffset and aSize are byte counts within the buffer object. GL requires aOffset to be a
   * multiple of GL_TEXTURE_BUFFER_OFFSET_ALIGNMENT and the range to lie inside the buffer's data
   * store.
   */
  @Override
  public void glTexBufferRange(int aTarget, int aInternalFormat, int aBufferName, long aOffset, long aSize) {
    GL43.glTexBufferRange(aTarget, aInternalFormat, aBufferName, aOffset, aSize);
  }

  @Override
  public void glTexCoord1d(double aArg0) {
    GL11.glTexCoord1d(aArg0);
  }

  @Override
  public void glTexCoord1dv(double[] aArg0) {
    GL11.glTexCoord1dv(aArg0);
  }

  /**
   * Only the buffer travels through args, and every other argument is captured by the lambda, so
   * whatever dispatch does to buffers applies to this argument alone. The lambda has to read
   * args[0] rather than the parameter for that to hold. The same pattern is used by every Buffer
   * overload below.
   */
  @Override
  public void glTexCoord1dv(DoubleBuffer aArg0) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexCoord1dv((DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
  }

  @Override
  public void glTexCoord1f(float aArg0) {
    GL11.glTexCoord1f(aArg0);
  }

  @Override
  public void glTexCoord1fv(float[] aArg0) {
    GL11.glTexCoord1fv(aArg0);
  }

  @Override
  public void glTexCoord1fv(FloatBuffer aArg0) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexCoord1fv((FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
  }

  @Override
  public void glTexCoord1i(int aArg0) {
    GL11.glTexCoord1i(aArg0);
  }

  @Override
  public void glTexCoord1iv(int[] aArg0) {
    GL11.glTexCoord1iv(aArg0);
  }

  @Override
  public void glTexCoord1iv(IntBuffer aArg0) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexCoord1iv((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
  }

  @Override
  public void glTexCoord1s(short aArg0) {
    GL11.glTexCoord1s(aArg0);
  }

  @Override
  public void glTexCoord1sv(short[] aArg0) {
    GL11.glTexCoord1sv(aArg0);
  }

  @Override
  public void glTexCoord1sv(ShortBuffer aArg0) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexCoord1sv((ShortBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
  }

  @Override
  public void glTexCoord2d(double aArg0, double aArg1) {
    GL11.glTexCoord2d(aArg0, aArg1);
  }

  @Override
  public void glTexCoord2dv(double[] aArg0) {
    GL11.glTexCoord2dv(aArg0);
  }

  @Override
  public void glTexCoord2dv(DoubleBuffer aArg0) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexCoord2dv((DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
  }

  @Override
  public void glTexCoord2f(float aArg0, float aArg1) {
    GL11.glTexCoord2f(aArg0, aArg1);
  }

  @Override
  public void glTexCoord2fv(float[] aArg0) {
    GL11.glTexCoord2fv(aArg0);
  }

  @Override
  public void glTexCoord2fv(FloatBuffer aArg0) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexCoord2fv((FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
  }

  @Override
  public void glTexCoord2i(int aArg0, int aArg1) {
    GL11.glTexCoord2i(aArg0, aArg1);
  }

  @Override
  public void glTexCoord2iv(int[] aArg0) {
    GL11.glTexCoord2iv(aArg0);
  }

  @Override
  public void glTexCoord2iv(IntBuffer aArg0) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexCoord2iv((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
  }

  @Override
  public void glTexCoord2s(short aArg0, short aArg1) {
    GL11.glTexCoord2s(aArg0, aArg1);
  }

  @Override
  public void glTexCoord2sv(short[] aArg0) {
    GL11.glTexCoord2sv(aArg0);
  }

  @Override
  public void glTexCoord2sv(ShortBuffer aArg0) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexCoord2sv((ShortBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
  }

  @Override
  public void glTexCoord3d(double aArg0, double aArg1, double aArg2) {
    GL11.glTexCoord3d(aArg0, aArg1, aArg2);
  }

  @Override
  public void glTexCoord3dv(double[] aArg0) {
    GL11.glTexCoord3dv(aArg0);
  }

  @Override
  public void glTexCoord3dv(DoubleBuffer aArg0) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexCoord3dv((DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
  }

  @Override
  public void glTexCoord3f(float aArg0, float aArg1, float aArg2) {
    GL11.glTexCoord3f(aArg0, aArg1, aArg2);
  }

  @Override
  public void glTexCoord3fv(float[] aArg0) {
    GL11.glTexCoord3fv(aArg0);
  }

  @Override
  public void glTexCoord3fv(FloatBuffer aArg0) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexCoord3fv((FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
  }

  @Override
  public void glTexCoord3i(int aArg0, int aArg1, int aArg2) {
    GL11.glTexCoord3i(aArg0, aArg1, aArg2);
  }

  @Override
  public void glTexCoord3iv(int[] aArg0) {
    GL11.glTexCoord3iv(aArg0);
  }

  @Override
  public void glTexCoord3iv(IntBuffer aArg0) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexCoord3iv((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
  }

  @Override
  public void glTexCoord3s(short aArg0, short aArg1, short aArg2) {
    GL11.glTexCoord3s(aArg0, aArg1, aArg2);
  }

  @Override
  public void glTexCoord3sv(short[] aArg0) {
    GL11.glTexCoord3sv(aArg0);
  }

  @Override
  public void glTexCoord3sv(ShortBuffer aArg0) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexCoord3sv((ShortBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
  }

  @Override
  public void glTexCoord4d(double aArg0, double aArg1, double aArg2, double aArg3) {
    GL11.glTexCoord4d(aArg0, aArg1, aArg2, aArg3);
  }

  @Override
  public void glTexCoord4dv(double[] aArg0) {
    GL11.glTexCoord4dv(aArg0);
  }

  @Override
  public void glTexCoord4dv(DoubleBuffer aArg0) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexCoord4dv((DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
  }

  @Override
  public void glTexCoord4f(float aArg0, float aArg1, float aArg2, float aArg3) {
    GL11.glTexCoord4f(aArg0, aArg1, aArg2, aArg3);
  }

  @Override
  public void glTexCoord4fv(float[] aArg0) {
    GL11.glTexCoord4fv(aArg0);
  }

  @Override
  public void glTexCoord4fv(FloatBuffer aArg0) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexCoord4fv((FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
  }

  @Override
  public void glTexCoord4i(int aArg0, int aArg1, int aArg2, int aArg3) {
    GL11.glTexCoord4i(aArg0, aArg1, aArg2, aArg3);
  }

  @Override
  public void glTexCoord4iv(int[] aArg0) {
    GL11.glTexCoord4iv(aArg0);
  }

  @Override
  public void glTexCoord4iv(IntBuffer aArg0) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexCoord4iv((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
  }

  @Override
  public void glTexCoord4s(short aArg0, short aArg1, short aArg2, short aArg3) {
    GL11.glTexCoord4s(aArg0, aArg1, aArg2, aArg3);
  }

  @Override
  public void glTexCoord4sv(short[] aArg0) {
    GL11.glTexCoord4sv(aArg0);
  }

  @Override
  public void glTexCoord4sv(ShortBuffer aArg0) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexCoord4sv((ShortBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
  }

  /**
   * The coordinates arrive packed into one int, with aType set to GL_INT_2_10_10_10_REV or
   * GL_UNSIGNED_INT_2_10_10_10_REV. In the unsigned form, s sits in bits 0 to 9 and t in bits 10
   * to 19. For example, s = 1 and t = 2 pack to 1 + (2 << 10) = 2049. P1ui reads only s; P3ui and
   * P4ui add r in bits 20 to 29 and q in bits 30 to 31.
   */
  @Override
  public void glTexCoordP1ui(int aType, int aCoords) {
    GL33.glTexCoordP1ui(aType, aCoords);
  }

  @Override
  public void glTexCoordP1uiv(int aType, int[] aCoords) {
    GL33.glTexCoordP1uiv(aType, aCoords);
  }

  @Override
  public void glTexCoordP1uiv(int aType, IntBuffer aCoords) {
    stateStack.useBuffersWithDirection(args -> GL33.glTexCoordP1uiv(aType, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aCoords});
  }

  @Override
  public void glTexCoordP2ui(int aType, int aCoords) {
    GL33.glTexCoordP2ui(aType, aCoords);
  }

  @Override
  public void glTexCoordP2uiv(int aType, int[] aCoords) {
    GL33.glTexCoordP2uiv(aType, aCoords);
  }

  @Override
  public void glTexCoordP2uiv(int aType, IntBuffer aCoords) {
    stateStack.useBuffersWithDirection(args -> GL33.glTexCoordP2uiv(aType, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aCoords});
  }

  @Override
  public void glTexCoordP3ui(int aType, int aCoords) {
    GL33.glTexCoordP3ui(aType, aCoords);
  }

  @Override
  public void glTexCoordP3uiv(int aType, int[] aCoords) {
    GL33.glTexCoordP3uiv(aType, aCoords);
  }

  @Override
  public void glTexCoordP3uiv(int aType, IntBuffer aCoords) {
    stateStack.useBuffersWithDirection(args -> GL33.glTexCoordP3uiv(aType, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aCoords});
  }

  @Override
  public void glTexCoordP4ui(int aType, int aCoords) {
    GL33.glTexCoordP4ui(aType, aCoords);
  }

  @Override
  public void glTexCoordP4uiv(int aType, int[] aCoords) {
    GL33.glTexCoordP4uiv(aType, aCoords);
  }

  @Override
  public void glTexCoordP4uiv(int aType, IntBuffer aCoords) {
    stateStack.useBuffersWithDirection(args -> GL33.glTexCoordP4uiv(aType, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aCoords});
  }

  @Override
  public void glTexCoordPointer(int aSize, int aType, int aStride, Buffer aPointer) {
    // Casting args[0] to the wrong buffer type throws ClassCastException, which moves on to the
    // next cast. The order Byte, Short, Int, Float tries the types in turn until one matches the
    // buffer's concrete class. There is no DoubleBuffer step here, so a DoubleBuffer, or any other
    // Buffer subclass, ends in the UnsupportedOperationException.
    stateStack.useBuffersWithDirection(args -> {
      try {
        // Casting null never fails in Java. If dispatch hands over a null args[0], this first step
        // accepts it, so a null pointer always goes to the ByteBuffer overload.
        GL11.glTexCoordPointer(aSize, aType, aStride, (ByteBuffer) args[0]);
      } catch (Exception ignored) {
        try {
          GL11.glTexCoordPointer(aSize, aType, aStride, (ShortBuffer) args[0]);
        } catch (Exception ignored2) {
          try {
            GL11.glTexCoordPointer(aSize, aType, aStride, (IntBuffer) args[0]);
          } catch (Exception ignored3) {
            try {
              GL11.glTexCoordPointer(aSize, aType, aStride, (FloatBuffer) args[0]);
            } catch (Exception ignored4) {
              throw new UnsupportedOperationException("No compatible method signature available for glTexCoordPointer in this OpenGL binding.");
            }
          }
        }
      }
    }, BufferDirection.BOTH, new Buffer[]{aPointer});
  }

  /**
   * While a buffer object is bound to GL_ARRAY_BUFFER, the long is a byte offset into that buffer,
   * not a memory address. No client memory is involved, so this overload skips
   * the buffer converter.
   */
  @Override
  public void glTexCoordPointer(int aSize, int aType, int aStride, long aPointerBufferOffset) {
    GL11.glTexCoordPointer(aSize, aType, aStride, aPointerBufferOffset);
  }

  @Override
  public void glTexEnvf(int aTarget, int aPName, float aParam) {
    GL11.glTexEnvf(aTarget, aPName, aParam);
  }

  @Override
  public void glTexEnvfv(int aTarget, int aPName, float[] aParams) {
    GL11.glTexEnvfv(aTarget, aPName, aParams);
  }

  @Override
  public void glTexEnvfv(int aTarget, int aPName, FloatBuffer aParams) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexEnvfv(aTarget, aPName, (FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aParams});
  }

  @Override
  public void glTexEnvi(int aTarget, int aPName, int aParam) {
    GL11.glTexEnvi(aTarget, aPName, aParam);
  }

  @Override
  public void glTexEnviv(int aTarget, int aPName, int[] aParams) {
    GL11.glTexEnviv(aTarget, aPName, aParams);
  }

  @Override
  public void glTexEnviv(int aTarget, int aPName, IntBuffer aParams) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexEnviv(aTarget, aPName, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aParams});
  }

  @Override
  public void glTexGend(int aCoord, int aPName, double aParam) {
    GL11.glTexGend(aCoord, aPName, aParam);
  }

  @Override
  public void glTexGendv(int aCoord, int aPName, double[] aParams) {
    GL11.glTexGendv(aCoord, aPName, aParams);
  }

  @Override
  public void glTexGendv(int aCoord, int aPName, DoubleBuffer aParams) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexGendv(aCoord, aPName, (DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aParams});
  }

  @Override
  public void glTexGenf(int aCoord, int aPName, float aParam) {
    GL11.glTexGenf(aCoord, aPName, aParam);
  }

  @Override
  public void glTexGenfv(int aCoord, int aPName, float[] aParams) {
    GL11.glTexGenfv(aCoord, aPName, aParams);
  }

  @Override
  public void glTexGenfv(int aCoord, int aPName, FloatBuffer aParams) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexGenfv(aCoord, aPName, (FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aParams});
  }

  @Override
  public void glTexGeni(int aCoord, int aPName, int aParam) {
    GL11.glTexGeni(aCoord, aPName, aParam);
  }

  @Override
  public void glTexGeniv(int aCoord, int aPName, int[] aParams) {
    GL11.glTexGeniv(aCoord, aPName, aParams);
  }

  @Override
  public void glTexGeniv(int aCoord, int aPName, IntBuffer aParams) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexGeniv(aCoord, aPName, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aParams});
  }

  @Override
  public void glTexImage1D(int aTarget, int aLevel, int aInternalFormat, int aWidth, int aBorder, int aFormat, int aType, Buffer aPixels) {
    // This is the same cast cascade as glTexCoordPointer, with a DoubleBuffer step added. The
    // buffer's concrete class alone picks the LWJGL overload, while aFormat and aType still tell
    // GL how to read the pixel data. The buffer is declared INPUT because the pixels only flow
    // into GL here.
    stateStack.useBuffersWithDirection(args -> {
      try {
        GL11.glTexImage1D(aTarget, aLevel, aInternalFormat, aWidth, aBorder, aFormat, aType, (ByteBuffer) args[0]);
      } catch (Exception ignored) {
        try {
          GL11.glTexImage1D(aTarget, aLevel, aInternalFormat, aWidth, aBorder, aFormat, aType, (ShortBuffer) args[0]);
        } catch (Exception ignored2) {
          try {
            GL11.glTexImage1D(aTarget, aLevel, aInternalFormat, aWidth, aBorder, aFormat, aType, (IntBuffer) args[0]);
          } catch (Exception ignored3) {
            try {
              GL11.glTexImage1D(aTarget, aLevel, aInternalFormat, aWidth, aBorder, aFormat, aType, (FloatBuffer) args[0]);
            } catch (Exception ignored4) {
              try {
                GL11.glTexImage1D(aTarget, aLevel, aInternalFormat, aWidth, aBorder, aFormat, aType, (DoubleBuffer) args[0]);
              } catch (Exception ignored5) {
                throw new UnsupportedOperationException("No compatible method signature available for glTexImage1D in this OpenGL binding.");
              }
            }
          }
        }
      }
    }, BufferDirection.INPUT, new Buffer[]{aPixels});
  }

  /**
   * While a buffer object is bound to GL_PIXEL_UNPACK_BUFFER, the long is a byte offset into it.
   * The same holds for the other long overloads of glTexImage2D and glTexImage3D.
   */
  @Override
  public void glTexImage1D(int aTarget, int aLevel, int aInternalFormat, int aWidth, int aBorder, int aFormat, int aType, long aPixelBufferOffset) {
    GL11.glTexImage1D(aTarget, aLevel, aInternalFormat, aWidth, aBorder, aFormat, aType, aPixelBufferOffset);
  }

  /**
   * Uses the same cast cascade and INPUT direction as glTexImage1D. In a core profile aBorder must
   * be 0.
   */
  @Override
  public void glTexImage2D(int aTarget, int aLevel, int aInternalFormat, int aWidth, int aHeight, int aBorder, int aFormat, int aType, Buffer aPixels) {
    stateStack.useBuffersWithDirection(args -> {
      try {
        GL11.glTexImage2D(aTarget, aLevel, aInternalFormat, aWidth, aHeight, aBorder, aFormat, aType, (ByteBuffer) args[0]);
      } catch (Exception ignored) {
        try {
          GL11.glTexImage2D(aTarget, aLevel, aInternalFormat, aWidth, aHeight, aBorder, aFormat, aType, (ShortBuffer) args[0]);
        } catch (Exception ignored2) {
          try {
            GL11.glTexImage2D(aTarget, aLevel, aInternalFormat, aWidth, aHeight, aBorder, aFormat, aType, (IntBuffer) args[0]);
          } catch (Exception ignored3) {
            try {
              GL11.glTexImage2D(aTarget, aLevel, aInternalFormat, aWidth, aHeight, aBorder, aFormat, aType, (FloatBuffer) args[0]);
            } catch (Exception ignored4) {
              try {
                GL11.glTexImage2D(aTarget, aLevel, aInternalFormat, aWidth, aHeight, aBorder, aFormat, aType, (DoubleBuffer) args[0]);
              } catch (Exception ignored5) {
                throw new UnsupportedOperationException("No compatible method signature available for glTexImage2D in this OpenGL binding.");
              }
            }
          }
        }
      }
    }, BufferDirection.INPUT, new Buffer[]{aPixels});
  }

  @Override
  public void glTexImage2D(int aTarget, int aLevel, int aInternalFormat, int aWidth, int aHeight, int aBorder, int aFormat, int aType, long aPixelBufferOffset) {
    GL11.glTexImage2D(aTarget, aLevel, aInternalFormat, aWidth, aHeight, aBorder, aFormat, aType, aPixelBufferOffset);
  }

  /**
   * Multisample textures take no pixel data, so there is neither a Buffer overload nor a dispatch.
   * With aFixedSampleLocations true, every texel uses the same sample positions.
   */
  @Override
  public void glTexImage2DMultisample(int aTarget, int aSamples, int aInternalFormat, int aWidth, int aHeight, boolean aFixedSampleLocations) {
    GL32.glTexImage2DMultisample(aTarget, aSamples, aInternalFormat, aWidth, aHeight, aFixedSampleLocations);
  }

  /**
   * Uses the same cascade again, through GL12, because 3D textures entered OpenGL in version 1.2.
   */
  @Override
  public void glTexImage3D(int aTarget, int aLevel, int aInternalFormat, int aWidth, int aHeight, int aDepth, int aBorder, int aFormat, int aType, Buffer aPixels) {
    stateStack.useBuffersWithDirection(args -> {
      try {
        GL12.glTexImage3D(aTarget, aLevel, aInternalFormat, aWidth, aHeight, aDepth, aBorder, aFormat, aType, (ByteBuffer) args[0]);
      } catch (Exception ignored) {
        try {
          GL12.glTexImage3D(aTarget, aLevel, aInternalFormat, aWidth, aHeight, aDepth, aBorder, aFormat, aType, (ShortBuffer) args[0]);
        } catch (Exception ignored2) {
          try {
            GL12.glTexImage3D(aTarget, aLevel, aInternalFormat, aWidth, aHeight, aDepth, aBorder, aFormat, aType, (IntBuffer) args[0]);
          } catch (Exception ignored3) {
            try {
              GL12.glTexImage3D(aTarget, aLevel, aInternalFormat, aWidth, aHeight, aDepth, aBorder, aFormat, aType, (FloatBuffer) args[0]);
            } catch (Exception ignored4) {
              try {
                GL12.glTexImage3D(aTarget, aLevel, aInternalFormat, aWidth, aHeight, aDepth, aBorder, aFormat, aType, (DoubleBuffer) args[0]);
              } catch (Exception ignored5) {
                throw new UnsupportedOperationException("No compatible method signature available for glTexImage3D in this OpenGL binding.");
              }
            }
          }
        }
      }
    }, BufferDirection.INPUT, new Buffer[]{aPixels});
  }

  @Override
  public void glTexImage3D(int aTarget, int aLevel, int aInternalFormat, int aWidth, int aHeight, int aDepth, int aBorder, int aFormat, int aType, long aPixelBufferOffset) {
    GL12.glTexImage3D(aTarget, aLevel, aInternalFormat, aWidth, aHeight, aDepth, aBorder, aFormat, aType, aPixelBufferOffset);
  }

  @Override
  public void glTexImage3DMultisample(int aTarget, int aSamples, int aInternalFormat, int aWidth, int aHeight, int aDepth, boolean aFixedSampleLocations) {
    GL32.glTexImage3DMultisample(aTarget, aSamples, aInternalFormat, aWidth, aHeight, aDepth, aFixedSampleLocations);
  }

  /**
   * Integer values reach GL unconverted, unlike glTexParameteriv. This matters for
   * GL_TEXTURE_BORDER_COLOR on integer-format textures.
   */
  @Override
  public void glTexParameterIiv(int aTarget, int aPName, int[] aParams) {
    GL30.glTexParameterIiv(aTarget, aPName, aParams);
  }

  @Override
  public void glTexParameterIiv(int aTarget, int aPName, IntBuffer aParams) {
    stateStack.useBuffersWithDirection(args -> GL30.glTexParameterIiv(aTarget, aPName, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aParams});
  }

  /**
   * Unsigned values travel in signed Java ints that keep the same bits. For example, 0xFFFFFFFF is
   * passed as -1.
   */
  @Override
  public void glTexParameterIuiv(int aTarget, int aPName, int[] aParams) {
    GL30.glTexParameterIuiv(aTarget, aPName, aParams);
  }

  @Override
  public void glTexParameterIuiv(int aTarget, int aPName, IntBuffer aParams) {
    stateStack.useBuffersWithDirection(args -> GL30.glTexParameterIuiv(aTarget, aPName, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aParams});
  }

  @Override
  public void glTexParameterf(int aTarget, int aPName, float aParam) {
    GL11.glTexParameterf(aTarget, aPName, aParam);
  }

  @Override
  public void glTexParameterfv(int aTarget, int aPName, float[] aParams) {
    GL11.glTexParameterfv(aTarget, aPName, aParams);
  }

  @Override
  public void glTexParameterfv(int aTarget, int aPName, FloatBuffer aParams) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexParameterfv(aTarget, aPName, (FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aParams});
  }

  @Override
  public void glTexParameteri(int aTarget, int aPName, int aParam) {
    GL11.glTexParameteri(aTarget, aPName, aParam);
  }

  @Override
  public void glTexParameteriv(int aTarget, int aPName, int[] aParams) {
    GL11.glTexParameteriv(aTarget, aPName, aParams);
  }

  @Override
  public void glTexParameteriv(int aTarget, int aPName, IntBuffer aParams) {
    stateStack.useBuffersWithDirection(args -> GL11.glTexParameteriv(aTarget, aPName, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aParams});
  }

  /**
   * The same level rule applies here using the width alone. For example, a width of 1024 allows at
   * most 11 levels.
   */
  @Override
  public void glTexStorage1D(int aTarget, int aLevels, int aInternalFormat, int aWidth) {
    GL42.glTexStorage1D(aTarget, aLevels, aInternalFormat, aWidth);
  }

  /**
   * This allocates immutable storage, so the texture can no longer be re-specified with
   * glTexImage2D. aLevels must lie between 1 and floor(log2(max(width, height))) + 1. For example,
   * a 256x64 texture allows at most 9 levels.
   */
  @Override
  public void glTexStorage2D(int aTarget, int aLevels, int aInternalFormat, int aWidth, int aHeight) {
    GL42.glTexStorage2D(aTarget, aLevels, aInternalFormat, aWidth, aHeight);
  }

  @Override
  public void glTexStorage2DMultisample(int aTarget, int aSamples, int aInternalFormat, int aWidth, int aHeight, boolean aFixedSampleLocations) {
    GL43.glTexStorage2DMultisample(aTarget, aSamples, aInternalFormat, aWidth, aHeight, aFixedSampleLocations);
  }

  /**
   * For 3D targets the level limit uses the largest of width, height and depth. For array targets,
   * aDepth is the layer count and does not enter the limit.
   */
  @Override
  public void glTexStorage3D(int aTarget, int aLevels, int aInternalFormat, int aWidth, int aHeight, int aDepth) {
    GL42.glTexStorage3D(aTarget, aLevels, aInternalFormat, aWidth, aHeight, aDepth);
  }

  @Override
  public void glTexStorage3DMultisample(int aTarget, int aSamples, int aInternalFormat, int aWidth, int aHeight, int aDepth, boolean aFixedSampleLocations) {
    GL43.glTexStorage3DMultisample(aTarget, aSamples, aInternalFormat, aWidth, aHeight, aDepth, aFixedSampleLocations);
  }

  /**
   * Uses the same cascade, but only replaces texels within the existing level. aXOffset + aWidth
   * must not exceed that level's width.
   */
  @Override
  public void glTexSubImage1D(int aTarget, int aLevel, int aXOffset, int aWidth, int aFormat, int aType, Buffer aPixels) {
    stateStack.useBuffersWithDirection(args -> {
      try {
        GL11.glTexSubImage1D(aTarget, aLevel, aXOffset, aWidth, aFormat, aType, (ByteBuffer) args[0]);
      } catch (Exception ignored) {
        try {
          GL11.glTexSubImage1D(aTarget, aLevel, aXOffset, aWidth, aFormat, aType, (ShortBuffer) args[0]);
        } catch (Exception ignored2) {
          try {
            GL11.glTexSubImage1D(aTarget, aLevel, aXOffset, aWidth, aFormat, aType, (IntBuffer) args[0]);
          } catch (Exception ignored3) {
            try {
              GL11.glTexSubImage1D(aTarget, aLevel, aXOffset, aWidth, aFormat, aType, (FloatBuffer) args[0]);
            } catch (Exception ignored4) {
              try {
                GL11.glTexSubImage1D(aTarget, aLevel, aXOffset, aWidth, aFormat, aType, (DoubleBuffer) args[0]);
              } catch (Exception ignored5) {
                throw new UnsupportedOperationException("No compatible method signature available for glTexSubImage1D in this OpenGL binding.");
              }
            }
          }
        }
      }
    }, BufferDirection.INPUT, new Buffer[]{aPixels});
  }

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
    stateStack.useBuffersWithDirection(buffers -> {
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
    stateStack.useBuffersWithDirection(buffers -> {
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
   * The buffer forms go through stateStack.useBuffersWithDirection with BufferDirection.BOTH, while the int[]
   * form above calls LWJGL directly.
   */
  public void glTextureParameterIiv(final int texture, final int pname, final IntBuffer params) {
    stateStack.useBuffersWithDirection(thebuffers -> GL45.glTextureParameterIiv(texture, pname, (IntBuffer) thebuffers[0]),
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
    stateStack.useBuffersWithDirection(thebuffers -> GL45.glTextureParameterIuiv(texture, pname, (IntBuffer) thebuffers[0]),
        BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glTextureParameterf(int texture, int pname, float param) {
    GL45.glTextureParameterf(texture, pname, param);
  }

  public void glTextureParameterfv(int texture, int pname, float[] param) {
    GL45.glTextureParameterfv(texture, pname, param);
  }

  public void glTextureParameterfv(final int texture, final int pname, final FloatBuffer param) {
    stateStack.useBuffersWithDirection(thebuffers -> GL45.glTextureParameterfv(texture, pname, (FloatBuffer) thebuffers[0]),
        BufferDirection.BOTH, new Buffer[]{param});
  }

  public void glTextureParameteri(int texture, int pname, int param) {
    GL45.glTextureParameteri(texture, pname, param);
  }

  public void glTextureParameteriv(int texture, int pname, int[] param) {
    GL45.glTextureParameteriv(texture, pname, param);
  }

  public void glTextureParameteriv(final int texture, final int pname, final IntBuffer param) {
    stateStack.useBuffersWithDirection(thebuffers -> GL45.glTextureParameteriv(texture, pname, (IntBuffer) thebuffers[0]),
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
    stateStack.useBuffersWithDirection(buffers -> {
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
    stateStack.useBuffersWithDirection(buffers -> {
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
    stateStack.useBuffersWithDirection(buffers -> {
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
    stateStack.useBuffersWithDirection(buffers -> GL40.glUniform1dv(location, (DoubleBuffer) buffers[0]),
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
    stateStack.useBuffersWithDirection(buffers -> GL20.glUniform1fv(location, (FloatBuffer) buffers[0]),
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
    stateStack.useBuffersWithDirection(buffers -> GL20.glUniform1iv(location, (IntBuffer) buffers[0]),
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
    stateStack.useBuffersWithDirection(buffers -> GL30.glUniform1uiv(location, (IntBuffer) buffers[0]),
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
    stateStack.useBuffersWithDirection(buffers -> GL40.glUniform2dv(location, (DoubleBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform2f(int location, float v0, float v1) {
    GL20.glUniform2f(location, v0, v1);
  }

  public void glUniform2fv(int location, int count, float[] value) {
    GL20.glUniform2fv(location, value);
  }

  public void glUniform2fv(final int location, final int count, final FloatBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glUniform2fv(location, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform2i(int location, int v0, int v1) {
    GL20.glUniform2i(location, v0, v1);
  }

  public void glUniform2iv(int location, int count, int[] value) {
    GL20.glUniform2iv(location, value);
  }

  public void glUniform2iv(final int location, final int count, final IntBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glUniform2iv(location, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform2ui(int location, int v0, int v1) {
    GL30.glUniform2ui(location, v0, v1);
  }

  public void glUniform2uiv(int location, int count, int[] value) {
    GL30.glUniform2uiv(location, value);
  }

  public void glUniform2uiv(final int location, final int count, final IntBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL30.glUniform2uiv(location, (IntBuffer) buffers[0]),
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
    stateStack.useBuffersWithDirection(buffers -> GL40.glUniform3dv(location, (DoubleBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform3f(int location, float v0, float v1, float v2) {
    GL20.glUniform3f(location, v0, v1, v2);
  }

  public void glUniform3fv(int location, int count, float[] value) {
    GL20.glUniform3fv(location, value);
  }

  public void glUniform3fv(final int location, final int count, final FloatBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glUniform3fv(location, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform3i(int location, int v0, int v1, int v2) {
    GL20.glUniform3i(location, v0, v1, v2);
  }

  public void glUniform3iv(int location, int count, int[] value) {
    GL20.glUniform3iv(location, value);
  }

  public void glUniform3iv(final int location, final int count, final IntBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glUniform3iv(location, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform3ui(int location, int v0, int v1, int v2) {
    GL30.glUniform3ui(location, v0, v1, v2);
  }

  public void glUniform3uiv(int location, int count, int[] value) {
    GL30.glUniform3uiv(location, value);
  }

  public void glUniform3uiv(final int location, final int count, final IntBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL30.glUniform3uiv(location, (IntBuffer) buffers[0]),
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
    stateStack.useBuffersWithDirection(buffers -> GL40.glUniform4dv(location, (DoubleBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform4f(int location, float v0, float v1, float v2, float v3) {
    GL20.glUniform4f(location, v0, v1, v2, v3);
  }

  public void glUniform4fv(int location, int count, float[] value) {
    GL20.glUniform4fv(location, value);
  }

  public void glUniform4fv(final int location, final int count, final FloatBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glUniform4fv(location, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform4i(int location, int v0, int v1, int v2, int v3) {
    GL20.glUniform4i(location, v0, v1, v2, v3);
  }

  public void glUniform4iv(int location, int count, int[] value) {
    GL20.glUniform4iv(location, value);
  }

  public void glUniform4iv(final int location, final int count, final IntBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glUniform4iv(location, (IntBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  public void glUniform4ui(int location, int v0, int v1, int v2, int v3) {
    GL30.glUniform4ui(location, v0, v1, v2, v3);
  }

  public void glUniform4uiv(int location, int count, int[] value) {
    GL30.glUniform4uiv(location, value);
  }

  public void glUniform4uiv(final int location, final int count, final IntBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL30.glUniform4uiv(location, (IntBuffer) buffers[0]),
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
    stateStack.useBuffersWithDirection(buffers -> GL40.glUniformMatrix2dv(location, transpose, (DoubleBuffer) buffers[0]),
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
    stateStack.useBuffersWithDirection(buffers -> GL20.glUniformMatrix2fv(location, transpose, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  /**
   * A 2x3 matrix holds 6 values, so a double[12] sets two matrices.
   */
  public void glUniformMatrix2x3dv(int location, int count, boolean transpose, double[] value) {
    GL40.glUniformMatrix2x3dv(location, transpose, value);
  }

  public void glUniformMatrix2x3dv(final int location, final int count, final boolean transpose, final DoubleBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL40.glUniformMatrix2x3dv(location, transpose, (DoubleBuffer) buffers[0]),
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
    stateStack.useBuffersWithDirection(buffers -> GL21.glUniformMatrix2x3fv(location, transpose, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  /**
   * A 2x4 matrix holds 8 values, so a double[16] sets two matrices.
   */
  public void glUniformMatrix2x4dv(int location, int count, boolean transpose, double[] value) {
    GL40.glUniformMatrix2x4dv(location, transpose, value);
  }

  public void glUniformMatrix2x4dv(final int location, final int count, final boolean transpose, final DoubleBuffer value) {
    stateStack.useBuffersWithDirection(buffers -> GL40.glUniformMatrix2x4dv(location, transpose, (DoubleBuffer) buffers[0]),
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
    stateStack.useBuffersWithDirection(buffers -> GL21.glUniformMatrix2x4fv(location, transpose, (FloatBuffer) buffers[0]),
        BufferDirection.BOTH, new Buffer[]{value});
  }

  /**
   * A 3x3 matrix holds 9 values, so a double[18] sets two matrices.
   */
  public void glUniformMatrix3dv(int location, int count, boolean transpose, double[] value) {
    GL40.glUniformMatrix3dv(location, transpose, value);
  }

  public void glUniformMatrix3dv(int aLocation, int aCount, boolean aTranspose, DoubleBuffer aValue) {
    // The lambda reads buffers[0] rather than aValue, so the GL call always sees the buffer that
    // the buffer converter hands over. The same pattern holds for every buffer overload below.
    stateStack.useBuffersWithDirection(buffers -> GL40.glUniformMatrix3dv(aLocation, aTranspose, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aValue});
  }

  /**
   * aCount is not passed on: the LWJGL overload derives the matrix count from the array length, so
   * a longer array uploads more matrices than aCount says. A 3x3 upload of two matrices needs
   * exactly 18 floats.
   */
  public void glUniformMatrix3fv(int aLocation, int aCount, boolean aTranspose, float[] aValue) {
    GL20.glUniformMatrix3fv(aLocation, aTranspose, aValue);
  }

  public void glUniformMatrix3fv(int aLocation, int aCount, boolean aTranspose, FloatBuffer aValue) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glUniformMatrix3fv(aLocation, aTranspose, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aValue});
  }

  /**
   * Double-precision matrix uniforms come from GL40 and need an OpenGL 4.0 context. aCount is
   * ignored here as well.
   */
  public void glUniformMatrix3x2dv(int aLocation, int aCount, boolean aTranspose, double[] aValue) {
    GL40.glUniformMatrix3x2dv(aLocation, aTranspose, aValue);
  }

  public void glUniformMatrix3x2dv(int aLocation, int aCount, boolean aTranspose, DoubleBuffer aValue) {
    stateStack.useBuffersWithDirection(buffers -> GL40.glUniformMatrix3x2dv(aLocation, aTranspose, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aValue});
  }

  /**
   * In GL naming, 3x2 means three columns and two rows, so each matrix takes 6 values; two 4x3
   * matrices likewise take 24.
   */
  public void glUniformMatrix3x2fv(int aLocation, int aCount, boolean aTranspose, float[] aValue) {
    GL21.glUniformMatrix3x2fv(aLocation, aTranspose, aValue);
  }

  public void glUniformMatrix3x2fv(int aLocation, int aCount, boolean aTranspose, FloatBuffer aValue) {
    stateStack.useBuffersWithDirection(buffers -> GL21.glUniformMatrix3x2fv(aLocation, aTranspose, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aValue});
  }

  public void glUniformMatrix3x4dv(int aLocation, int aCount, boolean aTranspose, double[] aValue) {
    GL40.glUniformMatrix3x4dv(aLocation, aTranspose, aValue);
  }

  public void glUniformMatrix3x4dv(int aLocation, int aCount, boolean aTranspose, DoubleBuffer aValue) {
    stateStack.useBuffersWithDirection(buffers -> GL40.glUniformMatrix3x4dv(aLocation, aTranspose, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aValue});
  }

  public void glUniformMatrix3x4fv(int aLocation, int aCount, boolean aTranspose, float[] aValue) {
    GL21.glUniformMatrix3x4fv(aLocation, aTranspose, aValue);
  }

  public void glUniformMatrix3x4fv(int aLocation, int aCount, boolean aTranspose, FloatBuffer aValue) {
    stateStack.useBuffersWithDirection(buffers -> GL21.glUniformMatrix3x4fv(aLocation, aTranspose, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aValue});
  }

  public void glUniformMatrix4dv(int aLocation, int aCount, boolean aTranspose, double[] aValue) {
    GL40.glUniformMatrix4dv(aLocation, aTranspose, aValue);
  }

  public void glUniformMatrix4dv(int aLocation, int aCount, boolean aTranspose, DoubleBuffer aValue) {
    stateStack.useBuffersWithDirection(buffers -> GL40.glUniformMatrix4dv(aLocation, aTranspose, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aValue});
  }

  /**
   * With aTranspose true, the values are read in row-major order; false expects column-major, the
   * GL default.
   */
  public void glUniformMatrix4fv(int aLocation, int aCount, boolean aTranspose, float[] aValue) {
    GL20.glUniformMatrix4fv(aLocation, aTranspose, aValue);
  }

  public void glUniformMatrix4fv(int aLocation, int aCount, boolean aTranspose, FloatBuffer aValue) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glUniformMatrix4fv(aLocation, aTranspose, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aValue});
  }

  public void glUniformMatrix4x2dv(int aLocation, int aCount, boolean aTranspose, double[] aValue) {
    GL40.glUniformMatrix4x2dv(aLocation, aTranspose, aValue);
  }

  public void glUniformMatrix4x2dv(int aLocation, int aCount, boolean aTranspose, DoubleBuffer aValue) {
    stateStack.useBuffersWithDirection(buffers -> GL40.glUniformMatrix4x2dv(aLocation, aTranspose, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aValue});
  }

  public void glUniformMatrix4x2fv(int aLocation, int aCount, boolean aTranspose, float[] aValue) {
    GL21.glUniformMatrix4x2fv(aLocation, aTranspose, aValue);
  }

  public void glUniformMatrix4x2fv(int aLocation, int aCount, boolean aTranspose, FloatBuffer aValue) {
    stateStack.useBuffersWithDirection(buffers -> GL21.glUniformMatrix4x2fv(aLocation, aTranspose, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aValue});
  }

  public void glUniformMatrix4x3dv(int aLocation, int aCount, boolean aTranspose, double[] aValue) {
    GL40.glUniformMatrix4x3dv(aLocation, aTranspose, aValue);
  }

  public void glUniformMatrix4x3dv(int aLocation, int aCount, boolean aTranspose, DoubleBuffer aValue) {
    stateStack.useBuffersWithDirection(buffers -> GL40.glUniformMatrix4x3dv(aLocation, aTranspose, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aValue});
  }

  public void glUniformMatrix4x3fv(int aLocation, int aCount, boolean aTranspose, float[] aValue) {
    GL21.glUniformMatrix4x3fv(aLocation, aTranspose, aValue);
  }

  public void glUniformMatrix4x3fv(int aLocation, int aCount, boolean aTranspose, FloatBuffer aValue) {
    stateStack.useBuffersWithDirection(buffers -> GL21.glUniformMatrix4x3fv(aLocation, aTranspose, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aValue});
  }

  /**
   * aCount is dropped; the count comes from the array length. GL requires it to equal the number
   * of active subroutine uniform locations for aShaderType.
   */
  public void glUniformSubroutinesuiv(int aShaderType, int aCount, int[] aIndices) {
    GL40.glUniformSubroutinesuiv(aShaderType, aIndices);
  }

  public void glUniformSubroutinesuiv(int aShaderType, int aCount, IntBuffer aIndices) {
    stateStack.useBuffersWithDirection(buffers -> GL40.glUniformSubroutinesuiv(aShaderType, (IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aIndices});
  }

  /**
   * GL returns false when the data store contents became corrupt while mapped; the data must then
   * be uploaded again.
   */
  @Override
  public boolean glUnmapBuffer(int target) {
    return GL15.glUnmapBuffer(target);
  }

  /**
   * This needs OpenGL 4.5 (GL45) and takes a buffer name instead of a binding target, so no prior
   * glBindBuffer is required.
   */
  public boolean glUnmapNamedBuffer(int aBuffer) {
    return GL45.glUnmapNamedBuffer(aBuffer);
  }

  /**
   * Program 0 unbinds the current program; a bound program pipeline then takes effect.
   */
  public void glUseProgram(int aProgram) {
    GL20.glUseProgram(aProgram);
  }

  /**
   * stages is a bitfield of shader stage bits, and only those stages of aPipeline take their code
   * from aProgram.
   */
  public void glUseProgramStages(int aPipeline, int stages, int aProgram) {
    GL41.glUseProgramStages(aPipeline, stages, aProgram);
  }

  /**
   * The outcome is not returned; it is queried afterwards through GL_VALIDATE_STATUS and the info
   * log.
   */
  public void glValidateProgram(int aProgram) {
    GL20.glValidateProgram(aProgram);
  }

  /**
   * This needs OpenGL 4.1 (GL41). The result is read from the pipeline's GL_VALIDATE_STATUS.
   */
  public void glValidateProgramPipeline(int aPipeline) {
    GL41.glValidateProgramPipeline(aPipeline);
  }

  /**
   * Immediate-mode vertex calls are valid only between glBegin and glEnd in a compatibility
   * context; a core profile has no such entry point.
   */
  public void glVertex2d(double aX, double aY) {
    GL11.glVertex2d(aX, aY);
  }

  public void glVertex2dv(double[] aV) {
    GL11.glVertex2dv(aV);
  }

  public void glVertex2dv(DoubleBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glVertex2dv((DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertex2f(float aX, float aY) {
    GL11.glVertex2f(aX, aY);
  }

  public void glVertex2fv(float[] aV) {
    GL11.glVertex2fv(aV);
  }

  public void glVertex2fv(FloatBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glVertex2fv((FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertex2i(int aX, int aY) {
    GL11.glVertex2i(aX, aY);
  }

  public void glVertex2iv(int[] aV) {
    GL11.glVertex2iv(aV);
  }

  public void glVertex2iv(IntBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glVertex2iv((IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertex2s(short aX, short aY) {
    GL11.glVertex2s(aX, aY);
  }

  public void glVertex2sv(short[] aV) {
    GL11.glVertex2sv(aV);
  }

  public void glVertex2sv(ShortBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glVertex2sv((ShortBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertex3d(double aX, double aY, double aZ) {
    GL11.glVertex3d(aX, aY, aZ);
  }

  public void glVertex3dv(double[] aV) {
    GL11.glVertex3dv(aV);
  }

  public void glVertex3dv(DoubleBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glVertex3dv((DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertex3f(float aX, float aY, float aZ) {
    GL11.glVertex3f(aX, aY, aZ);
  }

  public void glVertex3fv(float[] aV) {
    GL11.glVertex3fv(aV);
  }

  public void glVertex3fv(FloatBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glVertex3fv((FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertex3i(int aX, int aY, int aZ) {
    GL11.glVertex3i(aX, aY, aZ);
  }

  public void glVertex3iv(int[] aV) {
    GL11.glVertex3iv(aV);
  }

  public void glVertex3iv(IntBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glVertex3iv((IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertex3s(short aX, short aY, short aZ) {
    GL11.glVertex3s(aX, aY, aZ);
  }

  public void glVertex3sv(short[] aV) {
    GL11.glVertex3sv(aV);
  }

  public void glVertex3sv(ShortBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glVertex3sv((ShortBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertex4d(double aX, double aY, double aZ, double aW) {
    GL11.glVertex4d(aX, aY, aZ, aW);
  }

  public void glVertex4dv(double[] aV) {
    GL11.glVertex4dv(aV);
  }

  public void glVertex4dv(DoubleBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glVertex4dv((DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertex4f(float aX, float aY, float aZ, float aW) {
    GL11.glVertex4f(aX, aY, aZ, aW);
  }

  public void glVertex4fv(float[] aV) {
    GL11.glVertex4fv(aV);
  }

  public void glVertex4fv(FloatBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glVertex4fv((FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertex4i(int aX, int aY, int aZ, int aW) {
    GL11.glVertex4i(aX, aY, aZ, aW);
  }

  public void glVertex4iv(int[] aV) {
    GL11.glVertex4iv(aV);
  }

  public void glVertex4iv(IntBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glVertex4iv((IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertex4s(short aX, short aY, short aZ, short aW) {
    GL11.glVertex4s(aX, aY, aZ, aW);
  }

  public void glVertex4sv(short[] aV) {
    GL11.glVertex4sv(aV);
  }

  public void glVertex4sv(ShortBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL11.glVertex4sv((ShortBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertexArrayAttribBinding(int aVaobj, int aAttribindex, int aBindingindex) {
    GL45.glVertexArrayAttribBinding(aVaobj, aAttribindex, aBindingindex);
  }

  public void glVertexArrayAttribFormat(int aVaobj, int aAttribindex, int aSize, int aType, boolean aNormalized, int aRelativeoffset) {
    GL45.glVertexArrayAttribFormat(aVaobj, aAttribindex, aSize, aType, aNormalized, aRelativeoffset);
  }

  public void glVertexArrayAttribIFormat(int aVaobj, int aAttribindex, int aSize, int aType, int aRelativeoffset) {
    GL45.glVertexArrayAttribIFormat(aVaobj, aAttribindex, aSize, aType, aRelativeoffset);
  }

  /**
   * The L format keeps 64-bit double attributes unconverted; the shader input must be a double
   * type.
   */
  public void glVertexArrayAttribLFormat(int aVaobj, int aAttribindex, int aSize, int aType, int aRelativeoffset) {
    GL45.glVertexArrayAttribLFormat(aVaobj, aAttribindex, aSize, aType, aRelativeoffset);
  }

  /**
   * A divisor of 0 advances per vertex. A divisor of n advances once every n instances, so with 2
   * the attribute repeats for instance pairs 0-1, 2-3.
   */
  public void glVertexArrayBindingDivisor(int aVaobj, int aBindingindex, int aDivisor) {
    GL45.glVertexArrayBindingDivisor(aVaobj, aBindingindex, aDivisor);
  }

  /**
   * Passing 0 detaches the element buffer from the vertex array object.
   */
  public void glVertexArrayElementBuffer(int aVaobj, int aBuffer) {
    GL45.glVertexArrayElementBuffer(aVaobj, aBuffer);
  }

  /**
   * aOffset and aStride are in bytes; for tightly packed vec3 floats the stride is 12.
   */
  public void glVertexArrayVertexBuffer(int aVaobj, int aBindingindex, int aBuffer, long aOffset, int aStride) {
    GL45.glVertexArrayVertexBuffer(aVaobj, aBindingindex, aBuffer, aOffset, aStride);
  }

  /**
   * This always throws UnsupportedOperationException; glVertexArrayVertexBuffer covers one binding
   * index per call.
   */
  public void glVertexArrayVertexBuffers(int aVaobj, int aFirst, int aCount, int[] aBuffers, PointerBufferSource aOffsets, int[] aStrides) {
    throw new UnsupportedOperationException("glVertexArrayVertexBuffers is not implemented for this OpenGL binding.");
  }

  /**
   * This always throws UnsupportedOperationException, though only after the helper has received
   * aBuffers and aStrides. Bind each slot with glVertexArrayVertexBuffer instead.
   */
  public void glVertexArrayVertexBuffers(int aVaobj, int aFirst, int aCount, IntBuffer aBuffers, PointerBufferSource aOffsets, IntBuffer aStrides) {
    stateStack.useBuffersWithDirection(buffers -> {
      throw new UnsupportedOperationException("glVertexArrayVertexBuffers is not implemented for this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{aBuffers, aStrides});
  }

  /**
   * The generic attribute value set here applies only while the array for aIndex is disabled.
   */
  public void glVertexAttrib1d(int aIndex, double aX) {
    GL20.glVertexAttrib1d(aIndex, aX);
  }

  public void glVertexAttrib1dv(int aIndex, double[] aV) {
    GL20.glVertexAttrib1dv(aIndex, aV);
  }

  public void glVertexAttrib1dv(int aIndex, DoubleBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glVertexAttrib1dv(aIndex, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertexAttrib1f(int aIndex, float aX) {
    GL20.glVertexAttrib1f(aIndex, aX);
  }

  public void glVertexAttrib1fv(int aIndex, float[] aV) {
    GL20.glVertexAttrib1fv(aIndex, aV);
  }

  public void glVertexAttrib1fv(int aIndex, FloatBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glVertexAttrib1fv(aIndex, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertexAttrib1s(int aIndex, short aX) {
    GL20.glVertexAttrib1s(aIndex, aX);
  }

  public void glVertexAttrib1sv(int aIndex, short[] aV) {
    GL20.glVertexAttrib1sv(aIndex, aV);
  }

  public void glVertexAttrib1sv(int aIndex, ShortBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glVertexAttrib1sv(aIndex, (ShortBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertexAttrib2d(int aIndex, double aX, double aY) {
    GL20.glVertexAttrib2d(aIndex, aX, aY);
  }

  public void glVertexAttrib2dv(int aIndex, double[] aV) {
    GL20.glVertexAttrib2dv(aIndex, aV);
  }

  public void glVertexAttrib2dv(int aIndex, DoubleBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glVertexAttrib2dv(aIndex, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertexAttrib2f(int aIndex, float aX, float aY) {
    GL20.glVertexAttrib2f(aIndex, aX, aY);
  }

  public void glVertexAttrib2fv(int aIndex, float[] aV) {
    GL20.glVertexAttrib2fv(aIndex, aV);
  }

  public void glVertexAttrib2fv(int aIndex, FloatBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glVertexAttrib2fv(aIndex, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertexAttrib2s(int aIndex, short aX, short aY) {
    GL20.glVertexAttrib2s(aIndex, aX, aY);
  }

  public void glVertexAttrib2sv(int aIndex, short[] aV) {
    GL20.glVertexAttrib2sv(aIndex, aV);
  }

  public void glVertexAttrib2sv(int aIndex, ShortBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glVertexAttrib2sv(aIndex, (ShortBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertexAttrib3d(int aIndex, double aX, double aY, double aZ) {
    GL20.glVertexAttrib3d(aIndex, aX, aY, aZ);
  }

  public void glVertexAttrib3dv(int aIndex, double[] aV) {
    GL20.glVertexAttrib3dv(aIndex, aV);
  }

  public void glVertexAttrib3dv(int aIndex, DoubleBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glVertexAttrib3dv(aIndex, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertexAttrib3f(int aIndex, float aX, float aY, float aZ) {
    GL20.glVertexAttrib3f(aIndex, aX, aY, aZ);
  }

  public void glVertexAttrib3fv(int aIndex, float[] aV) {
    GL20.glVertexAttrib3fv(aIndex, aV);
  }

  public void glVertexAttrib3fv(int aIndex, FloatBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glVertexAttrib3fv(aIndex, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertexAttrib3s(int aIndex, short aX, short aY, short aZ) {
    GL20.glVertexAttrib3s(aIndex, aX, aY, aZ);
  }

  public void glVertexAttrib3sv(int aIndex, short[] aV) {
    GL20.glVertexAttrib3sv(aIndex, aV);
  }

  public void glVertexAttrib3sv(int aIndex, ShortBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glVertexAttrib3sv(aIndex, (ShortBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  /**
   * This always throws UnsupportedOperationException for byte arrays. The separate-component
   * glVertexAttrib4Nub is the only byte path here.
   */
  public void glVertexAttrib4Nbv(int aIndex, byte[] aV) {
    throw new UnsupportedOperationException("glVertexAttrib4Nbv is not implemented for this OpenGL binding.");
  }

  public void glVertexAttrib4Niv(int aIndex, int[] aV) {
    GL20.glVertexAttrib4Niv(aIndex, aV);
  }

  public void glVertexAttrib4Niv(int aIndex, IntBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glVertexAttrib4Niv(aIndex, (IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  /**
   * Signed normalized: the GL divides by 32767 and clamps, so 32767 gives 1.0 and -32768 gives
   * -1.0.
   */
  public void glVertexAttrib4Nsv(int aIndex, short[] aV) {
    GL20.glVertexAttrib4Nsv(aIndex, aV);
  }

  public void glVertexAttrib4Nsv(int aIndex, ShortBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glVertexAttrib4Nsv(aIndex, (ShortBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  /**
   * Java bytes are signed, but GL reads these as unsigned normalized values, so (byte) -1 arrives
   * as 255 and maps to 1.0, and 0 maps to 0.0.
   */
  public void glVertexAttrib4Nub(int aIndex, byte aX, byte aY, byte aZ, byte aW) {
    GL20.glVertexAttrib4Nub(aIndex, aX, aY, aZ, aW);
  }

  /**
   * This always throws UnsupportedOperationException; pass the four bytes to glVertexAttrib4Nub
   * instead.
   */
  public void glVertexAttrib4Nubv(int aIndex, byte[] aV) {
    throw new UnsupportedOperationException("glVertexAttrib4Nubv is not implemented for this OpenGL binding.");
  }

  /**
   * Unsigned normalized: a Java int of -1 is read as 2^32-1 and maps to 1.0.
   */
  public void glVertexAttrib4Nuiv(int aIndex, int[] aV) {
    GL20.glVertexAttrib4Nuiv(aIndex, aV);
  }

  public void glVertexAttrib4Nuiv(int aIndex, IntBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glVertexAttrib4Nuiv(aIndex, (IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  /**
   * Unsigned normalized: 65535 maps to 1.0. A Java short of -1 is read as 65535.
   */
  public void glVertexAttrib4Nusv(int aIndex, short[] aV) {
    GL20.glVertexAttrib4Nusv(aIndex, aV);
  }

  public void glVertexAttrib4Nusv(int aIndex, ShortBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glVertexAttrib4Nusv(aIndex, (ShortBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  /**
   * This always throws UnsupportedOperationException for byte arrays.
   */
  public void glVertexAttrib4bv(int aIndex, byte[] aV) {
    throw new UnsupportedOperationException("glVertexAttrib4bv is not implemented for this OpenGL binding.");
  }

  public void glVertexAttrib4d(int aIndex, double aX, double aY, double aZ, double aW) {
    GL20.glVertexAttrib4d(aIndex, aX, aY, aZ, aW);
  }

  public void glVertexAttrib4dv(int aIndex, double[] aV) {
    GL20.glVertexAttrib4dv(aIndex, aV);
  }

  public void glVertexAttrib4dv(int aIndex, DoubleBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glVertexAttrib4dv(aIndex, (DoubleBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertexAttrib4f(int aIndex, float aX, float aY, float aZ, float aW) {
    GL20.glVertexAttrib4f(aIndex, aX, aY, aZ, aW);
  }

  public void glVertexAttrib4fv(int aIndex, float[] aV) {
    GL20.glVertexAttrib4fv(aIndex, aV);
  }

  public void glVertexAttrib4fv(int aIndex, FloatBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glVertexAttrib4fv(aIndex, (FloatBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertexAttrib4iv(int aIndex, int[] aV) {
    GL20.glVertexAttrib4iv(aIndex, aV);
  }

  public void glVertexAttrib4iv(int aIndex, IntBuffer aV) {
    stateStack.useBuffersWithDirection(buffers -> GL20.glVertexAttrib4iv(aIndex, (IntBuffer) buffers[0]), BufferDirection.BOTH, new Buffer[]{aV});
  }

  public void glVertexAttrib4s(int aIndex, short aX, short aY, short aZ, short aW) {
    GL20.glVertexAttrib4s(aIndex, aX, aY, aZ, aW);
  }

  public void glVertexAttrib4sv(int aIndex, short[] aV) {
    GL20.glVertexAttrib4sv(aIndex, aV);
  }
  public void glVertexAttrib4sv( int index, ShortBuffer v) {
    // The lambda reads the buffer from b[0], the array dispatch hands it, rather than from v, so
    // the call acts on whatever dispatch supplies at index 0.
    stateStack.useBuffersWithDirection((b) -> GL20.glVertexAttrib4sv( index,(ShortBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttrib4ubv( int index, byte [] v) {
    // Always throws, because this binding has no byte[] path for this call. Callers need a
    // ShortBuffer, short[] or int[] variant instead.
    throw new UnsupportedOperationException("glVertexAttrib4ubv is not implemented for this OpenGL binding.");
  }
  public void glVertexAttrib4uiv( int index, int [] v) {
    GL20.glVertexAttrib4uiv( index, v);
  }
  public void glVertexAttrib4uiv( int index, IntBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL20.glVertexAttrib4uiv( index,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttrib4usv( int index, short [] v) {
    GL20.glVertexAttrib4usv( index, v);
  }
  public void glVertexAttrib4usv( int index, ShortBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL20.glVertexAttrib4usv( index,(ShortBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribBinding( int attribindex, int bindingindex) {
    // This links an attribute to a binding point set up separately. The attribute's layout comes
    // from the glVertexAttrib*Format calls.
    GL43.glVertexAttribBinding( attribindex, bindingindex);
  }
  public void glVertexAttribFormat( int attribindex, int size, int type, boolean normalized, int relativeoffset) {
    GL43.glVertexAttribFormat( attribindex, size, type, normalized, relativeoffset);
  }
  public void glVertexAttribI1i( int index, int x) {
    GL30.glVertexAttribI1i( index, x);
  }
  public void glVertexAttribI1iv( int index, int [] v) {
    GL30.glVertexAttribI1iv( index, v);
  }
  public void glVertexAttribI1iv( int index, IntBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL30.glVertexAttribI1iv( index,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribI1ui( int index, int x) {
    GL30.glVertexAttribI1ui( index, x);
  }
  public void glVertexAttribI1uiv( int index, int [] v) {
    GL30.glVertexAttribI1uiv( index, v);
  }
  public void glVertexAttribI1uiv( int index, IntBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL30.glVertexAttribI1uiv( index,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribI2i( int index, int x, int y) {
    GL30.glVertexAttribI2i( index, x, y);
  }
  public void glVertexAttribI2iv( int index, int [] v) {
    GL30.glVertexAttribI2iv( index, v);
  }
  public void glVertexAttribI2iv( int index, IntBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL30.glVertexAttribI2iv( index,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribI2ui( int index, int x, int y) {
    GL30.glVertexAttribI2ui( index, x, y);
  }
  public void glVertexAttribI2uiv( int index, int [] v) {
    GL30.glVertexAttribI2uiv( index, v);
  }
  public void glVertexAttribI2uiv( int index, IntBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL30.glVertexAttribI2uiv( index,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribI3i( int index, int x, int y, int z) {
    GL30.glVertexAttribI3i( index, x, y, z);
  }
  public void glVertexAttribI3iv( int index, int [] v) {
    GL30.glVertexAttribI3iv( index, v);
  }
  public void glVertexAttribI3iv( int index, IntBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL30.glVertexAttribI3iv( index,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribI3ui( int index, int x, int y, int z) {
    GL30.glVertexAttribI3ui( index, x, y, z);
  }
  public void glVertexAttribI3uiv( int index, int [] v) {
    GL30.glVertexAttribI3uiv( index, v);
  }
  public void glVertexAttribI3uiv( int index, IntBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL30.glVertexAttribI3uiv( index,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribI4bv( int index, byte [] v) {
    // Always throws, because this binding has no byte[] path for this call.
    throw new UnsupportedOperationException("glVertexAttribI4bv is not implemented for this OpenGL binding.");
  }
  public void glVertexAttribI4i( int index, int x, int y, int z, int w) {
    GL30.glVertexAttribI4i( index, x, y, z, w);
  }
  public void glVertexAttribI4iv( int index, int [] v) {
    GL30.glVertexAttribI4iv( index, v);
  }
  public void glVertexAttribI4iv( int index, IntBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL30.glVertexAttribI4iv( index,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribI4sv( int index, short [] v) {
    GL30.glVertexAttribI4sv( index, v);
  }
  public void glVertexAttribI4sv( int index, ShortBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL30.glVertexAttribI4sv( index,(ShortBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribI4ubv( int index, byte [] v) {
    // Always throws, because this binding has no byte[] path for this call.
    throw new UnsupportedOperationException("glVertexAttribI4ubv is not implemented for this OpenGL binding.");
  }
  public void glVertexAttribI4ui( int index, int x, int y, int z, int w) {
    GL30.glVertexAttribI4ui( index, x, y, z, w);
  }
  public void glVertexAttribI4uiv( int index, int [] v) {
    GL30.glVertexAttribI4uiv( index, v);
  }
  public void glVertexAttribI4uiv( int index, IntBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL30.glVertexAttribI4uiv( index,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribI4usv( int index, short [] v) {
    GL30.glVertexAttribI4usv( index, v);
  }
  public void glVertexAttribI4usv( int index, ShortBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL30.glVertexAttribI4usv( index,(ShortBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribIFormat( int attribindex, int size, int type, int relativeoffset) {
    GL43.glVertexAttribIFormat( attribindex, size, type, relativeoffset);
  }
  public void glVertexAttribIPointer( int index, int size, int type, int stride, Buffer pointer) {
    stateStack.useBuffersWithDirection((b) -> {
      // Each attempt casts b[0] to one buffer type. A mismatched cast throws ClassCastException,
      // which the catch swallows so the next type is tried. The first attempt that returns wins,
      // so the order ByteBuffer, ShortBuffer, IntBuffer decides the overload. A null buffer casts
      // to ByteBuffer without error, so it always goes to the first attempt.
      try { GL30.glVertexAttribIPointer( index, size, type, stride,(ByteBuffer)b[0]); return; } catch (Exception e) {}
      try { GL30.glVertexAttribIPointer( index, size, type, stride,(ShortBuffer)b[0]); return; } catch (Exception e) {}
      try { GL30.glVertexAttribIPointer( index, size, type, stride,(IntBuffer)b[0]); return; } catch (Exception e) {}
      // Reached only when every attempt threw. A FloatBuffer or DoubleBuffer always ends here
      // because this chain never tries them. An exception from the GL call inside an attempt is
      // also caught and moves on to the next attempt, and the original exception is dropped.
      throw new UnsupportedOperationException("No compatible method signature available for glVertexAttribIPointer in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{pointer});
  }
  public void glVertexAttribL1d( int index, double x) {
    // The L variants set 64-bit double attributes, so the matching shader input must be declared
    // with a double type.
    GL41.glVertexAttribL1d( index, x);
  }
  public void glVertexAttribL1dv( int index, double [] v) {
    GL41.glVertexAttribL1dv( index, v);
  }
  public void glVertexAttribL1dv( int index, DoubleBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL41.glVertexAttribL1dv( index,(DoubleBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribL2d( int index, double x, double y) {
    GL41.glVertexAttribL2d( index, x, y);
  }
  public void glVertexAttribL2dv( int index, double [] v) {
    GL41.glVertexAttribL2dv( index, v);
  }
  public void glVertexAttribL2dv( int index, DoubleBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL41.glVertexAttribL2dv( index,(DoubleBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribL3d( int index, double x, double y, double z) {
    GL41.glVertexAttribL3d( index, x, y, z);
  }
  public void glVertexAttribL3dv( int index, double [] v) {
    GL41.glVertexAttribL3dv( index, v);
  }
  public void glVertexAttribL3dv( int index, DoubleBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL41.glVertexAttribL3dv( index,(DoubleBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribL4d( int index, double x, double y, double z, double w) {
    GL41.glVertexAttribL4d( index, x, y, z, w);
  }
  public void glVertexAttribL4dv( int index, double [] v) {
    GL41.glVertexAttribL4dv( index, v);
  }
  public void glVertexAttribL4dv( int index, DoubleBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL41.glVertexAttribL4dv( index,(DoubleBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glVertexAttribLFormat( int attribindex, int size, int type, int relativeoffset) {
    GL43.glVertexAttribLFormat( attribindex, size, type, relativeoffset);
  }
  public void glVertexAttribLPointer( int index, int size, int type, int stride, Buffer pointer) {
    stateStack.useBuffersWithDirection((b) -> {
      // Only ByteBuffer and DoubleBuffer are tried, so any other buffer type ends in the exception
      // below. A null buffer casts to ByteBuffer and is handled by the first attempt.
      try { GL41.glVertexAttribLPointer( index, size, type, stride,(ByteBuffer)b[0]); return; } catch (Exception e) {}
      // The DoubleBuffer overload implies the type and takes (index, size, stride, buffer)
      try { GL41.glVertexAttribLPointer( index, size, stride,(DoubleBuffer)b[0]); return; } catch (Exception e) {}
      throw new UnsupportedOperationException("No compatible method signature available for glVertexAttribLPointer in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{pointer});
  }
  public void glVertexAttribP1ui( int index, int type, boolean normalized, int value) {
    // type selects a packed 2_10_10_10 format (GL_INT_2_10_10_10_REV or
    // GL_UNSIGNED_INT_2_10_10_10_REV), and value holds all components in one 32-bit int.
    GL33.glVertexAttribP1ui( index, type, normalized, value);
  }
  public void glVertexAttribP1uiv( int index, int type, boolean normalized, int [] value) {
    GL33.glVertexAttribP1uiv( index, type, normalized, value);
  }
  public void glVertexAttribP1uiv( int index, int type, boolean normalized, IntBuffer val) {
    stateStack.useBuffersWithDirection((b) -> GL33.glVertexAttribP1uiv( index, type, normalized,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{val});
  }
  public void glVertexAttribP2ui( int index, int type, boolean normalized, int value) {
    GL33.glVertexAttribP2ui( index, type, normalized, value);
  }
  public void glVertexAttribP2uiv( int index, int type, boolean normalized, int [] value) {
    GL33.glVertexAttribP2uiv( index, type, normalized, value);
  }
  public void glVertexAttribP2uiv( int index, int type, boolean normalized, IntBuffer val) {
    stateStack.useBuffersWithDirection((b) -> GL33.glVertexAttribP2uiv( index, type, normalized,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{val});
  }
  public void glVertexAttribP3ui( int index, int type, boolean normalized, int value) {
    GL33.glVertexAttribP3ui( index, type, normalized, value);
  }
  public void glVertexAttribP3uiv( int index, int type, boolean normalized, int [] value) {
    GL33.glVertexAttribP3uiv( index, type, normalized, value);
  }
  public void glVertexAttribP3uiv( int index, int type, boolean normalized, IntBuffer val) {
    stateStack.useBuffersWithDirection((b) -> GL33.glVertexAttribP3uiv( index, type, normalized,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{val});
  }
  public void glVertexAttribP4ui( int index, int type, boolean normalized, int value) {
    GL33.glVertexAttribP4ui( index, type, normalized, value);
  }
  public void glVertexAttribP4uiv( int index, int type, boolean normalized, int [] value) {
    GL33.glVertexAttribP4uiv( index, type, normalized, value);
  }
  public void glVertexAttribP4uiv( int index, int type, boolean normalized, IntBuffer val) {
    stateStack.useBuffersWithDirection((b) -> GL33.glVertexAttribP4uiv( index, type, normalized,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{val});
  }
  public void glVertexAttribPointer( int index, int size, int type, boolean normalized, int stride, Buffer pointer) {
    stateStack.useBuffersWithDirection((b) -> {
      // This is the same first-match chain, with FloatBuffer tried last. A DoubleBuffer is not
      // tried and ends in the exception. LWJGL picks the overload by the Java buffer type, while
      // GL reads the data according to type, so the two must describe the same element size.
      try { GL20.glVertexAttribPointer( index, size, type, normalized, stride,(ByteBuffer)b[0]); return; } catch (Exception e) {}
      try { GL20.glVertexAttribPointer( index, size, type, normalized, stride,(ShortBuffer)b[0]); return; } catch (Exception e) {}
      try { GL20.glVertexAttribPointer( index, size, type, normalized, stride,(IntBuffer)b[0]); return; } catch (Exception e) {}
      try { GL20.glVertexAttribPointer( index, size, type, normalized, stride,(FloatBuffer)b[0]); return; } catch (Exception e) {}
      throw new UnsupportedOperationException("No compatible method signature available for glVertexAttribPointer in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{pointer});
  }
  /**
   * The long form passes a byte offset into the buffer bound to GL_ARRAY_BUFFER instead of client
   * memory, so nothing goes through stateStack.
   */
  public void glVertexAttribPointer( int index, int size, int type, boolean normalized, int stride, long pointer_buffer_offset) {
    GL20.glVertexAttribPointer( index, size, type, normalized, stride, pointer_buffer_offset);
  }
  public void glVertexBindingDivisor( int bindingindex, int divisor) {
    // A divisor of 0 advances the binding per vertex. A divisor of N advances it once every N
    // instances.
    GL43.glVertexBindingDivisor( bindingindex, divisor);
  }
  public void glVertexP2ui( int type, int value) {
    GL33.glVertexP2ui( type, value);
  }
  public void glVertexP2uiv( int type, int [] value) {
    GL33.glVertexP2uiv( type, value);
  }
  public void glVertexP2uiv( int type, IntBuffer value) {
    stateStack.useBuffersWithDirection((b) -> GL33.glVertexP2uiv( type,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{value});
  }
  public void glVertexP3ui( int type, int value) {
    GL33.glVertexP3ui( type, value);
  }
  public void glVertexP3uiv( int type, int [] value) {
    GL33.glVertexP3uiv( type, value);
  }
  public void glVertexP3uiv( int type, IntBuffer value) {
    stateStack.useBuffersWithDirection((b) -> GL33.glVertexP3uiv( type,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{value});
  }
  public void glVertexP4ui( int type, int value) {
    GL33.glVertexP4ui( type, value);
  }
  public void glVertexP4uiv( int type, int [] value) {
    GL33.glVertexP4uiv( type, value);
  }
  public void glVertexP4uiv( int type, IntBuffer value) {
    stateStack.useBuffersWithDirection((b) -> GL33.glVertexP4uiv( type,(IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{value});
  }
  public void glVertexPointer( int size, int type, int stride, Buffer pointer) {
    stateStack.useBuffersWithDirection((b) -> {
      // This is the same first-match chain as glVertexAttribPointer, for the fixed-function vertex
      // array.
      try { GL11.glVertexPointer( size, type, stride,(ByteBuffer)b[0]); return; } catch (Exception e) {}
      try { GL11.glVertexPointer( size, type, stride,(ShortBuffer)b[0]); return; } catch (Exception e) {}
      try { GL11.glVertexPointer( size, type, stride,(IntBuffer)b[0]); return; } catch (Exception e) {}
      try { GL11.glVertexPointer( size, type, stride,(FloatBuffer)b[0]); return; } catch (Exception e) {}
      throw new UnsupportedOperationException("No compatible method signature available for glVertexPointer in this OpenGL binding.");
    }, BufferDirection.BOTH, new Buffer[]{pointer});
  }
  public void glVertexPointer( int size, int type, int stride, long pointer_buffer_offset) {
    // pointer_buffer_offset is a byte offset into the bound array buffer, not a client-side
    // address.
    GL11.glVertexPointer( size, type, stride, pointer_buffer_offset);
  }
  @Override
  public void glViewport( int x, int y, int width, int height) {
    GL11.glViewport( x, y, width, height);
  }
  public void glViewportArrayv( int first, int count, float [] v) {
    // count is not forwarded. LWJGL takes the number of viewports from the array length, at four
    // floats (x, y, width, height) per viewport. For example, 8 floats with first = 2 set
    // viewports 2 and 3.
    GL41.glViewportArrayv( first, v);
  }
  public void glViewportArrayv( int first, int count, FloatBuffer v) {
    // As in the array form, count is unused. The viewport count is the number of floats remaining
    // in b[0] divided by four, so 12 remaining floats set three viewports.
    stateStack.useBuffersWithDirection((b) -> GL41.glViewportArrayv( first,(FloatBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glViewportIndexedf( int index, float x, float y, float w, float h) {
    GL41.glViewportIndexedf( index, x, y, w, h);
  }
  public void glViewportIndexedfv( int index, float [] v) {
    // v holds x, y, width and height for the single viewport at index.
    GL41.glViewportIndexedfv( index, v);
  }
  public void glViewportIndexedfv( int index, FloatBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL41.glViewportIndexedfv( index,(FloatBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glWaitSync( long sync, int flags, long timeout) {
    // Per the GL spec, flags must be 0 and timeout must be GL_TIMEOUT_IGNORED. The wait happens on
    // the GL server, not in the calling thread.
    GL32.glWaitSync( sync, flags, timeout);
  }
  public void glWindowPos2d( double x, double y) {
    GL14.glWindowPos2d( x, y);
  }
  public void glWindowPos2dv( double [] v) {
    GL14.glWindowPos2dv( v);
  }
  public void glWindowPos2dv( DoubleBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL14.glWindowPos2dv((DoubleBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glWindowPos2f( float x, float y) {
    GL14.glWindowPos2f( x, y);
  }
  public void glWindowPos2fv( float [] v) {
    GL14.glWindowPos2fv( v);
  }
  public void glWindowPos2fv( FloatBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL14.glWindowPos2fv((FloatBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glWindowPos2i( int x, int y) {
    GL14.glWindowPos2i( x, y);
  }
  public void glWindowPos2iv( int [] v) {
    GL14.glWindowPos2iv( v);
  }
  public void glWindowPos2iv( IntBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL14.glWindowPos2iv((IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glWindowPos2s( short x, short y) {
    GL14.glWindowPos2s( x, y);
  }
  public void glWindowPos2sv( short [] v) {
    GL14.glWindowPos2sv( v);
  }
  public void glWindowPos2sv( ShortBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL14.glWindowPos2sv((ShortBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glWindowPos3d( double x, double y, double z) {
    GL14.glWindowPos3d( x, y, z);
  }
  public void glWindowPos3dv( double [] v) {
    GL14.glWindowPos3dv( v);
  }
  public void glWindowPos3dv( DoubleBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL14.glWindowPos3dv((DoubleBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glWindowPos3f( float x, float y, float z) {
    GL14.glWindowPos3f( x, y, z);
  }
  public void glWindowPos3fv( float [] v) {
    GL14.glWindowPos3fv( v);
  }
  public void glWindowPos3fv( FloatBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL14.glWindowPos3fv((FloatBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glWindowPos3i( int x, int y, int z) {
    GL14.glWindowPos3i( x, y, z);
  }
  public void glWindowPos3iv( int [] v) {
    GL14.glWindowPos3iv( v);
  }
  public void glWindowPos3iv( IntBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL14.glWindowPos3iv((IntBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }
  public void glWindowPos3s( short x, short y, short z) {
    GL14.glWindowPos3s( x, y, z);
  }
  public void glWindowPos3sv( short [] v) {
    GL14.glWindowPos3sv( v);
  }
  public void glWindowPos3sv( ShortBuffer v) {
    stateStack.useBuffersWithDirection((b) -> GL14.glWindowPos3sv((ShortBuffer)b[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

}
