package com.luciad.internal.view.opengl.binding.lwjgl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL33;
import org.lwjgl.opengl.GL40;
import org.lwjgl.opengl.GL43;
import org.lwjgl.opengl.GL45;

// OpenGL wrappers for multitexture coordinates, normals, pixel operations and
// named buffer or framebuffer calls, backed by LWJGL. Calls that take an NIO buffer
// go through stateStack.dispatch, which hands the buffers to the operation.
class LwjglGlBinding extends LwjglGL {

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
    stateStack.dispatch(args -> GL13.glMultiTexCoord1dv(texUnit, (DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord1f(int texUnit, float s) {
    GL13.glMultiTexCoord1f(texUnit, s);
  }

  public void glMultiTexCoord1fv(int texUnit, float[] v) {
    GL13.glMultiTexCoord1fv(texUnit, v);
  }

  public void glMultiTexCoord1fv(int texUnit, FloatBuffer v) {
    stateStack.dispatch(args -> GL13.glMultiTexCoord1fv(texUnit, (FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord1i(int texUnit, int s) {
    GL13.glMultiTexCoord1i(texUnit, s);
  }

  public void glMultiTexCoord1iv(int texUnit, int[] v) {
    GL13.glMultiTexCoord1iv(texUnit, v);
  }

  public void glMultiTexCoord1iv(int texUnit, IntBuffer v) {
    stateStack.dispatch(args -> GL13.glMultiTexCoord1iv(texUnit, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord1s(int texUnit, short s) {
    GL13.glMultiTexCoord1s(texUnit, s);
  }

  public void glMultiTexCoord1sv(int texUnit, short[] v) {
    GL13.glMultiTexCoord1sv(texUnit, v);
  }

  public void glMultiTexCoord1sv(int texUnit, ShortBuffer v) {
    stateStack.dispatch(args -> GL13.glMultiTexCoord1sv(texUnit, (ShortBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord2d(int texUnit, double s, double t) {
    GL13.glMultiTexCoord2d(texUnit, s, t);
  }

  public void glMultiTexCoord2dv(int texUnit, double[] v) {
    GL13.glMultiTexCoord2dv(texUnit, v);
  }

  public void glMultiTexCoord2dv(int texUnit, DoubleBuffer v) {
    stateStack.dispatch(args -> GL13.glMultiTexCoord2dv(texUnit, (DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord2f(int texUnit, float s, float t) {
    GL13.glMultiTexCoord2f(texUnit, s, t);
  }

  public void glMultiTexCoord2fv(int texUnit, float[] v) {
    GL13.glMultiTexCoord2fv(texUnit, v);
  }

  public void glMultiTexCoord2fv(int texUnit, FloatBuffer v) {
    stateStack.dispatch(args -> GL13.glMultiTexCoord2fv(texUnit, (FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord2i(int texUnit, int s, int t) {
    GL13.glMultiTexCoord2i(texUnit, s, t);
  }

  public void glMultiTexCoord2iv(int texUnit, int[] v) {
    GL13.glMultiTexCoord2iv(texUnit, v);
  }

  public void glMultiTexCoord2iv(int texUnit, IntBuffer v) {
    stateStack.dispatch(args -> GL13.glMultiTexCoord2iv(texUnit, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord2s(int texUnit, short s, short t) {
    GL13.glMultiTexCoord2s(texUnit, s, t);
  }

  public void glMultiTexCoord2sv(int texUnit, short[] v) {
    GL13.glMultiTexCoord2sv(texUnit, v);
  }

  public void glMultiTexCoord2sv(int texUnit, ShortBuffer v) {
    stateStack.dispatch(args -> GL13.glMultiTexCoord2sv(texUnit, (ShortBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord3d(int texUnit, double s, double t, double r) {
    GL13.glMultiTexCoord3d(texUnit, s, t, r);
  }

  public void glMultiTexCoord3dv(int texUnit, double[] v) {
    GL13.glMultiTexCoord3dv(texUnit, v);
  }

  public void glMultiTexCoord3dv(int texUnit, DoubleBuffer v) {
    stateStack.dispatch(args -> GL13.glMultiTexCoord3dv(texUnit, (DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord3f(int texUnit, float s, float t, float r) {
    GL13.glMultiTexCoord3f(texUnit, s, t, r);
  }

  public void glMultiTexCoord3fv(int texUnit, float[] v) {
    GL13.glMultiTexCoord3fv(texUnit, v);
  }

  public void glMultiTexCoord3fv(int texUnit, FloatBuffer v) {
    stateStack.dispatch(args -> GL13.glMultiTexCoord3fv(texUnit, (FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord3i(int texUnit, int s, int t, int r) {
    GL13.glMultiTexCoord3i(texUnit, s, t, r);
  }

  public void glMultiTexCoord3iv(int texUnit, int[] v) {
    GL13.glMultiTexCoord3iv(texUnit, v);
  }

  public void glMultiTexCoord3iv(int texUnit, IntBuffer v) {
    stateStack.dispatch(args -> GL13.glMultiTexCoord3iv(texUnit, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord3s(int texUnit, short s, short t, short r) {
    GL13.glMultiTexCoord3s(texUnit, s, t, r);
  }

  public void glMultiTexCoord3sv(int texUnit, short[] v) {
    GL13.glMultiTexCoord3sv(texUnit, v);
  }

  public void glMultiTexCoord3sv(int texUnit, ShortBuffer v) {
    stateStack.dispatch(args -> GL13.glMultiTexCoord3sv(texUnit, (ShortBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord4d(int texUnit, double s, double t, double r, double q) {
    GL13.glMultiTexCoord4d(texUnit, s, t, r, q);
  }

  public void glMultiTexCoord4dv(int texUnit, double[] v) {
    GL13.glMultiTexCoord4dv(texUnit, v);
  }

  public void glMultiTexCoord4dv(int texUnit, DoubleBuffer v) {
    stateStack.dispatch(args -> GL13.glMultiTexCoord4dv(texUnit, (DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord4f(int texUnit, float s, float t, float r, float q) {
    GL13.glMultiTexCoord4f(texUnit, s, t, r, q);
  }

  public void glMultiTexCoord4fv(int texUnit, float[] v) {
    GL13.glMultiTexCoord4fv(texUnit, v);
  }

  public void glMultiTexCoord4fv(int texUnit, FloatBuffer v) {
    stateStack.dispatch(args -> GL13.glMultiTexCoord4fv(texUnit, (FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord4i(int texUnit, int s, int t, int r, int q) {
    GL13.glMultiTexCoord4i(texUnit, s, t, r, q);
  }

  public void glMultiTexCoord4iv(int texUnit, int[] v) {
    GL13.glMultiTexCoord4iv(texUnit, v);
  }

  public void glMultiTexCoord4iv(int texUnit, IntBuffer v) {
    stateStack.dispatch(args -> GL13.glMultiTexCoord4iv(texUnit, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glMultiTexCoord4s(int texUnit, short s, short t, short r, short q) {
    GL13.glMultiTexCoord4s(texUnit, s, t, r, q);
  }

  public void glMultiTexCoord4sv(int texUnit, short[] v) {
    GL13.glMultiTexCoord4sv(texUnit, v);
  }

  public void glMultiTexCoord4sv(int texUnit, ShortBuffer v) {
    stateStack.dispatch(args -> GL13.glMultiTexCoord4sv(texUnit, (ShortBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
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
    stateStack.dispatch(args -> GL33.glMultiTexCoordP1uiv(texture, type, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{coords});
  }

  public void glMultiTexCoordP2ui(int texture, int type, int coords) {
    GL33.glMultiTexCoordP2ui(texture, type, coords);
  }

  public void glMultiTexCoordP2uiv(int texture, int type, int[] coords) {
    GL33.glMultiTexCoordP2uiv(texture, type, coords);
  }

  public void glMultiTexCoordP2uiv(int texture, int type, IntBuffer coords) {
    stateStack.dispatch(args -> GL33.glMultiTexCoordP2uiv(texture, type, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{coords});
  }

  public void glMultiTexCoordP3ui(int texture, int type, int coords) {
    GL33.glMultiTexCoordP3ui(texture, type, coords);
  }

  public void glMultiTexCoordP3uiv(int texture, int type, int[] coords) {
    GL33.glMultiTexCoordP3uiv(texture, type, coords);
  }

  public void glMultiTexCoordP3uiv(int texture, int type, IntBuffer coords) {
    stateStack.dispatch(args -> GL33.glMultiTexCoordP3uiv(texture, type, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{coords});
  }

  public void glMultiTexCoordP4ui(int texture, int type, int coords) {
    GL33.glMultiTexCoordP4ui(texture, type, coords);
  }

  public void glMultiTexCoordP4uiv(int texture, int type, int[] coords) {
    GL33.glMultiTexCoordP4uiv(texture, type, coords);
  }

  public void glMultiTexCoordP4uiv(int texture, int type, IntBuffer coords) {
    stateStack.dispatch(args -> GL33.glMultiTexCoordP4uiv(texture, type, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{coords});
  }

  /**
   * Always throws UnsupportedOperationException, once dispatch runs the operation.
   */
  public void glNamedBufferData(int buffer, long size, Buffer data, int usage) {
    stateStack.dispatch(args -> {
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
    stateStack.dispatch(args -> {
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
    stateStack.dispatch(args -> {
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
    stateStack.dispatch(args -> {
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
    stateStack.dispatch(args -> GL11.glNormal3dv((DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glNormal3f(float nx, float ny, float nz) {
    GL11.glNormal3f(nx, ny, nz);
  }

  public void glNormal3fv(float[] v) {
    GL11.glNormal3fv(v);
  }

  public void glNormal3fv(FloatBuffer v) {
    stateStack.dispatch(args -> GL11.glNormal3fv((FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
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
    stateStack.dispatch(args -> GL11.glNormal3iv((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glNormal3s(short nx, short ny, short nz) {
    GL11.glNormal3s(nx, ny, nz);
  }

  public void glNormal3sv(short[] v) {
    GL11.glNormal3sv(v);
  }

  public void glNormal3sv(ShortBuffer v) {
    stateStack.dispatch(args -> GL11.glNormal3sv((ShortBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{v});
  }

  public void glNormalP3ui(int type, int coords) {
    GL33.glNormalP3ui(type, coords);
  }

  public void glNormalP3uiv(int type, int[] coords) {
    GL33.glNormalP3uiv(type, coords);
  }

  public void glNormalP3uiv(int type, IntBuffer coords) {
    stateStack.dispatch(args -> GL33.glNormalP3uiv(type, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{coords});
  }

  /**
   * Under standard OpenGL, client memory given here is read at draw time, not now. The buffer must
   * stay valid and unchanged until the draws that use it have run.
   */
  public void glNormalPointer(int type, int stride, Buffer ptr) {
    stateStack.dispatch(args -> {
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
    stateStack.dispatch(args -> {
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
    stateStack.dispatch(args -> GL40.glPatchParameterfv(pname, (FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{values});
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
    stateStack.dispatch(args -> GL11.glPixelMapfv(map, (FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{values});
  }

  /**
   * Entries are unsigned 32-bit values held in Java ints, so 0xFFFFFFFF is passed as -1.
   */
  public void glPixelMapuiv(int map, int mapsize, int[] values) {
    GL11.glPixelMapuiv(map, values);
  }

  public void glPixelMapuiv(int map, int mapsize, IntBuffer values) {
    stateStack.dispatch(args -> GL11.glPixelMapuiv(map, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{values});
  }

  /**
   * Entries are unsigned 16-bit values held in Java shorts, so 65535 is passed as -1.
   */
  public void glPixelMapusv(int map, int mapsize, short[] values) {
    GL11.glPixelMapusv(map, values);
  }

  public void glPixelMapusv(int map, int mapsize, ShortBuffer values) {
    stateStack.dispatch(args -> GL11.glPixelMapusv(map, (ShortBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{values});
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

}
