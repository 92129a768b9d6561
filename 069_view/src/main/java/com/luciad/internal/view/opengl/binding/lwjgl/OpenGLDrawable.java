/*
 * Owns an offscreen GL drawable and a single dedicated thread that does all work on it. The
 * constructor queues initialize on that thread; initialize creates the drawable, its pixel buffer
 * ring and the DrawableListener that ties them together, then requests a repaint. Public calls
 * either queue work on that thread without waiting or, through invokeOnGLThread, run it
 * synchronously. Sizes are only recorded here, and the listener applies them at the next
 * preDisplay. Subclasses decide how read-back frames are consumed and how repaints are triggered.
 */
package com.luciad.internal.view.opengl.binding.lwjgl;

import com.luciad.internal.util.GLDebugFlags;
import com.luciad.internal.view.opengl.binding.GLBindingHost;
import com.luciad.internal.view.opengl.binding.GpuVendor;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gl.api.GlDrawable;
import com.luciad.view.gl.api.GlDrawableListener;
import com.luciad.view.opengl.binding.GlFormatSettings;
import com.luciad.view.gl.api.GlRuntime;
import com.luciad.view.gl.api.GlTask;
import com.luciad.view.gl.api.GlView;
import com.luciad.view.gl.api.OffscreenGlDrawable;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

abstract class OpenGLDrawable {
  /**
   * Number of pixel buffers in the ring; getBufferCount reports the same value.
   */
  static final int BUFFER_COUNT = 3;

  static Logger sLogger = LoggerFactory.getLogger(OpenGLDrawable.class);

  /**
   * Set only at the end of initialize and cleared by destroy, so isInitialized is false until the
   * drawable, ring and listener all exist.
   */
  private final AtomicReference<OffscreenGlDrawable> currentDrawable = new AtomicReference<>(null);

  OffscreenGlDrawable drawable;
  PixelBufferRing buffers;

  int fWidth;
  int fHeight;
  /**
   * Starts true so the first preDisplay resizes the drawable, created at 10x10, to fWidth x
   * fHeight and fires reshape.
   */
  boolean sizeDirty = true;

  private GlFormatSettings capabilities;
  GlDrawable context;
  private ExecutorService executor;
  private String threadName = "";

  List<GlDrawableListener> listeners = new CopyOnWriteArrayList<>();

  public OpenGLDrawable(GlDrawable context, String threadName, int sWidth, int sHeight, GlFormatSettings capabilities) {
    this.context = context;
    this.threadName = threadName;
    // One core thread, one maximum thread and an unbounded queue: tasks run in submission order on
    // a single thread. isOnGLThread recognises that thread by comparing its name with threadName.
    this.executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.MINUTES, new LinkedBlockingQueue(), new GLThreadFactory(threadName));
    // Clamped to at least 1, so a 0x0 request becomes 1x1; resize applies the same rule.
    this.fWidth = Math.max(1, sWidth);
    this.fHeight = Math.max(1, sHeight);
    this.capabilities = capabilities;
    // Runs asynchronously, so the constructor returns before the drawable exists.
    submitRunnable(this::initialize);
  }

  private boolean isOnGLThread() {
    return threadName.equals(Thread.currentThread()
                                   .getName());
  }

  private <T> Future<T> submitTask(Callable<T> r) {
    return executor.submit(r);
  }

  private Future<?> submitRunnable(Runnable r) {
    return executor.submit(r);
  }

  /**
   * Calling directly when already on the GL thread matters: submitting and waiting from the
   * executor's only thread would wait forever on a task queued behind itself. Checked exceptions
   * come back wrapped in RuntimeException.
   */
  private <T> T invokeOnGLThread(Callable<T> r) {
    if (isOnGLThread()) {
      try {
        return r.call();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    } else {
      try {
        Future<T> t = submitTask(r);
        return t.get();
      } catch (InterruptedException | ExecutionException e) {
        throw new RuntimeException("Error on OpenGL thread", e);
      }
    }
  }

  private void runOnGLThread(Runnable r) {
    invokeOnGLThread(() -> {
      r.run();
      return true;
    });
  }

  private void initialize() {
    OffscreenGlDrawable newDrawable = null;
    try {
      // The 10x10 size is provisional; the real size is applied at the first preDisplay because
      // sizeDirty starts true.
      newDrawable = GlRuntime.getInstance().getDrawableFactory()
                               .createOffscreenDrawable(10, 10, capabilities);
    } catch (Exception e) {
      sLogger.error("Could not create the offscreen drawable", e);
      throw new RuntimeException(e);
    }
    // The ring takes the size current when initialize runs; later changes reach it through
    // DrawableListener.display.
    buffers = new OpenGLDrawableBufferRing(this, fWidth, fHeight, BUFFER_COUNT);
    newDrawable.addListener(new DrawableListener(this));

    // Published last, after the listener is attached, and a repaint is then requested so the first
    // frame gets drawn.
    drawable = newDrawable;
    currentDrawable.set(newDrawable);
    scheduleRepaint();
  }

  GpuVendor getBinding() {
    // Only drawables that implement GLBindingHost can report a vendor; any other type makes this
    // throw.
    if (drawable instanceof GLBindingHost) {
      return ((GLBindingHost) drawable).getGpuVendor();
    }
    throw new RuntimeException("Unable to determine GPU vendor for drawable of type " + drawable.getClass()
                                                                                                .getSimpleName());
  }

  protected abstract PixelReader createReader(int width, int height, int rowStride);

  protected abstract void scheduleRepaint();

  public boolean isInitialized() {
    return (currentDrawable != null) && (currentDrawable.get() != null);
  }

  /**
   * The drawable is destroyed on the GL thread, and this waits for that before shutdownNow
   * interrupts the worker and drops queued tasks.
   */
  public void destroy() {
    // Only destroy the drawable if it was already initialized
    if (isInitialized()) {
      runOnGLThread(() -> drawable.destroy());
    }

    this.currentDrawable.set(null);
    this.drawable = null;
    this.executor.shutdownNow();
  }

  public void addListener(GlDrawableListener aListener) {
    // Queued on the GL thread and not awaited; ordering with the listener callbacks there follows
    // queue order.
    submitTask(() -> listeners.add(aListener));
  }

  public void removeListener(GlDrawableListener aListener) {
    submitTask(() -> listeners.remove(aListener));
  }

  public GlView getGL() {
    // Blocks the caller until the GL thread returns the view; the assertion requires the drawable
    // to be current there unless GLDebugFlags disables checks.
    return invokeOnGLThread(() -> {
      // GL calls are only allowed while the drawable is current
      assert GLDebugFlags.checksDisabled || drawable.isCurrent() : "ILcdGL must only be used when the ILcdGLDrawable is current.";
      return drawable.getGL();
    });
  }

  public void setGL(GlView theNew) {
    submitRunnable(() -> {
      drawable.setGL(theNew);
    });
  }

  public void repaint() {
    // Only repaint the drawable if it was already initialized
    if (isInitialized()) {
      runOnGLThread(() -> {
        drawable.repaint();
      });
    }
  }

  public Properties getProperties() {
    return invokeOnGLThread(() -> drawable.getProperties());
  }

  public boolean isCurrent() {
    // From any other thread this is false without touching the executor, even while the drawable
    // is current on the GL thread.
    return isOnGLThread() && drawable.isCurrent();
  }

  public GlFormatSettings getCapabilities() {
    return invokeOnGLThread(() -> drawable.getCapabilities());
  }

  public void addTask(GlTask task) {
    // Queued behind initialize, so a task added right after construction still finds a drawable.
    submitRunnable(() -> drawable.invokeLater(task));
  }

  public void removeTask(GlTask task) {
    // Once initialized, the task runs through drawable.invokeAndWait on the GL thread and the
    // caller waits; before that it falls back to addTask.
    if (isInitialized()) {
      runOnGLThread(() -> drawable.invokeAndWait(task));
    } else {
      addTask(task);
    }
  }

  /**
   * Example: at 800x600, resize(0, 600) gives 1x600, marks the size dirty and schedules a repaint;
   * repeating resize(800, 600) at 800x600 changes nothing.
   */
  public void resize(int w, int h) {
    int newW = Math.max(1, w);
    int newH = Math.max(1, h);

    if ((fWidth != newW) || (fHeight != newH)) {
      fWidth = newW;
      fHeight = newH;
      sizeDirty = true;
      // Schedule a repaint such that the size change will be picked up.
      scheduleRepaint();
    }
  }

  public int getBufferCount() {
    return BUFFER_COUNT;
  }

  /**
   * buffers is created by initialize, so this needs initialization to have run.
   */
  public void withReader(Consumer<PixelReader> op) {
    buffers.withReader(op);
  }
}
