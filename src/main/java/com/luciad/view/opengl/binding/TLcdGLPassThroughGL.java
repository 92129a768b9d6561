/*
 * Forwards every method of ILcdGL to one delegate ILcdGL, passing each argument unchanged and in
 * the same position and returning whatever the delegate returns. Subclasses override only the
 * calls they want to intercept and call the inherited method to keep the rest going through. A
 * call flows from the caller, to this method, to the same-named method of the delegate. The only
 * shared state is the final delegate reference, checked for null once in the constructor, so no
 * method here holds GL state, caches a result or catches an exception. Call-order rules such as
 * begin/end, push/pop or map/unmap pairing are kept or broken entirely by the caller and the
 * delegate.
 */
package com.luciad.view.opengl.binding;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * An {@link ILcdGL} that hands every call on to another <code>ILcdGL</code>, its delegate. It is
 * the base of the wrappers that add work around each call ({@link TLcdGLDebugGL},
 * {@link TLcdGLTraceGL}); the delegate can be asked for, e.g. to reach the binding's own GL.
 */
public class TLcdGLPassThroughGL implements ILcdGL {

  /**
   * Assigned once in the constructor and never reassigned, so every forwarding method dereferences
   * it without a null check and all calls on one wrapper reach the same target. To send calls
   * elsewhere, a new wrapper must be built.
   */
  private final ILcdGL delegate;

  /**
   * @param aDelegate the OpenGL functions every call is handed on to
   */
  public TLcdGLPassThroughGL(ILcdGL aDelegate) {
    // Failing here, at construction, catches a wrongly configured wrapper before rendering starts.
    // Otherwise it would surface as a NullPointerException inside some later GL call, far from
    // where the wrapper was made.
    if (aDelegate == null) {
      throw new NullPointerException("The delegate GL must not be null");
    }
    // Any ILcdGL is accepted, including another TLcdGLPassThroughGL, so wrappers can be stacked; a
    // call then passes through each wrapper in turn until it reaches the innermost delegate.
    delegate = aDelegate;
  }

  /**
   * @return the <code>ILcdGL</code> that every call is handed on to
   */
  public ILcdGL getDelegate() {
    // Returns only the immediate delegate; with stacked wrappers the caller repeats getDelegate on
    // each returned TLcdGLPassThroughGL to go deeper. Calls made directly on the returned object
    // skip this wrapper and any work a subclass adds in its overrides.
    return delegate;
  }

  /**
   * Like every GL method below, the argument is passed on as is. A subclass overriding one of
   * these must call the inherited method, or the delegate itself, for the call still to reach the
   * delegate.
   */
  @Override
  public void glActiveTexture(int aParameter1) {
    delegate.glActiveTexture(aParameter1);
  }

  /**
   * Nothing is thrown from here on its own account; an exception raised by the delegate passes
   * straight back to the caller, because no method in this class has a try block.
   */
  @Override
  public void glAlphaFunc(int aParameter1, float aParameter2) {
    delegate.glAlphaFunc(aParameter1, aParameter2);
  }

  @Override
  public void glAttachShader(int aParameter1, int aParameter2) {
    delegate.glAttachShader(aParameter1, aParameter2);
  }

  /**
   * glBegin and glEnd are forwarded separately and nothing tracks whether a begin is open. A
   * subclass that adds GL calls around them must stay within what OpenGL permits between a begin
   * and its end.
   */
  @Override
  public void glBegin(int aParameter1) {
    delegate.glBegin(aParameter1);
  }

  @Override
  public void glBindBuffer(int aParameter1, int aParameter2) {
    delegate.glBindBuffer(aParameter1, aParameter2);
  }

  /**
   * The core and EXT framebuffer entry points are distinct methods, each forwarded to its own
   * counterpart. Nothing here maps one onto the other, so which one runs is the caller's choice.
   */
  @Override
  public void glBindFramebuffer(int aParameter1, int aParameter2) {
    delegate.glBindFramebuffer(aParameter1, aParameter2);
  }

  @Override
  public void glBindFramebufferEXT(int aParameter1, int aParameter2) {
    delegate.glBindFramebufferEXT(aParameter1, aParameter2);
  }

  @Override
  public void glBindRenderbufferEXT(int aParameter1, int aParameter2) {
    delegate.glBindRenderbufferEXT(aParameter1, aParameter2);
  }

  @Override
  public void glBindTexture(int aParameter1, int aParameter2) {
    delegate.glBindTexture(aParameter1, aParameter2);
  }

  @Override
  public void glBlendFunc(int aParameter1, int aParameter2) {
    delegate.glBlendFunc(aParameter1, aParameter2);
  }

  @Override
  public void glBlendFuncSeparate(int aParameter1, int aParameter2, int aParameter3, int aParameter4) {
    delegate.glBlendFuncSeparate(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  /**
   * All ten integers go through in order and none is checked. Swapping two of them, such as a
   * source and a destination corner, would change which region is copied without any error raised
   * here.
   */
  @Override
  public void glBlitFramebufferEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, int aParameter9, int aParameter10) {
    delegate.glBlitFramebufferEXT(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9, aParameter10);
  }

  /**
   * The size is a long and the data a Buffer reference. This method neither reads nor copies the
   * buffer nor moves its position or limit, so the delegate sees the buffer exactly as the caller
   * left it.
   */
  @Override
  public void glBufferData(int aParameter1, long aParameter2, Buffer aParameter3, int aParameter4) {
    delegate.glBufferData(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  /**
   * Offset and size are both long, like the size in glBufferData above. Neither is range-checked
   * here, so an offset plus size beyond the buffer object's store is not caught by this wrapper.
   */
  @Override
  public void glBufferSubData(int aParameter1, long aParameter2, long aParameter3, Buffer aParameter4) {
    delegate.glBufferSubData(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  /**
   * The status code comes back untranslated, so callers compare it against the same GL constants
   * they would use on the delegate directly.
   */
  @Override
  public int glCheckFramebufferStatusEXT(int aParameter1) {
    return delegate.glCheckFramebufferStatusEXT(aParameter1);
  }

  /**
   * The int is a bit mask of buffers and goes through unchanged, so combining colour and depth
   * bits in one call clears both with a single delegate call rather than two.
   */
  @Override
  public void glClear(int aParameter1) {
    delegate.glClear(aParameter1);
  }

  @Override
  public void glClearColor(float aParameter1, float aParameter2, float aParameter3, float aParameter4) {
    delegate.glClearColor(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  /**
   * Depth travels as a double all the way; no narrowing to float happens in this wrapper.
   */
  @Override
  public void glClearDepth(double aParameter1) {
    delegate.glClearDepth(aParameter1);
  }

  @Override
  public void glColor3f(float aParameter1, float aParameter2, float aParameter3) {
    delegate.glColor3f(aParameter1, aParameter2, aParameter3);
  }

  /**
   * The three glColor3fv overloads take a plain array, an array with a start index, and a
   * FloatBuffer. Each calls the delegate overload of the same shape, chosen by Java overload
   * resolution on the static argument types.
   */
  @Override
  public void glColor3fv(float[] aParameter1) {
    delegate.glColor3fv(aParameter1);
  }

  @Override
  public void glColor3fv(float[] aParameter1, int aParameter2) {
    // The start index goes on unchanged. With an array of six floats and index 3, the delegate
    // gets the same array and 3, so the second colour stored in the array is the one used.
    delegate.glColor3fv(aParameter1, aParameter2);
  }

  @Override
  public void glColor3fv(FloatBuffer aParameter1) {
    delegate.glColor3fv(aParameter1);
  }

  /**
   * Colour components arrive as floats and are not clamped or scaled here; a value outside 0 to 1
   * reaches the delegate as given.
   */
  @Override
  public void glColor4f(float aParameter1, float aParameter2, float aParameter3, float aParameter4) {
    delegate.glColor4f(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  /**
   * The four flags are per channel in red, green, blue, alpha order and are forwarded in that
   * order; passing them in another order would mask the wrong channels.
   */
  @Override
  public void glColorMask(boolean aParameter1, boolean aParameter2, boolean aParameter3, boolean aParameter4) {
    delegate.glColorMask(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glColor4fv(float[] aParameter1) {
    delegate.glColor4fv(aParameter1);
  }

  @Override
  public void glColor4fv(float[] aParameter1, int aParameter2) {
    delegate.glColor4fv(aParameter1, aParameter2);
  }

  @Override
  public void glColor4fv(FloatBuffer aParameter1) {
    delegate.glColor4fv(aParameter1);
  }

  /**
   * The Buffer overload points at client memory held by the caller. Only the reference is passed,
   * so that buffer must stay reachable and unchanged until the draw call that reads it.
   */
  @Override
  public void glColorPointer(int aParameter1, int aParameter2, int aParameter3, Buffer aParameter4) {
    delegate.glColorPointer(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  /**
   * The long overload differs only in its last parameter. By OpenGL convention that value is a
   * byte offset into the array buffer currently bound with glBindBuffer, so the bind must reach
   * the delegate before the draw.
   */
  @Override
  public void glColorPointer(int aParameter1, int aParameter2, int aParameter3, long aParameter4) {
    delegate.glColorPointer(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  /**
   * Compiling, attaching and linking are separate forwarded calls and the wrapper enforces no
   * order among them. The create, source, compile, attach, link sequence is the caller's
   * responsibility.
   */
  @Override
  public void glCompileShader(int aParameter1) {
    delegate.glCompileShader(aParameter1);
  }

  @Override
  public void glCopyTexImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8) {
    delegate.glCopyTexImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8);
  }

  @Override
  public void glCopyTexSubImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8) {
    delegate.glCopyTexSubImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8);
  }

  /**
   * The program name comes straight from the delegate. No record of created programs or shaders is
   * kept here, so each must be released by the caller through glDeleteProgram or glDeleteShader.
   */
  @Override
  public int glCreateProgram() {
    return delegate.glCreateProgram();
  }

  @Override
  public int glCreateShader(int aParameter1) {
    return delegate.glCreateShader(aParameter1);
  }

  @Override
  public void glCullFace(int aParameter1) {
    delegate.glCullFace(aParameter1);
  }

  /**
   * The count and the name array go through as given, and the count is not compared with the array
   * length here. With count 2 and an array of two names, that same array and 2 reach the delegate.
   */
  @Override
  public void glDeleteBuffers(int aParameter1, int[] aParameter2) {
    delegate.glDeleteBuffers(aParameter1, aParameter2);
  }

  /**
   * The extra int is the start index into the array. With names stored at indices 4 and 5, a count
   * of 2 and index 4 select exactly those two.
   */
  @Override
  public void glDeleteBuffers(int aParameter1, int[] aParameter2, int aParameter3) {
    delegate.glDeleteBuffers(aParameter1, aParameter2, aParameter3);
  }

  /**
   * The IntBuffer form lets names live in a buffer instead of an array; this method does not
   * change the buffer's position.
   */
  @Override
  public void glDeleteBuffers(int aParameter1, IntBuffer aParameter2) {
    delegate.glDeleteBuffers(aParameter1, aParameter2);
  }

  @Override
  public void glDeleteFramebuffers(int aParameter1, int[] aParameter2) {
    delegate.glDeleteFramebuffers(aParameter1, aParameter2);
  }

  @Override
  public void glDeleteFramebuffers(int aParameter1, int[] aParameter2, int aParameter3) {
    delegate.glDeleteFramebuffers(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glDeleteFramebuffers(int aParameter1, IntBuffer aParameter2) {
    delegate.glDeleteFramebuffers(aParameter1, aParameter2);
  }

  /**
   * The EXT delete has only the array-plus-index form, unlike the core glDeleteFramebuffers with
   * three shapes, so callers of the EXT path pass an index even when it is 0.
   */
  @Override
  public void glDeleteFramebuffersEXT(int aParameter1, int[] aParameter2, int aParameter3) {
    delegate.glDeleteFramebuffersEXT(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glDeleteProgram(int aParameter1) {
    delegate.glDeleteProgram(aParameter1);
  }

  /**
   * Queries have only the plain-array delete form; the count is handed on without checking.
   */
  @Override
  public void glDeleteQueries(int aParameter1, int[] aParameter2) {
    delegate.glDeleteQueries(aParameter1, aParameter2);
  }

  @Override
  public void glDeleteRenderbuffers(int aParameter1, int[] aParameter2) {
    delegate.glDeleteRenderbuffers(aParameter1, aParameter2);
  }

  @Override
  public void glDeleteRenderbuffers(int aParameter1, int[] aParameter2, int aParameter3) {
    delegate.glDeleteRenderbuffers(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glDeleteRenderbuffers(int aParameter1, IntBuffer aParameter2) {
    delegate.glDeleteRenderbuffers(aParameter1, aParameter2);
  }

  @Override
  public void glDeleteRenderbuffersEXT(int aParameter1, int[] aParameter2, int aParameter3) {
    delegate.glDeleteRenderbuffersEXT(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glDeleteShader(int aParameter1) {
    delegate.glDeleteShader(aParameter1);
  }

  @Override
  public void glDeleteTextures(int aParameter1, int[] aParameter2) {
    delegate.glDeleteTextures(aParameter1, aParameter2);
  }

  @Override
  public void glDeleteTextures(int aParameter1, int[] aParameter2, int aParameter3) {
    delegate.glDeleteTextures(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glDeleteTextures(int aParameter1, IntBuffer aParameter2) {
    delegate.glDeleteTextures(aParameter1, aParameter2);
  }

  /**
   * Depth state setters such as this one, glDepthMask and glDepthRange act on the delegate
   * directly. The wrapper keeps no shadow copy, so reading that state back needs one of the get
   * calls, which also go to the delegate.
   */
  @Override
  public void glDepthFunc(int aParameter1) {
    delegate.glDepthFunc(aParameter1);
  }

  @Override
  public void glDepthMask(boolean aParameter1) {
    delegate.glDepthMask(aParameter1);
  }

  @Override
  public void glDepthRange(double aParameter1, double aParameter2) {
    delegate.glDepthRange(aParameter1, aParameter2);
  }

  @Override
  public void glDisable(int aParameter1) {
    delegate.glDisable(aParameter1);
  }

  /**
   * Draw calls read whatever arrays and buffers earlier forwarded calls set up, so the pointer,
   * enable and bind calls must have reached the same delegate beforehand.
   */
  @Override
  public void glDrawArrays(int aParameter1, int aParameter2, int aParameter3) {
    delegate.glDrawArrays(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glDrawBuffer(int aParameter1) {
    delegate.glDrawBuffer(aParameter1);
  }

  /**
   * The Buffer overload takes indices from client memory, the long one a byte offset into the
   * bound element array buffer. Picking the wrong overload for the current binding changes where
   * indices are read from.
   */
  @Override
  public void glDrawElements(int aParameter1, int aParameter2, int aParameter3, Buffer aParameter4) {
    delegate.glDrawElements(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glDrawElements(int aParameter1, int aParameter2, int aParameter3, long aParameter4) {
    delegate.glDrawElements(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glEnable(int aParameter1) {
    delegate.glEnable(aParameter1);
  }

  /**
   * Enabling and disabling client state are forwarded one for one, with no counting. Enabling the
   * same array twice and disabling it once therefore leaves it disabled.
   */
  @Override
  public void glEnableClientState(int aParameter1) {
    delegate.glEnableClientState(aParameter1);
  }

  @Override
  public void glDisableClientState(int aParameter1) {
    delegate.glDisableClientState(aParameter1);
  }

  /**
   * Vertex attribute arrays are addressed by index; the index is forwarded as is and not checked
   * against any maximum.
   */
  @Override
  public void glEnableVertexAttribArray(int aParameter1) {
    delegate.glEnableVertexAttribArray(aParameter1);
  }

  @Override
  public void glDisableVertexAttribArray(int aParameter1) {
    delegate.glDisableVertexAttribArray(aParameter1);
  }

  /**
   * glEnd takes no arguments, and nothing here checks that a glBegin came first.
   */
  @Override
  public void glEnd() {
    delegate.glEnd();
  }

  /**
   * The wrapper adds no timing or waiting. This returns when the delegate's glFinish returns, and
   * glFlush below behaves likewise.
   */
  @Override
  public void glFinish() {
    delegate.glFinish();
  }

  @Override
  public void glFlush() {
    delegate.glFlush();
  }

  /**
   * Attachments go to the framebuffer bound earlier through glBindFramebufferEXT on the same
   * delegate. The bind-then-attach order holds only because both calls go through unchanged and in
   * call order.
   */
  @Override
  public void glFramebufferRenderbufferEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4) {
    delegate.glFramebufferRenderbufferEXT(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glFramebufferTexture2DEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5) {
    delegate.glFramebufferTexture2DEXT(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  @Override
  public void glFrontFace(int aParameter1) {
    delegate.glFrontFace(aParameter1);
  }

  /**
   * Generated names are written into the array the caller passed, since that same reference
   * reaches the delegate; after return the caller reads them from its own array.
   */
  @Override
  public void glGenBuffers(int aParameter1, int[] aParameter2) {
    delegate.glGenBuffers(aParameter1, aParameter2);
  }

  @Override
  public void glGenBuffers(int aParameter1, int[] aParameter2, int aParameter3) {
    delegate.glGenBuffers(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGenBuffers(int aParameter1, IntBuffer aParameter2) {
    delegate.glGenBuffers(aParameter1, aParameter2);
  }

  /**
   * The EXT generators, like the EXT delete methods, exist here only in array-plus-index form.
   */
  @Override
  public void glGenFramebuffersEXT(int aParameter1, int[] aParameter2, int aParameter3) {
    delegate.glGenFramebuffersEXT(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGenRenderbuffersEXT(int aParameter1, int[] aParameter2, int aParameter3) {
    delegate.glGenRenderbuffersEXT(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGenTextures(int aParameter1, int[] aParameter2) {
    delegate.glGenTextures(aParameter1, aParameter2);
  }

  @Override
  public void glGenTextures(int aParameter1, int[] aParameter2, int aParameter3) {
    delegate.glGenTextures(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGenTextures(int aParameter1, IntBuffer aParameter2) {
    delegate.glGenTextures(aParameter1, aParameter2);
  }

  /**
   * Mipmaps are built for whatever texture is bound to the given target, so the matching
   * glBindTexture must have gone through before this call.
   */
  @Override
  public void glGenerateMipmap(int aParameter1) {
    delegate.glGenerateMipmap(aParameter1);
  }

  /**
   * The three int arrays and the byte array are each followed by their own int start index, and
   * all eleven values keep their positions. Every output lands in the caller's arrays at the index
   * the caller chose.
   */
  @Override
  public void glGetActiveUniform(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4, int aParameter5, int[] aParameter6, int aParameter7, int[] aParameter8, int aParameter9, byte[] aParameter10, int aParameter11) {
    delegate.glGetActiveUniform(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9, aParameter10, aParameter11);
  }

  /**
   * The seven-argument form takes the output arrays without start indices; the next overload takes
   * buffers instead of arrays.
   */
  @Override
  public void glGetActiveUniform(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4, int[] aParameter5, int[] aParameter6, byte[] aParameter7) {
    delegate.glGetActiveUniform(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7);
  }

  @Override
  public void glGetActiveUniform(int aParameter1, int aParameter2, int aParameter3, IntBuffer aParameter4, IntBuffer aParameter5, IntBuffer aParameter6, ByteBuffer aParameter7) {
    delegate.glGetActiveUniform(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7);
  }

  /**
   * Results come back as bytes in a byte array, not as Java booleans. No conversion is done here,
   * so callers test each byte themselves.
   */
  @Override
  public void glGetBooleanv(int aParameter1, byte[] aParameter2) {
    delegate.glGetBooleanv(aParameter1, aParameter2);
  }

  @Override
  public void glGetBooleanv(int aParameter1, byte[] aParameter2, int aParameter3) {
    delegate.glGetBooleanv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGetBooleanv(int aParameter1, ByteBuffer aParameter2) {
    delegate.glGetBooleanv(aParameter1, aParameter2);
  }

  /**
   * Forwarded with no caching. OpenGL clears an error flag when it is read, so if a subclass reads
   * errors from the delegate for its own checks, nothing is left for a later caller's glGetError
   * to see.
   */
  @Override
  public int glGetError() {
    return delegate.glGetError();
  }

  @Override
  public void glGetFloatv(int aParameter1, float[] aParameter2) {
    delegate.glGetFloatv(aParameter1, aParameter2);
  }

  @Override
  public void glGetFloatv(int aParameter1, float[] aParameter2, int aParameter3) {
    delegate.glGetFloatv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGetFloatv(int aParameter1, FloatBuffer aParameter2) {
    delegate.glGetFloatv(aParameter1, aParameter2);
  }

  /**
   * Only the array-plus-index form exists for this query.
   */
  @Override
  public void glGetFramebufferAttachmentParameterivEXT(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4, int aParameter5) {
    delegate.glGetFramebufferAttachmentParameterivEXT(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  /**
   * The parameter name decides how many ints are written. The array or buffer must be large enough
   * for that count, because nothing here sizes it.
   */
  @Override
  public void glGetIntegerv(int aParameter1, int[] aParameter2) {
    delegate.glGetIntegerv(aParameter1, aParameter2);
  }

  @Override
  public void glGetIntegerv(int aParameter1, int[] aParameter2, int aParameter3) {
    delegate.glGetIntegerv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGetIntegerv(int aParameter1, IntBuffer aParameter2) {
    delegate.glGetIntegerv(aParameter1, aParameter2);
  }

  @Override
  public void glGetMaterialfv(int aParameter1, int aParameter2, float[] aParameter3) {
    delegate.glGetMaterialfv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGetMaterialfv(int aParameter1, int aParameter2, float[] aParameter3, int aParameter4) {
    delegate.glGetMaterialfv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glGetMaterialfv(int aParameter1, int aParameter2, FloatBuffer aParameter3) {
    delegate.glGetMaterialfv(aParameter1, aParameter2, aParameter3);
  }

  /**
   * The int array receives the written length and the byte array the log text. The maximum-length
   * int comes first and is not compared with the array size.
   */
  @Override
  public void glGetProgramInfoLog(int aParameter1, int aParameter2, int[] aParameter3, byte[] aParameter4) {
    delegate.glGetProgramInfoLog(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glGetProgramInfoLog(int aParameter1, int aParameter2, int[] aParameter3, int aParameter4, byte[] aParameter5, int aParameter6) {
    delegate.glGetProgramInfoLog(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
  }

  @Override
  public void glGetProgramInfoLog(int aParameter1, int aParameter2, IntBuffer aParameter3, ByteBuffer aParameter4) {
    delegate.glGetProgramInfoLog(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glGetProgramiv(int aParameter1, int aParameter2, int[] aParameter3) {
    delegate.glGetProgramiv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGetProgramiv(int aParameter1, int aParameter2, int[] aParameter3, int aParameter4) {
    delegate.glGetProgramiv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glGetProgramiv(int aParameter1, int aParameter2, IntBuffer aParameter3) {
    delegate.glGetProgramiv(aParameter1, aParameter2, aParameter3);
  }

  /**
   * Shader logs use the same three shapes as program logs, and each goes to the matching delegate
   * overload.
   */
  @Override
  public void glGetShaderInfoLog(int aParameter1, int aParameter2, int[] aParameter3, byte[] aParameter4) {
    delegate.glGetShaderInfoLog(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glGetShaderInfoLog(int aParameter1, int aParameter2, int[] aParameter3, int aParameter4, byte[] aParameter5, int aParameter6) {
    delegate.glGetShaderInfoLog(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
  }

  @Override
  public void glGetShaderInfoLog(int aParameter1, int aParameter2, IntBuffer aParameter3, ByteBuffer aParameter4) {
    delegate.glGetShaderInfoLog(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glGetShaderiv(int aParameter1, int aParameter2, int[] aParameter3) {
    delegate.glGetShaderiv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGetShaderiv(int aParameter1, int aParameter2, int[] aParameter3, int aParameter4) {
    delegate.glGetShaderiv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glGetShaderiv(int aParameter1, int aParameter2, IntBuffer aParameter3) {
    delegate.glGetShaderiv(aParameter1, aParameter2, aParameter3);
  }

  /**
   * The long overload writes into a bound pixel pack buffer at that byte offset instead of into
   * client memory.
   */
  @Override
  public void glGetTexImage(int aParameter1, int aParameter2, int aParameter3, int aParameter4, Buffer aParameter5) {
    delegate.glGetTexImage(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  @Override
  public void glGetTexImage(int aParameter1, int aParameter2, int aParameter3, int aParameter4, long aParameter5) {
    delegate.glGetTexImage(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  @Override
  public void glGetTexLevelParameteriv(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4) {
    delegate.glGetTexLevelParameteriv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glGetTexLevelParameteriv(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4, int aParameter5) {
    delegate.glGetTexLevelParameteriv(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  @Override
  public void glGetTexLevelParameteriv(int aParameter1, int aParameter2, int aParameter3, IntBuffer aParameter4) {
    delegate.glGetTexLevelParameteriv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  /**
   * No location cache is kept, so every call reaches the delegate; the name string is passed on as
   * the same reference.
   */
  @Override
  public int glGetUniformLocation(int aParameter1, String aParameter2) {
    return delegate.glGetUniformLocation(aParameter1, aParameter2);
  }

  @Override
  public int glGetAttribLocation(int aParameter1, String aParameter2) {
    return delegate.glGetAttribLocation(aParameter1, aParameter2);
  }

  /**
   * Whatever the delegate returns, null included, reaches the caller unchanged.
   */
  @Override
  public String glGetString(int aParameter1) {
    return delegate.glGetString(aParameter1);
  }

  @Override
  public void glHint(int aParameter1, int aParameter2) {
    delegate.glHint(aParameter1, aParameter2);
  }

  @Override
  public void glInterleavedArrays(int aParameter1, int aParameter2, Buffer aParameter3) {
    delegate.glInterleavedArrays(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glInterleavedArrays(int aParameter1, int aParameter2, long aParameter3) {
    delegate.glInterleavedArrays(aParameter1, aParameter2, aParameter3);
  }

  /**
   * The answer is the delegate's. This wrapper stores no enable flags, so glEnable and glDisable
   * calls made directly on the delegate are reflected here too.
   */
  @Override
  public boolean glIsEnabled(int aParameter1) {
    return delegate.glIsEnabled(aParameter1);
  }

  @Override
  public boolean glIsFramebuffer(int aParameter1) {
    return delegate.glIsFramebuffer(aParameter1);
  }

  @Override
  public boolean glIsFramebufferEXT(int aParameter1) {
    return delegate.glIsFramebufferEXT(aParameter1);
  }

  @Override
  public boolean glIsQuery(int aParameter1) {
    return delegate.glIsQuery(aParameter1);
  }

  @Override
  public void glLightModeli(int aParameter1, int aParameter2) {
    delegate.glLightModeli(aParameter1, aParameter2);
  }

  /**
   * The 16-bit pattern is a Java short, so a mask with its top bit set, such as all ones, arrives
   * as a negative number, here -1. It is forwarded without widening or masking.
   */
  @Override
  public void glLineStipple(int aParameter1, short aParameter2) {
    delegate.glLineStipple(aParameter1, aParameter2);
  }

  @Override
  public void glLineWidth(float aParameter1) {
    delegate.glLineWidth(aParameter1);
  }

  @Override
  public void glLinkProgram(int aParameter1) {
    delegate.glLinkProgram(aParameter1);
  }

  @Override
  public void glLoadIdentity() {
    delegate.glLoadIdentity();
  }

  /**
   * OpenGL reads sixteen floats in column-major order. With the start-index overload, an array of
   * 32 floats and index 16 loads the second matrix stored in it.
   */
  @Override
  public void glLoadMatrixf(float[] aParameter1) {
    delegate.glLoadMatrixf(aParameter1);
  }

  @Override
  public void glLoadMatrixf(float[] aParameter1, int aParameter2) {
    delegate.glLoadMatrixf(aParameter1, aParameter2);
  }

  @Override
  public void glLoadMatrixf(FloatBuffer aParameter1) {
    delegate.glLoadMatrixf(aParameter1);
  }

  /**
   * The returned ByteBuffer is the delegate's own object and no mapping is tracked here. After
   * glUnmapBuffer on the same target, the caller must stop using it.
   */
  @Override
  public ByteBuffer glMapBuffer(int aParameter1, int aParameter2) {
    return delegate.glMapBuffer(aParameter1, aParameter2);
  }

  @Override
  public void glMaterialfv(int aParameter1, int aParameter2, float[] aParameter3) {
    delegate.glMaterialfv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glMaterialfv(int aParameter1, int aParameter2, float[] aParameter3, int aParameter4) {
    delegate.glMaterialfv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glMaterialfv(int aParameter1, int aParameter2, FloatBuffer aParameter3) {
    delegate.glMaterialfv(aParameter1, aParameter2, aParameter3);
  }

  /**
   * Matrix calls such as glLoadIdentity, glMultMatrixd, glRotated and glTranslated act on the
   * stack chosen by the last glMatrixMode sent to the delegate; the wrapper keeps no current mode.
   */
  @Override
  public void glMatrixMode(int aParameter1) {
    delegate.glMatrixMode(aParameter1);
  }

  @Override
  public void glMultMatrixd(double[] aParameter1) {
    delegate.glMultMatrixd(aParameter1);
  }

  @Override
  public void glMultMatrixd(double[] aParameter1, int aParameter2) {
    delegate.glMultMatrixd(aParameter1, aParameter2);
  }

  @Override
  public void glMultMatrixd(DoubleBuffer aParameter1) {
    delegate.glMultMatrixd(aParameter1);
  }

  @Override
  public void glNormal3f(float aParameter1, float aParameter2, float aParameter3) {
    delegate.glNormal3f(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glNormalPointer(int aParameter1, int aParameter2, Buffer aParameter3) {
    delegate.glNormalPointer(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glNormalPointer(int aParameter1, int aParameter2, long aParameter3) {
    delegate.glNormalPointer(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glOrtho(double aParameter1, double aParameter2, double aParameter3, double aParameter4, double aParameter5, double aParameter6) {
    delegate.glOrtho(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
  }

  /**
   * Pixel store settings change how later transfers such as glReadPixels and glTexImage2D lay out
   * data. They take effect only if they reach the delegate before those calls, which forwarding in
   * call order ensures.
   */
  @Override
  public void glPixelStorei(int aParameter1, int aParameter2) {
    delegate.glPixelStorei(aParameter1, aParameter2);
  }

  @Override
  public void glPointSize(float aParameter1) {
    delegate.glPointSize(aParameter1);
  }

  @Override
  public void glPolygonMode(int aParameter1, int aParameter2) {
    delegate.glPolygonMode(aParameter1, aParameter2);
  }

  @Override
  public void glPolygonOffset(float aParameter1, float aParameter2) {
    delegate.glPolygonOffset(aParameter1, aParameter2);
  }

  /**
   * The four glPolygonStipple overloads take a byte array, an array with start index, a
   * ByteBuffer, or a long offset into a bound pixel unpack buffer.
   */
  @Override
  public void glPolygonStipple(byte[] aParameter1) {
    delegate.glPolygonStipple(aParameter1);
  }

  @Override
  public void glPolygonStipple(byte[] aParameter1, int aParameter2) {
    delegate.glPolygonStipple(aParameter1, aParameter2);
  }

  @Override
  public void glPolygonStipple(ByteBuffer aParameter1) {
    delegate.glPolygonStipple(aParameter1);
  }

  @Override
  public void glPolygonStipple(long aParameter1) {
    delegate.glPolygonStipple(aParameter1);
  }

  /**
   * Push and pop calls are forwarded one for one. The wrapper counts no stack depth, so an
   * unmatched pop is not caught here.
   */
  @Override
  public void glPopAttrib() {
    delegate.glPopAttrib();
  }

  @Override
  public void glPopClientAttrib() {
    delegate.glPopClientAttrib();
  }

  @Override
  public void glPopMatrix() {
    delegate.glPopMatrix();
  }

  @Override
  public void glPushAttrib(int aParameter1) {
    delegate.glPushAttrib(aParameter1);
  }

  @Override
  public void glPushClientAttrib(int aParameter1) {
    delegate.glPushClientAttrib(aParameter1);
  }

  @Override
  public void glPushMatrix() {
    delegate.glPushMatrix();
  }

  @Override
  public void glReadBuffer(int aParameter1) {
    delegate.glReadBuffer(aParameter1);
  }

  /**
   * Pixels are written into the caller's Buffer, whose reference reaches the delegate as is. The
   * long overload below writes into a bound pixel pack buffer at that byte offset instead.
   */
  @Override
  public void glReadPixels(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, Buffer aParameter7) {
    delegate.glReadPixels(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7);
  }

  @Override
  public void glReadPixels(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, long aParameter7) {
    delegate.glReadPixels(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7);
  }

  @Override
  public void glRenderbufferStorageEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4) {
    delegate.glRenderbufferStorageEXT(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  /**
   * Vendor-specific entry points are forwarded like core ones. Whether the delegate supports them
   * is for the caller to check, for example with isExtensionAvailable.
   */
  @Override
  public void glRenderbufferStorageMultisampleCoverageNV(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6) {
    delegate.glRenderbufferStorageMultisampleCoverageNV(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
  }

  @Override
  public void glRenderbufferStorageMultisampleEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5) {
    delegate.glRenderbufferStorageMultisampleEXT(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  /**
   * The angle goes through in degrees as given, as a double here and as a float for glRotatef
   * below; no conversion between the two happens.
   */
  @Override
  public void glRotated(double aParameter1, double aParameter2, double aParameter3, double aParameter4) {
    delegate.glRotated(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glRotatef(float aParameter1, float aParameter2, float aParameter3, float aParameter4) {
    delegate.glRotatef(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glScaled(double aParameter1, double aParameter2, double aParameter3) {
    delegate.glScaled(aParameter1, aParameter2, aParameter3);
  }

  /**
   * Source strings and their lengths go through together. The count, the String array and the
   * length array are not checked against each other here.
   */
  @Override
  public void glShaderSource(int aParameter1, int aParameter2, String[] aParameter3, int[] aParameter4) {
    delegate.glShaderSource(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glShaderSource(int aParameter1, int aParameter2, String[] aParameter3, int[] aParameter4, int aParameter5) {
    delegate.glShaderSource(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  @Override
  public void glShaderSource(int aParameter1, int aParameter2, String[] aParameter3, IntBuffer aParameter4) {
    delegate.glShaderSource(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glTexCoord2d(double aParameter1, double aParameter2) {
    delegate.glTexCoord2d(aParameter1, aParameter2);
  }

  @Override
  public void glTexCoord2f(float aParameter1, float aParameter2) {
    delegate.glTexCoord2f(aParameter1, aParameter2);
  }

  @Override
  public void glTexCoordPointer(int aParameter1, int aParameter2, int aParameter3, Buffer aParameter4) {
    delegate.glTexCoordPointer(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glTexCoordPointer(int aParameter1, int aParameter2, int aParameter3, long aParameter4) {
    delegate.glTexCoordPointer(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glTexEnvi(int aParameter1, int aParameter2, int aParameter3) {
    delegate.glTexEnvi(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glTexImage1D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, Buffer aParameter8) {
    delegate.glTexImage1D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8);
  }

  @Override
  public void glTexImage1D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, long aParameter8) {
    delegate.glTexImage1D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8);
  }

  /**
   * Image uploads have a Buffer form reading client memory and a long form reading from a bound
   * pixel unpack buffer at that byte offset. The 1D, 2D, 3D and sub-image calls all follow this
   * pairing.
   */
  @Override
  public void glTexImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, Buffer aParameter9) {
    delegate.glTexImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9);
  }

  @Override
  public void glTexImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, long aParameter9) {
    delegate.glTexImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9);
  }

  @Override
  public void glTexImage3D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, int aParameter9, Buffer aParameter10) {
    delegate.glTexImage3D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9, aParameter10);
  }

  @Override
  public void glTexImage3D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, int aParameter9, long aParameter10) {
    delegate.glTexImage3D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9, aParameter10);
  }

  /**
   * Float and int texture parameters are separate methods, each forwarded to its own counterpart;
   * nothing converts one into the other.
   */
  @Override
  public void glTexParameterf(int aParameter1, int aParameter2, float aParameter3) {
    delegate.glTexParameterf(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glTexParameteri(int aParameter1, int aParameter2, int aParameter3) {
    delegate.glTexParameteri(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glTexSubImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, Buffer aParameter9) {
    delegate.glTexSubImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9);
  }

  @Override
  public void glTexSubImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, long aParameter9) {
    delegate.glTexSubImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9);
  }

  @Override
  public void glTranslated(double aParameter1, double aParameter2, double aParameter3) {
    delegate.glTranslated(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glTranslatef(float aParameter1, float aParameter2, float aParameter3) {
    delegate.glTranslatef(aParameter1, aParameter2, aParameter3);
  }

  /**
   * Uniform setters act on the program last made current by glUseProgram. Both go to the same
   * delegate in call order, so glUseProgram must be called first.
   */
  @Override
  public void glUniform1f(int aParameter1, float aParameter2) {
    delegate.glUniform1f(aParameter1, aParameter2);
  }

  @Override
  public void glUniform1fv(int aParameter1, int aParameter2, FloatBuffer aParameter3) {
    delegate.glUniform1fv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glUniform1i(int aParameter1, int aParameter2) {
    delegate.glUniform1i(aParameter1, aParameter2);
  }

  @Override
  public void glUniform2f(int aParameter1, float aParameter2, float aParameter3) {
    delegate.glUniform2f(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glUniform3f(int aParameter1, float aParameter2, float aParameter3, float aParameter4) {
    delegate.glUniform3f(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glUniform4f(int aParameter1, float aParameter2, float aParameter3, float aParameter4, float aParameter5) {
    delegate.glUniform4f(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  /**
   * The boolean is the transpose flag. The FloatBuffer holds count matrices of 4, 9 or 16 floats
   * for the 2, 3 and 4 variants; for example, count 2 with glUniformMatrix4fv needs 32 floats.
   */
  @Override
  public void glUniformMatrix2fv(int aParameter1, int aParameter2, boolean aParameter3, FloatBuffer aParameter4) {
    delegate.glUniformMatrix2fv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glUniformMatrix3fv(int aParameter1, int aParameter2, boolean aParameter3, FloatBuffer aParameter4) {
    delegate.glUniformMatrix3fv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glUniformMatrix4fv(int aParameter1, int aParameter2, boolean aParameter3, FloatBuffer aParameter4) {
    delegate.glUniformMatrix4fv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  /**
   * Returns the delegate's result as is. By OpenGL convention, false means the store's contents
   * were lost while mapped, so callers check it before trusting the data.
   */
  @Override
  public boolean glUnmapBuffer(int aParameter1) {
    return delegate.glUnmapBuffer(aParameter1);
  }

  @Override
  public void glUseProgram(int aParameter1) {
    delegate.glUseProgram(aParameter1);
  }

  /**
   * Immediate-mode vertices count only between glBegin and glEnd on the delegate. The wrapper
   * forwards them without knowing whether a begin is open.
   */
  @Override
  public void glVertex2d(double aParameter1, double aParameter2) {
    delegate.glVertex2d(aParameter1, aParameter2);
  }

  @Override
  public void glVertex2f(float aParameter1, float aParameter2) {
    delegate.glVertex2f(aParameter1, aParameter2);
  }

  @Override
  public void glVertex2i(int aParameter1, int aParameter2) {
    delegate.glVertex2i(aParameter1, aParameter2);
  }

  @Override
  public void glVertex3d(double aParameter1, double aParameter2, double aParameter3) {
    delegate.glVertex3d(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glVertex3f(float aParameter1, float aParameter2, float aParameter3) {
    delegate.glVertex3f(aParameter1, aParameter2, aParameter3);
  }

  /**
   * The Buffer overload points at client memory and the long one at a byte offset in the bound
   * array buffer. The boolean asks for integer data to be normalized, and the int before the last
   * argument is the stride.
   */
  @Override
  public void glVertexAttribPointer(int aParameter1, int aParameter2, int aParameter3, boolean aParameter4, int aParameter5, Buffer aParameter6) {
    delegate.glVertexAttribPointer(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
  }

  @Override
  public void glVertexAttribPointer(int aParameter1, int aParameter2, int aParameter3, boolean aParameter4, int aParameter5, long aParameter6) {
    delegate.glVertexAttribPointer(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
  }

  @Override
  public void glVertexPointer(int aParameter1, int aParameter2, int aParameter3, Buffer aParameter4) {
    delegate.glVertexPointer(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glVertexPointer(int aParameter1, int aParameter2, int aParameter3, long aParameter4) {
    delegate.glVertexPointer(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  /**
   * The viewport goes through as four ints; width and height are not checked for being negative
   * here.
   */
  @Override
  public void glViewport(int aParameter1, int aParameter2, int aParameter3, int aParameter4) {
    delegate.glViewport(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  /**
   * Although not a GL entry point, this is also forwarded, so extension checks report what the
   * delegate reports. A subclass overriding it changes what callers see as available without
   * changing what the delegate can do.
   */
  @Override
  public boolean isExtensionAvailable(String aExtensionName) {
    return delegate.isExtensionAvailable(aExtensionName);
  }
}
