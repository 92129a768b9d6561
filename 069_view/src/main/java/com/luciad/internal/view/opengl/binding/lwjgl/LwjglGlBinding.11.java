package com.luciad.internal.view.opengl.binding.lwjgl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL32;
import org.lwjgl.opengl.GL33;
import org.lwjgl.opengl.GL42;
import org.lwjgl.opengl.GL43;

/**
 * Maps each GL entry point onto the static LWJGL class for the OpenGL version that introduced it,
 * from GL11 up to GL43. Scalar, Java array and long-offset overloads call LWJGL directly. Every
 * java.nio Buffer overload goes through StateStack.dispatch, passing the buffer in a one-element
 * array together with a BufferDirection.
 */
class LwjglGlBinding extends LwjglGL {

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
    StateStack.dispatch(args -> GL11.glTexCoord1dv((DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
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
    StateStack.dispatch(args -> GL11.glTexCoord1fv((FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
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
    StateStack.dispatch(args -> GL11.glTexCoord1iv((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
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
    StateStack.dispatch(args -> GL11.glTexCoord1sv((ShortBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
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
    StateStack.dispatch(args -> GL11.glTexCoord2dv((DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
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
    StateStack.dispatch(args -> GL11.glTexCoord2fv((FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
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
    StateStack.dispatch(args -> GL11.glTexCoord2iv((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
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
    StateStack.dispatch(args -> GL11.glTexCoord2sv((ShortBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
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
    StateStack.dispatch(args -> GL11.glTexCoord3dv((DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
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
    StateStack.dispatch(args -> GL11.glTexCoord3fv((FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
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
    StateStack.dispatch(args -> GL11.glTexCoord3iv((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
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
    StateStack.dispatch(args -> GL11.glTexCoord3sv((ShortBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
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
    StateStack.dispatch(args -> GL11.glTexCoord4dv((DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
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
    StateStack.dispatch(args -> GL11.glTexCoord4fv((FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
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
    StateStack.dispatch(args -> GL11.glTexCoord4iv((IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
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
    StateStack.dispatch(args -> GL11.glTexCoord4sv((ShortBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aArg0});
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
    StateStack.dispatch(args -> GL33.glTexCoordP1uiv(aType, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aCoords});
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
    StateStack.dispatch(args -> GL33.glTexCoordP2uiv(aType, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aCoords});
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
    StateStack.dispatch(args -> GL33.glTexCoordP3uiv(aType, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aCoords});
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
    StateStack.dispatch(args -> GL33.glTexCoordP4uiv(aType, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aCoords});
  }

  @Override
  public void glTexCoordPointer(int aSize, int aType, int aStride, Buffer aPointer) {
    // Casting args[0] to the wrong buffer type throws ClassCastException, which moves on to the
    // next cast. The order Byte, Short, Int, Float tries the types in turn until one matches the
    // buffer's concrete class. There is no DoubleBuffer step here, so a DoubleBuffer, or any other
    // Buffer subclass, ends in the UnsupportedOperationException.
    StateStack.dispatch(args -> {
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
   * StateStack.dispatch.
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
    StateStack.dispatch(args -> GL11.glTexEnvfv(aTarget, aPName, (FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aParams});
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
    StateStack.dispatch(args -> GL11.glTexEnviv(aTarget, aPName, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aParams});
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
    StateStack.dispatch(args -> GL11.glTexGendv(aCoord, aPName, (DoubleBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aParams});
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
    StateStack.dispatch(args -> GL11.glTexGenfv(aCoord, aPName, (FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aParams});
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
    StateStack.dispatch(args -> GL11.glTexGeniv(aCoord, aPName, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aParams});
  }

  @Override
  public void glTexImage1D(int aTarget, int aLevel, int aInternalFormat, int aWidth, int aBorder, int aFormat, int aType, Buffer aPixels) {
    // This is the same cast cascade as glTexCoordPointer, with a DoubleBuffer step added. The
    // buffer's concrete class alone picks the LWJGL overload, while aFormat and aType still tell
    // GL how to read the pixel data. The buffer is declared INPUT because the pixels only flow
    // into GL here.
    StateStack.dispatch(args -> {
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
    StateStack.dispatch(args -> {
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
    StateStack.dispatch(args -> {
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
    StateStack.dispatch(args -> GL30.glTexParameterIiv(aTarget, aPName, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aParams});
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
    StateStack.dispatch(args -> GL30.glTexParameterIuiv(aTarget, aPName, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aParams});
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
    StateStack.dispatch(args -> GL11.glTexParameterfv(aTarget, aPName, (FloatBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aParams});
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
    StateStack.dispatch(args -> GL11.glTexParameteriv(aTarget, aPName, (IntBuffer) args[0]), BufferDirection.BOTH, new Buffer[]{aParams});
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
    StateStack.dispatch(args -> {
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

}
