/*
 * Implements GlView calls on top of LWJGL's static entry points, which act on the context current
 * on the calling thread, and wraps Java arrays in NIO buffers where LWJGL expects buffers.
 * createGL builds the concrete binding and stacks tracing, debug and push/pop-attribute decorators
 * on it, chosen by system properties and the GPU vendor. Buffer uploads pass their data through
 * stateStack.useBuffersWithDirection as a one-element array, and the typed LWJGL overload is then
 * picked by the element's runtime class.
 */
package com.luciad.internal.view.opengl.binding.lwjgl;

import com.luciad.internal.SystemPropertyFlags;
import com.luciad.internal.view.opengl.binding.GpuVendor;
import com.luciad.internal.view.opengl.binding.NoPushPopAttribGlView;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gl.api.DebugGlView;
import com.luciad.view.gl.api.GlRuntime;
import com.luciad.view.gl.api.GlView;
import com.luciad.view.gl.api.TracingGlView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

import org.lwjgl.opengl.ARBDrawInstanced;
import org.lwjgl.opengl.ARBInstancedArrays;
import org.lwjgl.opengl.CGL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GLX;
import org.lwjgl.opengl.GLX12;
import org.lwjgl.opengl.GLXEXTSwapControl;
import org.lwjgl.opengl.WGLEXTSwapControl;

public abstract class LwjglGL implements GlView {
  private static final Logger LOG = LoggerFactory.getLogger(GlView.class);
  /**
   * Both flags are read once, when the class loads, from JVM system properties; a missing property
   * counts as false.
   */
  private static final boolean DEBUG = Boolean.getBoolean("com.luciad.view.lightspeed.debug");
  private static final boolean TRACE = Boolean.getBoolean("com.luciad.view.lightspeed.trace");

  protected final BufferConverter stateStack = new BufferConverter();

  public static GlView createGL(GpuVendor gpuVendor) {

    // Wrappers are stacked innermost first: with TRACE and DEBUG both set and push/pop disabled,
    // the result is NoPushPopAttribGlView(DebugGlView(TracingGlView(binding))).
    GlView gl = new LwjglGlBinding();

    if (TRACE) {
      gl = new TracingGlView(gl);
    }

    if (DEBUG) {
      gl = new DebugGlView(gl);
    }

    // The second argument is true only for GpuVendor.PUSH_POP_UNSUPPORTED; when the resolved value
    // is true, the outermost wrapper handles glPushAttrib and glPopAttrib.
    boolean disablePushPop = (Boolean) SystemPropertyFlags.booleanFlag("com.luciad.view.lightspeed.noPushPopAttrib", gpuVendor == GpuVendor.PUSH_POP_UNSUPPORTED, LOG).getValue();
    if (disablePushPop) {
      LOG.debug("Disabled the use of glPushAttrib/glPopAttrib.");
      gl = new NoPushPopAttribGlView(gl);
    }

    return gl;
  }

  /**
   * Matches whole space-separated tokens, so a name that is only a prefix of a longer extension
   * name does not count; it needs a current context to query.
   */
  public boolean isExtensionAvailable(String extension) {
    String[] split = GL11.glGetString(GL11.GL_EXTENSIONS)
                         .split(" ");
    for (String s : split) {
      if (extension.equals(s)) {
        return true;
      }
    }
    return false;
  }

  public void setSwapInterval(int interval) {
    // PlatformDispatch picks which of the three runs: the WGL, GLX or CGL swap-interval call. The
    // GLX variant targets the display and drawable current on this thread.
    PlatformDispatch.runByPlatform(
        () -> WGLEXTSwapControl.wglSwapIntervalEXT(interval),
        () -> GLXEXTSwapControl.glXSwapIntervalEXT(GLX12.glXGetCurrentDisplay(), GLX.glXGetCurrentDrawable(), interval),
        () -> CGL.CGLSetParameter(CGL.CGLGetCurrentContext(), CGL.kCGLCPSwapInterval, interval)
    );
  }

  public void glGetBooleanv(int pname, byte[] params) {
    // Borrows a pooled buffer of params.length bytes for LWJGL to fill, then copies exactly that
    // many bytes back into the caller's array.
    GlRuntime.getInstance().getBufferPool().withBuffer(params.length, buffer -> {
      GL11.glGetBooleanv(pname, buffer);
      // Rewinding makes the copy start at element 0, whatever position the buffer was left at.
      buffer.rewind();
      buffer.get(params, 0, params.length);
    });
  }

  public void glShaderSource(int shader, int count, String[] strings, IntBuffer lengths) {
    GL20.glShaderSource(shader, strings);
  }

  public void glShaderSource(int shader, int count, String[] strings, int[] lengths) {
    GL20.glShaderSource(shader, strings);
  }

  public void glGetnUniformiv(int program, int location, int bufSize, int[] params) {
    throw new UnsupportedOperationException("glGetnUniformiv is not implemented for this OpenGL binding.");
  }

  public void glGetnUniformuiv(int program, int location, int bufSize, int[] params) {
    throw new UnsupportedOperationException("glGetnUniformuiv is not implemented for this OpenGL binding.");
  }

  @Override
  public void glBufferData(int target, long size, Buffer data, int usage) {
    // With null data, the size-only overload allocates size bytes without uploading anything. With
    // data, LWJGL derives the byte count from the buffer's remaining elements, so size is not
    // forwarded on that path.
    stateStack.useBuffersWithDirection(buffer -> {
                                         if (buffer[0] == null) {
                                           GL15.glBufferData(target, size, usage);
                                         } else if (buffer[0] instanceof ByteBuffer) {
                                           GL15.glBufferData(target, (ByteBuffer) buffer[0], usage);
                                         } else if (buffer[0] instanceof ShortBuffer) {
                                           GL15.glBufferData(target, (ShortBuffer) buffer[0], usage);
                                         } else if (buffer[0] instanceof IntBuffer) {
                                           GL15.glBufferData(target, (IntBuffer) buffer[0], usage);
                                         } else if (buffer[0] instanceof LongBuffer) {
                                           GL15.glBufferData(target, (LongBuffer) buffer[0], usage);
                                         } else if (buffer[0] instanceof FloatBuffer) {
                                           GL15.glBufferData(target, (FloatBuffer) buffer[0], usage);
                                         } else if (buffer[0] instanceof DoubleBuffer) {
                                           GL15.glBufferData(target, (DoubleBuffer) buffer[0], usage);
                                         } else {
                                           // Any other Buffer subclass, for example a CharBuffer,
                                           // is rejected with its class name in the message.
                                           throw new IllegalArgumentException(buffer[0].getClass()
                                                                                       .getName() + " not supported as input");
                                         }
                                       }, BufferDirection.INPUT, new Buffer[]{data}
    );
  }

  @Override
  public void glBufferSubData(int target, long offset, long size, Buffer data) {
    // Writes start at byte offset, and the byte count comes from the buffer's remaining elements:
    // a FloatBuffer with 6 remaining writes 24 bytes.
    stateStack.useBuffersWithDirection(buffer -> {
                                         if (buffer[0] instanceof ByteBuffer) {
                                           GL15.glBufferSubData(target, offset, (ByteBuffer) buffer[0]);
                                         } else if (buffer[0] instanceof ShortBuffer) {
                                           GL15.glBufferSubData(target, offset, (ShortBuffer) buffer[0]);
                                         } else if (buffer[0] instanceof IntBuffer) {
                                           GL15.glBufferSubData(target, offset, (IntBuffer) buffer[0]);
                                         } else if (buffer[0] instanceof LongBuffer) {
                                           GL15.glBufferSubData(target, offset, (LongBuffer) buffer[0]);
                                         } else if (buffer[0] instanceof FloatBuffer) {
                                           GL15.glBufferSubData(target, offset, (FloatBuffer) buffer[0]);
                                         } else if (buffer[0] instanceof DoubleBuffer) {
                                           GL15.glBufferSubData(target, offset, (DoubleBuffer) buffer[0]);
                                         } else {
                                           throw new IllegalArgumentException(buffer[0].getClass()
                                                                                       .getName() + " not supported as input");
                                         }
                                       }, BufferDirection.INPUT, new Buffer[]{data}
    );
  }

  public boolean glAreTexturesResident(int n, IntBuffer textures, byte[] residences) {
    throw new UnsupportedOperationException("glAreTexturesResident is not implemented for this OpenGL binding.");
  }

  public int glGetDebugMessageLog(int count, int bufSize, IntBuffer sources, IntBuffer types, IntBuffer ids, IntBuffer severities, IntBuffer lengths, ByteBuffer messageLog) {
    throw new UnsupportedOperationException("glGetDebugMessageLog is not implemented for this OpenGL binding.");
  }

  public void glGetProgramInfoLog(int program, int maxLength, int[] length, byte[] infoLog) {
    // IntBuffer.wrap and ByteBuffer.wrap share the caller's arrays, so whatever the buffer
    // overload writes lands directly in length and infoLog.
    glGetProgramInfoLog(program, maxLength, IntBuffer.wrap(length), ByteBuffer.wrap(infoLog));
  }

  public void glGetActiveUniform(int program, int index, int bufSize, int[] length, int[] size, int[] type, byte[] name) {
    // Same array-wrapping approach: length, size, type and name are filled in place by the buffer
    // overload.
    glGetActiveUniform(program, index, bufSize, IntBuffer.wrap(length), IntBuffer.wrap(size), IntBuffer.wrap(type), ByteBuffer.wrap(name));
  }

  public void glDrawArraysInstanced(int mode, int first, int count, int instancecount) {
    // Calls the ARB_draw_instanced entry point, so the context has to expose that extension;
    // isExtensionAvailable can check it.
    ARBDrawInstanced.glDrawArraysInstancedARB(mode, first, count, instancecount);
  }

  public void glVertexAttribDivisor(int index, int divisor) {
    // ARB_instanced_arrays semantics: divisor 0 advances the attribute per vertex, while divisor 2
    // with 6 instances uses 3 attribute values.
    ARBInstancedArrays.glVertexAttribDivisorARB(index, divisor);
  }
}
