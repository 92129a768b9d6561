package com.luciad.internal.view.opengl.binding.lwjgl;

import java.nio.Buffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import com.luciad.view.opengl.binding.PointerBufferSource;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL21;
import org.lwjgl.opengl.GL40;
import org.lwjgl.opengl.GL41;
import org.lwjgl.opengl.GL45;

/**
 * OpenGL binding which uses LWJGL.
 */
class LwjglGlBinding extends LwjglGL {

  public void glUniformMatrix3dv(int aLocation, int aCount, boolean aTranspose, DoubleBuffer aValue) {
    // The lambda reads buffers[0] rather than aValue, so the GL call always sees the buffer that
    // BufferCallHelper hands over. The same pattern holds for every buffer overload below.
    BufferCallHelper.run(buffers -> GL40.glUniformMatrix3dv(aLocation, aTranspose, (DoubleBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aValue});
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
    BufferCallHelper.run(buffers -> GL20.glUniformMatrix3fv(aLocation, aTranspose, (FloatBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aValue});
  }

  /**
   * Double-precision matrix uniforms come from GL40 and need an OpenGL 4.0 context. aCount is
   * ignored here as well.
   */
  public void glUniformMatrix3x2dv(int aLocation, int aCount, boolean aTranspose, double[] aValue) {
    GL40.glUniformMatrix3x2dv(aLocation, aTranspose, aValue);
  }

  public void glUniformMatrix3x2dv(int aLocation, int aCount, boolean aTranspose, DoubleBuffer aValue) {
    BufferCallHelper.run(buffers -> GL40.glUniformMatrix3x2dv(aLocation, aTranspose, (DoubleBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aValue});
  }

  /**
   * In GL naming, 3x2 means three columns and two rows, so each matrix takes 6 values; two 4x3
   * matrices likewise take 24.
   */
  public void glUniformMatrix3x2fv(int aLocation, int aCount, boolean aTranspose, float[] aValue) {
    GL21.glUniformMatrix3x2fv(aLocation, aTranspose, aValue);
  }

  public void glUniformMatrix3x2fv(int aLocation, int aCount, boolean aTranspose, FloatBuffer aValue) {
    BufferCallHelper.run(buffers -> GL21.glUniformMatrix3x2fv(aLocation, aTranspose, (FloatBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aValue});
  }

  public void glUniformMatrix3x4dv(int aLocation, int aCount, boolean aTranspose, double[] aValue) {
    GL40.glUniformMatrix3x4dv(aLocation, aTranspose, aValue);
  }

  public void glUniformMatrix3x4dv(int aLocation, int aCount, boolean aTranspose, DoubleBuffer aValue) {
    BufferCallHelper.run(buffers -> GL40.glUniformMatrix3x4dv(aLocation, aTranspose, (DoubleBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aValue});
  }

  public void glUniformMatrix3x4fv(int aLocation, int aCount, boolean aTranspose, float[] aValue) {
    GL21.glUniformMatrix3x4fv(aLocation, aTranspose, aValue);
  }

  public void glUniformMatrix3x4fv(int aLocation, int aCount, boolean aTranspose, FloatBuffer aValue) {
    BufferCallHelper.run(buffers -> GL21.glUniformMatrix3x4fv(aLocation, aTranspose, (FloatBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aValue});
  }

  public void glUniformMatrix4dv(int aLocation, int aCount, boolean aTranspose, double[] aValue) {
    GL40.glUniformMatrix4dv(aLocation, aTranspose, aValue);
  }

  public void glUniformMatrix4dv(int aLocation, int aCount, boolean aTranspose, DoubleBuffer aValue) {
    BufferCallHelper.run(buffers -> GL40.glUniformMatrix4dv(aLocation, aTranspose, (DoubleBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aValue});
  }

  /**
   * With aTranspose true, the values are read in row-major order; false expects column-major, the
   * GL default.
   */
  public void glUniformMatrix4fv(int aLocation, int aCount, boolean aTranspose, float[] aValue) {
    GL20.glUniformMatrix4fv(aLocation, aTranspose, aValue);
  }

  public void glUniformMatrix4fv(int aLocation, int aCount, boolean aTranspose, FloatBuffer aValue) {
    BufferCallHelper.run(buffers -> GL20.glUniformMatrix4fv(aLocation, aTranspose, (FloatBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aValue});
  }

  public void glUniformMatrix4x2dv(int aLocation, int aCount, boolean aTranspose, double[] aValue) {
    GL40.glUniformMatrix4x2dv(aLocation, aTranspose, aValue);
  }

  public void glUniformMatrix4x2dv(int aLocation, int aCount, boolean aTranspose, DoubleBuffer aValue) {
    BufferCallHelper.run(buffers -> GL40.glUniformMatrix4x2dv(aLocation, aTranspose, (DoubleBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aValue});
  }

  public void glUniformMatrix4x2fv(int aLocation, int aCount, boolean aTranspose, float[] aValue) {
    GL21.glUniformMatrix4x2fv(aLocation, aTranspose, aValue);
  }

  public void glUniformMatrix4x2fv(int aLocation, int aCount, boolean aTranspose, FloatBuffer aValue) {
    BufferCallHelper.run(buffers -> GL21.glUniformMatrix4x2fv(aLocation, aTranspose, (FloatBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aValue});
  }

  public void glUniformMatrix4x3dv(int aLocation, int aCount, boolean aTranspose, double[] aValue) {
    GL40.glUniformMatrix4x3dv(aLocation, aTranspose, aValue);
  }

  public void glUniformMatrix4x3dv(int aLocation, int aCount, boolean aTranspose, DoubleBuffer aValue) {
    BufferCallHelper.run(buffers -> GL40.glUniformMatrix4x3dv(aLocation, aTranspose, (DoubleBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aValue});
  }

  public void glUniformMatrix4x3fv(int aLocation, int aCount, boolean aTranspose, float[] aValue) {
    GL21.glUniformMatrix4x3fv(aLocation, aTranspose, aValue);
  }

  public void glUniformMatrix4x3fv(int aLocation, int aCount, boolean aTranspose, FloatBuffer aValue) {
    BufferCallHelper.run(buffers -> GL21.glUniformMatrix4x3fv(aLocation, aTranspose, (FloatBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aValue});
  }

  /**
   * aCount is dropped; the count comes from the array length. GL requires it to equal the number
   * of active subroutine uniform locations for aShaderType.
   */
  public void glUniformSubroutinesuiv(int aShaderType, int aCount, int[] aIndices) {
    GL40.glUniformSubroutinesuiv(aShaderType, aIndices);
  }

  public void glUniformSubroutinesuiv(int aShaderType, int aCount, IntBuffer aIndices) {
    BufferCallHelper.run(buffers -> GL40.glUniformSubroutinesuiv(aShaderType, (IntBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aIndices});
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
    BufferCallHelper.run(buffers -> GL11.glVertex2dv((DoubleBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  public void glVertex2f(float aX, float aY) {
    GL11.glVertex2f(aX, aY);
  }

  public void glVertex2fv(float[] aV) {
    GL11.glVertex2fv(aV);
  }

  public void glVertex2fv(FloatBuffer aV) {
    BufferCallHelper.run(buffers -> GL11.glVertex2fv((FloatBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  public void glVertex2i(int aX, int aY) {
    GL11.glVertex2i(aX, aY);
  }

  public void glVertex2iv(int[] aV) {
    GL11.glVertex2iv(aV);
  }

  public void glVertex2iv(IntBuffer aV) {
    BufferCallHelper.run(buffers -> GL11.glVertex2iv((IntBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  public void glVertex2s(short aX, short aY) {
    GL11.glVertex2s(aX, aY);
  }

  public void glVertex2sv(short[] aV) {
    GL11.glVertex2sv(aV);
  }

  public void glVertex2sv(ShortBuffer aV) {
    BufferCallHelper.run(buffers -> GL11.glVertex2sv((ShortBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  public void glVertex3d(double aX, double aY, double aZ) {
    GL11.glVertex3d(aX, aY, aZ);
  }

  public void glVertex3dv(double[] aV) {
    GL11.glVertex3dv(aV);
  }

  public void glVertex3dv(DoubleBuffer aV) {
    BufferCallHelper.run(buffers -> GL11.glVertex3dv((DoubleBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  public void glVertex3f(float aX, float aY, float aZ) {
    GL11.glVertex3f(aX, aY, aZ);
  }

  public void glVertex3fv(float[] aV) {
    GL11.glVertex3fv(aV);
  }

  public void glVertex3fv(FloatBuffer aV) {
    BufferCallHelper.run(buffers -> GL11.glVertex3fv((FloatBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  public void glVertex3i(int aX, int aY, int aZ) {
    GL11.glVertex3i(aX, aY, aZ);
  }

  public void glVertex3iv(int[] aV) {
    GL11.glVertex3iv(aV);
  }

  public void glVertex3iv(IntBuffer aV) {
    BufferCallHelper.run(buffers -> GL11.glVertex3iv((IntBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  public void glVertex3s(short aX, short aY, short aZ) {
    GL11.glVertex3s(aX, aY, aZ);
  }

  public void glVertex3sv(short[] aV) {
    GL11.glVertex3sv(aV);
  }

  public void glVertex3sv(ShortBuffer aV) {
    BufferCallHelper.run(buffers -> GL11.glVertex3sv((ShortBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  public void glVertex4d(double aX, double aY, double aZ, double aW) {
    GL11.glVertex4d(aX, aY, aZ, aW);
  }

  public void glVertex4dv(double[] aV) {
    GL11.glVertex4dv(aV);
  }

  public void glVertex4dv(DoubleBuffer aV) {
    BufferCallHelper.run(buffers -> GL11.glVertex4dv((DoubleBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  public void glVertex4f(float aX, float aY, float aZ, float aW) {
    GL11.glVertex4f(aX, aY, aZ, aW);
  }

  public void glVertex4fv(float[] aV) {
    GL11.glVertex4fv(aV);
  }

  public void glVertex4fv(FloatBuffer aV) {
    BufferCallHelper.run(buffers -> GL11.glVertex4fv((FloatBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  public void glVertex4i(int aX, int aY, int aZ, int aW) {
    GL11.glVertex4i(aX, aY, aZ, aW);
  }

  public void glVertex4iv(int[] aV) {
    GL11.glVertex4iv(aV);
  }

  public void glVertex4iv(IntBuffer aV) {
    BufferCallHelper.run(buffers -> GL11.glVertex4iv((IntBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  public void glVertex4s(short aX, short aY, short aZ, short aW) {
    GL11.glVertex4s(aX, aY, aZ, aW);
  }

  public void glVertex4sv(short[] aV) {
    GL11.glVertex4sv(aV);
  }

  public void glVertex4sv(ShortBuffer aV) {
    BufferCallHelper.run(buffers -> GL11.glVertex4sv((ShortBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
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
    BufferCallHelper.run(buffers -> {
      throw new UnsupportedOperationException("glVertexArrayVertexBuffers is not implemented for this OpenGL binding.");
    }, BufferTransferMode.BOTH, new Buffer[]{aBuffers, aStrides});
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
    BufferCallHelper.run(buffers -> GL20.glVertexAttrib1dv(aIndex, (DoubleBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  public void glVertexAttrib1f(int aIndex, float aX) {
    GL20.glVertexAttrib1f(aIndex, aX);
  }

  public void glVertexAttrib1fv(int aIndex, float[] aV) {
    GL20.glVertexAttrib1fv(aIndex, aV);
  }

  public void glVertexAttrib1fv(int aIndex, FloatBuffer aV) {
    BufferCallHelper.run(buffers -> GL20.glVertexAttrib1fv(aIndex, (FloatBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  public void glVertexAttrib1s(int aIndex, short aX) {
    GL20.glVertexAttrib1s(aIndex, aX);
  }

  public void glVertexAttrib1sv(int aIndex, short[] aV) {
    GL20.glVertexAttrib1sv(aIndex, aV);
  }

  public void glVertexAttrib1sv(int aIndex, ShortBuffer aV) {
    BufferCallHelper.run(buffers -> GL20.glVertexAttrib1sv(aIndex, (ShortBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  public void glVertexAttrib2d(int aIndex, double aX, double aY) {
    GL20.glVertexAttrib2d(aIndex, aX, aY);
  }

  public void glVertexAttrib2dv(int aIndex, double[] aV) {
    GL20.glVertexAttrib2dv(aIndex, aV);
  }

  public void glVertexAttrib2dv(int aIndex, DoubleBuffer aV) {
    BufferCallHelper.run(buffers -> GL20.glVertexAttrib2dv(aIndex, (DoubleBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  public void glVertexAttrib2f(int aIndex, float aX, float aY) {
    GL20.glVertexAttrib2f(aIndex, aX, aY);
  }

  public void glVertexAttrib2fv(int aIndex, float[] aV) {
    GL20.glVertexAttrib2fv(aIndex, aV);
  }

  public void glVertexAttrib2fv(int aIndex, FloatBuffer aV) {
    BufferCallHelper.run(buffers -> GL20.glVertexAttrib2fv(aIndex, (FloatBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  public void glVertexAttrib2s(int aIndex, short aX, short aY) {
    GL20.glVertexAttrib2s(aIndex, aX, aY);
  }

  public void glVertexAttrib2sv(int aIndex, short[] aV) {
    GL20.glVertexAttrib2sv(aIndex, aV);
  }

  public void glVertexAttrib2sv(int aIndex, ShortBuffer aV) {
    BufferCallHelper.run(buffers -> GL20.glVertexAttrib2sv(aIndex, (ShortBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  public void glVertexAttrib3d(int aIndex, double aX, double aY, double aZ) {
    GL20.glVertexAttrib3d(aIndex, aX, aY, aZ);
  }

  public void glVertexAttrib3dv(int aIndex, double[] aV) {
    GL20.glVertexAttrib3dv(aIndex, aV);
  }

  public void glVertexAttrib3dv(int aIndex, DoubleBuffer aV) {
    BufferCallHelper.run(buffers -> GL20.glVertexAttrib3dv(aIndex, (DoubleBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  public void glVertexAttrib3f(int aIndex, float aX, float aY, float aZ) {
    GL20.glVertexAttrib3f(aIndex, aX, aY, aZ);
  }

  public void glVertexAttrib3fv(int aIndex, float[] aV) {
    GL20.glVertexAttrib3fv(aIndex, aV);
  }

  public void glVertexAttrib3fv(int aIndex, FloatBuffer aV) {
    BufferCallHelper.run(buffers -> GL20.glVertexAttrib3fv(aIndex, (FloatBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  public void glVertexAttrib3s(int aIndex, short aX, short aY, short aZ) {
    GL20.glVertexAttrib3s(aIndex, aX, aY, aZ);
  }

  public void glVertexAttrib3sv(int aIndex, short[] aV) {
    GL20.glVertexAttrib3sv(aIndex, aV);
  }

  public void glVertexAttrib3sv(int aIndex, ShortBuffer aV) {
    BufferCallHelper.run(buffers -> GL20.glVertexAttrib3sv(aIndex, (ShortBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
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
    BufferCallHelper.run(buffers -> GL20.glVertexAttrib4Niv(aIndex, (IntBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  /**
   * Signed normalized: the GL divides by 32767 and clamps, so 32767 gives 1.0 and -32768 gives
   * -1.0.
   */
  public void glVertexAttrib4Nsv(int aIndex, short[] aV) {
    GL20.glVertexAttrib4Nsv(aIndex, aV);
  }

  public void glVertexAttrib4Nsv(int aIndex, ShortBuffer aV) {
    BufferCallHelper.run(buffers -> GL20.glVertexAttrib4Nsv(aIndex, (ShortBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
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
    BufferCallHelper.run(buffers -> GL20.glVertexAttrib4Nuiv(aIndex, (IntBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  /**
   * Unsigned normalized: 65535 maps to 1.0. A Java short of -1 is read as 65535.
   */
  public void glVertexAttrib4Nusv(int aIndex, short[] aV) {
    GL20.glVertexAttrib4Nusv(aIndex, aV);
  }

  public void glVertexAttrib4Nusv(int aIndex, ShortBuffer aV) {
    BufferCallHelper.run(buffers -> GL20.glVertexAttrib4Nusv(aIndex, (ShortBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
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
    BufferCallHelper.run(buffers -> GL20.glVertexAttrib4dv(aIndex, (DoubleBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  public void glVertexAttrib4f(int aIndex, float aX, float aY, float aZ, float aW) {
    GL20.glVertexAttrib4f(aIndex, aX, aY, aZ, aW);
  }

  public void glVertexAttrib4fv(int aIndex, float[] aV) {
    GL20.glVertexAttrib4fv(aIndex, aV);
  }

  public void glVertexAttrib4fv(int aIndex, FloatBuffer aV) {
    BufferCallHelper.run(buffers -> GL20.glVertexAttrib4fv(aIndex, (FloatBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  public void glVertexAttrib4iv(int aIndex, int[] aV) {
    GL20.glVertexAttrib4iv(aIndex, aV);
  }

  public void glVertexAttrib4iv(int aIndex, IntBuffer aV) {
    BufferCallHelper.run(buffers -> GL20.glVertexAttrib4iv(aIndex, (IntBuffer) buffers[0]), BufferTransferMode.BOTH, new Buffer[]{aV});
  }

  public void glVertexAttrib4s(int aIndex, short aX, short aY, short aZ, short aW) {
    GL20.glVertexAttrib4s(aIndex, aX, aY, aZ, aW);
  }

  public void glVertexAttrib4sv(int aIndex, short[] aV) {
    GL20.glVertexAttrib4sv(aIndex, aV);
  }
}
