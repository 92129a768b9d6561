/*
 * Binding-independent OpenGL entry point: painters pass the constants below to these methods, and
 * each binding forwards the calls to its own OpenGL implementation. Pointer, pixel and draw calls
 * come in pairs: the java.nio Buffer form reads client memory, and the long form takes a byte
 * offset into the buffer object bound to the matching target. Array forms with an int offset start
 * reading or writing at that index. The default methods at the end map ILcdGLBuffer and plain
 * arrays onto the Buffer forms, so a binding only has to supply the abstract methods. Nothing here
 * checks state: OpenGL records errors, and they only surface through glGetError.
 */
package com.luciad.view.opengl.binding;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * The OpenGL functions and constants that the painters and views call, independent of the
 * binding (JOGL, LWJGL, ...) that executes them. An <code>ILcdGL</code> is obtained from
 * {@link ILcdGLDrawable#getGL()} and may only be used on the thread on which that drawable's
 * context is current. Each method executes the OpenGL function of the same name; the forms that
 * take an array without an offset read or write the array from index 0.
 */
public interface ILcdGL {

  /**
   * Mask for glPushAttrib that sets the low 20 bits, so it covers every single-bit group below,
   * such as GL_CURRENT_BIT (0x1) and GL_ENABLE_BIT (0x2000).
   */
  int GL_ALL_ATTRIB_BITS = 0xfffff;
  int GL_ALPHA_TEST = 0xbc0;
  int GL_BACK = 0x405;
  int GL_BLEND = 0xbe2;
  int GL_CLAMP_TO_BORDER = 0x812d;
  int GL_CLAMP_TO_EDGE = 0x812f;
  int GL_CLIP_PLANE0 = 0x3000;
  int GL_COORD_REPLACE = 0x8862;
  /**
   * The attribute group bits are single bits, so they combine with OR: GL_ENABLE_BIT | GL_LINE_BIT
   * gives 0x2004, which saves the enable flags and the line state in one glPushAttrib.
   */
  int GL_CURRENT_BIT = 0x1;
  int GL_CURRENT_COLOR = 0xb00;
  int GL_DEPTH_BUFFER_BIT = 0x100;
  int GL_DEPTH_TEST = 0xb71;
  int GL_DOUBLE = 0x140a;
  int GL_ENABLE_BIT = 0x2000;
  /**
   * OpenGL booleans are 0 and 1, which is also how glGetBooleanv fills its byte array.
   */
  int GL_FALSE = 0x0;
  int GL_FILL = 0x1b02;
  int GL_FOG = 0xb60;
  int GL_FRONT_AND_BACK = 0x408;
  int GL_GENERATE_MIPMAP = 0x8191;
  int GL_GREATER = 0x204;
  int GL_LIGHTING = 0xb50;
  int GL_LINEAR = 0x2601;
  int GL_LINEAR_MIPMAP_LINEAR = 0x2703;
  /**
   * Primitive modes for glBegin, glDrawArrays and glDrawElements. GL_LINE_LOOP joins the last
   * vertex back to the first, and GL_QUADS takes four vertices per quad.
   */
  int GL_LINES = 0x1;
  int GL_LINE_BIT = 0x4;
  int GL_LINE_LOOP = 0x2;
  int GL_LINE_SMOOTH = 0xb20;
  int GL_LINE_WIDTH = 0xb21;
  int GL_MODELVIEW = 0x1700;
  int GL_MODULATE = 0x2100;
  int GL_NEAREST = 0x2600;
  int GL_ONE_MINUS_SRC_ALPHA = 0x303;
  int GL_PACK_ALIGNMENT = 0xd05;
  int GL_POINTS = 0x0;
  int GL_POINT_SPRITE = 0x8861;
  int GL_PROJECTION = 0x1701;
  int GL_QUADS = 0x7;
  int GL_REPEAT = 0x2901;
  int GL_REPLACE = 0x1e01;
  int GL_RGB = 0x1907;
  int GL_SRC_ALPHA = 0x302;
  /**
   * Texture units are numbered consecutively, so unit i is GL_TEXTURE0 + i; GL_TEXTURE1 is simply
   * that sum for i = 1.
   */
  int GL_TEXTURE0 = 0x84c0;
  int GL_TEXTURE1 = 0x84c1;
  int GL_TEXTURE_2D = 0xde1;
  int GL_TEXTURE_ENV = 0x2300;
  int GL_TEXTURE_ENV_MODE = 0x2200;
  int GL_TEXTURE_MAG_FILTER = 0x2800;
  int GL_TEXTURE_MIN_FILTER = 0x2801;
  int GL_TEXTURE_WRAP_S = 0x2802;
  int GL_TEXTURE_WRAP_T = 0x2803;
  int GL_TRUE = 0x1;
  int GL_UNPACK_ALIGNMENT = 0xcf5;
  int GL_UNSIGNED_BYTE = 0x1401;
  /**
   * Interleaved layout for glInterleavedArrays with three floats of position per vertex, so a
   * stride of 0 means 12 bytes per vertex.
   */
  int GL_V3F = 0x2a21;
  int GL_VERTEX_ARRAY = 0x8074;
  /**
   * The four names accepted by glGetString. GL_EXTENSIONS yields the space-separated extension
   * list that isExtensionAvailable-style checks search.
   */
  int GL_VENDOR = 0x1f00;
  int GL_RENDERER = 0x1f01;
  int GL_VERSION = 0x1f02;
  int GL_EXTENSIONS = 0x1f03;

  /**
   * Selects the texture unit that later glBindTexture, glTexEnvi and glTexParameter calls affect;
   * pass GL_TEXTURE0 + i, not the bare index i.
   */
  void glActiveTexture(int aParameter1);
  void glAlphaFunc(int aParameter1, float aParameter2);
  void glAttachShader(int aParameter1, int aParameter2);
  /**
   * Between glBegin and glEnd only vertex, colour, normal, texture-coordinate and material calls
   * are allowed; other calls record GL_INVALID_OPERATION.
   */
  void glBegin(int aParameter1);
  /**
   * Binding buffer 0 unbinds the target. The pointer calls then treat their argument as client
   * memory again instead of an offset into the buffer object.
   */
  void glBindBuffer(int aParameter1, int aParameter2);
  void glBindFramebuffer(int aParameter1, int aParameter2);
  void glBindFramebufferEXT(int aParameter1, int aParameter2);
  void glBindRenderbufferEXT(int aParameter1, int aParameter2);
  void glBindTexture(int aParameter1, int aParameter2);
  void glBlendFunc(int aParameter1, int aParameter2);
  void glBlendFuncSeparate(int aParameter1, int aParameter2, int aParameter3, int aParameter4);
  void glBlitFramebufferEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, int aParameter9, int aParameter10);
  /**
   * Size is in bytes, so 100 float vertices of three floats take 1200 bytes. The call replaces all
   * storage of the bound buffer, and a null data argument allocates the storage without filling
   * it.
   */
  void glBufferData(int aParameter1, long aParameter2, Buffer aParameter3, int aParameter4);
  /**
   * The offset and size are in bytes and have to lie inside the storage made by the last
   * glBufferData on that target.
   */
  void glBufferSubData(int aParameter1, long aParameter2, long aParameter3, Buffer aParameter4);
  /**
   * The bound framebuffer is only usable for drawing when this returns the complete status; check
   * it after changing attachments.
   */
  int glCheckFramebufferStatusEXT(int aParameter1);
  void glClear(int aParameter1);
  void glClearColor(float aParameter1, float aParameter2, float aParameter3, float aParameter4);
  void glClearDepth(double aParameter1);
  void glColor3f(float aParameter1, float aParameter2, float aParameter3);
  void glColor3fv(float[] aParameter1);
  void glColor3fv(float[] aParameter1, int aParameter2);
  void glColor3fv(FloatBuffer aParameter1);
  void glColor4f(float aParameter1, float aParameter2, float aParameter3, float aParameter4);
  void glColorMask(boolean aParameter1, boolean aParameter2, boolean aParameter3, boolean aParameter4);
  void glColor4fv(float[] aParameter1);
  void glColor4fv(float[] aParameter1, int aParameter2);
  void glColor4fv(FloatBuffer aParameter1);
  void glColorPointer(int aParameter1, int aParameter2, int aParameter3, Buffer aParameter4);
  /**
   * The long argument is a byte offset into the buffer bound to the array-buffer target, not a
   * pointer; for example 12 skips three floats of each vertex.
   */
  void glColorPointer(int aParameter1, int aParameter2, int aParameter3, long aParameter4);
  void glCompileShader(int aParameter1);
  void glCopyTexImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8);
  void glCopyTexSubImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8);
  int glCreateProgram();
  int glCreateShader(int aParameter1);
  void glCullFace(int aParameter1);
  /**
   * Deletes the first n names of the array; a name of 0 or one that was never generated is ignored
   * silently.
   */
  void glDeleteBuffers(int aParameter1, int[] aParameter2);
  /**
   * Deletes n names starting at the given index: n = 2 with index 1 deletes the entries at indices
   * 1 and 2.
   */
  void glDeleteBuffers(int aParameter1, int[] aParameter2, int aParameter3);
  void glDeleteBuffers(int aParameter1, IntBuffer aParameter2);
  void glDeleteFramebuffers(int aParameter1, int[] aParameter2);
  void glDeleteFramebuffers(int aParameter1, int[] aParameter2, int aParameter3);
  void glDeleteFramebuffers(int aParameter1, IntBuffer aParameter2);
  void glDeleteFramebuffersEXT(int aParameter1, int[] aParameter2, int aParameter3);
  void glDeleteProgram(int aParameter1);
  void glDeleteQueries(int aParameter1, int[] aParameter2);
  void glDeleteRenderbuffers(int aParameter1, int[] aParameter2);
  void glDeleteRenderbuffers(int aParameter1, int[] aParameter2, int aParameter3);
  void glDeleteRenderbuffers(int aParameter1, IntBuffer aParameter2);
  void glDeleteRenderbuffersEXT(int aParameter1, int[] aParameter2, int aParameter3);
  void glDeleteShader(int aParameter1);
  void glDeleteTextures(int aParameter1, int[] aParameter2);
  void glDeleteTextures(int aParameter1, int[] aParameter2, int aParameter3);
  void glDeleteTextures(int aParameter1, IntBuffer aParameter2);
  void glDepthFunc(int aParameter1);
  void glDepthMask(boolean aParameter1);
  void glDepthRange(double aParameter1, double aParameter2);
  void glDisable(int aParameter1);
  void glDrawArrays(int aParameter1, int aParameter2, int aParameter3);
  void glDrawBuffer(int aParameter1);
  /**
   * Reads aCount indices of the given type from client memory; the buffer must hold at least that
   * many entries.
   */
  void glDrawElements(int aParameter1, int aParameter2, int aParameter3, Buffer aParameter4);
  /**
   * The long argument is a byte offset into the bound element-array buffer, and no client memory
   * is read.
   */
  void glDrawElements(int aParameter1, int aParameter2, int aParameter3, long aParameter4);
  void glEnable(int aParameter1);
  /**
   * Enabled client arrays stay enabled across draws, so disable them after drawing; otherwise a
   * later draw reads through a stale pointer.
   */
  void glEnableClientState(int aParameter1);

  void glDisableClientState(int aParameter1);

  /**
   * The index comes from glGetAttribLocation, or from an index fixed before the program was
   * linked; it pairs with glVertexAttribPointer for the same index.
   */
  void glEnableVertexAttribArray(int aParameter1);

  void glDisableVertexAttribArray(int aParameter1);
  void glEnd();
  /**
   * Blocks until every earlier command has completed, whereas glFlush only starts their execution
   * and returns.
   */
  void glFinish();
  void glFlush();
  void glFramebufferRenderbufferEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4);
  void glFramebufferTexture2DEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5);
  void glFrontFace(int aParameter1);
  void glGenBuffers(int aParameter1, int[] aParameter2);
  /**
   * Writes n new names into the array from the given index on: n = 2 with index 1 fills entries 1
   * and 2.
   */
  void glGenBuffers(int aParameter1, int[] aParameter2, int aParameter3);
  void glGenBuffers(int aParameter1, IntBuffer aParameter2);
  void glGenFramebuffersEXT(int aParameter1, int[] aParameter2, int aParameter3);
  void glGenRenderbuffersEXT(int aParameter1, int[] aParameter2, int aParameter3);
  void glGenTextures(int aParameter1, int[] aParameter2);
  void glGenTextures(int aParameter1, int[] aParameter2, int aParameter3);
  void glGenTextures(int aParameter1, IntBuffer aParameter2);
  void glGenerateMipmap(int aParameter1);
  /**
   * The numbered arguments are the program, the uniform index, the name capacity, and then each
   * output array followed by its start index: length, size, type and the name bytes. The name is
   * cut to capacity minus one characters.
   */
  void glGetActiveUniform(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4, int aParameter5, int[] aParameter6, int aParameter7, int[] aParameter8, int aParameter9, byte[] aParameter10, int aParameter11);
  void glGetActiveUniform(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4, int[] aParameter5, int[] aParameter6, byte[] aParameter7);
  void glGetActiveUniform(int aParameter1, int aParameter2, int aParameter3, IntBuffer aParameter4, IntBuffer aParameter5, IntBuffer aParameter6, ByteBuffer aParameter7);
  /**
   * Java has no OpenGL boolean type, so each value arrives as a byte holding GL_TRUE or GL_FALSE.
   */
  void glGetBooleanv(int aParameter1, byte[] aParameter2);
  void glGetBooleanv(int aParameter1, byte[] aParameter2, int aParameter3);
  void glGetBooleanv(int aParameter1, ByteBuffer aParameter2);
  /**
   * Returns one recorded error flag and clears it. Several flags can be pending, so call it
   * repeatedly until it returns 0 to drain them all.
   */
  int glGetError();
  void glGetFloatv(int aParameter1, float[] aParameter2);
  void glGetFloatv(int aParameter1, float[] aParameter2, int aParameter3);
  void glGetFloatv(int aParameter1, FloatBuffer aParameter2);
  void glGetFramebufferAttachmentParameterivEXT(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4, int aParameter5);
  void glGetIntegerv(int aParameter1, int[] aParameter2);
  void glGetIntegerv(int aParameter1, int[] aParameter2, int aParameter3);
  void glGetIntegerv(int aParameter1, IntBuffer aParameter2);
  void glGetMaterialfv(int aParameter1, int aParameter2, float[] aParameter3);
  void glGetMaterialfv(int aParameter1, int aParameter2, float[] aParameter3, int aParameter4);
  void glGetMaterialfv(int aParameter1, int aParameter2, FloatBuffer aParameter3);
  /**
   * The int array receives the number of characters written, excluding the terminator. Size the
   * byte array from the info-log length that glGetProgramiv reports, or the log is truncated.
   */
  void glGetProgramInfoLog(int aParameter1, int aParameter2, int[] aParameter3, byte[] aParameter4);
  void glGetProgramInfoLog(int aParameter1, int aParameter2, int[] aParameter3, int aParameter4, byte[] aParameter5, int aParameter6);
  void glGetProgramInfoLog(int aParameter1, int aParameter2, IntBuffer aParameter3, ByteBuffer aParameter4);
  void glGetProgramiv(int aParameter1, int aParameter2, int[] aParameter3);
  void glGetProgramiv(int aParameter1, int aParameter2, int[] aParameter3, int aParameter4);
  void glGetProgramiv(int aParameter1, int aParameter2, IntBuffer aParameter3);
  void glGetShaderInfoLog(int aParameter1, int aParameter2, int[] aParameter3, byte[] aParameter4);
  void glGetShaderInfoLog(int aParameter1, int aParameter2, int[] aParameter3, int aParameter4, byte[] aParameter5, int aParameter6);
  void glGetShaderInfoLog(int aParameter1, int aParameter2, IntBuffer aParameter3, ByteBuffer aParameter4);
  void glGetShaderiv(int aParameter1, int aParameter2, int[] aParameter3);
  void glGetShaderiv(int aParameter1, int aParameter2, int[] aParameter3, int aParameter4);
  void glGetShaderiv(int aParameter1, int aParameter2, IntBuffer aParameter3);
  void glGetTexImage(int aParameter1, int aParameter2, int aParameter3, int aParameter4, Buffer aParameter5);
  void glGetTexImage(int aParameter1, int aParameter2, int aParameter3, int aParameter4, long aParameter5);
  void glGetTexLevelParameteriv(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4);
  void glGetTexLevelParameteriv(int aParameter1, int aParameter2, int aParameter3, int[] aParameter4, int aParameter5);
  void glGetTexLevelParameteriv(int aParameter1, int aParameter2, int aParameter3, IntBuffer aParameter4);
  /**
   * Returns -1 when the linked program has no active uniform of that name, including one the
   * compiler removed; glUniform calls with -1 are ignored silently.
   */
  int glGetUniformLocation(int aParameter1, String aParameter2);

  int glGetAttribLocation(int aParameter1, String aParameter2);
  String glGetString(int aParameter1);
  void glHint(int aParameter1, int aParameter2);
  /**
   * Sets the vertex pointer, and any other arrays the format names, in one call, and enables or
   * disables the client arrays to match the format.
   */
  void glInterleavedArrays(int aParameter1, int aParameter2, Buffer aParameter3);
  void glInterleavedArrays(int aParameter1, int aParameter2, long aParameter3);
  boolean glIsEnabled(int aParameter1);
  boolean glIsFramebuffer(int aParameter1);
  boolean glIsFramebufferEXT(int aParameter1);
  boolean glIsQuery(int aParameter1);
  void glLightModeli(int aParameter1, int aParameter2);
  /**
   * The short holds a 16-bit pattern that is applied from its lowest bit, each bit repeated
   * aParameter1 times. For example 0x00FF with factor 2 draws 16 pixels and skips 16; a pattern of
   * all ones is (short) 0xFFFF, which is -1.
   */
  void glLineStipple(int aParameter1, short aParameter2);
  void glLineWidth(float aParameter1);
  void glLinkProgram(int aParameter1);
  void glLoadIdentity();
  /**
   * Replaces the matrix of the current glMatrixMode with 16 floats in column-major order;
   * glMultMatrixd instead multiplies the current matrix on the right.
   */
  void glLoadMatrixf(float[] aParameter1);
  void glLoadMatrixf(float[] aParameter1, int aParameter2);
  void glLoadMatrixf(FloatBuffer aParameter1);
  /**
   * Returns null when mapping fails. The returned buffer may only be accessed until glUnmapBuffer
   * is called on the same target.
   */
  ByteBuffer glMapBuffer(int aParameter1, int aParameter2);
  void glMaterialfv(int aParameter1, int aParameter2, float[] aParameter3);
  void glMaterialfv(int aParameter1, int aParameter2, float[] aParameter3, int aParameter4);
  void glMaterialfv(int aParameter1, int aParameter2, FloatBuffer aParameter3);
  void glMatrixMode(int aParameter1);
  void glMultMatrixd(double[] aParameter1);
  void glMultMatrixd(double[] aParameter1, int aParameter2);
  void glMultMatrixd(DoubleBuffer aParameter1);
  void glNormal3f(float aParameter1, float aParameter2, float aParameter3);
  void glNormalPointer(int aParameter1, int aParameter2, Buffer aParameter3);
  void glNormalPointer(int aParameter1, int aParameter2, long aParameter3);
  void glOrtho(double aParameter1, double aParameter2, double aParameter3, double aParameter4, double aParameter5, double aParameter6);
  void glPixelStorei(int aParameter1, int aParameter2);
  void glPointSize(float aParameter1);
  void glPolygonMode(int aParameter1, int aParameter2);
  void glPolygonOffset(float aParameter1, float aParameter2);
  /**
   * The stipple is a 32 by 32 bit mask, so the array must hold at least 128 bytes from its offset.
   */
  void glPolygonStipple(byte[] aParameter1);
  void glPolygonStipple(byte[] aParameter1, int aParameter2);
  void glPolygonStipple(ByteBuffer aParameter1);
  void glPolygonStipple(long aParameter1);
  /**
   * Each glPopAttrib restores what the matching glPushAttrib saved; an unmatched pop or push
   * overflows the attribute stack and leaves state changed for the next painter.
   */
  void glPopAttrib();
  void glPopClientAttrib();
  void glPopMatrix();
  void glPushAttrib(int aParameter1);
  void glPushClientAttrib(int aParameter1);
  void glPushMatrix();
  void glReadBuffer(int aParameter1);
  /**
   * The origin is the lower-left corner of the window. Each row starts on a multiple of the pack
   * alignment (4 by default), so 3 RGB unsigned-byte pixels take 12 bytes per row instead of 9
   * unless GL_PACK_ALIGNMENT is set to 1.
   */
  void glReadPixels(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, Buffer aParameter7);
  void glReadPixels(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, long aParameter7);
  void glRenderbufferStorageEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4);
  void glRenderbufferStorageMultisampleCoverageNV(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6);
  /**
   * Asks for at least aParameter2 samples; the implementation may round up, and 0 gives a
   * renderbuffer without multisampling.
   */
  void glRenderbufferStorageMultisampleEXT(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5);
  void glRotated(double aParameter1, double aParameter2, double aParameter3, double aParameter4);
  void glRotatef(float aParameter1, float aParameter2, float aParameter3, float aParameter4);
  void glScaled(double aParameter1, double aParameter2, double aParameter3);
  /**
   * The strings are concatenated into one source. A null length array means that every string is
   * used in full.
   */
  void glShaderSource(int aParameter1, int aParameter2, String[] aParameter3, int[] aParameter4);
  void glShaderSource(int aParameter1, int aParameter2, String[] aParameter3, int[] aParameter4, int aParameter5);
  void glShaderSource(int aParameter1, int aParameter2, String[] aParameter3, IntBuffer aParameter4);
  void glTexCoord2d(double aParameter1, double aParameter2);
  void glTexCoord2f(float aParameter1, float aParameter2);
  void glTexCoordPointer(int aParameter1, int aParameter2, int aParameter3, Buffer aParameter4);
  void glTexCoordPointer(int aParameter1, int aParameter2, int aParameter3, long aParameter4);
  void glTexEnvi(int aParameter1, int aParameter2, int aParameter3);
  void glTexImage1D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, Buffer aParameter8);
  void glTexImage1D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, long aParameter8);
  /**
   * Rows are read using the unpack alignment, in the same way as glReadPixels pads rows. The long
   * form reads from the bound pixel-unpack buffer at that byte offset instead of from client
   * memory.
   */
  void glTexImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, Buffer aParameter9);
  void glTexImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, long aParameter9);
  void glTexImage3D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, int aParameter9, Buffer aParameter10);
  void glTexImage3D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, int aParameter9, long aParameter10);
  void glTexParameterf(int aParameter1, int aParameter2, float aParameter3);
  void glTexParameteri(int aParameter1, int aParameter2, int aParameter3);
  void glTexSubImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, Buffer aParameter9);
  void glTexSubImage2D(int aParameter1, int aParameter2, int aParameter3, int aParameter4, int aParameter5, int aParameter6, int aParameter7, int aParameter8, long aParameter9);
  void glTranslated(double aParameter1, double aParameter2, double aParameter3);
  void glTranslatef(float aParameter1, float aParameter2, float aParameter3);
  void glUniform1f(int aParameter1, float aParameter2);
  /**
   * Sets aParameter2 floats of the uniform at the location; like all glUniform calls it only
   * affects the program made current with glUseProgram.
   */
  void glUniform1fv(int aParameter1, int aParameter2, FloatBuffer aParameter3);
  void glUniform1i(int aParameter1, int aParameter2);
  void glUniform2f(int aParameter1, float aParameter2, float aParameter3);
  void glUniform3f(int aParameter1, float aParameter2, float aParameter3, float aParameter4);
  void glUniform4f(int aParameter1, float aParameter2, float aParameter3, float aParameter4, float aParameter5);
  void glUniformMatrix2fv(int aParameter1, int aParameter2, boolean aParameter3, FloatBuffer aParameter4);
  void glUniformMatrix3fv(int aParameter1, int aParameter2, boolean aParameter3, FloatBuffer aParameter4);
  /**
   * With the transpose flag false, each matrix is read as 16 floats in column-major order, the
   * same order glLoadMatrixf uses.
   */
  void glUniformMatrix4fv(int aParameter1, int aParameter2, boolean aParameter3, FloatBuffer aParameter4);
  /**
   * Returns false when the buffer contents were lost while mapped; the data then has to be
   * uploaded again.
   */
  boolean glUnmapBuffer(int aParameter1);
  /**
   * Program 0 switches back to fixed-function processing, so glColor, glMaterialfv and the matrix
   * stack apply again.
   */
  void glUseProgram(int aParameter1);
  void glVertex2d(double aParameter1, double aParameter2);
  void glVertex2f(float aParameter1, float aParameter2);
  void glVertex2i(int aParameter1, int aParameter2);
  void glVertex3d(double aParameter1, double aParameter2, double aParameter3);
  void glVertex3f(float aParameter1, float aParameter2, float aParameter3);
  /**
   * With normalized true, integer types are mapped to the range 0 to 1 (or -1 to 1 for signed
   * types). A stride of 0 means the values are tightly packed.
   */
  void glVertexAttribPointer(int aParameter1, int aParameter2, int aParameter3, boolean aParameter4, int aParameter5, Buffer aParameter6);
  void glVertexAttribPointer(int aParameter1, int aParameter2, int aParameter3, boolean aParameter4, int aParameter5, long aParameter6);
  void glVertexPointer(int aParameter1, int aParameter2, int aParameter3, Buffer aParameter4);
  void glVertexPointer(int aParameter1, int aParameter2, int aParameter3, long aParameter4);
  /**
   * Takes framebuffer pixels. When one size unit covers getDPIScale() device pixels, an 800 by 600
   * drawable at scale 2.0 needs glViewport(0, 0, 1600, 1200) to fill it.
   */
  void glViewport(int aParameter1, int aParameter2, int aParameter3, int aParameter4);

  /**
   * Tells whether the OpenGL implementation behind this object supports the given extension,
   * e.g. "GL_EXT_framebuffer_object".
   */
  boolean isExtensionAvailable(String aExtensionName);

  /**
   * {@link #glColorPointer(int, int, int, Buffer)} with the NIO buffer behind a binding buffer.
   */
  default void glColorPointer(int aSize, int aType, int aStride, ILcdGLBuffer aPointer) {
    // The cast throws ClassCastException for any buffer that is not an ILcdGLNIOBuffer. OpenGL
    // reads client arrays when the draw call runs, so the buffer has to stay unchanged until then.
    glColorPointer(aSize, aType, aStride, ((ILcdGLNIOBuffer) aPointer).getBuffer());
  }

  /**
   * {@link #glVertexPointer(int, int, int, Buffer)} with the NIO buffer behind a binding buffer.
   */
  default void glVertexPointer(int aSize, int aType, int aStride, ILcdGLBuffer aPointer) {
    // Same conversion as the colour pointer above: the same cast requirement applies, and the
    // buffer must stay untouched until the draw call.
    glVertexPointer(aSize, aType, aStride, ((ILcdGLNIOBuffer) aPointer).getBuffer());
  }

  /**
   * {@link #glDrawElements(int, int, int, Buffer)} with the indices in an array.
   */
  default void glDrawElements(int aMode, int aCount, int aType, int[] aIndices) {
    // IntBuffer.wrap shares the array and starts at index 0. Each entry is a 32-bit int, so aType
    // has to name 32-bit unsigned indices, and aCount must not exceed the array length.
    glDrawElements(aMode, aCount, aType, IntBuffer.wrap(aIndices));
  }

  /**
   * {@link #glReadPixels(int, int, int, int, int, int, Buffer)} into an array.
   */
  default void glReadPixels(int aX, int aY, int aWidth, int aHeight, int aFormat, int aType, byte[] aPixels) {
    // ByteBuffer.wrap makes OpenGL write straight into the given array, which has to be large
    // enough for the padded rows described at the Buffer form.
    glReadPixels(aX, aY, aWidth, aHeight, aFormat, aType, ByteBuffer.wrap(aPixels));
  }
}
