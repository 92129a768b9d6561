/*
 * Holds one JOGL GL2 and forwards each ILcdGL call to it, with the arguments unchanged. It adds no
 * state, checks or error handling, so GL errors remain in the context for glGetError to report.
 * Every call acts on the context the GL2 belongs to, so that context must be current on the
 * calling thread. State set through one method, such as bindings, the matrix mode or the program
 * in use, affects later calls through any other method.
 */
package com.luciad.internal.view.opengl.binding.jogl2;

import com.luciad.view.opengl.binding.ILcdGL;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.media.opengl.GL2;

/**
 * The {@link ILcdGL} of the JOGL 2 binding: every call is executed by a JOGL <code>GL2</code>. The
 * <code>...EXT</code> framebuffer functions are executed by their core OpenGL counterparts (same
 * arguments and constants), and the array forms without an offset read or write the array from
 * index 0.
 */
public class LcdGLAdapter implements ILcdGL {

  /**
   * Fixed for the adapter's lifetime; every call goes to this one object.
   */
  private final GL2 gl;

  /**
   * @param aGL the JOGL GL that executes the calls
   */
  public LcdGLAdapter(GL2 aGL) {
    gl = aGL;
  }

  /**
   * @return the JOGL GL that executes the calls, e.g. to reach its OpenGL context
   */
  public GL2 getGL2() {
    // Calls made directly on the returned GL2 change the same GL state as calls made through this
    // adapter.
    return gl;
  }

  @Override
  public void glActiveTexture(int aParameter1) {
    // Selects the texture unit that later glBindTexture and glTexParameter calls apply to.
    gl.glActiveTexture(aParameter1);
  }

  @Override
  public void glAlphaFunc(int aParameter1, float aParameter2) {
    gl.glAlphaFunc(aParameter1, aParameter2);
  }

  @Override
  public void glAttachShader(int aParameter1, int aParameter2) {
    gl.glAttachShader(aParameter1, aParameter2);
  }

  @Override
  public void glBegin(int aParameter1) {
    // Immediate-mode vertices follow through glVertex, glColor, glNormal and glTexCoord until
    // glEnd.
    gl.glBegin(aParameter1);
  }

  @Override
  public void glBindBuffer(int aParameter1, int aParameter2) {
    gl.glBindBuffer(aParameter1, aParameter2);
  }

  @Override
  public void glBindFramebuffer(int aParameter1, int aParameter2) {
    // The EXT form below calls the same JOGL function, so both forms bind to the same framebuffer
    // state.
    gl.glBindFramebuffer(aParameter1, aParameter2);
  }

  @Override
  public void glBindFramebufferEXT(int aParameter1, int aParameter2) {
    // Uses the core function name, so it works only where JOGL exposes that core function.
    gl.glBindFramebuffer(aParameter1, aParameter2);
  }

  @Override
  public void glBindRenderbufferEXT(int aParameter1, int aParameter2) {
    gl.glBindRenderbuffer(aParameter1, aParameter2);
  }

  @Override
  public void glBindTexture(int aParameter1, int aParameter2) {
    gl.glBindTexture(aParameter1, aParameter2);
  }

  @Override
  public void glBlendFunc(int aParameter1, int aParameter2) {
    gl.glBlendFunc(aParameter1, aParameter2);
  }

  @Override
  public void glBlendFuncSeparate(int aParameter1, int aParameter2, int aParameter3, int aParameter4) {
    gl.glBlendFuncSeparate(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glBlitFramebufferEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, int aParameter9, int aParameter10) {
    // The arguments are, in GL order, the source rectangle (x0, y0, x1, y1), the destination
    // rectangle, the buffer mask and the filter.
    gl.glBlitFramebuffer(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9, aParameter10);
  }

  @Override
  public void glBufferData(int aParameter1, long aParameter2, Buffer aParameter3, int aParameter4) {
    // Size is in bytes; it creates storage for the buffer bound to the target, replacing any
    // earlier storage.
    gl.glBufferData(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glBufferSubData(int aParameter1, long aParameter2, long aParameter3, Buffer aParameter4) {
    // Offset and size are in bytes, within storage that glBufferData created earlier.
    gl.glBufferSubData(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public int glCheckFramebufferStatusEXT(int aParameter1) {
    // Checks the framebuffer bound to the target with the core function; it returns a status enum,
    // not an error code.
    return gl.glCheckFramebufferStatus(aParameter1);
  }

  @Override
  public void glClear(int aParameter1) {
    gl.glClear(aParameter1);
  }

  @Override
  public void glClearColor(float aParameter1, float aParameter2, float aParameter3, float aParameter4) {
    gl.glClearColor(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glClearDepth(double aParameter1) {
    gl.glClearDepth(aParameter1);
  }

  @Override
  public void glColor3f(float aParameter1, float aParameter2, float aParameter3) {
    gl.glColor3f(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glColor3fv(float[] aParameter1) {
    // Reads three floats, at indices 0 to 2.
    gl.glColor3fv(aParameter1, 0);
  }

  @Override
  public void glColor3fv(float[] aParameter1, int aParameter2) {
    gl.glColor3fv(aParameter1, aParameter2);
  }

  @Override
  public void glColor3fv(FloatBuffer aParameter1) {
    gl.glColor3fv(aParameter1);
  }

  @Override
  public void glColor4f(float aParameter1, float aParameter2, float aParameter3, float aParameter4) {
    gl.glColor4f(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glColorMask(boolean aParameter1, boolean aParameter2, boolean aParameter3, boolean aParameter4) {
    gl.glColorMask(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glColor4fv(float[] aParameter1) {
    // Reads four floats, at indices 0 to 3.
    gl.glColor4fv(aParameter1, 0);
  }

  @Override
  public void glColor4fv(float[] aParameter1, int aParameter2) {
    gl.glColor4fv(aParameter1, aParameter2);
  }

  @Override
  public void glColor4fv(FloatBuffer aParameter1) {
    gl.glColor4fv(aParameter1);
  }

  @Override
  public void glColorPointer(int aParameter1, int aParameter2, int aParameter3, Buffer aParameter4) {
    // This form reads colors from client memory; the long form below reads them at a byte offset
    // into the bound GL_ARRAY_BUFFER.
    gl.glColorPointer(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glColorPointer(int aParameter1, int aParameter2, int aParameter3, long aParameter4) {
    gl.glColorPointer(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glCompileShader(int aParameter1) {
    gl.glCompileShader(aParameter1);
  }

  @Override
  public void glCopyTexImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8) {
    // Copies from the current read buffer, as chosen by glReadBuffer.
    gl.glCopyTexImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8);
  }

  @Override
  public void glCopyTexSubImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8) {
    gl.glCopyTexSubImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8);
  }

  @Override
  public int glCreateProgram() {
    return gl.glCreateProgram();
  }

  @Override
  public int glCreateShader(int aParameter1) {
    return gl.glCreateShader(aParameter1);
  }

  @Override
  public void glCullFace(int aParameter1) {
    gl.glCullFace(aParameter1);
  }

  @Override
  public void glDeleteBuffers(int aParameter1, int[] aParameter2) {
    // Deletes the names in the first aParameter1 entries of the array.
    gl.glDeleteBuffers(aParameter1, aParameter2, 0);
  }

  @Override
  public void glDeleteBuffers(int aParameter1, int[] aParameter2, int aParameter3) {
    gl.glDeleteBuffers(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glDeleteBuffers(int aParameter1, IntBuffer aParameter2) {
    gl.glDeleteBuffers(aParameter1, aParameter2);
  }

  @Override
  public void glDeleteFramebuffers(int aParameter1, int[] aParameter2) {
    gl.glDeleteFramebuffers(aParameter1, aParameter2, 0);
  }

  @Override
  public void glDeleteFramebuffers(int aParameter1, int[] aParameter2, int aParameter3) {
    gl.glDeleteFramebuffers(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glDeleteFramebuffers(int aParameter1, IntBuffer aParameter2) {
    gl.glDeleteFramebuffers(aParameter1, aParameter2);
  }

  @Override
  public void glDeleteFramebuffersEXT(int aParameter1, int[] aParameter2, int aParameter3) {
    // Only this offset form of the EXT call exists here, and it uses the core function.
    gl.glDeleteFramebuffers(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glDeleteProgram(int aParameter1) {
    gl.glDeleteProgram(aParameter1);
  }

  @Override
  public void glDeleteQueries(int aParameter1, int[] aParameter2) {
    // Only this array form is offered for queries; it deletes the first aParameter1 names.
    gl.glDeleteQueries(aParameter1, aParameter2, 0);
  }

  @Override
  public void glDeleteRenderbuffers(int aParameter1, int[] aParameter2) {
    gl.glDeleteRenderbuffers(aParameter1, aParameter2, 0);
  }

  @Override
  public void glDeleteRenderbuffers(int aParameter1, int[] aParameter2, int aParameter3) {
    gl.glDeleteRenderbuffers(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glDeleteRenderbuffers(int aParameter1, IntBuffer aParameter2) {
    gl.glDeleteRenderbuffers(aParameter1, aParameter2);
  }

  @Override
  public void glDeleteRenderbuffersEXT(int aParameter1, int[] aParameter2, int aParameter3) {
    // Same as glDeleteRenderbuffers with an offset, and uses the core function.
    gl.glDeleteRenderbuffers(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glDeleteShader(int aParameter1) {
    gl.glDeleteShader(aParameter1);
  }

  @Override
  public void glDeleteTextures(int aParameter1, int[] aParameter2) {
    gl.glDeleteTextures(aParameter1, aParameter2, 0);
  }

  @Override
  public void glDeleteTextures(int aParameter1, int[] aParameter2, int aParameter3) {
    gl.glDeleteTextures(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glDeleteTextures(int aParameter1, IntBuffer aParameter2) {
    gl.glDeleteTextures(aParameter1, aParameter2);
  }

  @Override
  public void glDepthFunc(int aParameter1) {
    gl.glDepthFunc(aParameter1);
  }

  @Override
  public void glDepthMask(boolean aParameter1) {
    gl.glDepthMask(aParameter1);
  }

  @Override
  public void glDepthRange(double aParameter1, double aParameter2) {
    // Maps normalized depth to the window range from near to far.
    gl.glDepthRange(aParameter1, aParameter2);
  }

  @Override
  public void glDisable(int aParameter1) {
    gl.glDisable(aParameter1);
  }

  @Override
  public void glDrawArrays(int aParameter1, int aParameter2, int aParameter3) {
    gl.glDrawArrays(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glDrawBuffer(int aParameter1) {
    // Selects which color buffer later draws write to.
    gl.glDrawBuffer(aParameter1);
  }

  @Override
  public void glDrawElements(int aParameter1, int aParameter2, int aParameter3, Buffer aParameter4) {
    // This form reads indices from client memory; the long form below takes a byte offset into the
    // bound GL_ELEMENT_ARRAY_BUFFER.
    gl.glDrawElements(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glDrawElements(int aParameter1, int aParameter2, int aParameter3, long aParameter4) {
    gl.glDrawElements(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glEnable(int aParameter1) {
    gl.glEnable(aParameter1);
  }

  @Override
  public void glEnableClientState(int aParameter1) {
    // Turns on the fixed-function array that glVertexPointer, glColorPointer, glNormalPointer or
    // glTexCoordPointer set up.
    gl.glEnableClientState(aParameter1);
  }

  @Override
  public void glDisableClientState(int aParameter1) {
    gl.glDisableClientState(aParameter1);
  }

  @Override
  public void glEnableVertexAttribArray(int aParameter1) {
    // Turns on the generic attribute array that glVertexAttribPointer set up for that index.
    gl.glEnableVertexAttribArray(aParameter1);
  }

  @Override
  public void glDisableVertexAttribArray(int aParameter1) {
    gl.glDisableVertexAttribArray(aParameter1);
  }

  @Override
  public void glEnd() {
    gl.glEnd();
  }

  @Override
  public void glFinish() {
    // Blocks until all earlier commands are done, whereas glFlush below only starts them and
    // returns at once.
    gl.glFinish();
  }

  @Override
  public void glFlush() {
    gl.glFlush();
  }

  @Override
  public void glFramebufferRenderbufferEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4) {
    // Attaches a renderbuffer to the bound framebuffer, using the core function.
    gl.glFramebufferRenderbuffer(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glFramebufferTexture2DEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5) {
    gl.glFramebufferTexture2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  @Override
  public void glFrontFace(int aParameter1) {
    gl.glFrontFace(aParameter1);
  }

  @Override
  public void glGenBuffers(int aParameter1, int[] aParameter2) {
    // Writes aParameter1 new names, starting at index 0 of the array.
    gl.glGenBuffers(aParameter1, aParameter2, 0);
  }

  @Override
  public void glGenBuffers(int aParameter1, int[] aParameter2, int aParameter3) {
    gl.glGenBuffers(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGenBuffers(int aParameter1, IntBuffer aParameter2) {
    gl.glGenBuffers(aParameter1, aParameter2);
  }

  @Override
  public void glGenFramebuffersEXT(int aParameter1, int[] aParameter2, int aParameter3) {
    // Writes new framebuffer names starting at the given offset, using the core function.
    gl.glGenFramebuffers(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGenRenderbuffersEXT(int aParameter1, int[] aParameter2, int aParameter3) {
    gl.glGenRenderbuffers(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGenTextures(int aParameter1, int[] aParameter2) {
    gl.glGenTextures(aParameter1, aParameter2, 0);
  }

  @Override
  public void glGenTextures(int aParameter1, int[] aParameter2, int aParameter3) {
    gl.glGenTextures(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGenTextures(int aParameter1, IntBuffer aParameter2) {
    gl.glGenTextures(aParameter1, aParameter2);
  }

  @Override
  public void glGenerateMipmap(int aParameter1) {
    // Builds the mipmap levels of the texture bound to the target, starting from its base level.
    gl.glGenerateMipmap(aParameter1);
  }

  @Override
  public void glGetActiveUniform(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4, int aParameter5, int[] aParameter6, int aParameter7, int[] aParameter8, int aParameter9, byte[] aParameter10, int aParameter11) {
    gl.glGetActiveUniform(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9, aParameter10, aParameter11);
  }

  @Override
  public void glGetActiveUniform(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4, int[] aParameter5, int[] aParameter6, byte[] aParameter7) {
    // aParameter3 is the capacity of the name array; the written length, size and type each go
    // into index 0 of their arrays.
    gl.glGetActiveUniform(aParameter1, aParameter2, aParameter3, aParameter4, 0, aParameter5, 0, aParameter6, 0, aParameter7, 0);
  }

  @Override
  public void glGetActiveUniform(int aParameter1, int aParameter2, int aParameter3, IntBuffer aParameter4, IntBuffer aParameter5, IntBuffer aParameter6, ByteBuffer aParameter7) {
    gl.glGetActiveUniform(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7);
  }

  @Override
  public void glGetBooleanv(int aParameter1, byte[] aParameter2) {
    gl.glGetBooleanv(aParameter1, aParameter2, 0);
  }

  @Override
  public void glGetBooleanv(int aParameter1, byte[] aParameter2, int aParameter3) {
    gl.glGetBooleanv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGetBooleanv(int aParameter1, ByteBuffer aParameter2) {
    gl.glGetBooleanv(aParameter1, aParameter2);
  }

  @Override
  public int glGetError() {
    // Returns one error flag and clears it; more than one may be set, so callers loop until
    // GL_NO_ERROR.
    return gl.glGetError();
  }

  @Override
  public void glGetFloatv(int aParameter1, float[] aParameter2) {
    gl.glGetFloatv(aParameter1, aParameter2, 0);
  }

  @Override
  public void glGetFloatv(int aParameter1, float[] aParameter2, int aParameter3) {
    gl.glGetFloatv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGetFloatv(int aParameter1, FloatBuffer aParameter2) {
    gl.glGetFloatv(aParameter1, aParameter2);
  }

  @Override
  public void glGetFramebufferAttachmentParameterivEXT(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4, int aParameter5) {
    // Queries an attachment of the bound framebuffer with the core function; the result goes in at
    // the given offset.
    gl.glGetFramebufferAttachmentParameteriv(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  @Override
  public void glGetIntegerv(int aParameter1, int[] aParameter2) {
    // Writes as many ints, from index 0, as the queried parameter has.
    gl.glGetIntegerv(aParameter1, aParameter2, 0);
  }

  @Override
  public void glGetIntegerv(int aParameter1, int[] aParameter2, int aParameter3) {
    gl.glGetIntegerv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGetIntegerv(int aParameter1, IntBuffer aParameter2) {
    gl.glGetIntegerv(aParameter1, aParameter2);
  }

  @Override
  public void glGetMaterialfv(int aParameter1, int aParameter2, float[] aParameter3) {
    gl.glGetMaterialfv(aParameter1, aParameter2, aParameter3, 0);
  }

  @Override
  public void glGetMaterialfv(int aParameter1, int aParameter2, float[] aParameter3, int aParameter4) {
    gl.glGetMaterialfv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glGetMaterialfv(int aParameter1, int aParameter2, FloatBuffer aParameter3) {
    gl.glGetMaterialfv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGetProgramInfoLog(int aParameter1, int aParameter2, int[] aParameter3, byte[] aParameter4) {
    // aParameter2 limits how many bytes are written; the length actually written goes into index 0
    // of aParameter3.
    gl.glGetProgramInfoLog(aParameter1, aParameter2, aParameter3, 0, aParameter4, 0);
  }

  @Override
  public void glGetProgramInfoLog(int aParameter1, int aParameter2, int[] aParameter3, int aParameter4, byte[] aParameter5, int aParameter6) {
    gl.glGetProgramInfoLog(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
  }

  @Override
  public void glGetProgramInfoLog(int aParameter1, int aParameter2, IntBuffer aParameter3, ByteBuffer aParameter4) {
    gl.glGetProgramInfoLog(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glGetProgramiv(int aParameter1, int aParameter2, int[] aParameter3) {
    gl.glGetProgramiv(aParameter1, aParameter2, aParameter3, 0);
  }

  @Override
  public void glGetProgramiv(int aParameter1, int aParameter2, int[] aParameter3, int aParameter4) {
    gl.glGetProgramiv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glGetProgramiv(int aParameter1, int aParameter2, IntBuffer aParameter3) {
    gl.glGetProgramiv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGetShaderInfoLog(int aParameter1, int aParameter2, int[] aParameter3, byte[] aParameter4) {
    // Same as the program log form, but for a shader object.
    gl.glGetShaderInfoLog(aParameter1, aParameter2, aParameter3, 0, aParameter4, 0);
  }

  @Override
  public void glGetShaderInfoLog(int aParameter1, int aParameter2, int[] aParameter3, int aParameter4, byte[] aParameter5, int aParameter6) {
    gl.glGetShaderInfoLog(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
  }

  @Override
  public void glGetShaderInfoLog(int aParameter1, int aParameter2, IntBuffer aParameter3, ByteBuffer aParameter4) {
    gl.glGetShaderInfoLog(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glGetShaderiv(int aParameter1, int aParameter2, int[] aParameter3) {
    gl.glGetShaderiv(aParameter1, aParameter2, aParameter3, 0);
  }

  @Override
  public void glGetShaderiv(int aParameter1, int aParameter2, int[] aParameter3, int aParameter4) {
    gl.glGetShaderiv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glGetShaderiv(int aParameter1, int aParameter2, IntBuffer aParameter3) {
    gl.glGetShaderiv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGetTexImage(int aParameter1, int aParameter2, int aParameter3, int aParameter4, Buffer aParameter5) {
    gl.glGetTexImage(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  @Override
  public void glGetTexImage(int aParameter1, int aParameter2, int aParameter3, int aParameter4, long aParameter5) {
    // Writes at a byte offset into the bound pixel pack buffer instead of into client memory.
    gl.glGetTexImage(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  @Override
  public void glGetTexLevelParameteriv(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4) {
    gl.glGetTexLevelParameteriv(aParameter1, aParameter2, aParameter3, aParameter4, 0);
  }

  @Override
  public void glGetTexLevelParameteriv(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4, int aParameter5) {
    gl.glGetTexLevelParameteriv(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  @Override
  public void glGetTexLevelParameteriv(int aParameter1, int aParameter2, int aParameter3, IntBuffer aParameter4) {
    gl.glGetTexLevelParameteriv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public int glGetUniformLocation(int aParameter1, String aParameter2) {
    // Returns -1 for a name that is not an active uniform of the linked program.
    return gl.glGetUniformLocation(aParameter1, aParameter2);
  }

  @Override
  public int glGetAttribLocation(int aParameter1, String aParameter2) {
    // Returns -1 for a name that is not an active attribute of the linked program.
    return gl.glGetAttribLocation(aParameter1, aParameter2);
  }

  @Override
  public String glGetString(int aParameter1) {
    return gl.glGetString(aParameter1);
  }

  @Override
  public void glHint(int aParameter1, int aParameter2) {
    gl.glHint(aParameter1, aParameter2);
  }

  @Override
  public void glInterleavedArrays(int aParameter1, int aParameter2, Buffer aParameter3) {
    // Sets up and enables the vertex, color, normal and texture arrays at once, from a single
    // interleaved layout.
    gl.glInterleavedArrays(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glInterleavedArrays(int aParameter1, int aParameter2, long aParameter3) {
    gl.glInterleavedArrays(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public boolean glIsEnabled(int aParameter1) {
    return gl.glIsEnabled(aParameter1);
  }

  @Override
  public boolean glIsFramebuffer(int aParameter1) {
    return gl.glIsFramebuffer(aParameter1);
  }

  @Override
  public boolean glIsFramebufferEXT(int aParameter1) {
    // Same core query as glIsFramebuffer, so both answer alike for the same name.
    return gl.glIsFramebuffer(aParameter1);
  }

  @Override
  public boolean glIsQuery(int aParameter1) {
    return gl.glIsQuery(aParameter1);
  }

  @Override
  public void glLightModeli(int aParameter1, int aParameter2) {
    gl.glLightModeli(aParameter1, aParameter2);
  }

  @Override
  public void glLineStipple(int aParameter1, short aParameter2) {
    // aParameter2 is the 16-bit pattern and aParameter1 its repeat factor; it applies only while
    // GL_LINE_STIPPLE is enabled.
    gl.glLineStipple(aParameter1, aParameter2);
  }

  @Override
  public void glLineWidth(float aParameter1) {
    gl.glLineWidth(aParameter1);
  }

  @Override
  public void glLinkProgram(int aParameter1) {
    gl.glLinkProgram(aParameter1);
  }

  @Override
  public void glLoadIdentity() {
    gl.glLoadIdentity();
  }

  @Override
  public void glLoadMatrixf(float[] aParameter1) {
    // Reads 16 floats from index 0, in column-major order, into the current matrix.
    gl.glLoadMatrixf(aParameter1, 0);
  }

  @Override
  public void glLoadMatrixf(float[] aParameter1, int aParameter2) {
    gl.glLoadMatrixf(aParameter1, aParameter2);
  }

  @Override
  public void glLoadMatrixf(FloatBuffer aParameter1) {
    gl.glLoadMatrixf(aParameter1);
  }

  @Override
  public ByteBuffer glMapBuffer(int aParameter1, int aParameter2) {
    // The returned buffer is valid only until glUnmapBuffer is called on the same target.
    return gl.glMapBuffer(aParameter1, aParameter2);
  }

  @Override
  public void glMaterialfv(int aParameter1, int aParameter2, float[] aParameter3) {
    gl.glMaterialfv(aParameter1, aParameter2, aParameter3, 0);
  }

  @Override
  public void glMaterialfv(int aParameter1, int aParameter2, float[] aParameter3, int aParameter4) {
    gl.glMaterialfv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glMaterialfv(int aParameter1, int aParameter2, FloatBuffer aParameter3) {
    gl.glMaterialfv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glMatrixMode(int aParameter1) {
    // Chooses the matrix stack that glLoadIdentity, glLoadMatrix, glMultMatrix, glPushMatrix and
    // the transform calls act on.
    gl.glMatrixMode(aParameter1);
  }

  @Override
  public void glMultMatrixd(double[] aParameter1) {
    // Reads 16 doubles from index 0 and multiplies the current matrix by them.
    gl.glMultMatrixd(aParameter1, 0);
  }

  @Override
  public void glMultMatrixd(double[] aParameter1, int aParameter2) {
    gl.glMultMatrixd(aParameter1, aParameter2);
  }

  @Override
  public void glMultMatrixd(DoubleBuffer aParameter1) {
    gl.glMultMatrixd(aParameter1);
  }

  @Override
  public void glNormal3f(float aParameter1, float aParameter2, float aParameter3) {
    gl.glNormal3f(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glNormalPointer(int aParameter1, int aParameter2, Buffer aParameter3) {
    gl.glNormalPointer(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glNormalPointer(int aParameter1, int aParameter2, long aParameter3) {
    gl.glNormalPointer(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glOrtho(double aParameter1, double aParameter2, double aParameter3, double aParameter4, double aParameter5, double aParameter6) {
    gl.glOrtho(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
  }

  @Override
  public void glPixelStorei(int aParameter1, int aParameter2) {
    // Pack settings affect glReadPixels and glGetTexImage; unpack settings affect the glTexImage
    // calls.
    gl.glPixelStorei(aParameter1, aParameter2);
  }

  @Override
  public void glPointSize(float aParameter1) {
    gl.glPointSize(aParameter1);
  }

  @Override
  public void glPolygonMode(int aParameter1, int aParameter2) {
    gl.glPolygonMode(aParameter1, aParameter2);
  }

  @Override
  public void glPolygonOffset(float aParameter1, float aParameter2) {
    gl.glPolygonOffset(aParameter1, aParameter2);
  }

  @Override
  public void glPolygonStipple(byte[] aParameter1) {
    // Reads the 32 by 32 bit mask, 128 bytes, from index 0.
    gl.glPolygonStipple(aParameter1, 0);
  }

  @Override
  public void glPolygonStipple(byte[] aParameter1, int aParameter2) {
    gl.glPolygonStipple(aParameter1, aParameter2);
  }

  @Override
  public void glPolygonStipple(ByteBuffer aParameter1) {
    gl.glPolygonStipple(aParameter1);
  }

  @Override
  public void glPolygonStipple(long aParameter1) {
    // Reads the mask at a byte offset into the bound pixel unpack buffer.
    gl.glPolygonStipple(aParameter1);
  }

  @Override
  public void glPopAttrib() {
    // Restores the state saved by the matching glPushAttrib; pushes and pops must pair up.
    gl.glPopAttrib();
  }

  @Override
  public void glPopClientAttrib() {
    gl.glPopClientAttrib();
  }

  @Override
  public void glPopMatrix() {
    gl.glPopMatrix();
  }

  @Override
  public void glPushAttrib(int aParameter1) {
    gl.glPushAttrib(aParameter1);
  }

  @Override
  public void glPushClientAttrib(int aParameter1) {
    gl.glPushClientAttrib(aParameter1);
  }

  @Override
  public void glPushMatrix() {
    // Saves a copy of the top of the stack that glMatrixMode selected.
    gl.glPushMatrix();
  }

  @Override
  public void glReadBuffer(int aParameter1) {
    // Selects the source for glReadPixels and for glCopyTexImage2D and glCopyTexSubImage2D.
    gl.glReadBuffer(aParameter1);
  }

  @Override
  public void glReadPixels(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, Buffer aParameter7) {
    gl.glReadPixels(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7);
  }

  @Override
  public void glReadPixels(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, long aParameter7) {
    // Writes at a byte offset into the bound pixel pack buffer instead of into client memory.
    gl.glReadPixels(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7);
  }

  @Override
  public void glRenderbufferStorageEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4) {
    // Allocates storage for the bound renderbuffer with the core function.
    gl.glRenderbufferStorage(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glRenderbufferStorageMultisampleCoverageNV(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6) {
    // Calls the NV function itself, not a core one, so it needs that extension to be present.
    gl.glRenderbufferStorageMultisampleCoverageNV(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
  }

  @Override
  public void glRenderbufferStorageMultisampleEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5) {
    // Allocates multisampled storage with the core function; aParameter2 is the sample count.
    gl.glRenderbufferStorageMultisample(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  @Override
  public void glRotated(double aParameter1, double aParameter2, double aParameter3, double aParameter4) {
    // The angle is in degrees, followed by the rotation axis.
    gl.glRotated(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glRotatef(float aParameter1, float aParameter2, float aParameter3, float aParameter4) {
    gl.glRotatef(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glScaled(double aParameter1, double aParameter2, double aParameter3) {
    gl.glScaled(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glShaderSource(int aParameter1, int aParameter2, String[] aParameter3, int[] aParameter4) {
    // Reads the lengths from index 0 of aParameter4; aParameter2 gives the number of strings.
    gl.glShaderSource(aParameter1, aParameter2, aParameter3, aParameter4, 0);
  }

  @Override
  public void glShaderSource(int aParameter1, int aParameter2, String[] aParameter3, int[] aParameter4, int aParameter5) {
    gl.glShaderSource(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  @Override
  public void glShaderSource(int aParameter1, int aParameter2, String[] aParameter3, IntBuffer aParameter4) {
    gl.glShaderSource(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glTexCoord2d(double aParameter1, double aParameter2) {
    gl.glTexCoord2d(aParameter1, aParameter2);
  }

  @Override
  public void glTexCoord2f(float aParameter1, float aParameter2) {
    gl.glTexCoord2f(aParameter1, aParameter2);
  }

  @Override
  public void glTexCoordPointer(int aParameter1, int aParameter2, int aParameter3, Buffer aParameter4) {
    gl.glTexCoordPointer(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glTexCoordPointer(int aParameter1, int aParameter2, int aParameter3, long aParameter4) {
    gl.glTexCoordPointer(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glTexEnvi(int aParameter1, int aParameter2, int aParameter3) {
    gl.glTexEnvi(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glTexImage1D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, Buffer aParameter8) {
    gl.glTexImage1D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8);
  }

  @Override
  public void glTexImage1D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, long aParameter8) {
    // The long form reads texels at a byte offset into the bound pixel unpack buffer.
    gl.glTexImage1D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8);
  }

  @Override
  public void glTexImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, Buffer aParameter9) {
    gl.glTexImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9);
  }

  @Override
  public void glTexImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, long aParameter9) {
    // Same offset rule as the 1D form, for a 2D image.
    gl.glTexImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9);
  }

  @Override
  public void glTexImage3D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, int aParameter9, Buffer aParameter10) {
    gl.glTexImage3D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9, aParameter10);
  }

  @Override
  public void glTexImage3D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, int aParameter9, long aParameter10) {
    gl.glTexImage3D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9, aParameter10);
  }

  @Override
  public void glTexParameterf(int aParameter1, int aParameter2, float aParameter3) {
    gl.glTexParameterf(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glTexParameteri(int aParameter1, int aParameter2, int aParameter3) {
    // Acts on the texture bound to the target on the active texture unit.
    gl.glTexParameteri(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glTexSubImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, Buffer aParameter9) {
    // Replaces a region of an existing level; unlike glTexImage2D, it allocates no storage.
    gl.glTexSubImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9);
  }

  @Override
  public void glTexSubImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, long aParameter9) {
    gl.glTexSubImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9);
  }

  @Override
  public void glTranslated(double aParameter1, double aParameter2, double aParameter3) {
    gl.glTranslated(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glTranslatef(float aParameter1, float aParameter2, float aParameter3) {
    gl.glTranslatef(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glUniform1f(int aParameter1, float aParameter2) {
    // Uniform calls act on the program made current by glUseProgram.
    gl.glUniform1f(aParameter1, aParameter2);
  }

  @Override
  public void glUniform1fv(int aParameter1, int aParameter2, FloatBuffer aParameter3) {
    // aParameter2 is the number of floats to set, read from the buffer.
    gl.glUniform1fv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glUniform1i(int aParameter1, int aParameter2) {
    gl.glUniform1i(aParameter1, aParameter2);
  }

  @Override
  public void glUniform2f(int aParameter1, float aParameter2, float aParameter3) {
    gl.glUniform2f(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glUniform3f(int aParameter1, float aParameter2, float aParameter3, float aParameter4) {
    gl.glUniform3f(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glUniform4f(int aParameter1, float aParameter2, float aParameter3, float aParameter4, float aParameter5) {
    gl.glUniform4f(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  @Override
  public void glUniformMatrix2fv(int aParameter1, int aParameter2, boolean aParameter3, FloatBuffer aParameter4) {
    // aParameter3 tells GL whether to transpose the matrices, which are otherwise read
    // column-major.
    gl.glUniformMatrix2fv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glUniformMatrix3fv(int aParameter1, int aParameter2, boolean aParameter3, FloatBuffer aParameter4) {
    gl.glUniformMatrix3fv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glUniformMatrix4fv(int aParameter1, int aParameter2, boolean aParameter3, FloatBuffer aParameter4) {
    gl.glUniformMatrix4fv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public boolean glUnmapBuffer(int aParameter1) {
    // A false result means the buffer's contents were lost while it was mapped and must be
    // uploaded again.
    return gl.glUnmapBuffer(aParameter1);
  }

  @Override
  public void glUseProgram(int aParameter1) {
    // Passing 0 leaves no program in use.
    gl.glUseProgram(aParameter1);
  }

  @Override
  public void glVertex2d(double aParameter1, double aParameter2) {
    gl.glVertex2d(aParameter1, aParameter2);
  }

  @Override
  public void glVertex2f(float aParameter1, float aParameter2) {
    gl.glVertex2f(aParameter1, aParameter2);
  }

  @Override
  public void glVertex2i(int aParameter1, int aParameter2) {
    gl.glVertex2i(aParameter1, aParameter2);
  }

  @Override
  public void glVertex3d(double aParameter1, double aParameter2, double aParameter3) {
    gl.glVertex3d(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glVertex3f(float aParameter1, float aParameter2, float aParameter3) {
    gl.glVertex3f(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glVertexAttribPointer(int aParameter1, int aParameter2, int aParameter3, boolean aParameter4, int aParameter5, Buffer aParameter6) {
    gl.glVertexAttribPointer(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
  }

  @Override
  public void glVertexAttribPointer(int aParameter1, int aParameter2, int aParameter3, boolean aParameter4, int aParameter5, long aParameter6) {
    // The long form is a byte offset into the bound GL_ARRAY_BUFFER.
    gl.glVertexAttribPointer(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
  }

  @Override
  public void glVertexPointer(int aParameter1, int aParameter2, int aParameter3, Buffer aParameter4) {
    gl.glVertexPointer(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glVertexPointer(int aParameter1, int aParameter2, int aParameter3, long aParameter4) {
    // The long form is a byte offset into the bound GL_ARRAY_BUFFER, like the other pointer calls.
    gl.glVertexPointer(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glViewport(int aParameter1, int aParameter2, int aParameter3, int aParameter4) {
    // Maps normalized device coordinates to this window rectangle; x and y are measured from the
    // lower left corner.
    gl.glViewport(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public boolean isExtensionAvailable(String aExtensionName) {
    // Answers for the context this GL2 belongs to.
    return gl.isExtensionAvailable(aExtensionName);
  }
}
