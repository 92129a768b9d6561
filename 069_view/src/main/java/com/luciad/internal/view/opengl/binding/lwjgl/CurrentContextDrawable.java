/*
 * Wraps an OpenGL context that other code has already made current on the calling thread, so GL
 * listeners can render into it. The constructor records that context's handle and reads its
 * framebuffer format once into a settings object; the size comes only from reshape calls. Listener
 * and GL-context calls are forwarded to a dispatcher. Tasks given to runNow wait in that
 * dispatcher until repaintNow runs them, unless runWhenReady finds the recorded context current
 * and runs the task at once.
 */
package com.luciad.internal.view.opengl.binding.lwjgl;

import com.luciad.internal.view.opengl.binding.GLBindingHost;
import com.luciad.internal.view.opengl.binding.GpuVendor;
import com.luciad.view.opengl.binding.GlEventListener;
import com.luciad.view.opengl.binding.GlExternalDrawable;
import com.luciad.view.opengl.binding.GlFormatSettings;
import com.luciad.view.opengl.binding.GlRenderContext;
import com.luciad.view.opengl.binding.GlRunnable;
import com.luciad.view.opengl.binding.GlView;

import java.awt.Dimension;
import java.util.Properties;
import java.util.function.Supplier;

import org.lwjgl.opengl.CGL;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GLX;
import org.lwjgl.opengl.WGL;

/**
 * Wraps an ILcdGLDrawable around the current OpenGL context.
 */
class CurrentContextDrawable implements GLBindingHost, GlExternalDrawable {
  private GLListenerDispatcher renderer;
  private int fWidth;
  private int fHeight;
  private final long contextHandle;
  private final DefaultFormat surfaceSpec;
  private final GpuVendor platform;

  /**
   * Must run on a thread that has a context current: GL.createCapabilities and every glGet call
   * below act on that context, and LWJGL refuses to create capabilities when none is current.
   */
  public CurrentContextDrawable() {
    GL.createCapabilities();

    platform = GpuVendor.fromVendorString(GL11.glGetString(GL11.GL_VENDOR));

    renderer = new GLListenerDispatcher(this);
    contextHandle = currentContextHandle();

    // One-element array reused as the output slot for each integer query below.
    int[] value = new int[1];

    surfaceSpec = new DefaultFormat();

    // colorDepth
    GL11.glGetIntegerv(GL11.GL_RED_BITS, value);
    surfaceSpec.setRedBits(value[0]);
    GL11.glGetIntegerv(GL11.GL_GREEN_BITS, value);
    surfaceSpec.setGreenBits(value[0]);
    GL11.glGetIntegerv(GL11.GL_BLUE_BITS, value);
    surfaceSpec.setBlueBits(value[0]);
    GL11.glGetIntegerv(GL11.GL_ALPHA_BITS, value);
    surfaceSpec.setAlphaBits(value[0]);

    // zDepth & stencil
    GL11.glGetIntegerv(GL11.GL_DEPTH_BITS, value);
    surfaceSpec.setDepthBits(value[0]);
    GL11.glGetIntegerv(GL11.GL_STENCIL_BITS, value);
    surfaceSpec.setStencilBits(value[0]);

    // sample buffers
    GL11.glGetIntegerv(GL13.GL_SAMPLE_BUFFERS, value);
    surfaceSpec.setSrgb(value[0] > 0);

    // multisample
    GL11.glGetIntegerv(GL13.GL_SAMPLES, value);
    surfaceSpec.setSampleCount(value[0]);

    // stereoscopic
    boolean stereo = GL11.glGetBoolean(GL11.GL_STEREO);
    // A stereo context aborts construction, so the stored stereo flag is always false.
    if (stereo) {
      throw new RuntimeException("Stereoscopic external drawables are not supported");
    }
    surfaceSpec.setStereo(stereo);

    // double buffer
    surfaceSpec.setDoubleBuffered(GL11.glGetBoolean(GL11.GL_DOUBLEBUFFER));
  }

  private long currentContextHandle() {
    return (Long) PlatformDispatch.dispatchByPlatform(() -> WGL.wglGetCurrentContext(null),
                                                     (Supplier<Long>) GLX::glXGetCurrentContext,
                                                     (Supplier<Long>) CGL::CGLGetCurrentContext);
  }


  public synchronized void addListener(GlEventListener aL) {
    renderer.addListener(aL);
  }

  public synchronized void removeListener(GlEventListener aL) {
    renderer.removeListener(aL);
  }

  public void init() {
    renderer.init();
  }

  public void repaintNow() {
    renderer.runPendingTasks();
  }

  /**
   * Stores the size exactly as given, without pixel scaling, before passing it on; getSize reports
   * these values and is 0 by 0 before the first reshape.
   */
  public void reshape(int x, int y,
                              int width, int height) {
    fWidth = width;
    fHeight = height;
    renderer.reshape(x, y, width, height);
  }

  public void dispose() {
    renderer.destroy();
  }

  public Dimension getSize() {
    return new Dimension(fWidth, fHeight);
  }

  public Dimension getDrawableSize() {
    return getSize();
  }

  @Override
  public GlView getGL() {
    return renderer.getGLContext();
  }

  public void installGL(GlView aContext) {
    renderer.setGLContext(aContext);
  }

  public GlRenderContext getRenderContext() {
    return renderer.getRenderContext();
  }

  public void setRenderContext(GlRenderContext aContext) {
    renderer.setRenderContext(aContext);
  }

  public Properties getDrawableProperties() {
    return renderer.getProperties();
  }

  /**
   * True only when a positive handle was recorded and the calling thread's current context is that
   * same one; for example, it is false on a thread where another context, or none, is current.
   */
  public boolean isCurrent() {
    return contextHandle > 0 && contextHandle == currentContextHandle();
  }

  public void destroy() {
    renderer.destroy();
  }

  public GlFormatSettings getSurfaceSpec() {
    return surfaceSpec;
  }

  /**
   * Does not run the task immediately: it is queued and executed by the next repaintNow.
   */
  public void runNow(GlRunnable aG) {
    renderer.addPendingTask(aG);
  }

  /**
   * Runs the task synchronously when the recorded context is current on this thread; otherwise it
   * is queued as runNow does.
   */
  public void runWhenReady(GlRunnable aG) {
    if (isCurrent()) {
      aG.run(this);
    } else {
      runNow(aG);
    }
  }

  @Override
  public GpuVendor getPlatform() {
    return platform;
  }
}
