/*
 * Wraps an ILcdGL so that each overridden OpenGL call is first written to a PrintStream as one
 * line, name(arg1, arg2, ...), and then forwarded through the pass-through superclass to the
 * delegate given at construction. Calls that return a value write a second line after the delegate
 * returns, a space and an equals sign followed by the value. All formatting goes through trace,
 * traceResult and describe, which share only the stream field. Arguments are written before the
 * call is forwarded, so arrays and buffers that the call fills appear with the contents they had
 * on entry. A call that throws leaves its call line with no result line after it.
 */
package com.luciad.view.opengl.binding;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.io.PrintStream;
import java.util.Arrays;

/**
 * An {@link ILcdGL} that writes every call it hands on, with its arguments and result, as one line
 * to a print stream, e.g. to follow what a painter asks of OpenGL.
 */
public class TLcdGLTraceGL extends TLcdGLPassThroughGL {

  /**
   * Receives every call line and result line. It is set once and used by trace and traceResult
   * without synchronization. A call line and its result line are two separate println calls, so
   * output from calls on other threads can land between them.
   */
  private final PrintStream printStream;

  /**
   * @param aDelegate    the OpenGL functions every call is handed on to
   * @param aPrintStream the stream each call is written to
   */
  public TLcdGLTraceGL(ILcdGL aDelegate, PrintStream aPrintStream) {
    // Forwarding is left to the superclass; this class only adds the writing, so what each call
    // returns or changes is decided by aDelegate.
    super(aDelegate);
    // The stream is used as given, neither wrapped nor flushed here, so whether lines appear at
    // once depends on how aPrintStream was created.
    printStream = aPrintStream;
  }

  @Override
  public void glActiveTexture(int aParameter1) {
    // Every void override follows this order: write the line, then forward. The line is therefore
    // in the log even if the delegate throws. For example, an argument of 5 prints
    // glActiveTexture(5).
    trace("glActiveTexture", aParameter1);
    super.glActiveTexture(aParameter1);
  }

  @Override
  public void glAlphaFunc(int aParameter1, float aParameter2) {
    // Mixed primitive arguments are boxed into the Object varargs and printed by String.valueOf,
    // so glAlphaFunc(7, 0.5f) is written as glAlphaFunc(7, 0.5).
    trace("glAlphaFunc", aParameter1, aParameter2);
    super.glAlphaFunc(aParameter1, aParameter2);
  }

  @Override
  public void glAttachShader(int aParameter1, int aParameter2) {
    // Both shader and program names are written as bare ints. Matching them to the result lines of
    // glCreateProgram and glCreateShader is the only way to tell which objects are attached.
    trace("glAttachShader", aParameter1, aParameter2);
    super.glAttachShader(aParameter1, aParameter2);
  }

  @Override
  public void glBegin(int aParameter1) {
    // Each call between glBegin and glEnd that goes through an overridden method, such as the
    // glVertex, glColor and glNormal variants, gets its own line. Drawing n vertices this way
    // writes at least n + 2 lines.
    trace("glBegin", aParameter1);
    super.glBegin(aParameter1);
  }

  @Override
  public void glBindBuffer(int aParameter1, int aParameter2) {
    // Targets and names are written as plain decimal numbers with no symbolic constant names. A
    // bind with 0 looks like any other bind.
    trace("glBindBuffer", aParameter1, aParameter2);
    super.glBindBuffer(aParameter1, aParameter2);
  }

  @Override
  public void glBindFramebuffer(int aParameter1, int aParameter2) {
    // The core and EXT entry points are overridden separately and each writes its own name. The
    // log therefore shows which one the caller used.
    trace("glBindFramebuffer", aParameter1, aParameter2);
    super.glBindFramebuffer(aParameter1, aParameter2);
  }

  @Override
  public void glBindFramebufferEXT(int aParameter1, int aParameter2) {
    trace("glBindFramebufferEXT", aParameter1, aParameter2);
    super.glBindFramebufferEXT(aParameter1, aParameter2);
  }

  @Override
  public void glBindRenderbufferEXT(int aParameter1, int aParameter2) {
    trace("glBindRenderbufferEXT", aParameter1, aParameter2);
    super.glBindRenderbufferEXT(aParameter1, aParameter2);
  }

  @Override
  public void glBindTexture(int aParameter1, int aParameter2) {
    trace("glBindTexture", aParameter1, aParameter2);
    super.glBindTexture(aParameter1, aParameter2);
  }

  @Override
  public void glBlendFunc(int aParameter1, int aParameter2) {
    // Both factors are written as numbers in argument order: source first, destination second.
    trace("glBlendFunc", aParameter1, aParameter2);
    super.glBlendFunc(aParameter1, aParameter2);
  }

  @Override
  public void glBlendFuncSeparate(int aParameter1, int aParameter2, int aParameter3, int aParameter4) {
    // The four factors keep their parameter order, so the log reads colour source, colour
    // destination, alpha source, alpha destination as passed.
    trace("glBlendFuncSeparate", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glBlendFuncSeparate(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glBlitFramebufferEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, int aParameter9, int aParameter10) {
    // All ten ints are joined with ", " in parameter order, for example glBlitFramebufferEXT(0, 0,
    // 64, 64, 0, 0, 32, 32, 1, 2).
    trace("glBlitFramebufferEXT", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9, aParameter10);
    super.glBlitFramebufferEXT(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9, aParameter10);
  }

  @Override
  public void glBufferData(int aParameter1, long aParameter2, Buffer aParameter3, int aParameter4) {
    // The long size is written as a number. The Buffer goes through String.valueOf, which for the
    // standard NIO buffers gives the class name with position, limit and capacity, not the data.
    // Uploaded contents are never written, and a null Buffer prints as null.
    trace("glBufferData", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glBufferData(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glBufferSubData(int aParameter1, long aParameter2, long aParameter3, Buffer aParameter4) {
    // Offset and size come before the buffer, matching the parameter order. Like glBufferData,
    // only the buffer summary is written, not the bytes sent.
    trace("glBufferSubData", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glBufferSubData(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public int glCheckFramebufferStatusEXT(int aParameter1) {
    // A value-returning call writes its call line before the delegate runs.
    trace("glCheckFramebufferStatusEXT", aParameter1);
    int result = super.glCheckFramebufferStatusEXT(aParameter1);
    // The result line is written only after a normal return. An argument of 7 with a status of 9
    // gives glCheckFramebufferStatusEXT(7) followed by the line " = 9".
    traceResult(result);
    return result;
  }

  @Override
  public void glClear(int aParameter1) {
    trace("glClear", aParameter1);
    super.glClear(aParameter1);
  }

  @Override
  public void glClearColor(float aParameter1, float aParameter2, float aParameter3, float aParameter4) {
    // Four floats are printed with String.valueOf, so 1.0f appears as 1.0 and 0.25f as 0.25.
    trace("glClearColor", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glClearColor(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glClearDepth(double aParameter1) {
    // The double is boxed and printed in full, so 1.0 appears as 1.0 and 0.999 as 0.999.
    trace("glClearDepth", aParameter1);
    super.glClearDepth(aParameter1);
  }

  @Override
  public void glColor3f(float aParameter1, float aParameter2, float aParameter3) {
    trace("glColor3f", aParameter1, aParameter2, aParameter3);
    super.glColor3f(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glColor3fv(float[] aParameter1) {
    // A lone float[] is not an Object[], so Java passes it to trace as one varargs element.
    // describe then lists its values, for example glColor3fv([1.0, 0.0, 0.0]).
    trace("glColor3fv", aParameter1);
    super.glColor3fv(aParameter1);
  }

  @Override
  public void glColor3fv(float[] aParameter1, int aParameter2) {
    // The whole array is printed, followed by the offset. With [0.0, 1.0, 0.5, 0.2] and 1, all
    // four values and then 1 are written, although the call reads from index 1.
    trace("glColor3fv", aParameter1, aParameter2);
    super.glColor3fv(aParameter1, aParameter2);
  }

  @Override
  public void glColor3fv(FloatBuffer aParameter1) {
    // A FloatBuffer is not one of describe's array cases, so only its summary is written, not the
    // colour values.
    trace("glColor3fv", aParameter1);
    super.glColor3fv(aParameter1);
  }

  @Override
  public void glColor4f(float aParameter1, float aParameter2, float aParameter3, float aParameter4) {
    trace("glColor4f", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glColor4f(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glColorMask(boolean aParameter1, boolean aParameter2, boolean aParameter3, boolean aParameter4) {
    // Booleans are boxed and print as true or false.
    trace("glColorMask", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glColorMask(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glColor4fv(float[] aParameter1) {
    trace("glColor4fv", aParameter1);
    super.glColor4fv(aParameter1);
  }

  @Override
  public void glColor4fv(float[] aParameter1, int aParameter2) {
    trace("glColor4fv", aParameter1, aParameter2);
    super.glColor4fv(aParameter1, aParameter2);
  }

  @Override
  public void glColor4fv(FloatBuffer aParameter1) {
    trace("glColor4fv", aParameter1);
    super.glColor4fv(aParameter1);
  }

  @Override
  public void glColorPointer(int aParameter1, int aParameter2, int aParameter3, Buffer aParameter4) {
    // The Buffer overload writes the size, type and stride ints followed by the buffer summary, so
    // the vertex colours themselves never appear.
    trace("glColorPointer", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glColorPointer(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glColorPointer(int aParameter1, int aParameter2, int aParameter3, long aParameter4) {
    // In this overload the last argument is a long and is written as a plain number.
    trace("glColorPointer", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glColorPointer(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glCompileShader(int aParameter1) {
    trace("glCompileShader", aParameter1);
    super.glCompileShader(aParameter1);
  }

  @Override
  public void glCopyTexImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8) {
    // All eight ints are written in parameter order. Pixels copied from the framebuffer are not
    // shown.
    trace("glCopyTexImage2D", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8);
    super.glCopyTexImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8);
  }

  @Override
  public void glCopyTexSubImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8) {
    trace("glCopyTexSubImage2D", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8);
    super.glCopyTexSubImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8);
  }

  @Override
  public int glCreateProgram() {
    // With no arguments the empty varargs array gives glCreateProgram(). The name the delegate
    // returns follows on the result line.
    trace("glCreateProgram");
    int result = super.glCreateProgram();
    traceResult(result);
    return result;
  }

  @Override
  public int glCreateShader(int aParameter1) {
    trace("glCreateShader", aParameter1);
    // The returned shader name appears in the result line. Later glShaderSource, glCompileShader
    // and glAttachShader lines can be matched to it by that number.
    int result = super.glCreateShader(aParameter1);
    traceResult(result);
    return result;
  }

  @Override
  public void glCullFace(int aParameter1) {
    trace("glCullFace", aParameter1);
    super.glCullFace(aParameter1);
  }

  @Override
  public void glDeleteBuffers(int aParameter1, int[] aParameter2) {
    // The names array is printed in full before deletion, for example glDeleteBuffers(2, [4, 5]).
    // The count is written as passed, even if it differs from the array length.
    trace("glDeleteBuffers", aParameter1, aParameter2);
    super.glDeleteBuffers(aParameter1, aParameter2);
  }

  @Override
  public void glDeleteBuffers(int aParameter1, int[] aParameter2, int aParameter3) {
    // The full array is written, then the offset. Only the part from the offset on is used by the
    // call.
    trace("glDeleteBuffers", aParameter1, aParameter2, aParameter3);
    super.glDeleteBuffers(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glDeleteBuffers(int aParameter1, IntBuffer aParameter2) {
    // With an IntBuffer, the names being deleted are not written, only the buffer summary.
    trace("glDeleteBuffers", aParameter1, aParameter2);
    super.glDeleteBuffers(aParameter1, aParameter2);
  }

  @Override
  public void glDeleteFramebuffers(int aParameter1, int[] aParameter2) {
    trace("glDeleteFramebuffers", aParameter1, aParameter2);
    super.glDeleteFramebuffers(aParameter1, aParameter2);
  }

  @Override
  public void glDeleteFramebuffers(int aParameter1, int[] aParameter2, int aParameter3) {
    trace("glDeleteFramebuffers", aParameter1, aParameter2, aParameter3);
    super.glDeleteFramebuffers(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glDeleteFramebuffers(int aParameter1, IntBuffer aParameter2) {
    trace("glDeleteFramebuffers", aParameter1, aParameter2);
    super.glDeleteFramebuffers(aParameter1, aParameter2);
  }

  @Override
  public void glDeleteFramebuffersEXT(int aParameter1, int[] aParameter2, int aParameter3) {
    trace("glDeleteFramebuffersEXT", aParameter1, aParameter2, aParameter3);
    super.glDeleteFramebuffersEXT(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glDeleteProgram(int aParameter1) {
    trace("glDeleteProgram", aParameter1);
    super.glDeleteProgram(aParameter1);
  }

  @Override
  public void glDeleteQueries(int aParameter1, int[] aParameter2) {
    trace("glDeleteQueries", aParameter1, aParameter2);
    super.glDeleteQueries(aParameter1, aParameter2);
  }

  @Override
  public void glDeleteRenderbuffers(int aParameter1, int[] aParameter2) {
    trace("glDeleteRenderbuffers", aParameter1, aParameter2);
    super.glDeleteRenderbuffers(aParameter1, aParameter2);
  }

  @Override
  public void glDeleteRenderbuffers(int aParameter1, int[] aParameter2, int aParameter3) {
    trace("glDeleteRenderbuffers", aParameter1, aParameter2, aParameter3);
    super.glDeleteRenderbuffers(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glDeleteRenderbuffers(int aParameter1, IntBuffer aParameter2) {
    trace("glDeleteRenderbuffers", aParameter1, aParameter2);
    super.glDeleteRenderbuffers(aParameter1, aParameter2);
  }

  @Override
  public void glDeleteRenderbuffersEXT(int aParameter1, int[] aParameter2, int aParameter3) {
    trace("glDeleteRenderbuffersEXT", aParameter1, aParameter2, aParameter3);
    super.glDeleteRenderbuffersEXT(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glDeleteShader(int aParameter1) {
    trace("glDeleteShader", aParameter1);
    super.glDeleteShader(aParameter1);
  }

  @Override
  public void glDeleteTextures(int aParameter1, int[] aParameter2) {
    trace("glDeleteTextures", aParameter1, aParameter2);
    super.glDeleteTextures(aParameter1, aParameter2);
  }

  @Override
  public void glDeleteTextures(int aParameter1, int[] aParameter2, int aParameter3) {
    trace("glDeleteTextures", aParameter1, aParameter2, aParameter3);
    super.glDeleteTextures(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glDeleteTextures(int aParameter1, IntBuffer aParameter2) {
    trace("glDeleteTextures", aParameter1, aParameter2);
    super.glDeleteTextures(aParameter1, aParameter2);
  }

  @Override
  public void glDepthFunc(int aParameter1) {
    trace("glDepthFunc", aParameter1);
    super.glDepthFunc(aParameter1);
  }

  @Override
  public void glDepthMask(boolean aParameter1) {
    // The mask is written as true or false.
    trace("glDepthMask", aParameter1);
    super.glDepthMask(aParameter1);
  }

  @Override
  public void glDepthRange(double aParameter1, double aParameter2) {
    trace("glDepthRange", aParameter1, aParameter2);
    super.glDepthRange(aParameter1, aParameter2);
  }

  @Override
  public void glDisable(int aParameter1) {
    trace("glDisable", aParameter1);
    super.glDisable(aParameter1);
  }

  @Override
  public void glDrawArrays(int aParameter1, int aParameter2, int aParameter3) {
    // Mode, first index and count are written as three ints, for example glDrawArrays(4, 0, 36).
    trace("glDrawArrays", aParameter1, aParameter2, aParameter3);
    super.glDrawArrays(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glDrawBuffer(int aParameter1) {
    trace("glDrawBuffer", aParameter1);
    super.glDrawBuffer(aParameter1);
  }

  @Override
  public void glDrawElements(int aParameter1, int aParameter2, int aParameter3, Buffer aParameter4) {
    // The index Buffer is summarized, not listed, so the indices drawn do not appear.
    trace("glDrawElements", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glDrawElements(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glDrawElements(int aParameter1, int aParameter2, int aParameter3, long aParameter4) {
    // In this overload the index location is a long and is written as a number.
    trace("glDrawElements", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glDrawElements(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glEnable(int aParameter1) {
    trace("glEnable", aParameter1);
    super.glEnable(aParameter1);
  }

  @Override
  public void glEnableClientState(int aParameter1) {
    trace("glEnableClientState", aParameter1);
    super.glEnableClientState(aParameter1);
  }

  @Override
  public void glEnd() {
    // Like the other no-argument calls, this writes only glEnd() with the parentheses empty.
    trace("glEnd");
    super.glEnd();
  }

  @Override
  public void glFinish() {
    // The line is written before the delegate is entered, so if glFinish blocks or fails,
    // glFinish() is already the last line in the log.
    trace("glFinish");
    super.glFinish();
  }

  @Override
  public void glFlush() {
    trace("glFlush");
    super.glFlush();
  }

  @Override
  public void glFramebufferRenderbufferEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4) {
    trace("glFramebufferRenderbufferEXT", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glFramebufferRenderbufferEXT(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glFramebufferTexture2DEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5) {
    trace("glFramebufferTexture2DEXT", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
    super.glFramebufferTexture2DEXT(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  @Override
  public void glFrontFace(int aParameter1) {
    trace("glFrontFace", aParameter1);
    super.glFrontFace(aParameter1);
  }

  @Override
  public void glGenBuffers(int aParameter1, int[] aParameter2) {
    // The array is printed before the delegate fills it, so the generated names are not in the
    // log. A fresh int[2] appears as [0, 0].
    trace("glGenBuffers", aParameter1, aParameter2);
    super.glGenBuffers(aParameter1, aParameter2);
  }

  @Override
  public void glGenBuffers(int aParameter1, int[] aParameter2, int aParameter3) {
    trace("glGenBuffers", aParameter1, aParameter2, aParameter3);
    super.glGenBuffers(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGenBuffers(int aParameter1, IntBuffer aParameter2) {
    // With an IntBuffer neither the old nor the new names appear, only the buffer summary.
    trace("glGenBuffers", aParameter1, aParameter2);
    super.glGenBuffers(aParameter1, aParameter2);
  }

  @Override
  public void glGenFramebuffersEXT(int aParameter1, int[] aParameter2, int aParameter3) {
    // The same applies here: the names written are those in the array before generation.
    trace("glGenFramebuffersEXT", aParameter1, aParameter2, aParameter3);
    super.glGenFramebuffersEXT(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGenRenderbuffersEXT(int aParameter1, int[] aParameter2, int aParameter3) {
    trace("glGenRenderbuffersEXT", aParameter1, aParameter2, aParameter3);
    super.glGenRenderbuffersEXT(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGenTextures(int aParameter1, int[] aParameter2) {
    // Texture names created here are not visible in the log. Their numbers show up only in later
    // glBindTexture lines.
    trace("glGenTextures", aParameter1, aParameter2);
    super.glGenTextures(aParameter1, aParameter2);
  }

  @Override
  public void glGenTextures(int aParameter1, int[] aParameter2, int aParameter3) {
    trace("glGenTextures", aParameter1, aParameter2, aParameter3);
    super.glGenTextures(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGenTextures(int aParameter1, IntBuffer aParameter2) {
    trace("glGenTextures", aParameter1, aParameter2);
    super.glGenTextures(aParameter1, aParameter2);
  }

  @Override
  public void glGenerateMipmap(int aParameter1) {
    trace("glGenerateMipmap", aParameter1);
    super.glGenerateMipmap(aParameter1);
  }

  @Override
  public void glGetActiveUniform(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4, int aParameter5, int[] aParameter6, int aParameter7, int[] aParameter8, int aParameter9, byte[] aParameter10, int aParameter11) {
    // All eleven arguments are written, including the output arrays and the byte[] name buffer,
    // but with their contents from before the call. A byte[] prints as numbers such as [0, 0, 0],
    // not as text, so the uniform's details are not shown.
    trace("glGetActiveUniform", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9, aParameter10, aParameter11);
    super.glGetActiveUniform(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9, aParameter10, aParameter11);
  }

  @Override
  public void glGetActiveUniform(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4, int[] aParameter5, int[] aParameter6, byte[] aParameter7) {
    trace("glGetActiveUniform", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7);
    super.glGetActiveUniform(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7);
  }

  @Override
  public void glGetActiveUniform(int aParameter1, int aParameter2, int aParameter3, IntBuffer aParameter4, IntBuffer aParameter5, IntBuffer aParameter6, ByteBuffer aParameter7) {
    // In the buffer overload every output is summarized, so nothing the delegate returns is
    // written.
    trace("glGetActiveUniform", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7);
    super.glGetActiveUniform(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7);
  }

  @Override
  public void glGetBooleanv(int aParameter1, byte[] aParameter2) {
    // The byte[] is listed as signed numbers, with the values it held on entry.
    trace("glGetBooleanv", aParameter1, aParameter2);
    super.glGetBooleanv(aParameter1, aParameter2);
  }

  @Override
  public void glGetBooleanv(int aParameter1, byte[] aParameter2, int aParameter3) {
    trace("glGetBooleanv", aParameter1, aParameter2, aParameter3);
    super.glGetBooleanv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGetBooleanv(int aParameter1, ByteBuffer aParameter2) {
    trace("glGetBooleanv", aParameter1, aParameter2);
    super.glGetBooleanv(aParameter1, aParameter2);
  }

  @Override
  public int glGetError() {
    // glGetError is traced like any query. The error code it returns appears on the result line,
    // for example glGetError() followed by the line " = 0".
    trace("glGetError");
    int result = super.glGetError();
    traceResult(result);
    return result;
  }

  @Override
  public void glGetFloatv(int aParameter1, float[] aParameter2) {
    trace("glGetFloatv", aParameter1, aParameter2);
    super.glGetFloatv(aParameter1, aParameter2);
  }

  @Override
  public void glGetFloatv(int aParameter1, float[] aParameter2, int aParameter3) {
    trace("glGetFloatv", aParameter1, aParameter2, aParameter3);
    super.glGetFloatv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGetFloatv(int aParameter1, FloatBuffer aParameter2) {
    trace("glGetFloatv", aParameter1, aParameter2);
    super.glGetFloatv(aParameter1, aParameter2);
  }

  @Override
  public void glGetIntegerv(int aParameter1, int[] aParameter2) {
    // Output arrays show only their entry values. What the delegate stored can only be seen by
    // reading the array after the call returns.
    trace("glGetIntegerv", aParameter1, aParameter2);
    super.glGetIntegerv(aParameter1, aParameter2);
  }

  @Override
  public void glGetIntegerv(int aParameter1, int[] aParameter2, int aParameter3) {
    trace("glGetIntegerv", aParameter1, aParameter2, aParameter3);
    super.glGetIntegerv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGetIntegerv(int aParameter1, IntBuffer aParameter2) {
    // The IntBuffer overload writes only the buffer summary, so neither the old nor the new
    // contents appear.
    trace("glGetIntegerv", aParameter1, aParameter2);
    super.glGetIntegerv(aParameter1, aParameter2);
  }

  @Override
  public void glGetMaterialfv(int aParameter1, int aParameter2, float[] aParameter3) {
    // The material values filled in by the call are not written, because the float[] is printed
    // before forwarding.
    trace("glGetMaterialfv", aParameter1, aParameter2, aParameter3);
    super.glGetMaterialfv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGetMaterialfv(int aParameter1, int aParameter2, float[] aParameter3, int aParameter4) {
    trace("glGetMaterialfv", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glGetMaterialfv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glGetMaterialfv(int aParameter1, int aParameter2, FloatBuffer aParameter3) {
    trace("glGetMaterialfv", aParameter1, aParameter2, aParameter3);
    super.glGetMaterialfv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGetProgramInfoLog(int aParameter1, int aParameter2, int[] aParameter3, byte[] aParameter4) {
    // The byte[] log buffer is printed element by element before the call. A large buffer gives a
    // long line of zeros or leftover numbers, and the log text the delegate writes is never shown.
    trace("glGetProgramInfoLog", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glGetProgramInfoLog(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glGetProgramInfoLog(int aParameter1, int aParameter2, int[] aParameter3, int aParameter4, byte[] aParameter5, int aParameter6) {
    // Both arrays are written whole, each followed by its offset, in the order passed.
    trace("glGetProgramInfoLog", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
    super.glGetProgramInfoLog(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
  }

  @Override
  public void glGetProgramInfoLog(int aParameter1, int aParameter2, IntBuffer aParameter3, ByteBuffer aParameter4) {
    trace("glGetProgramInfoLog", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glGetProgramInfoLog(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glGetProgramiv(int aParameter1, int aParameter2, int[] aParameter3) {
    // The int[] receiving the value is printed before the delegate writes into it.
    trace("glGetProgramiv", aParameter1, aParameter2, aParameter3);
    super.glGetProgramiv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGetProgramiv(int aParameter1, int aParameter2, int[] aParameter3, int aParameter4) {
    trace("glGetProgramiv", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glGetProgramiv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glGetProgramiv(int aParameter1, int aParameter2, IntBuffer aParameter3) {
    trace("glGetProgramiv", aParameter1, aParameter2, aParameter3);
    super.glGetProgramiv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGetShaderInfoLog(int aParameter1, int aParameter2, int[] aParameter3, byte[] aParameter4) {
    // Like glGetProgramInfoLog, this prints the receiving arrays as numbers on entry, so the
    // shader compile log does not appear here.
    trace("glGetShaderInfoLog", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glGetShaderInfoLog(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glGetShaderInfoLog(int aParameter1, int aParameter2, int[] aParameter3, int aParameter4, byte[] aParameter5, int aParameter6) {
    trace("glGetShaderInfoLog", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
    super.glGetShaderInfoLog(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
  }

  @Override
  public void glGetShaderInfoLog(int aParameter1, int aParameter2, IntBuffer aParameter3, ByteBuffer aParameter4) {
    trace("glGetShaderInfoLog", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glGetShaderInfoLog(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glGetShaderiv(int aParameter1, int aParameter2, int[] aParameter3) {
    trace("glGetShaderiv", aParameter1, aParameter2, aParameter3);
    super.glGetShaderiv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGetShaderiv(int aParameter1, int aParameter2, int[] aParameter3, int aParameter4) {
    trace("glGetShaderiv", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glGetShaderiv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glGetShaderiv(int aParameter1, int aParameter2, IntBuffer aParameter3) {
    trace("glGetShaderiv", aParameter1, aParameter2, aParameter3);
    super.glGetShaderiv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glGetTexImage(int aParameter1, int aParameter2, int aParameter3, int aParameter4, Buffer aParameter5) {
    // Pixels read back go into the buffer after the line is written, and only the buffer summary
    // is printed.
    trace("glGetTexImage", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
    super.glGetTexImage(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  @Override
  public void glGetTexImage(int aParameter1, int aParameter2, int aParameter3, int aParameter4, long aParameter5) {
    // In this overload the last argument is a long and is written as a number.
    trace("glGetTexImage", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
    super.glGetTexImage(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  @Override
  public void glGetTexLevelParameteriv(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4) {
    // The int[] receiving the parameter is printed before the delegate fills it.
    trace("glGetTexLevelParameteriv", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glGetTexLevelParameteriv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glGetTexLevelParameteriv(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4, int aParameter5) {
    trace("glGetTexLevelParameteriv", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
    super.glGetTexLevelParameteriv(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  @Override
  public void glGetTexLevelParameteriv(int aParameter1, int aParameter2, int aParameter3, IntBuffer aParameter4) {
    trace("glGetTexLevelParameteriv", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glGetTexLevelParameteriv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public int glGetUniformLocation(int aParameter1, String aParameter2) {
    // The uniform name String is printed as is, without quotes.
    trace("glGetUniformLocation", aParameter1, aParameter2);
    int result = super.glGetUniformLocation(aParameter1, aParameter2);
    // The returned location follows on the result line, for example glGetUniformLocation(3,
    // uColor) followed by the line " = 2". A location of -1 is written as " = -1".
    traceResult(result);
    return result;
  }

  @Override
  public String glGetString(int aParameter1) {
    // Only the int selector is written on the call line.
    trace("glGetString", aParameter1);
    String result = super.glGetString(aParameter1);
    // The returned String is written unchanged. A null return prints as " = null" because describe
    // uses String.valueOf.
    traceResult(result);
    return result;
  }

  @Override
  public void glHint(int aParameter1, int aParameter2) {
    trace("glHint", aParameter1, aParameter2);
    super.glHint(aParameter1, aParameter2);
  }

  @Override
  public void glInterleavedArrays(int aParameter1, int aParameter2, Buffer aParameter3) {
    // The Buffer overload writes format, stride and the buffer summary, but not the interleaved
    // data.
    trace("glInterleavedArrays", aParameter1, aParameter2, aParameter3);
    super.glInterleavedArrays(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glInterleavedArrays(int aParameter1, int aParameter2, long aParameter3) {
    trace("glInterleavedArrays", aParameter1, aParameter2, aParameter3);
    super.glInterleavedArrays(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public boolean glIsEnabled(int aParameter1) {
    // The boolean result is boxed to pass as an Object and prints as true or false.
    trace("glIsEnabled", aParameter1);
    boolean result = super.glIsEnabled(aParameter1);
    traceResult(result);
    return result;
  }

  @Override
  public boolean glIsFramebuffer(int aParameter1) {
    trace("glIsFramebuffer", aParameter1);
    boolean result = super.glIsFramebuffer(aParameter1);
    // The core and EXT variants each trace under their own name, so their answers can be told
    // apart in the log.
    traceResult(result);
    return result;
  }

  @Override
  public boolean glIsFramebufferEXT(int aParameter1) {
    trace("glIsFramebufferEXT", aParameter1);
    boolean result = super.glIsFramebufferEXT(aParameter1);
    traceResult(result);
    return result;
  }

  @Override
  public boolean glIsQuery(int aParameter1) {
    trace("glIsQuery", aParameter1);
    boolean result = super.glIsQuery(aParameter1);
    traceResult(result);
    return result;
  }

  @Override
  public void glLightModeli(int aParameter1, int aParameter2) {
    trace("glLightModeli", aParameter1, aParameter2);
    super.glLightModeli(aParameter1, aParameter2);
  }

  @Override
  public void glLineStipple(int aParameter1, short aParameter2) {
    // The short pattern is boxed and printed as a signed decimal, so a pattern with the high bit
    // set appears negative: (short) 0xF0F0 is 61680 - 65536 = -3856.
    trace("glLineStipple", aParameter1, aParameter2);
    super.glLineStipple(aParameter1, aParameter2);
  }

  @Override
  public void glLineWidth(float aParameter1) {
    trace("glLineWidth", aParameter1);
    super.glLineWidth(aParameter1);
  }

  @Override
  public void glLinkProgram(int aParameter1) {
    // Only the program name is written. Whether linking succeeded shows up only if a later
    // glGetProgramiv or glGetProgramInfoLog call is traced.
    trace("glLinkProgram", aParameter1);
    super.glLinkProgram(aParameter1);
  }

  @Override
  public void glLoadIdentity() {
    trace("glLoadIdentity");
    super.glLoadIdentity();
  }

  @Override
  public void glLoadMatrixf(float[] aParameter1) {
    // A matrix array is printed as one bracketed list in stored order, so a 16-element array gives
    // 16 comma-separated floats on one line.
    trace("glLoadMatrixf", aParameter1);
    super.glLoadMatrixf(aParameter1);
  }

  @Override
  public void glLoadMatrixf(float[] aParameter1, int aParameter2) {
    // The whole array is printed, followed by the offset. When the array holds several matrices,
    // all of them appear.
    trace("glLoadMatrixf", aParameter1, aParameter2);
    super.glLoadMatrixf(aParameter1, aParameter2);
  }

  @Override
  public void glLoadMatrixf(FloatBuffer aParameter1) {
    trace("glLoadMatrixf", aParameter1);
    super.glLoadMatrixf(aParameter1);
  }

  @Override
  public ByteBuffer glMapBuffer(int aParameter1, int aParameter2) {
    trace("glMapBuffer", aParameter1, aParameter2);
    // The buffer is mapped by the delegate before anything about it is written, because a mapping
    // exists only after the call.
    ByteBuffer result = super.glMapBuffer(aParameter1, aParameter2);
    // The mapped ByteBuffer is printed through its toString, which shows position, limit and
    // capacity but not its bytes. A null result prints as null.
    traceResult(result);
    return result;
  }

  @Override
  public void glMaterialfv(int aParameter1, int aParameter2, float[] aParameter3) {
    trace("glMaterialfv", aParameter1, aParameter2, aParameter3);
    super.glMaterialfv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glMaterialfv(int aParameter1, int aParameter2, float[] aParameter3, int aParameter4) {
    trace("glMaterialfv", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glMaterialfv(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glMaterialfv(int aParameter1, int aParameter2, FloatBuffer aParameter3) {
    trace("glMaterialfv", aParameter1, aParameter2, aParameter3);
    super.glMaterialfv(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glMatrixMode(int aParameter1) {
    trace("glMatrixMode", aParameter1);
    super.glMatrixMode(aParameter1);
  }

  @Override
  public void glMultMatrixd(double[] aParameter1) {
    // double[] is one of describe's cases, so every element of the matrix is listed.
    trace("glMultMatrixd", aParameter1);
    super.glMultMatrixd(aParameter1);
  }

  @Override
  public void glMultMatrixd(double[] aParameter1, int aParameter2) {
    trace("glMultMatrixd", aParameter1, aParameter2);
    super.glMultMatrixd(aParameter1, aParameter2);
  }

  @Override
  public void glMultMatrixd(DoubleBuffer aParameter1) {
    // A DoubleBuffer falls to String.valueOf, so only position, limit and capacity appear, not the
    // matrix.
    trace("glMultMatrixd", aParameter1);
    super.glMultMatrixd(aParameter1);
  }

  @Override
  public void glNormal3f(float aParameter1, float aParameter2, float aParameter3) {
    trace("glNormal3f", aParameter1, aParameter2, aParameter3);
    super.glNormal3f(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glNormalPointer(int aParameter1, int aParameter2, Buffer aParameter3) {
    trace("glNormalPointer", aParameter1, aParameter2, aParameter3);
    super.glNormalPointer(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glNormalPointer(int aParameter1, int aParameter2, long aParameter3) {
    trace("glNormalPointer", aParameter1, aParameter2, aParameter3);
    super.glNormalPointer(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glOrtho(double aParameter1, double aParameter2, double aParameter3, double aParameter4, double aParameter5, double aParameter6) {
    // Six doubles are written in the order passed, for example glOrtho(0.0, 800.0, 0.0, 600.0,
    // -1.0, 1.0).
    trace("glOrtho", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
    super.glOrtho(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
  }

  @Override
  public void glPixelStorei(int aParameter1, int aParameter2) {
    trace("glPixelStorei", aParameter1, aParameter2);
    super.glPixelStorei(aParameter1, aParameter2);
  }

  @Override
  public void glPointSize(float aParameter1) {
    trace("glPointSize", aParameter1);
    super.glPointSize(aParameter1);
  }

  @Override
  public void glPolygonMode(int aParameter1, int aParameter2) {
    trace("glPolygonMode", aParameter1, aParameter2);
    super.glPolygonMode(aParameter1, aParameter2);
  }

  @Override
  public void glPolygonOffset(float aParameter1, float aParameter2) {
    trace("glPolygonOffset", aParameter1, aParameter2);
    super.glPolygonOffset(aParameter1, aParameter2);
  }

  @Override
  public void glPolygonStipple(byte[] aParameter1) {
    // The stipple pattern is listed as signed byte values, so a byte of 0xFF prints as -1.
    trace("glPolygonStipple", aParameter1);
    super.glPolygonStipple(aParameter1);
  }

  @Override
  public void glPolygonStipple(byte[] aParameter1, int aParameter2) {
    trace("glPolygonStipple", aParameter1, aParameter2);
    super.glPolygonStipple(aParameter1, aParameter2);
  }

  @Override
  public void glPolygonStipple(ByteBuffer aParameter1) {
    trace("glPolygonStipple", aParameter1);
    super.glPolygonStipple(aParameter1);
  }

  @Override
  public void glPolygonStipple(long aParameter1) {
    // In this overload the long argument is written as a plain number.
    trace("glPolygonStipple", aParameter1);
    super.glPolygonStipple(aParameter1);
  }

  @Override
  public void glPopAttrib() {
    // Pops, like pushes, are written without nesting or indentation. Matching pairs in the log
    // means counting them.
    trace("glPopAttrib");
    super.glPopAttrib();
  }

  @Override
  public void glPopClientAttrib() {
    trace("glPopClientAttrib");
    super.glPopClientAttrib();
  }

  @Override
  public void glPopMatrix() {
    trace("glPopMatrix");
    super.glPopMatrix();
  }

  @Override
  public void glPushAttrib(int aParameter1) {
    // The attribute mask is written as a decimal int, not as named bits.
    trace("glPushAttrib", aParameter1);
    super.glPushAttrib(aParameter1);
  }

  @Override
  public void glPushClientAttrib(int aParameter1) {
    trace("glPushClientAttrib", aParameter1);
    super.glPushClientAttrib(aParameter1);
  }

  @Override
  public void glPushMatrix() {
    trace("glPushMatrix");
    super.glPushMatrix();
  }

  @Override
  public void glReadBuffer(int aParameter1) {
    trace("glReadBuffer", aParameter1);
    super.glReadBuffer(aParameter1);
  }

  @Override
  public void glReadPixels(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, Buffer aParameter7) {
    // The line is written before the read, so the buffer summary shows the buffer's state on
    // entry, not the pixels read.
    trace("glReadPixels", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7);
    super.glReadPixels(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7);
  }

  @Override
  public void glReadPixels(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, long aParameter7) {
    // In this overload the last argument is a long and is written as a number.
    trace("glReadPixels", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7);
    super.glReadPixels(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7);
  }

  @Override
  public void glRenderbufferStorageEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4) {
    trace("glRenderbufferStorageEXT", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glRenderbufferStorageEXT(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glRenderbufferStorageMultisampleCoverageNV(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6) {
    trace("glRenderbufferStorageMultisampleCoverageNV", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
    super.glRenderbufferStorageMultisampleCoverageNV(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
  }

  @Override
  public void glRenderbufferStorageMultisampleEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5) {
    trace("glRenderbufferStorageMultisampleEXT", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
    super.glRenderbufferStorageMultisampleEXT(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  @Override
  public void glRotated(double aParameter1, double aParameter2, double aParameter3, double aParameter4) {
    trace("glRotated", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glRotated(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glRotatef(float aParameter1, float aParameter2, float aParameter3, float aParameter4) {
    trace("glRotatef", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glRotatef(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glScaled(double aParameter1, double aParameter2, double aParameter3) {
    trace("glScaled", aParameter1, aParameter2, aParameter3);
    super.glScaled(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glShaderSource(int aParameter1, int aParameter2, String[] aParameter3, int[] aParameter4) {
    // describe lists only primitive arrays. The String[] goes to String.valueOf, which for an
    // array prints its type and identity hash, so the shader source text does not appear. The
    // int[] of lengths is listed in full.
    trace("glShaderSource", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glShaderSource(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glShaderSource(int aParameter1, int aParameter2, String[] aParameter3, int[] aParameter4, int aParameter5) {
    trace("glShaderSource", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
    super.glShaderSource(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  @Override
  public void glShaderSource(int aParameter1, int aParameter2, String[] aParameter3, IntBuffer aParameter4) {
    // Here both the sources and the lengths are summarized, so neither the text nor the lengths
    // are written.
    trace("glShaderSource", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glShaderSource(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glTexCoord2d(double aParameter1, double aParameter2) {
    trace("glTexCoord2d", aParameter1, aParameter2);
    super.glTexCoord2d(aParameter1, aParameter2);
  }

  @Override
  public void glTexCoord2f(float aParameter1, float aParameter2) {
    trace("glTexCoord2f", aParameter1, aParameter2);
    super.glTexCoord2f(aParameter1, aParameter2);
  }

  @Override
  public void glTexCoordPointer(int aParameter1, int aParameter2, int aParameter3, Buffer aParameter4) {
    trace("glTexCoordPointer", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glTexCoordPointer(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glTexCoordPointer(int aParameter1, int aParameter2, int aParameter3, long aParameter4) {
    trace("glTexCoordPointer", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glTexCoordPointer(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glTexEnvi(int aParameter1, int aParameter2, int aParameter3) {
    trace("glTexEnvi", aParameter1, aParameter2, aParameter3);
    super.glTexEnvi(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glTexImage1D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, Buffer aParameter8) {
    trace("glTexImage1D", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8);
    super.glTexImage1D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8);
  }

  @Override
  public void glTexImage1D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, long aParameter8) {
    trace("glTexImage1D", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8);
    super.glTexImage1D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8);
  }

  @Override
  public void glTexImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, Buffer aParameter9) {
    // Only the texture parameters and the buffer summary are written, never the pixel contents. A
    // large image still gives one short line.
    trace("glTexImage2D", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9);
    super.glTexImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9);
  }

  @Override
  public void glTexImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, long aParameter9) {
    // In this overload the last argument is a long and is written as a plain number.
    trace("glTexImage2D", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9);
    super.glTexImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9);
  }

  @Override
  public void glTexImage3D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, int aParameter9, Buffer aParameter10) {
    trace("glTexImage3D", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9, aParameter10);
    super.glTexImage3D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9, aParameter10);
  }

  @Override
  public void glTexImage3D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, int aParameter9, long aParameter10) {
    trace("glTexImage3D", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9, aParameter10);
    super.glTexImage3D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9, aParameter10);
  }

  @Override
  public void glTexParameterf(int aParameter1, int aParameter2, float aParameter3) {
    // The float value is written through String.valueOf, so 2.0f appears as 2.0 while the int
    // arguments print as plain integers.
    trace("glTexParameterf", aParameter1, aParameter2, aParameter3);
    super.glTexParameterf(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glTexParameteri(int aParameter1, int aParameter2, int aParameter3) {
    trace("glTexParameteri", aParameter1, aParameter2, aParameter3);
    super.glTexParameteri(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glTexSubImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, Buffer aParameter9) {
    trace("glTexSubImage2D", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9);
    // Like glTexImage2D, this writes the region ints and the buffer summary but not the pixels
    // replacing the region.
    super.glTexSubImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9);
  }

  @Override
  public void glTexSubImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, long aParameter9) {
    trace("glTexSubImage2D", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9);
    super.glTexSubImage2D(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6, aParameter7, aParameter8, aParameter9);
  }

  @Override
  public void glTranslated(double aParameter1, double aParameter2, double aParameter3) {
    trace("glTranslated", aParameter1, aParameter2, aParameter3);
    super.glTranslated(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glTranslatef(float aParameter1, float aParameter2, float aParameter3) {
    trace("glTranslatef", aParameter1, aParameter2, aParameter3);
    super.glTranslatef(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glUniform2f(int aParameter1, float aParameter2, float aParameter3) {
    // The int location comes first, then the float components, for example glUniform2f(2, 0.5,
    // 1.0).
    trace("glUniform2f", aParameter1, aParameter2, aParameter3);
    super.glUniform2f(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glUniform4f(int aParameter1, float aParameter2, float aParameter3, float aParameter4, float aParameter5) {
    // The location is written first, followed by the four float components in parameter order.
    trace("glUniform4f", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
    super.glUniform4f(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5);
  }

  @Override
  public boolean glUnmapBuffer(int aParameter1) {
    trace("glUnmapBuffer", aParameter1);
    // The delegate's answer is boxed for traceResult.
    boolean result = super.glUnmapBuffer(aParameter1);
    // The boolean is written as true or false, exactly as the delegate returned it.
    traceResult(result);
    return result;
  }

  @Override
  public void glUseProgram(int aParameter1) {
    trace("glUseProgram", aParameter1);
    super.glUseProgram(aParameter1);
  }

  @Override
  public void glVertex2d(double aParameter1, double aParameter2) {
    trace("glVertex2d", aParameter1, aParameter2);
    super.glVertex2d(aParameter1, aParameter2);
  }

  @Override
  public void glVertex2f(float aParameter1, float aParameter2) {
    // Each vertex gives a separate line, so large shapes drawn vertex by vertex produce one line
    // per vertex.
    trace("glVertex2f", aParameter1, aParameter2);
    super.glVertex2f(aParameter1, aParameter2);
  }

  @Override
  public void glVertex2i(int aParameter1, int aParameter2) {
    trace("glVertex2i", aParameter1, aParameter2);
    super.glVertex2i(aParameter1, aParameter2);
  }

  @Override
  public void glVertex3d(double aParameter1, double aParameter2, double aParameter3) {
    trace("glVertex3d", aParameter1, aParameter2, aParameter3);
    super.glVertex3d(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glVertex3f(float aParameter1, float aParameter2, float aParameter3) {
    trace("glVertex3f", aParameter1, aParameter2, aParameter3);
    super.glVertex3f(aParameter1, aParameter2, aParameter3);
  }

  @Override
  public void glVertexAttribPointer(int aParameter1, int aParameter2, int aParameter3, boolean aParameter4, int aParameter5, Buffer aParameter6) {
    // The boolean argument prints as true or false between the ints, and the buffer is summarized.
    trace("glVertexAttribPointer", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
    super.glVertexAttribPointer(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
  }

  @Override
  public void glVertexAttribPointer(int aParameter1, int aParameter2, int aParameter3, boolean aParameter4, int aParameter5, long aParameter6) {
    // In this overload the last argument is a long and is written as a number.
    trace("glVertexAttribPointer", aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
    super.glVertexAttribPointer(aParameter1, aParameter2, aParameter3, aParameter4, aParameter5, aParameter6);
  }

  @Override
  public void glVertexPointer(int aParameter1, int aParameter2, int aParameter3, Buffer aParameter4) {
    trace("glVertexPointer", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glVertexPointer(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glVertexPointer(int aParameter1, int aParameter2, int aParameter3, long aParameter4) {
    trace("glVertexPointer", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glVertexPointer(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public void glViewport(int aParameter1, int aParameter2, int aParameter3, int aParameter4) {
    // The four ints are written in parameter order, for example glViewport(0, 0, 640, 480).
    trace("glViewport", aParameter1, aParameter2, aParameter3, aParameter4);
    super.glViewport(aParameter1, aParameter2, aParameter3, aParameter4);
  }

  @Override
  public boolean isExtensionAvailable(String aExtensionName) {
    // This check is traced the same way as the gl calls, with the extension name printed unquoted.
    trace("isExtensionAvailable", aExtensionName);
    boolean result = super.isExtensionAvailable(aExtensionName);
    // The answer follows as true or false, so every extension check and its outcome appear in the
    // log.
    traceResult(result);
    return result;
  }

  /**
   * Turns one argument or result into text. Each primitive array type is listed element by element
   * with Arrays.toString, so new int[]{1, 2} gives [1, 2]. The separate instanceof branches are
   * needed because Arrays.toString has one overload per primitive array type. A null never matches
   * instanceof and falls through.
   */
  private static String describe(Object aValue) {
    if (aValue instanceof int[]) {
      return Arrays.toString((int[]) aValue);
    } else if (aValue instanceof float[]) {
      return Arrays.toString((float[]) aValue);
    } else if (aValue instanceof double[]) {
      return Arrays.toString((double[]) aValue);
    } else if (aValue instanceof short[]) {
      return Arrays.toString((short[]) aValue);
    } else if (aValue instanceof byte[]) {
      return Arrays.toString((byte[]) aValue);
    } else if (aValue instanceof long[]) {
      return Arrays.toString((long[]) aValue);
    } else if (aValue instanceof boolean[]) {
      return Arrays.toString((boolean[]) aValue);
    }
    // This line handles boxed primitives, Strings, NIO buffers, Object arrays and null.
    // String.valueOf(Object) is chosen because aValue has type Object, so null becomes null and an
    // array not listed above prints its type and hash.
    return String.valueOf(aValue);
  }

  /**
   * Builds name(arg1, arg2, ...) and prints it as one line. Primitive arguments arrive boxed
   * through the varargs. A single primitive array arrives as one element, since such arrays are
   * not Object[]. For example, name glViewport with 0, 0, 640, 480 prints glViewport(0, 0, 640,
   * 480).
   */
  private void trace(String aName, Object... aArguments) {
    StringBuilder line = new StringBuilder(aName).append('(');
    for (int i = 0; i < aArguments.length; i++) {
      // The separator goes before every argument except the first. There is no trailing comma, and
      // zero arguments give name().
      if (i > 0) {
        line.append(", ");
      }
      line.append(describe(aArguments[i]));
    }
    // The closing parenthesis is appended inside the println call, so the complete line is written
    // by that single println.
    printStream.println(line.append(')'));
  }

  /**
   * Writes the result on its own line, a leading space and an equals sign before the value from
   * describe. It is called only after the delegate has returned, right after the call line from
   * trace, so a result of 3 gives the line " = 3".
   */
  private void traceResult(Object aResult) {
    printStream.println(" = " + describe(aResult));
  }
}
