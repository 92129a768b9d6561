/*
 * Shares one native OpenCL context per ContextKey through a static registry. acquire either
 * retains the holder already registered for the key, or creates the native context and registers a
 * new holder. Each release decrements the reference count. When the counter reports that the
 * holder is done, the holder is dropped from the registry and the native context is released,
 * inside the GL context when one is open.
 */
package com.luciad.internal.view.opencl;

import com.luciad.internal.util.refcount.RefCounter;
import com.luciad.internal.util.refcount.Releasable;
import com.luciad.internal.view.binding.opencl.OpenClFunctions;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.opengl.binding.ContextAction;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Context reference counter.
 */
class ContextHolder implements Releasable {

  private static final Logger logger = LoggerFactory.getLogger(ILspView.class);

  /**
   * Maps each key to its live holder. In this class, every access to the map and every count
   * change happens under this map's lock.
   */
  static final Map<ContextKey, ContextHolder> contexts = new HashMap<>();
  private final long contextHandle;
  final ContextKey key;
  private final RefCounter refCounter = new RefCounter();

  private ContextHolder(long contextHandle, ContextKey key) {
    this.contextHandle = contextHandle;
    this.key = key;
  }

  public Device getDevice() {
    return key.getDevice();
  }

  public long getContextHandle() {
    return contextHandle;
  }

  @Override
  public void retain() {
    synchronized (contexts) {
      refCounter.increment();
    }
  }

  public final void release() {
    releaseResource(null);
  }

  @Override
  public void releaseResource(Object resource) {
    synchronized (contexts) {
      if (refCounter.decrement()) {
        destroyContext();
      }
    }
  }

  @Override
  public boolean isUnused() {
    synchronized (contexts) {
      return RefCounter.isUnused(this);
    }
  }

  public int getRefCount() {
    synchronized (contexts) { return refCounter.count(); }
  }

  private void destroyContext() {
    // Removing the key first means a later acquire for the same key creates a fresh native context
    // instead of reusing this one.
    contexts.remove(key);
    ILcdGLDrawable paintContext = key.getGlContext();

    final OpenClFunctions functions = ClUtil.getFunctions();
    // With no GL context, or a closed one, the CL context is released directly. Otherwise the
    // release runs inside the GL context.
    if (paintContext == null || paintContext.isClosed()) {
      ClUtil.checkCode(functions.releaseContext(contextHandle), "Could not release CL context");
    }
    else {
      paintContext.runInContext(new ContextAction() {
        public boolean call(ILcdGLDrawable paintContext) {
          ClUtil.checkCode(functions.releaseContext(contextHandle), "Could not release CL context.");
          return false;
        }
      });
    }
  }

  @Override
  protected void finalize() throws Throwable {
    synchronized (contexts) {
      if (refCounter.shouldRelease(this)) {
        release();
      }
    }
    super.finalize();
  }

  public static ContextHolder acquire(ContextKey key) {
    synchronized (contexts) {
      ContextHolder holder = contexts.get(key);
      if (holder == null) {
        Device device = key.getDevice();
        ILcdGLDrawable glContext = key.getGlContext();
        long contextId;
        try {
          contextId = ClUtil.getLibrary().createContext(glContext, device.getPlatform().getHandle(), device.getHandle());
        } catch (Exception e) {
          throw new RuntimeException("Cannot create OpenCL context", e);
        }

        holder = new ContextHolder(contextId, key);
        contexts.put(key, holder);
      }
      else {
        holder.retain();
      }
      return holder;
    }
  }
}
