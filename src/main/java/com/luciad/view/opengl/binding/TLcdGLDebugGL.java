/*
 * Wraps another ILcdGL so that each overridden call first goes to the delegate through the
 * pass-through superclass and then, unless a glBegin/glEnd pair is open, reads one OpenGL error
 * code and turns a non-zero one into an IllegalStateException. Only glBegin, glEnd and glGetError
 * break that pattern: the first two open and close the pair through the insideBeginEndPair flag,
 * and glGetError is handed on untouched. OpenGL keeps an error flag set until it is read, so an
 * error from a call made without a check is blamed on the next checked call.
 */
package com.luciad.view.opengl.binding;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * An {@link ILcdGL} that asks OpenGL for an error after every call it hands on, and throws an
 * <code>IllegalStateException</code> naming the call and the error code when there is one, so that
 * the call that causes an OpenGL error can be found. Between <code>glBegin</code> and
 * <code>glEnd</code> OpenGL may not be asked for errors; the check then waits for
 * <code>glEnd</code>.
 */
public class TLcdGLDebugGL extends TLcdGLPassThroughGL {

  /**
   * OpenGL's value for no error; glGetError returns it once every flag it holds has been read, and
   * checkGLError compares against this value alone.
   */
  private static final int GL_NO_ERROR = 0;

  /**
   * True from a successful glBegin until glEnd is entered; while it is set every check returns at
   * once. It is plain instance state with no synchronization and tracks only calls made through
   * this wrapper, so a glBegin issued straight on the delegate leaves it false.
   */
  private boolean insideBeginEndPair = false;

  /**
   * @param aDelegate the OpenGL functions every call is handed on to
   */
  public TLcdGLDebugGL(ILcdGL aDelegate) {
    // checkGLError asks this same delegate for errors, so it must be the object whose context the
    // calls reach.
    super(aDelegate);
  }

  /**
   * The pattern of every checked call: hand the call on first, then check, so that the error read
   * is the one the call itself left or one still pending from before; swapping the two lines would
   * blame each call on the one before it.
   */
  @Override
  public void glActiveTexture(int aParameter1) {
    super.glActiveTexture(aParameter1);
    checkGLError("glActiveTexture");
  }

  /**
   * OpenGL clamps the reference value to [0, 1], so only an unknown comparison function raises an
   * error here.
   */
  @Override
  public void glAlphaFunc(int aParameter1, float aParameter2) {
    super.glAlphaFunc(aParameter1, aParameter2);
    checkGLError("glAlphaFunc");
  }

  /**
   * Attaching a shader that is already attached to the program is an OpenGL error, so a second
   * attach of the same pair throws here.
   */
  @Override
  public void glAttachShader(int aParameter1, int aParameter2) {
    super.glAttachShader(aParameter1, aParameter2);
    checkGLError("glAttachShader");
  }

  /**
   * No check here: once glBegin has run, OpenGL is inside the pair, where asking for errors is
   * itself an error. The flag is set only after the delegate returns, so a throwing delegate
   * leaves the wrapper out of skip mode, and an error glBegin raises itself stays flagged until
   * glEnd.
   */
  @Override
  public void glBegin(int aParameter1) {
    super.glBegin(aParameter1);
    insideBeginEndPair = true;
  }

  /**
   * An unknown target is an error; binding zero unbinds the target and passes.
   */
  @Override
  public void glBindBuffer(int aParameter1, int aParameter2) {
    super.glBindBuffer(aParameter1, aParameter2);
    checkGLError("glBindBuffer");
  }

  /**
   * Checked under its own name, so the message tells the core form apart from the EXT form below.
   */
  @Override
  public void glBindFramebuffer(int aParameter1, int aParameter2) {
    super.glBindFramebuffer(aParameter1, aParameter2);
    checkGLError("glBindFramebuffer");
  }

  @Override
  public void glBindFramebufferEXT(int aParameter1, int aParameter2) {
    super.glBindFramebufferEXT(aParameter1, aParameter2);
    checkGLError("glBindFramebufferEXT");
  }

  @Override
  public void glBindRenderbufferEXT(int aParameter1, int aParameter2) {
    super.glBindRenderbufferEXT(aParameter1, aParameter2);
    checkGLError("glBindRenderbufferEXT");
  }

  /**
   * Binding a name first used with another texture target is an OpenGL error, so a texture reused
   * across targets throws here.
   */
  @Override
  public void glBindTexture(int aParameter1, int aParameter2) {
    super.glBindTexture(aParameter1, aParameter2);
    checkGLError("glBindTexture");
  }

  /**
   * An unknown blend factor is an error that throws here.
   */
  @Override
  public void glBlendFunc(int aParameter1, int aParameter2) {
    super.glBlendFunc(aParameter1, aParameter2);
    checkGLError("glBlendFunc");
  }

  /**
   * All four factors are checked as one call; one bad factor of the four makes the whole call
   * throw under this name.
   */
  @Override
  public void glBlendFuncSeparate(int aParameter1, int aParameter2, int aParameter3, int aParameter4) {
    super.glBlendFuncSeparate(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glBlendFuncSeparate");
  }

  /**
   * A read or draw framebuffer that is not complete makes the blit fail with an error, which the
   * check reports here.
   */
  @Override
  public void glBlitFramebufferEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, int aParameter9, int aParameter10) {
    super.glBlitFramebufferEXT(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9, aParameter10);
    checkGLError("glBlitFramebufferEXT");
  }

  /**
   * Running out of memory for the new store raises an OpenGL error, which the check turns into an
   * exception here rather than at a later draw.
   */
  @Override
  public void glBufferData(int aParameter1, long aParameter2, Buffer aParameter3, int aParameter4) {
    super.glBufferData(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glBufferData");
  }

  /**
   * A range past the end of the store is an OpenGL error; on a 100-byte store, offset 96 with size
   * 8 reaches byte 104 and throws here.
   */
  @Override
  public void glBufferSubData(int aParameter1, long aParameter2, long aParameter3, Buffer aParameter4) {
    super.glBufferSubData(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glBufferSubData");
  }

  /**
   * An incomplete framebuffer comes back only in the returned status and raises no error flag, so
   * this check fires only for a bad target argument.
   */
  @Override
  public int glCheckFramebufferStatusEXT(int aParameter1) {
    int result = super.glCheckFramebufferStatusEXT(aParameter1);
    checkGLError("glCheckFramebufferStatusEXT");
    return result;
  }

  /**
   * A mask with bits other than the buffer bits is an error, so a clear mask built from wrong
   * constants throws here.
   */
  @Override
  public void glClear(int aParameter1) {
    super.glClear(aParameter1);
    checkGLError("glClear");
  }

  @Override
  public void glClearColor(float aParameter1, float aParameter2, float aParameter3, float aParameter4) {
    super.glClearColor(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glClearColor");
  }

  @Override
  public void glClearDepth(double aParameter1) {
    super.glClearDepth(aParameter1);
    checkGLError("glClearDepth");
  }

  /**
   * Usually called between glBegin and glEnd, where the check returns at once; only outside a pair
   * does it read the error flag.
   */
  @Override
  public void glColor3f(float aParameter1, float aParameter2, float aParameter3) {
    super.glColor3f(aParameter1, aParameter2, aParameter3);
    checkGLError("glColor3f");
  }

  /**
   * The array, array-with-offset and FloatBuffer forms all check under the same name, so the
   * message does not tell which form was used.
   */
  @Override
  public void glColor3fv(float[] aParameter1) {
    super.glColor3fv(aParameter1);
    checkGLError("glColor3fv");
  }

  @Override
  public void glColor3fv(float[] aParameter1, int aParameter2) {
    super.glColor3fv(aParameter1, aParameter2);
    checkGLError("glColor3fv");
  }

  @Override
  public void glColor3fv(FloatBuffer aParameter1) {
    super.glColor3fv(aParameter1);
    checkGLError("glColor3fv");
  }

  @Override
  public void glColor4f(float aParameter1, float aParameter2, float aParameter3, float aParameter4) {
    super.glColor4f(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glColor4f");
  }

  @Override
  public void glColorMask(boolean aParameter1, boolean aParameter2, boolean aParameter3, boolean aParameter4) {
    super.glColorMask(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glColorMask");
  }

  @Override
  public void glColor4fv(float[] aParameter1) {
    super.glColor4fv(aParameter1);
    checkGLError("glColor4fv");
  }

  @Override
  public void glColor4fv(float[] aParameter1, int aParameter2) {
    super.glColor4fv(aParameter1, aParameter2);
    checkGLError("glColor4fv");
  }

  @Override
  public void glColor4fv(FloatBuffer aParameter1) {
    super.glColor4fv(aParameter1);
    checkGLError("glColor4fv");
  }

  /**
   * A size other than 3 or 4, an unknown type or a negative stride raises its error at this call,
   * not at the later draw that reads the array.
   */
  @Override
  public void glColorPointer(int aParameter1, int aParameter2, int aParameter3, Buffer aParameter4) {
    super.glColorPointer(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glColorPointer");
  }

  @Override
  public void glColorPointer(int aParameter1, int aParameter2, int aParameter3, long aParameter4) {
    super.glColorPointer(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glColorPointer");
  }

  /**
   * A shader that fails to compile raises no OpenGL error, so the check passes; the outcome must
   * be read with glGetShaderiv and glGetShaderInfoLog, which are checked as well.
   */
  @Override
  public void glCompileShader(int aParameter1) {
    super.glCompileShader(aParameter1);
    checkGLError("glCompileShader");
  }

  /**
   * A negative size or an internal format OpenGL does not accept throws here.
   */
  @Override
  public void glCopyTexImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8) {
    super.glCopyTexImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8);
    checkGLError("glCopyTexImage2D");
  }

  @Override
  public void glCopyTexSubImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8) {
    super.glCopyTexSubImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8);
    checkGLError("glCopyTexSubImage2D");
  }

  /**
   * The id is kept in a local so that the order stays delegate first, check second; when the check
   * throws, the id never reaches the caller.
   */
  @Override
  public int glCreateProgram() {
    int result = super.glCreateProgram();
    checkGLError("glCreateProgram");
    return result;
  }

  /**
   * An unknown shader type is an error; the check then throws and the returned id, 0 in that case
   * by OpenGL's rules, is dropped.
   */
  @Override
  public int glCreateShader(int aParameter1) {
    int result = super.glCreateShader(aParameter1);
    checkGLError("glCreateShader");
    return result;
  }

  /**
   * Only the front face, the back face or both are accepted; any other constant throws.
   */
  @Override
  public void glCullFace(int aParameter1) {
    super.glCullFace(aParameter1);
    checkGLError("glCullFace");
  }

  /**
   * OpenGL skips zeros and names that are not buffers, so deleting them passes the check; only a
   * negative count raises an error.
   */
  @Override
  public void glDeleteBuffers(int aParameter1, int[] aParameter2) {
    super.glDeleteBuffers(aParameter1, aParameter2);
    checkGLError("glDeleteBuffers");
  }

  @Override
  public void glDeleteBuffers(int aParameter1, int[] aParameter2, int aParameter3) {
    super.glDeleteBuffers(aParameter1, aParameter2, aParameter3);
    checkGLError("glDeleteBuffers");
  }

  @Override
  public void glDeleteBuffers(int aParameter1, IntBuffer aParameter2) {
    super.glDeleteBuffers(aParameter1, aParameter2);
    checkGLError("glDeleteBuffers");
  }

  /**
   * Deleting the framebuffer that is bound falls back to the default framebuffer without raising
   * an error.
   */
  @Override
  public void glDeleteFramebuffers(int aParameter1, int[] aParameter2) {
    super.glDeleteFramebuffers(aParameter1, aParameter2);
    checkGLError("glDeleteFramebuffers");
  }

  @Override
  public void glDeleteFramebuffers(int aParameter1, int[] aParameter2, int aParameter3) {
    super.glDeleteFramebuffers(aParameter1, aParameter2, aParameter3);
    checkGLError("glDeleteFramebuffers");
  }

  @Override
  public void glDeleteFramebuffers(int aParameter1, IntBuffer aParameter2) {
    super.glDeleteFramebuffers(aParameter1, aParameter2);
    checkGLError("glDeleteFramebuffers");
  }

  @Override
  public void glDeleteFramebuffersEXT(int aParameter1, int[] aParameter2, int aParameter3) {
    super.glDeleteFramebuffersEXT(aParameter1, aParameter2, aParameter3);
    checkGLError("glDeleteFramebuffersEXT");
  }

  /**
   * A program that is in use is only flagged for deletion, so this passes and the program stays
   * alive until glUseProgram switches away.
   */
  @Override
  public void glDeleteProgram(int aParameter1) {
    super.glDeleteProgram(aParameter1);
    checkGLError("glDeleteProgram");
  }

  @Override
  public void glDeleteQueries(int aParameter1, int[] aParameter2) {
    super.glDeleteQueries(aParameter1, aParameter2);
    checkGLError("glDeleteQueries");
  }

  @Override
  public void glDeleteRenderbuffers(int aParameter1, int[] aParameter2) {
    super.glDeleteRenderbuffers(aParameter1, aParameter2);
    checkGLError("glDeleteRenderbuffers");
  }

  @Override
  public void glDeleteRenderbuffers(int aParameter1, int[] aParameter2, int aParameter3) {
    super.glDeleteRenderbuffers(aParameter1, aParameter2, aParameter3);
    checkGLError("glDeleteRenderbuffers");
  }

  @Override
  public void glDeleteRenderbuffers(int aParameter1, IntBuffer aParameter2) {
    super.glDeleteRenderbuffers(aParameter1, aParameter2);
    checkGLError("glDeleteRenderbuffers");
  }

  @Override
  public void glDeleteRenderbuffersEXT(int aParameter1, int[] aParameter2, int aParameter3) {
    super.glDeleteRenderbuffersEXT(aParameter1, aParameter2, aParameter3);
    checkGLError("glDeleteRenderbuffersEXT");
  }

  /**
   * A shader still attached to a program is only flagged for deletion and freed once it is
   * detached; no error is raised.
   */
  @Override
  public void glDeleteShader(int aParameter1) {
    super.glDeleteShader(aParameter1);
    checkGLError("glDeleteShader");
  }

  /**
   * Deleting a bound texture rebinds 0 to its target, and zeros and unknown names in the list are
   * skipped silently, so a double delete passes the check.
   */
  @Override
  public void glDeleteTextures(int aParameter1, int[] aParameter2) {
    super.glDeleteTextures(aParameter1, aParameter2);
    checkGLError("glDeleteTextures");
  }

  @Override
  public void glDeleteTextures(int aParameter1, int[] aParameter2, int aParameter3) {
    super.glDeleteTextures(aParameter1, aParameter2, aParameter3);
    checkGLError("glDeleteTextures");
  }

  @Override
  public void glDeleteTextures(int aParameter1, IntBuffer aParameter2) {
    super.glDeleteTextures(aParameter1, aParameter2);
    checkGLError("glDeleteTextures");
  }

  @Override
  public void glDepthFunc(int aParameter1) {
    super.glDepthFunc(aParameter1);
    checkGLError("glDepthFunc");
  }

  @Override
  public void glDepthMask(boolean aParameter1) {
    super.glDepthMask(aParameter1);
    checkGLError("glDepthMask");
  }

  /**
   * OpenGL clamps both values to [0, 1] instead of reporting them, so a range of -1 to 2 passes
   * the check and acts as 0 to 1.
   */
  @Override
  public void glDepthRange(double aParameter1, double aParameter2) {
    super.glDepthRange(aParameter1, aParameter2);
    checkGLError("glDepthRange");
  }

  /**
   * A constant that is not a capability is an error, so a wrong constant passed to glEnable or
   * glDisable throws at that call.
   */
  @Override
  public void glDisable(int aParameter1) {
    super.glDisable(aParameter1);
    checkGLError("glDisable");
  }

  /**
   * A negative count is an error and throws here; inside an open pair the check is skipped, so a
   * draw made there is reported only at glEnd.
   */
  @Override
  public void glDrawArrays(int aParameter1, int aParameter2, int aParameter3) {
    super.glDrawArrays(aParameter1, aParameter2, aParameter3);
    checkGLError("glDrawArrays");
  }

  /**
   * Naming a buffer the framebuffer does not have, such as a back buffer on a single-buffered
   * drawable, is an error; glReadBuffer follows the same rule.
   */
  @Override
  public void glDrawBuffer(int aParameter1) {
    super.glDrawBuffer(aParameter1);
    checkGLError("glDrawBuffer");
  }

  /**
   * The index type must be one of the unsigned index types; any other value is an error that
   * throws here.
   */
  @Override
  public void glDrawElements(int aParameter1, int aParameter2, int aParameter3, Buffer aParameter4) {
    super.glDrawElements(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glDrawElements");
  }

  @Override
  public void glDrawElements(int aParameter1, int aParameter2, int aParameter3, long aParameter4) {
    super.glDrawElements(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glDrawElements");
  }

  @Override
  public void glEnable(int aParameter1) {
    super.glEnable(aParameter1);
    checkGLError("glEnable");
  }

  /**
   * Client state calls are checked too; an unknown array constant throws.
   */
  @Override
  public void glEnableClientState(int aParameter1) {
    super.glEnableClientState(aParameter1);
    checkGLError("glEnableClientState");
  }

  /**
   * The flag is cleared before the delegate's glEnd so that the check below runs, and so that a
   * throwing glEnd cannot leave the wrapper skipping every later check. The check reads an error
   * flagged by any call inside the pair, so a glBegin with an invalid mode throws here under the
   * name glEnd.
   */
  @Override
  public void glEnd() {
    insideBeginEndPair = false;
    super.glEnd();
    checkGLError("glEnd");
  }

  /**
   * glFinish and glFlush raise errors themselves only between glBegin and glEnd, where the check
   * is skipped, so an error read after them was left by an earlier call that was not checked.
   */
  @Override
  public void glFinish() {
    super.glFinish();
    checkGLError("glFinish");
  }

  @Override
  public void glFlush() {
    super.glFlush();
    checkGLError("glFlush");
  }

  /**
   * Attaching needs a framebuffer object bound; with 0 bound OpenGL reports an error, so calling
   * this before glBindFramebufferEXT throws.
   */
  @Override
  public void glFramebufferRenderbufferEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4) {
    super.glFramebufferRenderbufferEXT(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glFramebufferRenderbufferEXT");
  }

  /**
   * A level or texture target that does not fit the texture raises its error here, before
   * glCheckFramebufferStatusEXT is ever asked.
   */
  @Override
  public void glFramebufferTexture2DEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5) {
    super.glFramebufferTexture2DEXT(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
    checkGLError("glFramebufferTexture2DEXT");
  }

  /**
   * Only clockwise or counter-clockwise winding is accepted; any other constant throws.
   */
  @Override
  public void glFrontFace(int aParameter1) {
    super.glFrontFace(aParameter1);
    checkGLError("glFrontFace");
  }

  /**
   * A negative count is the only error OpenGL reports here; with a count of 0 nothing is written
   * and the check passes.
   */
  @Override
  public void glGenBuffers(int aParameter1, int[] aParameter2) {
    super.glGenBuffers(aParameter1, aParameter2);
    checkGLError("glGenBuffers");
  }

  @Override
  public void glGenBuffers(int aParameter1, int[] aParameter2, int aParameter3) {
    super.glGenBuffers(aParameter1, aParameter2, aParameter3);
    checkGLError("glGenBuffers");
  }

  @Override
  public void glGenBuffers(int aParameter1, IntBuffer aParameter2) {
    super.glGenBuffers(aParameter1, aParameter2);
    checkGLError("glGenBuffers");
  }

  @Override
  public void glGenFramebuffersEXT(int aParameter1, int[] aParameter2, int aParameter3) {
    super.glGenFramebuffersEXT(aParameter1, aParameter2, aParameter3);
    checkGLError("glGenFramebuffersEXT");
  }

  @Override
  public void glGenRenderbuffersEXT(int aParameter1, int[] aParameter2, int aParameter3) {
    super.glGenRenderbuffersEXT(aParameter1, aParameter2, aParameter3);
    checkGLError("glGenRenderbuffersEXT");
  }

  @Override
  public void glGenTextures(int aParameter1, int[] aParameter2) {
    super.glGenTextures(aParameter1, aParameter2);
    checkGLError("glGenTextures");
  }

  @Override
  public void glGenTextures(int aParameter1, int[] aParameter2, int aParameter3) {
    super.glGenTextures(aParameter1, aParameter2, aParameter3);
    checkGLError("glGenTextures");
  }

  @Override
  public void glGenTextures(int aParameter1, IntBuffer aParameter2) {
    super.glGenTextures(aParameter1, aParameter2);
    checkGLError("glGenTextures");
  }

  /**
   * A target that is not a mipmappable texture target is an error that throws here.
   */
  @Override
  public void glGenerateMipmap(int aParameter1) {
    super.glGenerateMipmap(aParameter1);
    checkGLError("glGenerateMipmap");
  }

  /**
   * An index at or above the program's number of active uniforms is an error; for a program with 3
   * active uniforms, indices 0 to 2 pass and 3 throws.
   */
  @Override
  public void glGetActiveUniform(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4, int aParameter5, int[] aParameter6, int aParameter7, int[] aParameter8, int aParameter9, byte[] aParameter10, int aParameter11) {
    super.glGetActiveUniform(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9, aParameter10, aParameter11);
    checkGLError("glGetActiveUniform");
  }

  @Override
  public void glGetActiveUniform(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4, int[] aParameter5, int[] aParameter6, byte[] aParameter7) {
    super.glGetActiveUniform(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7);
    checkGLError("glGetActiveUniform");
  }

  @Override
  public void glGetActiveUniform(int aParameter1, int aParameter2, int aParameter3, IntBuffer aParameter4, IntBuffer aParameter5, IntBuffer aParameter6, ByteBuffer aParameter7) {
    super.glGetActiveUniform(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7);
    checkGLError("glGetActiveUniform");
  }

  /**
   * Queries are checked too: an unknown parameter name is an error, OpenGL writes nothing to the
   * output on it, and the check throws before the caller can read it.
   */
  @Override
  public void glGetBooleanv(int aParameter1, byte[] aParameter2) {
    super.glGetBooleanv(aParameter1, aParameter2);
    checkGLError("glGetBooleanv");
  }

  @Override
  public void glGetBooleanv(int aParameter1, byte[] aParameter2, int aParameter3) {
    super.glGetBooleanv(aParameter1, aParameter2, aParameter3);
    checkGLError("glGetBooleanv");
  }

  @Override
  public void glGetBooleanv(int aParameter1, ByteBuffer aParameter2) {
    super.glGetBooleanv(aParameter1, aParameter2);
    checkGLError("glGetBooleanv");
  }

  /**
   * Handed on without a check: the caller is reading error flags itself, and a check here would
   * read and take away the next flag before the caller saw it.
   */
  @Override
  public int glGetError() {
    int result = super.glGetError();
    return result;
  }

  @Override
  public void glGetFloatv(int aParameter1, float[] aParameter2) {
    super.glGetFloatv(aParameter1, aParameter2);
    checkGLError("glGetFloatv");
  }

  @Override
  public void glGetFloatv(int aParameter1, float[] aParameter2, int aParameter3) {
    super.glGetFloatv(aParameter1, aParameter2, aParameter3);
    checkGLError("glGetFloatv");
  }

  @Override
  public void glGetFloatv(int aParameter1, FloatBuffer aParameter2) {
    super.glGetFloatv(aParameter1, aParameter2);
    checkGLError("glGetFloatv");
  }

  @Override
  public void glGetIntegerv(int aParameter1, int[] aParameter2) {
    super.glGetIntegerv(aParameter1, aParameter2);
    checkGLError("glGetIntegerv");
  }

  @Override
  public void glGetIntegerv(int aParameter1, int[] aParameter2, int aParameter3) {
    super.glGetIntegerv(aParameter1, aParameter2, aParameter3);
    checkGLError("glGetIntegerv");
  }

  @Override
  public void glGetIntegerv(int aParameter1, IntBuffer aParameter2) {
    super.glGetIntegerv(aParameter1, aParameter2);
    checkGLError("glGetIntegerv");
  }

  /**
   * Only the front or the back face may be named; asking for both at once is an error.
   */
  @Override
  public void glGetMaterialfv(int aParameter1, int aParameter2, float[] aParameter3) {
    super.glGetMaterialfv(aParameter1, aParameter2, aParameter3);
    checkGLError("glGetMaterialfv");
  }

  @Override
  public void glGetMaterialfv(int aParameter1, int aParameter2, float[] aParameter3, int aParameter4) {
    super.glGetMaterialfv(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glGetMaterialfv");
  }

  @Override
  public void glGetMaterialfv(int aParameter1, int aParameter2, FloatBuffer aParameter3) {
    super.glGetMaterialfv(aParameter1, aParameter2, aParameter3);
    checkGLError("glGetMaterialfv");
  }

  /**
   * Reading this log is how a failed link shows, since glLinkProgram raises no error for it; a
   * name that is not a program throws here.
   */
  @Override
  public void glGetProgramInfoLog(int aParameter1, int aParameter2, int[] aParameter3, byte[] aParameter4) {
    super.glGetProgramInfoLog(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glGetProgramInfoLog");
  }

  @Override
  public void glGetProgramInfoLog(int aParameter1, int aParameter2, int[] aParameter3, int aParameter4, byte[] aParameter5, int aParameter6) {
    super.glGetProgramInfoLog(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
    checkGLError("glGetProgramInfoLog");
  }

  @Override
  public void glGetProgramInfoLog(int aParameter1, int aParameter2, IntBuffer aParameter3, ByteBuffer aParameter4) {
    super.glGetProgramInfoLog(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glGetProgramInfoLog");
  }

  @Override
  public void glGetProgramiv(int aParameter1, int aParameter2, int[] aParameter3) {
    super.glGetProgramiv(aParameter1, aParameter2, aParameter3);
    checkGLError("glGetProgramiv");
  }

  @Override
  public void glGetProgramiv(int aParameter1, int aParameter2, int[] aParameter3, int aParameter4) {
    super.glGetProgramiv(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glGetProgramiv");
  }

  @Override
  public void glGetProgramiv(int aParameter1, int aParameter2, IntBuffer aParameter3) {
    super.glGetProgramiv(aParameter1, aParameter2, aParameter3);
    checkGLError("glGetProgramiv");
  }

  /**
   * Passing a program name where a shader is expected is an error and throws here under this name.
   */
  @Override
  public void glGetShaderInfoLog(int aParameter1, int aParameter2, int[] aParameter3, byte[] aParameter4) {
    super.glGetShaderInfoLog(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glGetShaderInfoLog");
  }

  @Override
  public void glGetShaderInfoLog(int aParameter1, int aParameter2, int[] aParameter3, int aParameter4, byte[] aParameter5, int aParameter6) {
    super.glGetShaderInfoLog(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
    checkGLError("glGetShaderInfoLog");
  }

  @Override
  public void glGetShaderInfoLog(int aParameter1, int aParameter2, IntBuffer aParameter3, ByteBuffer aParameter4) {
    super.glGetShaderInfoLog(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glGetShaderInfoLog");
  }

  @Override
  public void glGetShaderiv(int aParameter1, int aParameter2, int[] aParameter3) {
    super.glGetShaderiv(aParameter1, aParameter2, aParameter3);
    checkGLError("glGetShaderiv");
  }

  @Override
  public void glGetShaderiv(int aParameter1, int aParameter2, int[] aParameter3, int aParameter4) {
    super.glGetShaderiv(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glGetShaderiv");
  }

  @Override
  public void glGetShaderiv(int aParameter1, int aParameter2, IntBuffer aParameter3) {
    super.glGetShaderiv(aParameter1, aParameter2, aParameter3);
    checkGLError("glGetShaderiv");
  }

  /**
   * Reading a level that does not exist, or asking for a format and type OpenGL does not accept,
   * is an error that throws here.
   */
  @Override
  public void glGetTexImage(int aParameter1, int aParameter2, int aParameter3, int aParameter4, Buffer aParameter5) {
    super.glGetTexImage(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
    checkGLError("glGetTexImage");
  }

  @Override
  public void glGetTexImage(int aParameter1, int aParameter2, int aParameter3, int aParameter4, long aParameter5) {
    super.glGetTexImage(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
    checkGLError("glGetTexImage");
  }

  /**
   * A negative level, or one above the largest level OpenGL allows, is an error.
   */
  @Override
  public void glGetTexLevelParameteriv(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4) {
    super.glGetTexLevelParameteriv(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glGetTexLevelParameteriv");
  }

  @Override
  public void glGetTexLevelParameteriv(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4, int aParameter5) {
    super.glGetTexLevelParameteriv(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
    checkGLError("glGetTexLevelParameteriv");
  }

  @Override
  public void glGetTexLevelParameteriv(int aParameter1, int aParameter2, int aParameter3, IntBuffer aParameter4) {
    super.glGetTexLevelParameteriv(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glGetTexLevelParameteriv");
  }

  /**
   * An unknown or unused uniform name gives -1 without any error, so the check passes and callers
   * must test for -1; a program that has not linked does raise an error.
   */
  @Override
  public int glGetUniformLocation(int aParameter1, String aParameter2) {
    int result = super.glGetUniformLocation(aParameter1, aParameter2);
    checkGLError("glGetUniformLocation");
    return result;
  }

  /**
   * An unknown name is an error; the check then throws and the string from the delegate is
   * dropped.
   */
  @Override
  public String glGetString(int aParameter1) {
    String result = super.glGetString(aParameter1);
    checkGLError("glGetString");
    return result;
  }

  /**
   * An unknown target or mode is an error that throws here.
   */
  @Override
  public void glHint(int aParameter1, int aParameter2) {
    super.glHint(aParameter1, aParameter2);
    checkGLError("glHint");
  }

  /**
   * An unknown interleaved format constant is an error that throws here.
   */
  @Override
  public void glInterleavedArrays(int aParameter1, int aParameter2, Buffer aParameter3) {
    super.glInterleavedArrays(aParameter1, aParameter2, aParameter3);
    checkGLError("glInterleavedArrays");
  }

  @Override
  public void glInterleavedArrays(int aParameter1, int aParameter2, long aParameter3) {
    super.glInterleavedArrays(aParameter1, aParameter2, aParameter3);
    checkGLError("glInterleavedArrays");
  }

  /**
   * The answer is kept and then the check runs; a constant that is not a capability raises an
   * error, and the answer, false by OpenGL's rules, is dropped.
   */
  @Override
  public boolean glIsEnabled(int aParameter1) {
    boolean result = super.glIsEnabled(aParameter1);
    checkGLError("glIsEnabled");
    return result;
  }

  /**
   * A name that was generated but never bound is not yet a framebuffer, so false here comes
   * without an error.
   */
  @Override
  public boolean glIsFramebuffer(int aParameter1) {
    boolean result = super.glIsFramebuffer(aParameter1);
    checkGLError("glIsFramebuffer");
    return result;
  }

  @Override
  public boolean glIsFramebufferEXT(int aParameter1) {
    boolean result = super.glIsFramebufferEXT(aParameter1);
    checkGLError("glIsFramebufferEXT");
    return result;
  }

  /**
   * A name from glGenQueries counts as a query only once glBeginQuery has used it, so false here
   * raises no error.
   */
  @Override
  public boolean glIsQuery(int aParameter1) {
    boolean result = super.glIsQuery(aParameter1);
    checkGLError("glIsQuery");
    return result;
  }

  @Override
  public void glLightModeli(int aParameter1, int aParameter2) {
    super.glLightModeli(aParameter1, aParameter2);
    checkGLError("glLightModeli");
  }

  /**
   * The short holds the 16-bit pattern; OpenGL clamps the repeat factor to [1, 256] instead of
   * reporting it.
   */
  @Override
  public void glLineStipple(int aParameter1, short aParameter2) {
    super.glLineStipple(aParameter1, aParameter2);
    checkGLError("glLineStipple");
  }

  /**
   * A width of 0 or less is an error; widths above the supported range are silently limited and
   * pass.
   */
  @Override
  public void glLineWidth(float aParameter1) {
    super.glLineWidth(aParameter1);
    checkGLError("glLineWidth");
  }

  /**
   * A failed link raises no OpenGL error; the result must be read with glGetProgramiv and
   * glGetProgramInfoLog.
   */
  @Override
  public void glLinkProgram(int aParameter1) {
    super.glLinkProgram(aParameter1);
    checkGLError("glLinkProgram");
  }

  @Override
  public void glLoadIdentity() {
    super.glLoadIdentity();
    checkGLError("glLoadIdentity");
  }

  @Override
  public void glLoadMatrixf(float[] aParameter1) {
    super.glLoadMatrixf(aParameter1);
    checkGLError("glLoadMatrixf");
  }

  @Override
  public void glLoadMatrixf(float[] aParameter1, int aParameter2) {
    super.glLoadMatrixf(aParameter1, aParameter2);
    checkGLError("glLoadMatrixf");
  }

  @Override
  public void glLoadMatrixf(FloatBuffer aParameter1) {
    super.glLoadMatrixf(aParameter1);
    checkGLError("glLoadMatrixf");
  }

  /**
   * Mapping a buffer that is already mapped is an error; the check then throws and the mapping
   * from the delegate, null in that case, is dropped.
   */
  @Override
  public ByteBuffer glMapBuffer(int aParameter1, int aParameter2) {
    ByteBuffer result = super.glMapBuffer(aParameter1, aParameter2);
    checkGLError("glMapBuffer");
    return result;
  }

  @Override
  public void glMaterialfv(int aParameter1, int aParameter2, float[] aParameter3) {
    super.glMaterialfv(aParameter1, aParameter2, aParameter3);
    checkGLError("glMaterialfv");
  }

  @Override
  public void glMaterialfv(int aParameter1, int aParameter2, float[] aParameter3, int aParameter4) {
    super.glMaterialfv(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glMaterialfv");
  }

  @Override
  public void glMaterialfv(int aParameter1, int aParameter2, FloatBuffer aParameter3) {
    super.glMaterialfv(aParameter1, aParameter2, aParameter3);
    checkGLError("glMaterialfv");
  }

  /**
   * An unknown mode is an error; the mode chosen here picks which stack later push and pop calls
   * act on.
   */
  @Override
  public void glMatrixMode(int aParameter1) {
    super.glMatrixMode(aParameter1);
    checkGLError("glMatrixMode");
  }

  @Override
  public void glMultMatrixd(double[] aParameter1) {
    super.glMultMatrixd(aParameter1);
    checkGLError("glMultMatrixd");
  }

  @Override
  public void glMultMatrixd(double[] aParameter1, int aParameter2) {
    super.glMultMatrixd(aParameter1, aParameter2);
    checkGLError("glMultMatrixd");
  }

  @Override
  public void glMultMatrixd(DoubleBuffer aParameter1) {
    super.glMultMatrixd(aParameter1);
    checkGLError("glMultMatrixd");
  }

  /**
   * Like the colour and vertex calls, mostly used inside a pair, where the check is skipped.
   */
  @Override
  public void glNormal3f(float aParameter1, float aParameter2, float aParameter3) {
    super.glNormal3f(aParameter1, aParameter2, aParameter3);
    checkGLError("glNormal3f");
  }

  @Override
  public void glNormalPointer(int aParameter1, int aParameter2, Buffer aParameter3) {
    super.glNormalPointer(aParameter1, aParameter2, aParameter3);
    checkGLError("glNormalPointer");
  }

  @Override
  public void glNormalPointer(int aParameter1, int aParameter2, long aParameter3) {
    super.glNormalPointer(aParameter1, aParameter2, aParameter3);
    checkGLError("glNormalPointer");
  }

  /**
   * Equal left and right, bottom and top, or near and far values are an error; glOrtho(0, 0, 0, 1,
   * -1, 1) throws here.
   */
  @Override
  public void glOrtho(double aParameter1, double aParameter2, double aParameter3, double aParameter4, double aParameter5, double aParameter6) {
    super.glOrtho(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
    checkGLError("glOrtho");
  }

  /**
   * An alignment other than 1, 2, 4 or 8, or a negative value, is an error, caught here before a
   * later glTexImage2D or glReadPixels reads rows with it.
   */
  @Override
  public void glPixelStorei(int aParameter1, int aParameter2) {
    super.glPixelStorei(aParameter1, aParameter2);
    checkGLError("glPixelStorei");
  }

  /**
   * A size of 0 or less is an error.
   */
  @Override
  public void glPointSize(float aParameter1) {
    super.glPointSize(aParameter1);
    checkGLError("glPointSize");
  }

  @Override
  public void glPolygonMode(int aParameter1, int aParameter2) {
    super.glPolygonMode(aParameter1, aParameter2);
    checkGLError("glPolygonMode");
  }

  @Override
  public void glPolygonOffset(float aParameter1, float aParameter2) {
    super.glPolygonOffset(aParameter1, aParameter2);
    checkGLError("glPolygonOffset");
  }

  /**
   * All four forms check the same way; the stipple is a fixed 32 by 32 bit pattern.
   */
  @Override
  public void glPolygonStipple(byte[] aParameter1) {
    super.glPolygonStipple(aParameter1);
    checkGLError("glPolygonStipple");
  }

  @Override
  public void glPolygonStipple(byte[] aParameter1, int aParameter2) {
    super.glPolygonStipple(aParameter1, aParameter2);
    checkGLError("glPolygonStipple");
  }

  @Override
  public void glPolygonStipple(ByteBuffer aParameter1) {
    super.glPolygonStipple(aParameter1);
    checkGLError("glPolygonStipple");
  }

  @Override
  public void glPolygonStipple(long aParameter1) {
    super.glPolygonStipple(aParameter1);
    checkGLError("glPolygonStipple");
  }

  /**
   * Popping an empty attribute stack is an underflow error, so unbalanced pairs throw at the pop
   * that goes one too far.
   */
  @Override
  public void glPopAttrib() {
    super.glPopAttrib();
    checkGLError("glPopAttrib");
  }

  @Override
  public void glPopClientAttrib() {
    super.glPopClientAttrib();
    checkGLError("glPopClientAttrib");
  }

  /**
   * Each matrix mode has its own stack, which starts with one entry; after two pushes the third
   * pop finds only that entry left and throws.
   */
  @Override
  public void glPopMatrix() {
    super.glPopMatrix();
    checkGLError("glPopMatrix");
  }

  @Override
  public void glPushAttrib(int aParameter1) {
    super.glPushAttrib(aParameter1);
    checkGLError("glPushAttrib");
  }

  /**
   * The client attribute stack is separate from the one glPushAttrib uses, and each overflows or
   * underflows on its own.
   */
  @Override
  public void glPushClientAttrib(int aParameter1) {
    super.glPushClientAttrib(aParameter1);
    checkGLError("glPushClientAttrib");
  }

  /**
   * Pushing past the stack depth of the current mode is an overflow error; the projection stack
   * may be as shallow as 2 entries, so one push left unpopped per frame soon throws here.
   */
  @Override
  public void glPushMatrix() {
    super.glPushMatrix();
    checkGLError("glPushMatrix");
  }

  @Override
  public void glReadBuffer(int aParameter1) {
    super.glReadBuffer(aParameter1);
    checkGLError("glReadBuffer");
  }

  /**
   * A format and type pair that OpenGL does not accept is an error; both forms check once after
   * the delegate returns.
   */
  @Override
  public void glReadPixels(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, Buffer aParameter7) {
    super.glReadPixels(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7);
    checkGLError("glReadPixels");
  }

  @Override
  public void glReadPixels(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, long aParameter7) {
    super.glReadPixels(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7);
    checkGLError("glReadPixels");
  }

  /**
   * A width or height above the renderbuffer size limit is an error, and so is running out of
   * memory; both throw here.
   */
  @Override
  public void glRenderbufferStorageEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4) {
    super.glRenderbufferStorageEXT(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glRenderbufferStorageEXT");
  }

  /**
   * The coverage variant is checked under its own name, apart from the EXT multisample form below.
   */
  @Override
  public void glRenderbufferStorageMultisampleCoverageNV(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6) {
    super.glRenderbufferStorageMultisampleCoverageNV(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
    checkGLError("glRenderbufferStorageMultisampleCoverageNV");
  }

  /**
   * A sample count above the limit is an error; with a limit of 8, asking for 16 throws here.
   */
  @Override
  public void glRenderbufferStorageMultisampleEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5) {
    super.glRenderbufferStorageMultisampleEXT(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
    checkGLError("glRenderbufferStorageMultisampleEXT");
  }

  @Override
  public void glRotated(double aParameter1, double aParameter2, double aParameter3, double aParameter4) {
    super.glRotated(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glRotated");
  }

  @Override
  public void glRotatef(float aParameter1, float aParameter2, float aParameter3, float aParameter4) {
    super.glRotatef(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glRotatef");
  }

  @Override
  public void glScaled(double aParameter1, double aParameter2, double aParameter3) {
    super.glScaled(aParameter1, aParameter2, aParameter3);
    checkGLError("glScaled");
  }

  /**
   * The source is only stored here; syntax errors surface later at compile time and raise no error
   * at this call.
   */
  @Override
  public void glShaderSource(int aParameter1, int aParameter2, String[] aParameter3, int[] aParameter4) {
    super.glShaderSource(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glShaderSource");
  }

  @Override
  public void glShaderSource(int aParameter1, int aParameter2, String[] aParameter3, int[] aParameter4, int aParameter5) {
    super.glShaderSource(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
    checkGLError("glShaderSource");
  }

  @Override
  public void glShaderSource(int aParameter1, int aParameter2, String[] aParameter3, IntBuffer aParameter4) {
    super.glShaderSource(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glShaderSource");
  }

  @Override
  public void glTexCoord2d(double aParameter1, double aParameter2) {
    super.glTexCoord2d(aParameter1, aParameter2);
    checkGLError("glTexCoord2d");
  }

  @Override
  public void glTexCoord2f(float aParameter1, float aParameter2) {
    super.glTexCoord2f(aParameter1, aParameter2);
    checkGLError("glTexCoord2f");
  }

  @Override
  public void glTexCoordPointer(int aParameter1, int aParameter2, int aParameter3, Buffer aParameter4) {
    super.glTexCoordPointer(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glTexCoordPointer");
  }

  @Override
  public void glTexCoordPointer(int aParameter1, int aParameter2, int aParameter3, long aParameter4) {
    super.glTexCoordPointer(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glTexCoordPointer");
  }

  @Override
  public void glTexEnvi(int aParameter1, int aParameter2, int aParameter3) {
    super.glTexEnvi(aParameter1, aParameter2, aParameter3);
    checkGLError("glTexEnvi");
  }

  @Override
  public void glTexImage1D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, Buffer aParameter8) {
    super.glTexImage1D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8);
    checkGLError("glTexImage1D");
  }

  @Override
  public void glTexImage1D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, long aParameter8) {
    super.glTexImage1D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8);
    checkGLError("glTexImage1D");
  }

  /**
   * Invalid sizes, formats or levels are errors that throw here; a negative width is one.
   */
  @Override
  public void glTexImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, Buffer aParameter9) {
    super.glTexImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9);
    checkGLError("glTexImage2D");
  }

  @Override
  public void glTexImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, long aParameter9) {
    super.glTexImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9);
    checkGLError("glTexImage2D");
  }

  @Override
  public void glTexImage3D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, int aParameter9, Buffer aParameter10) {
    super.glTexImage3D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9, aParameter10);
    checkGLError("glTexImage3D");
  }

  @Override
  public void glTexImage3D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, int aParameter9, long aParameter10) {
    super.glTexImage3D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9, aParameter10);
    checkGLError("glTexImage3D");
  }

  @Override
  public void glTexParameterf(int aParameter1, int aParameter2, float aParameter3) {
    super.glTexParameterf(aParameter1, aParameter2, aParameter3);
    checkGLError("glTexParameterf");
  }

  /**
   * An unknown parameter name, or a value that parameter does not accept such as an unknown filter
   * constant, is an error.
   */
  @Override
  public void glTexParameteri(int aParameter1, int aParameter2, int aParameter3) {
    super.glTexParameteri(aParameter1, aParameter2, aParameter3);
    checkGLError("glTexParameteri");
  }

  /**
   * A region that reaches past the texture is an error; at level 0 of a 256-wide texture, offset
   * 250 with width 10 ends at 260 and throws.
   */
  @Override
  public void glTexSubImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, Buffer aParameter9) {
    super.glTexSubImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9);
    checkGLError("glTexSubImage2D");
  }

  @Override
  public void glTexSubImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, long aParameter9) {
    super.glTexSubImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9);
    checkGLError("glTexSubImage2D");
  }

  @Override
  public void glTranslated(double aParameter1, double aParameter2, double aParameter3) {
    super.glTranslated(aParameter1, aParameter2, aParameter3);
    checkGLError("glTranslated");
  }

  @Override
  public void glTranslatef(float aParameter1, float aParameter2, float aParameter3) {
    super.glTranslatef(aParameter1, aParameter2, aParameter3);
    checkGLError("glTranslatef");
  }

  /**
   * The uniform is set on the program in use; with no program in use, or a location of the wrong
   * type, OpenGL raises an error, while location -1 is ignored and passes.
   */
  @Override
  public void glUniform2f(int aParameter1, float aParameter2, float aParameter3) {
    super.glUniform2f(aParameter1, aParameter2, aParameter3);
    checkGLError("glUniform2f");
  }

  @Override
  public void glUniform4f(int aParameter1, float aParameter2, float aParameter3, float aParameter4, float aParameter5) {
    super.glUniform4f(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
    checkGLError("glUniform4f");
  }

  /**
   * False from OpenGL means the contents were lost while mapped, which sets no error flag; the
   * check throws only when the buffer was not mapped.
   */
  @Override
  public boolean glUnmapBuffer(int aParameter1) {
    boolean result = super.glUnmapBuffer(aParameter1);
    checkGLError("glUnmapBuffer");
    return result;
  }

  /**
   * A program that has not linked successfully is an error here.
   */
  @Override
  public void glUseProgram(int aParameter1) {
    super.glUseProgram(aParameter1);
    checkGLError("glUseProgram");
  }

  /**
   * Vertex calls normally sit inside a pair, so their check is skipped and any error waits for
   * glEnd.
   */
  @Override
  public void glVertex2d(double aParameter1, double aParameter2) {
    super.glVertex2d(aParameter1, aParameter2);
    checkGLError("glVertex2d");
  }

  @Override
  public void glVertex2f(float aParameter1, float aParameter2) {
    super.glVertex2f(aParameter1, aParameter2);
    checkGLError("glVertex2f");
  }

  @Override
  public void glVertex2i(int aParameter1, int aParameter2) {
    super.glVertex2i(aParameter1, aParameter2);
    checkGLError("glVertex2i");
  }

  @Override
  public void glVertex3d(double aParameter1, double aParameter2, double aParameter3) {
    super.glVertex3d(aParameter1, aParameter2, aParameter3);
    checkGLError("glVertex3d");
  }

  @Override
  public void glVertex3f(float aParameter1, float aParameter2, float aParameter3) {
    super.glVertex3f(aParameter1, aParameter2, aParameter3);
    checkGLError("glVertex3f");
  }

  /**
   * An index at or above the maximum number of vertex attributes is an error; with 16 attributes,
   * index 16 throws here.
   */
  @Override
  public void glVertexAttribPointer(int aParameter1, int aParameter2, int aParameter3, boolean aParameter4, int aParameter5, Buffer aParameter6) {
    super.glVertexAttribPointer(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
    checkGLError("glVertexAttribPointer");
  }

  @Override
  public void glVertexAttribPointer(int aParameter1, int aParameter2, int aParameter3, boolean aParameter4, int aParameter5, long aParameter6) {
    super.glVertexAttribPointer(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
    checkGLError("glVertexAttribPointer");
  }

  @Override
  public void glVertexPointer(int aParameter1, int aParameter2, int aParameter3, Buffer aParameter4) {
    super.glVertexPointer(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glVertexPointer");
  }

  @Override
  public void glVertexPointer(int aParameter1, int aParameter2, int aParameter3, long aParameter4) {
    super.glVertexPointer(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glVertexPointer");
  }

  /**
   * A negative width or height is an error; sizes above the maximum are limited without one.
   */
  @Override
  public void glViewport(int aParameter1, int aParameter2, int aParameter3, int aParameter4) {
    super.glViewport(aParameter1, aParameter2, aParameter3, aParameter4);
    checkGLError("glViewport");
  }

  /**
   * Not an OpenGL entry point, but checked the same way, so an error left by how the delegate
   * answers, or still pending from before, is reported under this name.
   */
  @Override
  public boolean isExtensionAvailable(String aExtensionName) {
    boolean result = super.isExtensionAvailable(aExtensionName);
    checkGLError("isExtensionAvailable");
    return result;
  }

  /**
   * Reads exactly one error code per call; OpenGL may hold several flags, and the rest stay set
   * until later checks read them. The message shows the code in hexadecimal: code 1282 after
   * glEnable gives "OpenGL error 0x502 after glEnable".
   */
  private void checkGLError(String aCaller) {
    // Inside an open pair, asking OpenGL for errors is itself an error, so the check is skipped
    // and pending flags wait for glEnd.
    if (insideBeginEndPair) {
      return;
    }
    // Goes to the delegate rather than through this class's glGetError, so the check never passes
    // through an override.
    int error = getDelegate().glGetError();
    if (error != GL_NO_ERROR) {
      // IllegalStateException is unchecked, so it leaves through whatever listener or runnable
      // made the call, and the flag it reports has already been read and cleared.
      throw new IllegalStateException("OpenGL error 0x" + Integer.toHexString(error) + " after " + aCaller);
    }
  }
}
