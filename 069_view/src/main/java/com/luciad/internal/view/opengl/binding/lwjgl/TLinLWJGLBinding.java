/*
 * Registers LWJGL as the OpenGL runtime. On Linux, a static block selects the native context API
 * and locates libX11 when the class loads. The class lazily creates one LwjglGLFactory, held in a
 * static field and shared by all instances. isAvailable requires both the LWJGL OpenGL classes on
 * the class path and platform support. Buffers come from a single static GLBufferAllocator.
 */
package com.luciad.internal.view.opengl.binding.lwjgl;

import com.luciad.internal.view.opengl.binding.lwjgl.glx.NativeLibraryLoader;
import com.luciad.util.PlatformInfo;
import com.luciad.view.gl.api.GLBufferFactory;
import com.luciad.view.gl.api.GLFactory;
import com.luciad.view.gl.api.GlRuntime;
import com.luciad.view.gl.api.NativeBufferFactory;

import org.lwjgl.Version;
import org.lwjgl.system.Configuration;

public class TLinLWJGLBinding extends GlRuntime {

  static {
    if (PlatformInfo.isLinux()) {
      Configuration.OPENGL_CONTEXT_API.set("native");
      NativeLibraryLoader.findNativeLibrary("libX11.so");
    }
  }

  private static GLFactory renderer = null;
  private static NativeBufferFactory bufferFactory = new GLBufferAllocator();

  @Override
  public GLFactory createRenderer() {
    if (renderer == null) {
      renderer = new LwjglGLFactory();
    }
    return renderer;
  }

  public String getName() {
    return "LWJGL";
  }

  public GLBufferFactory getGLBufferFactory() {
    throw new UnsupportedOperationException("ILcdGLBufferFactory must not be used by Lightspeed views");
  }

  public boolean isAvailable() {
    try {
      // This only checks that the LWJGL OpenGL class exists. If it is missing, the binding reports
      // itself unavailable.
      Class.forName("org.lwjgl.opengl.GL");
      return PlatformInfo.isLwjglSupported();
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  @Override
  public NativeBufferFactory getBufferFactory() {
    return bufferFactory;
  }

  @Override
  public String toString() {
    return getName() + " " + Version.getVersion();
  }
}
