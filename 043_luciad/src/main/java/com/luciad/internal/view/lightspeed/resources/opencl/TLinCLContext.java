package com.luciad.internal.view.lightspeed.resources.opencl;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLPlatform;
import com.jogamp.opencl.gl.CLGLContext;
import javax.media.opengl.GLContext;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.util.memory.ALinReferenceCounted;
import com.luciad.internal.util.memory.ILinReferenceCounted;
import com.luciad.internal.util.memory.TLinReferenceCountedSupport;
import com.luciad.internal.view.opengl.binding.jogl2.TLinGLContextAccessor;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdLicenseError;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * This class is a helper class that configures and manages an OpenCL context.
 * It provides information about the platforms, devices, and extensions available
 * to the system and client applications.
 * </p> *
 */
public class TLinCLContext extends ALinReferenceCounted {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ILspView.class);
  public static final TLinSystemProperty<Boolean> sCLGLInterOpKey =
      TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.opencl.allowCLGLInterOp", true, sLogger);

  private NativeCLContext nativeContext;

  private CLDevice device;
  private CLCommandQueue commandQueue;

  private TLinCLDeviceInfo deviceInfo;
  private TLinCLPlatformInfo platformInfo;
  private boolean profilingEnabled;

  /**
   * Any failure, including a missing native library (an Error), is reported as "not supported".
   */
  public static boolean isOpenCLSupported() {
    try {
      return CLPlatform.listCLPlatforms().length > 0;
    } catch (Throwable e) {
      return false;
    }
  }

  public static boolean isOpenCLOpenGLInterOpSupported(ILcdGLDrawable aGLDrawable) {
    if (!isOpenCLSupported()) {
      return false;
    }
    boolean isCLGLInterOp = sCLGLInterOpKey.getValue();
    if (!isCLGLInterOp) {
      return false;
    }

    // with the default setting of the property, interop is only used when allowed by default
    if (sCLGLInterOpKey.isDefault() && !isDefaultInterOpAllowed(aGLDrawable)) {
      return false;
    }

    for (CLDevice device : enumerateDevices()) {
      if (isInterOpSupported(device, aGLDrawable)) {
        return true;
      }
    }
    return false;
  }

  private static boolean isDefaultInterOpAllowed(ILcdGLDrawable aGLDrawable) {
    return false;
  }

  public static void disableOpenCLOpenGLInterOp() {
    setOpenCLOpenGLInterOpEnabled(false);
  }

  public static void setOpenCLOpenGLInterOpEnabled(boolean aEnabled) {
    sCLGLInterOpKey.setValue(aEnabled);
  }

  /**
   * CPU devices are always excluded, whatever their GL sharing support.
   */
  private static boolean isInterOpSupported(CLDevice device, ILcdGLDrawable aGLDrawable) {
      return device.getType() != CLDevice.Type.CPU &&
           device.isGLMemorySharingSupported();
  }

  /**
   * Creates an instance of this class for a sensible OpenCL device.
   *
   * @return the TLinCLContext.
   * @throws RuntimeException if the OpenCL context could not be created.
   */
  public static TLinCLContext create() throws RuntimeException {
    return create(false);
  }

  /**
   * Creates an instance of this class for a sensible OpenCL device.
   *
   * @param aProfilingEnabled whether the command queue is in profiling mode.
   * @return the TLinCLContext.
   * @throws RuntimeException if the OpenCL context could not be created.
   */
  public static TLinCLContext create(boolean aProfilingEnabled) throws RuntimeException {
    return create(null, aProfilingEnabled, null);
  }

  /**
   * A null device with a drawable lets CLGLContext choose the device; with neither, the best
   * device is picked first. Equal device/drawable pairs share one cached native context.
   */
  public static TLinCLContext create(CLDevice aDevice, boolean aProfilingEnabled, ILcdGLDrawable aGLDrawable) throws RuntimeException {
    if (aDevice == null && aGLDrawable == null) {
      aDevice = getBestDevice(defaultDeviceComparator());
    }
    ContextKey key = new ContextKey(aDevice, aGLDrawable);
    NativeCLContext nativeCLContext = NativeCLContext.acquire(key);
    return new TLinCLContext(nativeCLContext, aProfilingEnabled);
  }

  /**
   * Returns a list with all OpenCL devices available.
   *
   * @return list with all OpenCL devices.
   */
  public static List<CLDevice> enumerateDevices() {
    return enumerateDevices(null);
  }

  public static List<CLDevice> enumerateDevices(ILcdFilter<CLDevice> aFilter) {
    ArrayList<CLDevice> result = new ArrayList<CLDevice>();

    CLPlatform[] platforms = CLPlatform.listCLPlatforms();
    for (CLPlatform p : platforms) {
      CLDevice[] devices = p.listCLDevices();
      for (CLDevice device : devices) {
        if (aFilter == null || aFilter.accept(device)) {
          result.add(device);
        }
      }
    }
    return result;
  }


  /**
   * Only devices that support GL sharing are kept, and the caller's filter is applied after that.
   */
  public static List<CLDevice> enumerateDevices(final ILcdGLDrawable aGLDrawable, final ILcdFilter<CLDevice> aFilter) {
    return enumerateDevices(new ILcdFilter<CLDevice>() {
      @Override
      public boolean accept(CLDevice aObject) {
        return isInterOpSupported(aObject, aGLDrawable) && (aFilter == null || aFilter.accept(aObject));
      }
    });
  }

  public static List<CLDevice> enumerateDevices(ILcdGLDrawable aGLDrawable, ILcdFilter<CLDevice> aFilter, Comparator<CLDevice> aComparator) {
    List<CLDevice> devices = enumerateDevices(aGLDrawable, aFilter);
    Collections.sort(devices, aComparator);
    return devices;
  }

  public static CLDevice getBestDevice(Comparator<CLDevice> aComparator) {
    return selectFirst(enumerateDevices(), aComparator);
  }

  public static CLDevice getBestDevice(ILcdGLDrawable aGLDrawable, Comparator<CLDevice> aComparator, final ILcdFilter<CLDevice> aFilter) {
    return selectFirst(enumerateDevices(aGLDrawable, aFilter), aComparator);
  }

  /**
   * Returns the default device comparator, which prefers devices with double precision support, and then GPU devices.
   *
   * @return the default device Comparator
   */
  public static Comparator<CLDevice> defaultDeviceComparator() {
    // Double-precision support counts first and a non-CPU type second. For example, a GPU without
    // fp64 sorts after a CPU with fp64; all other ties return 0.
    return new Comparator() {
      public int compareDevices(CLDevice device1, CLDevice device2) {
        boolean fp64_1 = device1.isDoubleFPAvailable();
        boolean fp64_2 = device2.isDoubleFPAvailable();
        boolean gpu1 = device1.getType() != CLDevice.Type.CPU;
        boolean gpu2 = device2.getType() != CLDevice.Type.CPU;

        int fp64_c = (fp64_1 == fp64_2) ? 0 : (fp64_1 ? -1 : 1);
        if (fp64_c != 0) {
          return fp64_c;
        }
        int gpu_c = (gpu1 == gpu2) ? 0 : (gpu1 ? -1 : 1);
        if (gpu_c != 0) {
          return gpu_c;
        }
        return 0;
      }

      public int compare(Object o, Object o1) {
        return compareDevices((CLDevice) o, (CLDevice) o1);
      }
    };
  }


  /**
   * Sorts the given list in place; returns null when no device is available.
   */
  private static CLDevice selectFirst(List<CLDevice> aList, Comparator<CLDevice> aComparator) {
    Collections.sort(aList, aComparator);
    return aList.isEmpty() ? null : aList.get(0);
  }

  // number of cached native OpenCL contexts
  static int getContextCacheSize() {
    return NativeCLContext.contextCache.size();
  }

  /**
   * Cache key for native contexts. Either field may be null, and equals/hashCode treat null
   * consistently.
   */
  private static class ContextKey {
    private final CLDevice device;
    private final ILcdGLDrawable glDrawable;

    private ContextKey(CLDevice aCLDevice, ILcdGLDrawable aGLDrawable) {
      device = aCLDevice;
      glDrawable = aGLDrawable;
    }

    public boolean equals(Object o) {
      if (this == o){
        return true;
      }
      if (!(o instanceof ContextKey)){
        return false;
      }

      ContextKey that = (ContextKey) o;

      if (device != null ? !device.equals(that.device) : that.device != null){
        return false;
      }
      if (glDrawable != null ? !glDrawable.equals(that.glDrawable) : that.glDrawable != null){
        return false;
      }

      return true;
    }

    public int hashCode() {
      int result = device != null ? device.hashCode() : 0;
      result = 31 * result + (glDrawable != null ? glDrawable.hashCode() : 0);
      return result;
    }
  }

  // managed OpenCL context dependent on Device and Drawable
  private static class NativeCLContext implements ILinReferenceCounted {

    // retain() may be called from different threads, so accessing the context cache with a lock should be okay
    private static final Map<ContextKey, NativeCLContext> contextCache = new HashMap<ContextKey, NativeCLContext>();

    private final CLContext context;
    private final ContextKey key;
    private final TLinReferenceCountedSupport referenceSupport = new TLinReferenceCountedSupport();

    private NativeCLContext(CLContext aContext, ContextKey aKey) {
      context = aContext;
      key = aKey;
    }

    public CLDevice getDevice() {
      return key.device;
    }

    public CLContext getContext() {
      return context;
    }

    public void retain() {
      synchronized (contextCache) {
        referenceSupport.retaining();
      }
    }

    public final void release() {
      release(null);
    }

    public void release(Object aContext) {
      synchronized (contextCache) {
        if (referenceSupport.releasing()) {
          destroyContext();
        }
      }
    }

    public boolean tryRetain() {
      synchronized(contextCache) {
        return TLinReferenceCountedSupport.tryRetain(this);
      }
    }

    public int getReferenceCount() {
      synchronized(contextCache) {
        return referenceSupport.getReferenceCount();
      }
    }

    /**
     * Called with the cache lock held. The entry is removed first so that a later acquire creates
     * a new context instead of reusing a released one.
     */
    private void destroyContext() {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Releasing OpenCL context for [" + context.getPlatform() + "] with " + Arrays.toString(context.getDevices()));
      }
      contextCache.remove(key);

      ILcdGLDrawable glDrawable = key.glDrawable;
      // The GL context is made current for the release only if it is not current already, and it
      // is released again afterwards even when the CL release throws.
      if (glDrawable != null && !glDrawable.isCurrent()) {
        glDrawable.makeCurrent();
        try {
          context.release();
        } finally {
          glDrawable.release();
        }
      } else {
        context.release();
      }
    }

    /**
     * Safety net for instances that were never released; referenceSupport decides whether
     * destruction is still due.
     */
    protected void finalize() throws Throwable {
      synchronized (contextCache) {
        if (referenceSupport.finalizing(this)) {
          destroyContext();
        }
      }
      super.finalize();
    }

    /**
     * A new context starts with the initial reference from its support object; a cached one is
     * retained. Each TLinCLContext therefore holds exactly one reference.
     */
    public static NativeCLContext acquire(ContextKey aKey) {
      NativeCLContext result;
      synchronized (contextCache) {
        NativeCLContext nativeCLContext = contextCache.get(aKey);

        if (nativeCLContext == null) {
          CLDevice clDevice = aKey.device;
          ILcdGLDrawable glDrawable = aKey.glDrawable;

          CLContext clContext;
          try {
            if (glDrawable != null) {
              GLContext glContext = TLinGLContextAccessor.getGLContext(glDrawable);
              if (clDevice == null) {
                clContext = CLGLContext.create(glContext);
              } else {
                clContext = CLGLContext.create(glContext, clDevice);
              }
            } else {
              clContext = CLContext.create(clDevice);
            }
          } catch (Exception e) {
            // Checked creation failures are wrapped, and nothing is cached in that case.
            throw new RuntimeException("Cannot create OpenCL context", e);
          }

          nativeCLContext = new NativeCLContext(clContext, aKey);
          contextCache.put(aKey, nativeCLContext);

          if (sLogger.isDebugEnabled()) {
            sLogger.debug("Created OpenCL context for [" + nativeCLContext.context.getPlatform() + "] with " + Arrays.toString(nativeCLContext.context.getDevices()));
          }
        } else {
          nativeCLContext.retain();
        }
        result = nativeCLContext;
      }
      return result;
    }
  }

  private TLinCLContext(NativeCLContext aNativeCLContext, boolean aProfilingEnabled) throws RuntimeException {
    try {
      TLcdOutOfBoundsException.internal(new byte[]{-113, -11, 79, 86, -12, 97, 75, 27, -128, 79, -102, -25, -117, 119, 31, 51, -71, -80, -34});
    } catch (TLcdLicenseError aE) {
      // On a license failure the reference taken for this instance is dropped before the error is
      // rethrown.
      release();
      throw aE;
    }
    this.nativeContext = aNativeCLContext;
    this.device = aNativeCLContext.getDevice();
    profilingEnabled = aProfilingEnabled;
    if (profilingEnabled) {
      // Profiling mode must be chosen when the queue is created; it cannot be switched on later.
      commandQueue = device.createCommandQueue(CLCommandQueue.Mode.PROFILING_MODE);
    } else {
      commandQueue = device.createCommandQueue();
    }
    // The info objects are built last because they read the device and queue from this instance.
    deviceInfo = new TLinCLDeviceInfo(this);
    platformInfo = new TLinCLPlatformInfo(this);
  }

  public ILcdGLDrawable getGLDrawable() {
    return nativeContext.key.glDrawable;
  }

  public final void release() {
    release(null);
  }


  protected void doRelease(Object aContext) {
    // A queue that is already released means a double release; this fails instead of releasing the
    // shared native context twice.
    if (commandQueue != null) {
      if (commandQueue.isReleased()) {
        throw new IllegalStateException("OpenCL context already released");
      }
      commandQueue.release();
    }

    if (nativeContext != null) {
      nativeContext.release();
    }
  }

  /**
   * Returns the OpenCL context.
   *
   * @return the OpenCL context.
   */
  public CLContext getContext() {
    return nativeContext.getContext();
  }

  /**
   * Returns the OpenCL command queue.
   *
   * @return the OpenCL command queue.
   */
  public CLCommandQueue getCommandQueue() {
    return commandQueue;
  }

  /**
   * Returns the OpenCL device that actually is used by this context.
   *
   * @return the OpenCL device that actually is used by this context.
   */
  public CLDevice getDevice() {
    return device;
  }

  /**
   * Returns the OpenCL platform for the device that is being used.
   *
   * @return the OpenCL platform for the device that is being used.
   */
  public CLPlatform getPlatform() {
    return device.getPlatform();
  }

  /**
   * Returns true if this OpenCL context supports command queue profiling
   *
   * @return true if this OpenCL context supports command queue profiling
   */
  public boolean isProfilingEnabled() {
    return profilingEnabled;
  }

  /**
   * Returns information about the OpenCL device that actually is used by this context.
   *
   * @return information about the OpenCL device that actually is used by this context.
   */
  public TLinCLDeviceInfo getDeviceInfo() {
    return deviceInfo;
  }

  /**
   * Returns information about the OpenCL platform for the device that is being used.
   *
   * @return information about the OpenCL platform for the device that is being used.
   */
  public TLinCLPlatformInfo getPlatformInfo() {
    return platformInfo;
  }

  /**
   * Returns true if the given device extension is available.
   *
   * @param aExtension the extension name.
   * @return true if the given device extension is available.
   */
  public boolean isExtensionAvailable(String aExtension) {
    return device.isExtensionAvailable(aExtension);
  }


  /**
   * Builds a kernel from the OpenCL sources with the given name. The source is opened with a
   * {@link TLcdInputStreamFactory}.
   *
   * @param aSourceName OpenCL source resource name.
   * @param aKernelName kernel function name.
   */
  public TLinCLKernel build(String aSourceName, String aKernelName) {
    // The stream is passed to TLinCLKernel; an IOException is rethrown as
    // IllegalArgumentException.
    try {
      TLcdInputStreamFactory factory = new TLcdInputStreamFactory();
      return new TLinCLKernel(this, factory.createInputStream(aSourceName),aKernelName, null);
    } catch (IOException e) {
      throw new IllegalArgumentException("Cannot build kernel object!", e);    }
  }

  /**
   * Builds a kernel from the given OpenCL source code.
   *
   * @param aSource OpenCL source.
   * @param aKernelName kernel function name.
   */
  public TLinCLKernel buildFromSourceCode(String aSource, String aKernelName) {
    return new TLinCLKernel(this, aSource, aKernelName, null);
  }

  /**
   * Builds a kernel from the OpenCL sources with the given name. The source is opened with a
   * {@link TLcdInputStreamFactory}.
   *
   * @param aSourceName OpenCL source resource name.
   * @param aKernelName kernel function name.
   * @param aBuildOptions build options.
   */
  public TLinCLKernel build(String aSourceName, String aKernelName, String aBuildOptions) {
    try {
      TLcdInputStreamFactory factory = new TLcdInputStreamFactory();
      return new TLinCLKernel(this, factory.createInputStream(aSourceName), aKernelName, aBuildOptions);
    } catch (IOException e) {
      throw new IllegalArgumentException("Cannot build kernel object!", e);
    }
  }
}
