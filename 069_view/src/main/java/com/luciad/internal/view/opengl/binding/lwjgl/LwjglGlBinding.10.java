package com.luciad.internal.view.opengl.binding.lwjgl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL31;
import org.lwjgl.opengl.GL32;
import org.lwjgl.opengl.GL33;
import org.lwjgl.opengl.GL40;
import org.lwjgl.opengl.GL41;
import org.lwjgl.opengl.GL43;
import org.lwjgl.opengl.GL45;

/**
 * Adapter from this binding's GL entry points to the static LWJGL GL11 to GL45 classes. Array
 * overloads go straight to LWJGL. NIO Buffer overloads run through BufferCallDispatcher, and each
 * callback indexes b in the order the buffers were listed in the Buffer[] passed to dispatch.
 */
class LwjglGlBinding extends LwjglGL {

  public void glRasterPos2dv(double[] v) {
	GL11.glRasterPos2dv(v);
  }

  /**
   * The raster-position vector forms read 2, 3 or 4 components, matching the digit in the name,
   * starting at the buffer's current position.
   */
  public void glRasterPos2dv(DoubleBuffer v) {
	BufferCallDispatcher.dispatch(
	new BufferCallDispatcher.VoidBufferCall() {
		@Override
		public void apply(Buffer[] b) {
			GL11.glRasterPos2dv((DoubleBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  }
  
  
  public void glRasterPos2f(float x, float y) {
    GL11.glRasterPos2f(x, y);
  }
  
  public void glRasterPos2fv(float[] v) {
	  GL11.glRasterPos2fv(v);
  }
  
  public void glRasterPos2fv(FloatBuffer v) {
	BufferCallDispatcher.dispatch(
	new BufferCallDispatcher.VoidBufferCall() {
		@Override
		public void apply(Buffer[] b) {
			GL11.glRasterPos2fv((FloatBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  
  }
  
  public void glRasterPos2i(int x, int y) {
    GL11.glRasterPos2i(x, y);
  }
  
  public void glRasterPos2iv(int[] v) {
	GL11.glRasterPos2iv(v);
  }
  
  public void glRasterPos2iv(IntBuffer v) {
	BufferCallDispatcher.dispatch(
	new BufferCallDispatcher.VoidBufferCall() {
		@Override
		public void apply(Buffer[] b) {
			GL11.glRasterPos2iv((IntBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  }
  
  public void glRasterPos2s(short x, short y) {
    GL11.glRasterPos2s(x, y);
  }
  
  public void glRasterPos2sv(short[] v) {
    GL11.glRasterPos2sv(v);
  }
  
  public void glRasterPos2sv(ShortBuffer v) {
	BufferCallDispatcher.dispatch(
	new BufferCallDispatcher.VoidBufferCall() {
		@Override
		public void apply(Buffer[] b) {
			GL11.glRasterPos2sv((ShortBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  }
  
  public void glRasterPos3d(double x, double y, double z) {
    GL11.glRasterPos3d(x, y, z);
  }
  
  public void glRasterPos3dv(double[] v) {
	GL11.glRasterPos3dv(v);
  }
  public void glRasterPos3dv(DoubleBuffer v) {
	BufferCallDispatcher.dispatch(
	new BufferCallDispatcher.VoidBufferCall() {
		@Override
		public void apply(Buffer[] b) {
			GL11.glRasterPos3dv((DoubleBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  }
  
  public void glRasterPos3f(float x, float y, float z) {
    GL11.glRasterPos3f(x, y, z);
  }
  
  public void glRasterPos3fv(float[] v) {
	GL11.glRasterPos3fv(v);
  }
  
  public void glRasterPos3fv(FloatBuffer v) {
	BufferCallDispatcher.dispatch(
	new BufferCallDispatcher.VoidBufferCall() {
		@Override
		public void apply(Buffer[] b) {
			GL11.glRasterPos3fv((FloatBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  }
  
  public void glRasterPos3i(int x, int y, int z) {
    GL11.glRasterPos3i(x, y, z);
  }
  
  public void glRasterPos3iv(int[] v) {
	GL11.glRasterPos3iv(v);
  }
  
  public void glRasterPos3iv(IntBuffer v) {
	BufferCallDispatcher.dispatch(
	new BufferCallDispatcher.VoidBufferCall() {
		@Override
		public void apply(Buffer[] b) {
			GL11.glRasterPos3iv((IntBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  }
  public void glRasterPos3s(short x, short y, short z) {
    GL11.glRasterPos3s(x, y, z);
  }
  
  public void glRasterPos3sv(short[] v) {
	GL11.glRasterPos3sv(v);
  }
  public void glRasterPos3sv(ShortBuffer v) {
	BufferCallDispatcher.dispatch(
	new BufferCallDispatcher.VoidBufferCall() {
		@Override
		public void apply(Buffer[] b) {
			GL11.glRasterPos3sv((ShortBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  }
  public void glRasterPos4d(double x, double y, double z, double w) {
    GL11.glRasterPos4d(x, y, z, w);
  }
  
  public void glRasterPos4dv(double[] v) {
    GL11.glRasterPos4dv(v);
  }
  
  public void glRasterPos4dv(DoubleBuffer v) {
	BufferCallDispatcher.dispatch(
	new BufferCallDispatcher.VoidBufferCall() {
		@Override
		public void apply(Buffer[] b) {
			GL11.glRasterPos4dv((DoubleBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  }
  
  public void glRasterPos4f(float x, float y, float z, float w) {
    GL11.glRasterPos4f(x, y, z, w);
  }
  
  public void glRasterPos4fv(float[] v) {
    GL11.glRasterPos4fv(v);
  }
  
  public void glRasterPos4fv(FloatBuffer v) {
	BufferCallDispatcher.dispatch(
	new BufferCallDispatcher.VoidBufferCall() {
		@Override
		public void apply(Buffer[] b) {
			GL11.glRasterPos4fv((FloatBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  }
  
  public void glRasterPos4i(int x, int y, int z, int w) {
    GL11.glRasterPos4i(x, y, z, w);
  }
  
  public void glRasterPos4iv(int[] v) {
	GL11.glRasterPos4iv(v);
  }
  
  public void glRasterPos4iv(IntBuffer v) {
	BufferCallDispatcher.dispatch(
	new BufferCallDispatcher.VoidBufferCall() {
		@Override
		public void apply(Buffer[] b) {
			GL11.glRasterPos4iv((IntBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  }
  
  public void glRasterPos4s(short x, short y, short z, short w) {
    GL11.glRasterPos4s(x, y, z, w);
  }
  
  public void glRasterPos4sv(short[] v) {
    GL11.glRasterPos4sv(v);
  }
  
  public void glRasterPos4sv(ShortBuffer v) {
	BufferCallDispatcher.dispatch(
	new BufferCallDispatcher.VoidBufferCall() {
		@Override
		public void apply(Buffer[] b) {
			GL11.glRasterPos4sv((ShortBuffer)b[0]);
		}
	},
	BufferDirection.BOTH,
	new Buffer[]{v}
	);
  }
  
  public void glReadBuffer(int src) {
    GL11.glReadBuffer(src);
  }

  /**
   * The generic Buffer is tried as ByteBuffer, ShortBuffer, IntBuffer and then FloatBuffer. A
   * wrong cast throws ClassCastException, and the catch moves on to the next type. Any other
   * buffer type, such as DoubleBuffer, ends in UnsupportedOperationException. Each catch takes
   * every Exception, so an exception thrown by the GL call itself also moves on to the next type
   * instead of propagating.
   */
  public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
    // Marked OUTPUT because glReadPixels only writes into pixels and never reads from it.
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
            public void apply(Buffer[] b) {
            	try {
            		  GL11.glReadPixels(x, y, width, height, format, type, (ByteBuffer) b[0]);
            	  } catch (Exception e) {
            		  try {
                		  GL11.glReadPixels(x, y, width, height, format, type, (ShortBuffer) b[0]);
                	  } catch (Exception e2) {
                		  try {
                    		  GL11.glReadPixels(x, y, width, height, format, type, (IntBuffer) b[0]);
                    	  } catch (Exception e3) {
                    		  try {
                        		  GL11.glReadPixels(x, y, width, height, format, type, (FloatBuffer) b[0]);
                        	  } catch (Exception e4) {
                        		  throw new UnsupportedOperationException("No compatible method signature available for glReadPixels in this OpenGL binding.");
                        	  }
                    	  }
                	  }
            		  
            	  }
              
            }
          },
          BufferDirection.OUTPUT,
          new Buffer[]{pixels}
          );
      }


  /**
   * This overload takes a byte offset into the buffer bound to GL_PIXEL_PACK_BUFFER, not a client
   * pointer, so no dispatcher is involved.
   */
  @Override
  public void glReadPixels(int x, int y, int width, int height, int format, int type, long pixels) {
    GL11.glReadPixels(x, y, width, height, format, type, pixels);
  }

  /**
   * bufSize is not forwarded. The LWJGL buffer overloads take the size limit from the buffer's
   * remaining capacity, so the buffer's position and limit bound how much GL may write. The cast
   * cascade matches glReadPixels.
   */
  public void glReadnPixels(int x, int y, int width, int height, int format, int type, int bufSize, Buffer data) {
	BufferCallDispatcher.dispatch(
           new BufferCallDispatcher.VoidBufferCall() {
           	
        public void apply(Buffer[] b) {
        	try {
      		  GL45.glReadnPixels(x, y, width, height, format, type, (ByteBuffer) b[0]);
      	  } catch (Exception e) {
      		  try {
          		  GL45.glReadnPixels(x, y, width, height, format, type, (ShortBuffer) b[0]);
          	  } catch (Exception e2) {
          		  try {
              		  GL45.glReadnPixels(x, y, width, height, format, type, (IntBuffer) b[0]);
              	  } catch (Exception e3) {
              		  try {
                  		  GL45.glReadnPixels(x, y, width, height, format, type, (FloatBuffer) b[0]);
                  	  } catch (Exception e4) {
                  		  throw new UnsupportedOperationException("No compatible method signature available for glReadnPixels in this OpenGL binding.");
                  	  }
              	  }
          	  }
      		  
      	  }

        }
      },
      BufferDirection.BOTH,
      new Buffer[]{data}
      );
  }
  
  public void glRectd(double x1, double y1, double x2, double y2) {
    GL11.glRectd(x1, y1, x2, y2);
  }
  
  public void glRectdv(double[] v1, double[] v2) {
    GL11.glRectdv(v1, v2);
  }

  /**
   * Both corners share one dispatch. b[0] is v1 and b[1] is v2, so the Buffer[] order must not
   * change.
   */
  public void glRectdv(DoubleBuffer v1, DoubleBuffer v2) {
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
          public void apply(Buffer[] b) {
            GL11.glRectdv((DoubleBuffer) b[0], (DoubleBuffer) b[1]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v1, v2}
        );
      }

  public void glRectf(float x1, float y1, float x2, float y2) {
    GL11.glRectf(x1, y1, x2, y2);
  }

  public void glRectfv(float[] v1, float[] v2) {
    GL11.glRectfv(v1, v2);
  }

  public void glRectfv(FloatBuffer v1, FloatBuffer v2) {
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
          public void apply(Buffer[] b) {
            GL11.glRectfv((FloatBuffer) b[0], (FloatBuffer) b[1]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v1, v2}
        );
      }

  public void glRecti(int x1, int y1, int x2, int y2) {
    GL11.glRecti(x1, y1, x2, y2);
  }

  public void glRectiv(int[] v1, int[] v2) {
    GL11.glRectiv(v1, v2);
  }

  public void glRectiv(IntBuffer v1, IntBuffer v2) {
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
          public void apply(Buffer[] b) {
            GL11.glRectiv((IntBuffer) b[0], (IntBuffer) b[1]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v1, v2}
        );
      }

  public void glRects(short x1, short y1, short x2, short y2) {
    GL11.glRects(x1, y1, x2, y2);
  }

  public void glRectsv(short[] v1, short[] v2) {
    GL11.glRectsv(v1, v2);
  }

  public void glRectsv(ShortBuffer v1, ShortBuffer v2) {
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
          public void apply(Buffer[] b) {
            GL11.glRectsv((ShortBuffer) b[0], (ShortBuffer) b[1]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v1, v2}
        );
      }

  public void glReleaseShaderCompiler() {
    GL41.glReleaseShaderCompiler();
  }

  /**
   * When leaving GL_SELECT or GL_FEEDBACK mode, the return value is the hit or value count. It is
   * negative if the selection or feedback buffer overflowed.
   */
  public int glRenderMode(int mode) {
    return GL11.glRenderMode(mode);
  }

  @Override
  public void glRenderbufferStorage(int target, int internalformat, int width, int height) {
    GL30.glRenderbufferStorage(target, internalformat, width, height);
  }

  public void glRenderbufferStorageMultisample(int target, int samples, int internalformat, int width, int height) {
    GL30.glRenderbufferStorageMultisample(target, samples, internalformat, width, height);
  }

  public void glResumeTransformFeedback() {
    GL40.glResumeTransformFeedback();
  }

  public void glRotated(double angle, double x, double y, double z) {
    GL11.glRotated(angle, x, y, z);
  }

  public void glRotatef(float angle, float x, float y, float z) {
    GL11.glRotatef(angle, x, y, z);
  }

  /**
   * value is a coverage fraction in the range 0 to 1. invert flips which samples that fraction
   * selects.
   */
  public void glSampleCoverage(float value, boolean invert) {
    GL13.glSampleCoverage(value, invert);
  }

  /**
   * Each mask word covers 32 samples, so sample 40 is bit 8 of maskNumber 1.
   */
  public void glSampleMaski(int maskNumber, int mask) {
    GL32.glSampleMaski(maskNumber, mask);
  }

  public void glSamplerParameterIiv(int sampler, int pname, int[] param) {
    GL33.glSamplerParameterIiv(sampler, pname, param);
  }

  public void glSamplerParameterIiv(int sampler, int pname, IntBuffer param) {
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
          public void apply(Buffer[] b) {
            GL33.glSamplerParameterIiv(sampler, pname, (IntBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{param}
        );
      }

  /**
   * The unsigned values travel as Java ints bit for bit, so -1 reaches GL as 4294967295.
   */
  public void glSamplerParameterIuiv(int sampler, int pname, int[] param) {
    GL33.glSamplerParameterIuiv(sampler, pname, param);
  }

  public void glSamplerParameterIuiv(int sampler, int pname, IntBuffer param) {
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
          public void apply(Buffer[] b) {
            GL33.glSamplerParameterIuiv(sampler, pname, (IntBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{param}
        );
      }

  public void glSamplerParameterf(int sampler, int pname, float param) {
    GL33.glSamplerParameterf(sampler, pname, param);
  }

  public void glSamplerParameterfv(int sampler, int pname, float[] param) {
    GL33.glSamplerParameterfv(sampler, pname, param);
  }

  public void glSamplerParameterfv(int sampler, int pname, FloatBuffer param) {
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
          public void apply(Buffer[] b) {
            GL33.glSamplerParameterfv(sampler, pname, (FloatBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{param}
        );
      }

  public void glSamplerParameteri(int sampler, int pname, int param) {
    GL33.glSamplerParameteri(sampler, pname, param);
  }

  public void glSamplerParameteriv(int sampler, int pname, int[] param) {
    GL33.glSamplerParameteriv(sampler, pname, param);
  }

  public void glSamplerParameteriv(int sampler, int pname, IntBuffer param) {
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
          public void apply(Buffer[] b) {
            GL33.glSamplerParameteriv(sampler, pname, (IntBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{param}
        );
      }

  public void glScaled(double x, double y, double z) {
    GL11.glScaled(x, y, z);
  }

  public void glScalef(float x, float y, float z) {
    GL11.glScalef(x, y, z);
  }

  public void glScissor(int x, int y, int width, int height) {
    GL11.glScissor(x, y, width, height);
  }

  /**
   * count is ignored. LWJGL derives the box count from the array length at four ints per box
   * (left, bottom, width, height), so two boxes need 8 ints.
   */
  public void glScissorArrayv(int first, int count, int[] v) {
    GL41.glScissorArrayv(first, v);
  }

  /**
   * The box count again comes from the buffer's remaining ints divided by four, not from count.
   */
  public void glScissorArrayv(int first, int count, IntBuffer v) {
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
          public void apply(Buffer[] b) {
            GL41.glScissorArrayv(first, (IntBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v}
        );
      }

  public void glScissorIndexed(int index, int left, int bottom, int width, int height) {
    GL41.glScissorIndexed(index, left, bottom, width, height);
  }

  /**
   * v holds exactly one box, given as left, bottom, width, height.
   */
  public void glScissorIndexedv(int index, int[] v) {
    GL41.glScissorIndexedv(index, v);
  }

  public void glScissorIndexedv(int index, IntBuffer v) {
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
          public void apply(Buffer[] b) {
            GL41.glScissorIndexedv(index, (IntBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v}
        );
      }

  public void glSecondaryColor3b(byte red, byte green, byte blue) {
    GL14.glSecondaryColor3b(red, green, blue);
  }

  public void glSecondaryColor3bv(byte[] v) {
    throw new UnsupportedOperationException("glSecondaryColor3bv is not implemented for this OpenGL binding.");
  }

  public void glSecondaryColor3d(double red, double green, double blue) {
    GL14.glSecondaryColor3d(red, green, blue);
  }

  public void glSecondaryColor3dv(double[] v) {
    GL14.glSecondaryColor3dv(v);
  }

  public void glSecondaryColor3dv(DoubleBuffer v) {
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
          public void apply(Buffer[] b) {
            GL14.glSecondaryColor3dv((DoubleBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v}
        );
      }

  public void glSecondaryColor3f(float red, float green, float blue) {
    GL14.glSecondaryColor3f(red, green, blue);
  }

  public void glSecondaryColor3fv(float[] v) {
    GL14.glSecondaryColor3fv(v);
  }

  public void glSecondaryColor3fv(FloatBuffer v) {
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
          public void apply(Buffer[] b) {
            GL14.glSecondaryColor3fv((FloatBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v}
        );
      }

  public void glSecondaryColor3i(int red, int green, int blue) {
    GL14.glSecondaryColor3i(red, green, blue);
  }

  public void glSecondaryColor3iv(int[] v) {
    GL14.glSecondaryColor3iv(v);
  }

  public void glSecondaryColor3iv(IntBuffer v) {
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
          public void apply(Buffer[] b) {
            GL14.glSecondaryColor3iv((IntBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v}
        );
      }

  public void glSecondaryColor3s(short red, short green, short blue) {
    GL14.glSecondaryColor3s(red, green, blue);
  }

  public void glSecondaryColor3sv(short[] v) {
    GL14.glSecondaryColor3sv(v);
  }

  public void glSecondaryColor3sv(ShortBuffer v) {
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
          public void apply(Buffer[] b) {
            GL14.glSecondaryColor3sv((ShortBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v}
        );
      }

  /**
   * The ub, us and ui forms read the signed Java bits as unsigned. For example, (byte) -1 becomes
   * 255, which is full intensity.
   */
  public void glSecondaryColor3ub(byte red, byte green, byte blue) {
    GL14.glSecondaryColor3ub(red, green, blue);
  }

  public void glSecondaryColor3ubv(byte[] v) {
    throw new UnsupportedOperationException("glSecondaryColor3ubv is not implemented for this OpenGL binding.");
  }

  public void glSecondaryColor3ui(int red, int green, int blue) {
    GL14.glSecondaryColor3ui(red, green, blue);
  }

  public void glSecondaryColor3uiv(int[] v) {
    GL14.glSecondaryColor3uiv(v);
  }

  public void glSecondaryColor3uiv(IntBuffer v) {
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
          public void apply(Buffer[] b) {
            GL14.glSecondaryColor3uiv((IntBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v}
        );
      }

  public void glSecondaryColor3us(short red, short green, short blue) {
    GL14.glSecondaryColor3us(red, green, blue);
  }

  public void glSecondaryColor3usv(short[] v) {
    GL14.glSecondaryColor3usv(v);
  }

  public void glSecondaryColor3usv(ShortBuffer v) {
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
          public void apply(Buffer[] b) {
            GL14.glSecondaryColor3usv((ShortBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{v}
        );
      }

  public void glSecondaryColorP3ui(int type, int color) {
    GL33.glSecondaryColorP3ui(type, color);
  }

  public void glSecondaryColorP3uiv(int type, int[] color) {
    GL33.glSecondaryColorP3uiv(type, color);
  }

  public void glSecondaryColorP3uiv(int type, IntBuffer color) {
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
          public void apply(Buffer[] b) {
            GL33.glSecondaryColorP3uiv(type, (IntBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{color}
        );
      }

  /**
   * The cast cascade matches glReadPixels. GL keeps this array's address for later draw calls
   * instead of reading it here, so the buffer handed to GL must stay valid until those draws are
   * done or the pointer is replaced.
   */
  public void glSecondaryColorPointer(int size, int type, int stride, Buffer pointer) {
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
            public void apply(Buffer[] b) {
            	try {
            		  GL14.glSecondaryColorPointer(size, type, stride, (ByteBuffer) b[0]);
            	  } catch (Exception e) {
            		  try {
                		  GL14.glSecondaryColorPointer(size, type, stride, (ShortBuffer) b[0]);
                	  } catch (Exception e2) {
                		  try {
                    		  GL14.glSecondaryColorPointer(size, type, stride, (IntBuffer) b[0]);
                    	  } catch (Exception e3) {
                    		  try {
                        		  GL14.glSecondaryColorPointer(size, type, stride, (FloatBuffer) b[0]);
                        	  } catch (Exception e4) {
                        		  throw new UnsupportedOperationException("No compatible method signature available for glSecondaryColorPointer in this OpenGL binding.");
                        	  }
                    	  }
                	  }
            		  
            	  }
              
            }
          },
        BufferDirection.BOTH,
        new Buffer[]{pointer}
        );
      }

  /**
   * size is ignored. LWJGL takes the capacity from the array length, so the array must be large
   * enough for every hit record the selection pass may write.
   */
  public void glSelectBuffer(int size, int[] buffer) {
    GL11.glSelectBuffer(buffer);
  }

  /**
   * GL writes hit records into this buffer later, while rendering in GL_SELECT mode. The buffer
   * must stay valid until glRenderMode leaves that mode.
   */
  public void glSelectBuffer(int size, IntBuffer buffer) {
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
          public void apply(Buffer[] b) {
            GL11.glSelectBuffer((IntBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{buffer}
        );
      }

  public void glShadeModel(int mode) {
    GL11.glShadeModel(mode);
  }

  /**
   * count and length are ignored. LWJGL takes the shader count from the shaders array and the byte
   * length from the binary buffer's remaining bytes. binary must be a ByteBuffer; any other type
   * fails the cast with ClassCastException. Only binary goes through the dispatcher, while shaders
   * goes straight to LWJGL.
   */
  public void glShaderBinary(int count, int[] shaders, int binaryformat, Buffer binary, int length) {
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
          public void apply(Buffer[] b) {
            GL41.glShaderBinary(shaders, binaryformat, (ByteBuffer) b[0]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{binary}
        );
      }

  /**
   * Here b[0] is shaders and b[1] is binary, matching the order of the Buffer[] below.
   */
  public void glShaderBinary(int count, IntBuffer shaders, int binaryformat, Buffer binary, int length) {
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
          public void apply(Buffer[] b) {
            GL41.glShaderBinary((IntBuffer) b[0], binaryformat, (ByteBuffer) b[1]);
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{shaders, binary}
        );
      }

  public void glShaderStorageBlockBinding(int program, int storageBlockIndex, int storageBlockBinding) {
    GL43.glShaderStorageBlockBinding(program, storageBlockIndex, storageBlockBinding);
  }

  public void glSpecializeShader(int shader, String pEntryPoint, int numSpecializationConstants, int[] pConstantIndex, int[] pConstantValue) {
    throw new UnsupportedOperationException("glSpecializeShader is not implemented for this OpenGL binding.");
  }

  public void glSpecializeShader(int shader, String pEntryPoint, int numSpecializationConstants, IntBuffer pConstantIndex, IntBuffer pConstantValue) {
    BufferCallDispatcher.dispatch(
        new BufferCallDispatcher.VoidBufferCall() {
          public void apply(Buffer[] b) {
            throw new UnsupportedOperationException("glSpecializeShader is not implemented for this OpenGL binding.");
          }
        },
        BufferDirection.BOTH,
        new Buffer[]{pConstantIndex, pConstantValue}
        );
      }

  /**
   * mask is ANDed with both ref and the stored stencil value before comparing, so ref 0x13 with
   * mask 0x0F compares 0x03.
   */
  public void glStencilFunc(int func, int ref, int mask) {
    GL11.glStencilFunc(func, ref, mask);
  }

  public void glStencilFuncSeparate(int face, int func, int ref, int mask) {
    GL20.glStencilFuncSeparate(face, func, ref, mask);
  }

  /**
   * Only the bits set in mask can be written in the stencil buffer; a mask of 0 freezes it.
   */
  public void glStencilMask(int mask) {
    GL11.glStencilMask(mask);
  }

  public void glStencilMaskSeparate(int face, int mask) {
    GL20.glStencilMaskSeparate(face, mask);
  }

  public void glStencilOp(int fail, int zfail, int zpass) {
    GL11.glStencilOp(fail, zfail, zpass);
  }

  public void glStencilOpSeparate(int face, int sfail, int dpfail, int dppass) {
    GL20.glStencilOpSeparate(face, sfail, dpfail, dppass);
  }

  public void glTexBuffer(int target, int internalformat, int buffer) {
    GL31.glTexBuffer(target, internalformat, buffer);
  }
}
