package com.luciad.internal.view.opengl.binding.lwjgl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL31;
import org.lwjgl.opengl.GL32;
import org.lwjgl.opengl.GL33;
import org.lwjgl.opengl.GL41;
import org.lwjgl.opengl.GL43;
import org.lwjgl.opengl.GL46;

// LWJGL takes the element count from the array or buffer itself, so explicit count and length
// parameters are not passed on.
class LwjglGlBinding extends LwjglGL {
  public void glPointParameterfv(int pname, FloatBuffer params) {
    // The lambda reads slot 0 of the array it receives and casts it to FloatBuffer, so the order
    // of the Buffer array built here must match those casts. LWJGL reads the buffer from its
    // position up to its limit.
    BufferDispatcher.dispatch(buffers -> GL14.glPointParameterfv(pname, (FloatBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{params});
  }

  public void glPointParameteri(int pname, int param) {
    GL14.glPointParameteri(pname, param);
  }

  public void glPointParameteriv(int pname, int[] params) {
    GL14.glPointParameteriv(pname, params);
  }

  public void glPointParameteriv(int pname, IntBuffer params) {
    BufferDispatcher.dispatch(buffers -> GL14.glPointParameteriv(pname, (IntBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{params});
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
    BufferDispatcher.dispatch(buffers -> GL11.glPrioritizeTextures((IntBuffer) buffers[0], (FloatBuffer) buffers[1]), BufferTransfer.BOTH, new Buffer[]{textures, priorities});
  }

  /**
   * The length argument is dropped, so the byte count is whatever the buffer holds from position
   * to limit. The binary argument is a plain Buffer, but the lambda casts slot 0 to ByteBuffer, so
   * the dispatcher must supply a ByteBuffer there or a ClassCastException follows.
   */
  public void glProgramBinary(int program, int binaryFormat, Buffer binary, int length) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramBinary(program, binaryFormat, (ByteBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{binary});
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
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniform1dv(program, location, (DoubleBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform1f(int program, int location, float v0) {
    GL41.glProgramUniform1f(program, location, v0);
  }

  public void glProgramUniform1fv(int program, int location, int count, float[] value) {
    GL41.glProgramUniform1fv(program, location, value);
  }

  public void glProgramUniform1fv(int program, int location, int count, FloatBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniform1fv(program, location, (FloatBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform1i(int program, int location, int v0) {
    GL41.glProgramUniform1i(program, location, v0);
  }

  public void glProgramUniform1iv(int program, int location, int count, int[] value) {
    GL41.glProgramUniform1iv(program, location, value);
  }

  public void glProgramUniform1iv(int program, int location, int count, IntBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniform1iv(program, location, (IntBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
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
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniform1uiv(program, location, (IntBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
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
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniform2dv(program, location, (DoubleBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform2f(int program, int location, float v0, float v1) {
    GL41.glProgramUniform2f(program, location, v0, v1);
  }

  public void glProgramUniform2fv(int program, int location, int count, float[] value) {
    GL41.glProgramUniform2fv(program, location, value);
  }

  public void glProgramUniform2fv(int program, int location, int count, FloatBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniform2fv(program, location, (FloatBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform2i(int program, int location, int v0, int v1) {
    GL41.glProgramUniform2i(program, location, v0, v1);
  }

  public void glProgramUniform2iv(int program, int location, int count, int[] value) {
    GL41.glProgramUniform2iv(program, location, value);
  }

  public void glProgramUniform2iv(int program, int location, int count, IntBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniform2iv(program, location, (IntBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform2ui(int program, int location, int v0, int v1) {
    GL41.glProgramUniform2ui(program, location, v0, v1);
  }

  public void glProgramUniform2uiv(int program, int location, int count, int[] value) {
    GL41.glProgramUniform2uiv(program, location, value);
  }

  public void glProgramUniform2uiv(int program, int location, int count, IntBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniform2uiv(program, location, (IntBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform3d(int program, int location, double v0, double v1, double v2) {
    GL41.glProgramUniform3d(program, location, v0, v1, v2);
  }

  public void glProgramUniform3dv(int program, int location, int count, double[] value) {
    GL41.glProgramUniform3dv(program, location, value);
  }

  public void glProgramUniform3dv(int program, int location, int count, DoubleBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniform3dv(program, location, (DoubleBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform3f(int program, int location, float v0, float v1, float v2) {
    GL41.glProgramUniform3f(program, location, v0, v1, v2);
  }

  public void glProgramUniform3fv(int program, int location, int count, float[] value) {
    GL41.glProgramUniform3fv(program, location, value);
  }

  public void glProgramUniform3fv(int program, int location, int count, FloatBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniform3fv(program, location, (FloatBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform3i(int program, int location, int v0, int v1, int v2) {
    GL41.glProgramUniform3i(program, location, v0, v1, v2);
  }

  public void glProgramUniform3iv(int program, int location, int count, int[] value) {
    GL41.glProgramUniform3iv(program, location, value);
  }

  public void glProgramUniform3iv(int program, int location, int count, IntBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniform3iv(program, location, (IntBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform3ui(int program, int location, int v0, int v1, int v2) {
    GL41.glProgramUniform3ui(program, location, v0, v1, v2);
  }

  public void glProgramUniform3uiv(int program, int location, int count, int[] value) {
    GL41.glProgramUniform3uiv(program, location, value);
  }

  public void glProgramUniform3uiv(int program, int location, int count, IntBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniform3uiv(program, location, (IntBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform4d(int program, int location, double v0, double v1, double v2, double v3) {
    GL41.glProgramUniform4d(program, location, v0, v1, v2, v3);
  }

  public void glProgramUniform4dv(int program, int location, int count, double[] value) {
    GL41.glProgramUniform4dv(program, location, value);
  }

  public void glProgramUniform4dv(int program, int location, int count, DoubleBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniform4dv(program, location, (DoubleBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform4f(int program, int location, float v0, float v1, float v2, float v3) {
    GL41.glProgramUniform4f(program, location, v0, v1, v2, v3);
  }

  public void glProgramUniform4fv(int program, int location, int count, float[] value) {
    GL41.glProgramUniform4fv(program, location, value);
  }

  public void glProgramUniform4fv(int program, int location, int count, FloatBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniform4fv(program, location, (FloatBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform4i(int program, int location, int v0, int v1, int v2, int v3) {
    GL41.glProgramUniform4i(program, location, v0, v1, v2, v3);
  }

  public void glProgramUniform4iv(int program, int location, int count, int[] value) {
    GL41.glProgramUniform4iv(program, location, value);
  }

  public void glProgramUniform4iv(int program, int location, int count, IntBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniform4iv(program, location, (IntBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniform4ui(int program, int location, int v0, int v1, int v2, int v3) {
    GL41.glProgramUniform4ui(program, location, v0, v1, v2, v3);
  }

  public void glProgramUniform4uiv(int program, int location, int count, int[] value) {
    GL41.glProgramUniform4uiv(program, location, value);
  }

  public void glProgramUniform4uiv(int program, int location, int count, IntBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniform4uiv(program, location, (IntBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  /**
   * When transpose is true, each matrix in value is read row by row; when false, column by column.
   * The count argument is dropped, so 8 doubles set two 2x2 matrices.
   */
  public void glProgramUniformMatrix2dv(int program, int location, int count, boolean transpose, double[] value) {
    GL41.glProgramUniformMatrix2dv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix2dv(int program, int location, int count, boolean transpose, DoubleBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniformMatrix2dv(program, location, transpose, (DoubleBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix2fv(int program, int location, int count, boolean transpose, float[] value) {
    GL41.glProgramUniformMatrix2fv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix2fv(int program, int location, int count, boolean transpose, FloatBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniformMatrix2fv(program, location, transpose, (FloatBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  /**
   * A 2x3 matrix has 2 columns and 3 rows, which is 6 values per matrix. So 12 doubles set two
   * matrices, and 8 doubles set one with 2 left over.
   */
  public void glProgramUniformMatrix2x3dv(int program, int location, int count, boolean transpose, double[] value) {
    GL41.glProgramUniformMatrix2x3dv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix2x3dv(int program, int location, int count, boolean transpose, DoubleBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniformMatrix2x3dv(program, location, transpose, (DoubleBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix2x3fv(int program, int location, int count, boolean transpose, float[] value) {
    GL41.glProgramUniformMatrix2x3fv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix2x3fv(int program, int location, int count, boolean transpose, FloatBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniformMatrix2x3fv(program, location, transpose, (FloatBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix2x4dv(int program, int location, int count, boolean transpose, double[] value) {
    GL41.glProgramUniformMatrix2x4dv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix2x4dv(int program, int location, int count, boolean transpose, DoubleBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniformMatrix2x4dv(program, location, transpose, (DoubleBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix2x4fv(int program, int location, int count, boolean transpose, float[] value) {
    GL41.glProgramUniformMatrix2x4fv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix2x4fv(int program, int location, int count, boolean transpose, FloatBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniformMatrix2x4fv(program, location, transpose, (FloatBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix3dv(int program, int location, int count, boolean transpose, double[] value) {
    GL41.glProgramUniformMatrix3dv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix3dv(int program, int location, int count, boolean transpose, DoubleBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniformMatrix3dv(program, location, transpose, (DoubleBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix3fv(int program, int location, int count, boolean transpose, float[] value) {
    GL41.glProgramUniformMatrix3fv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix3fv(int program, int location, int count, boolean transpose, FloatBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniformMatrix3fv(program, location, transpose, (FloatBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix3x2dv(int program, int location, int count, boolean transpose, double[] value) {
    GL41.glProgramUniformMatrix3x2dv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix3x2dv(int program, int location, int count, boolean transpose, DoubleBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniformMatrix3x2dv(program, location, transpose, (DoubleBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix3x2fv(int program, int location, int count, boolean transpose, float[] value) {
    GL41.glProgramUniformMatrix3x2fv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix3x2fv(int program, int location, int count, boolean transpose, FloatBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniformMatrix3x2fv(program, location, transpose, (FloatBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix3x4dv(int program, int location, int count, boolean transpose, double[] value) {
    GL41.glProgramUniformMatrix3x4dv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix3x4dv(int program, int location, int count, boolean transpose, DoubleBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniformMatrix3x4dv(program, location, transpose, (DoubleBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix3x4fv(int program, int location, int count, boolean transpose, float[] value) {
    GL41.glProgramUniformMatrix3x4fv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix3x4fv(int program, int location, int count, boolean transpose, FloatBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniformMatrix3x4fv(program, location, transpose, (FloatBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix4dv(int program, int location, int count, boolean transpose, double[] value) {
    GL41.glProgramUniformMatrix4dv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix4dv(int program, int location, int count, boolean transpose, DoubleBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniformMatrix4dv(program, location, transpose, (DoubleBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  /**
   * 32 floats set two 4x4 matrices, while 20 floats set one with the last 4 ignored.
   */
  public void glProgramUniformMatrix4fv(int program, int location, int count, boolean transpose, float[] value) {
    GL41.glProgramUniformMatrix4fv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix4fv(int program, int location, int count, boolean transpose, FloatBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniformMatrix4fv(program, location, transpose, (FloatBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix4x2dv(int program, int location, int count, boolean transpose, double[] value) {
    GL41.glProgramUniformMatrix4x2dv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix4x2dv(int program, int location, int count, boolean transpose, DoubleBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniformMatrix4x2dv(program, location, transpose, (DoubleBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix4x2fv(int program, int location, int count, boolean transpose, float[] value) {
    GL41.glProgramUniformMatrix4x2fv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix4x2fv(int program, int location, int count, boolean transpose, FloatBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniformMatrix4x2fv(program, location, transpose, (FloatBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix4x3dv(int program, int location, int count, boolean transpose, double[] value) {
    GL41.glProgramUniformMatrix4x3dv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix4x3dv(int program, int location, int count, boolean transpose, DoubleBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniformMatrix4x3dv(program, location, transpose, (DoubleBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
  }

  public void glProgramUniformMatrix4x3fv(int program, int location, int count, boolean transpose, float[] value) {
    GL41.glProgramUniformMatrix4x3fv(program, location, transpose, value);
  }

  public void glProgramUniformMatrix4x3fv(int program, int location, int count, boolean transpose, FloatBuffer value) {
    BufferDispatcher.dispatch(buffers -> GL41.glProgramUniformMatrix4x3fv(program, location, transpose, (FloatBuffer) buffers[0]), BufferTransfer.BOTH, new Buffer[]{value});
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
}
