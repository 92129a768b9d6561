package com.luciad.internal.view.opengl.binding.lwjgl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL31;
import org.lwjgl.opengl.GL32;
import org.lwjgl.opengl.GL40;
import org.lwjgl.opengl.GL41;
import org.lwjgl.opengl.GL42;
import org.lwjgl.opengl.GL43;
import org.lwjgl.opengl.GL45;

/**
 * Forwards each call to the static LWJGL class for the GL version that defines it. LWJGL sizes
 * array and buffer arguments from the array length or the buffer's remaining elements, so explicit
 * n, count and size parameters are often not passed on.
 */
class LwjglGlBinding extends LwjglGL {

  /**
   * n is ignored, and the ids to delete are the buffer's remaining elements.
   */
  public void glDeleteTransformFeedbacks(int n, IntBuffer ids) {
    BufferCallDispatcher.invoke(args -> GL40.glDeleteTransformFeedbacks((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{ids});
  }

  /**
   * n is ignored, and every name in arrays is deleted. For example, an int[4] with n = 2 deletes
   * all 4.
   */
  public void glDeleteVertexArrays(int n, int[] arrays) {
    GL30.glDeleteVertexArrays(arrays);
  }

  public void glDeleteVertexArrays(int n, IntBuffer arrays) {
    BufferCallDispatcher.invoke(args -> GL30.glDeleteVertexArrays((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{arrays});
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
    BufferCallDispatcher.invoke(args -> GL41.glDepthRangeArrayv(first, (DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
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
    BufferCallDispatcher.invoke(args -> {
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
    BufferCallDispatcher.invoke(args -> GL20.glDrawBuffers((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{bufs});
  }

  /**
   * Picks the LWJGL overload by the runtime subtype of indices. Each overload derives the index
   * type and count from the buffer, so count and type are not used. For example, a ShortBuffer
   * with 12 remaining elements draws 12 GL_UNSIGNED_SHORT indices.
   */
  public void glDrawElements(int mode, int count, int type, Buffer indices) {
    BufferCallDispatcher.invoke(args -> {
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
    BufferCallDispatcher.invoke(args -> {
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
    BufferCallDispatcher.invoke(args -> {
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
    BufferCallDispatcher.invoke(args -> {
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
    BufferCallDispatcher.invoke(args -> GL42.glDrawElementsInstancedBaseInstance(mode, type, (ByteBuffer) args[0], instancecount, baseinstance), BufferDirection.BOTH, new Buffer[]{indices});
  }

  /**
   * Same subtype fallback as glDrawElements, with instancecount and basevertex both passed on.
   */
  public void glDrawElementsInstancedBaseVertex(int mode, int count, int type, Buffer indices, int instancecount, int basevertex) {
    BufferCallDispatcher.invoke(args -> {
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
    BufferCallDispatcher.invoke(args -> GL42.glDrawElementsInstancedBaseVertexBaseInstance(mode, type, (ByteBuffer) args[0], instancecount, basevertex, baseinstance), BufferDirection.BOTH, new Buffer[]{indices});
  }

  /**
   * width, height, format and type are all passed through, and the subtype only selects the
   * overload. A DoubleBuffer or any other subtype outside the four tried ends in
   * UnsupportedOperationException.
   */
  public void glDrawPixels(int width, int height, int format, int type, Buffer pixels) {
    BufferCallDispatcher.invoke(args -> {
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
    BufferCallDispatcher.invoke(args -> {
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
    BufferCallDispatcher.invoke(args -> {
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
    BufferCallDispatcher.invoke(args -> GL11.glEdgeFlagPointer(stride, (ByteBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{pointer});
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
    BufferCallDispatcher.invoke(args -> GL11.glEvalCoord1dv((DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{u});
  }

  public void glEvalCoord1f(float u) {
    GL11.glEvalCoord1f(u);
  }

  public void glEvalCoord1fv(float[] u) {
    GL11.glEvalCoord1fv(u);
  }

  public void glEvalCoord1fv(FloatBuffer u) {
    BufferCallDispatcher.invoke(args -> GL11.glEvalCoord1fv((FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{u});
  }

  public void glEvalCoord2d(double u, double v) {
    GL11.glEvalCoord2d(u, v);
  }

  public void glEvalCoord2dv(double[] u) {
    GL11.glEvalCoord2dv(u);
  }

  public void glEvalCoord2dv(DoubleBuffer u) {
    BufferCallDispatcher.invoke(args -> GL11.glEvalCoord2dv((DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{u});
  }

  public void glEvalCoord2f(float u, float v) {
    GL11.glEvalCoord2f(u, v);
  }

  public void glEvalCoord2fv(float[] u) {
    GL11.glEvalCoord2fv(u);
  }

  public void glEvalCoord2fv(FloatBuffer u) {
    BufferCallDispatcher.invoke(args -> GL11.glEvalCoord2fv((FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{u});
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
    BufferCallDispatcher.invoke(args -> GL11.glFeedbackBuffer(type, (FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{buffer});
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
    BufferCallDispatcher.invoke(args -> {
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
    BufferCallDispatcher.invoke(args -> GL14.glFogCoorddv((DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{coord});
  }

  public void glFogCoordf(float coord) {
    GL14.glFogCoordf(coord);
  }

  public void glFogCoordfv(float[] coord) {
    GL14.glFogCoordfv(coord);
  }

  public void glFogCoordfv(FloatBuffer coord) {
    BufferCallDispatcher.invoke(args -> GL14.glFogCoordfv((FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{coord});
  }

  public void glFogf(int pname, float param) {
    GL11.glFogf(pname, param);
  }

  public void glFogfv(int pname, float[] params) {
    GL11.glFogfv(pname, params);
  }

  public void glFogfv(int pname, FloatBuffer params) {
    BufferCallDispatcher.invoke(args -> GL11.glFogfv(pname, (FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{params});
  }

  public void glFogi(int pname, int param) {
    GL11.glFogi(pname, param);
  }

  public void glFogiv(int pname, int[] params) {
    GL11.glFogiv(pname, params);
  }

  public void glFogiv(int pname, IntBuffer params) {
    BufferCallDispatcher.invoke(args -> GL11.glFogiv(pname, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{params});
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
    BufferCallDispatcher.invoke(args -> GL15.glGenBuffers((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{buffers});
  }

  @Override
  public void glGenFramebuffers(int n, int[] framebuffers) {
    // n is ignored, as in glGenBuffers.
    GL30.glGenFramebuffers(framebuffers);
  }

  public void glGenFramebuffers(int n, IntBuffer framebuffers) {
    BufferCallDispatcher.invoke(args -> GL30.glGenFramebuffers((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{framebuffers});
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
    BufferCallDispatcher.invoke(args -> GL41.glGenProgramPipelines((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{pipelines});
  }

  /**
   * n is ignored, and every array slot receives a query name.
   */
  public void glGenQueries(int n, int[] ids) {
    GL15.glGenQueries(ids);
  }

  public void glGenQueries(int n, IntBuffer ids) {
    BufferCallDispatcher.invoke(args -> GL15.glGenQueries((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{ids});
  }
}
