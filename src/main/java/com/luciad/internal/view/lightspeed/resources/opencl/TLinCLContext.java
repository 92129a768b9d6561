package com.luciad.internal.view.lightspeed.resources.opencl;

import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.util.memory.ALinReferenceCounted;
import com.luciad.internal.util.memory.ILinReferenceCounted;
import com.luciad.internal.util.memory.TLinReferenceCountedSupport;
import com.luciad.internal.view.opencl.binding.ILinCL;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdLicenseError;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps one command queue on a native CL context that is shared by every instance created with an
 * equal device and drawable.
 */
public class TLinCLContext extends ALinReferenceCounted {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ILspView.class);

  private static final TLinSystemProperty<Boolean> glInteropProperty = TLinSystemProperty.getBoolean(
      "com.luciad.view.lightspeed.opencl.allowCLGLInterOp", true, sLogger
  );

  private NativeContext nativeContext;
  private CLDevice device;

  private CLCommandQueue commandQueue;

  private TLinCLDeviceInfo deviceInfo;
  private TLinCLPlatformInfo platformInfo;
  private boolean profilingEnabled;

  private TLinCLContext(NativeContext aNativeCLContext, boolean aProfilingEnabled) throws RuntimeException {
    try {
      TLcdOutOfBoundsException.internal(new byte[]{-113, -11, 79, 86, -12, 97, 75, 27, -128, 79, -102, -25, -117,
                                                   119, 31, 51, -71, -80, -34});
    } catch (TLcdLicenseError e) {
      // Fields are still unset here, and doRelease skips null queue and context fields; the
      // license error is then rethrown to the caller.
      release();
      throw e;
    }
    this.nativeContext = aNativeCLContext;
    this.device = aNativeCLContext.getDevice();
    this.profilingEnabled = aProfilingEnabled;
    // Each instance gets its own queue, so the profiling flag is per instance even when the native
    // context is shared.
    commandQueue = CLCommandQueue.create(
        aNativeCLContext.getContextId(),
        device,
        profilingEnabled
    );

    deviceInfo = new TLinCLDeviceInfo(device);
    // Platform info reads through this context's device, so the device must already be assigned.
    platformInfo = new TLinCLPlatformInfo(this);
  }

  /**
   * Creates a new instance of the <code>TLinCLContext</code> class.
   *
   * @param aDevice          the target compute device
   * @param aProfilingEnabled a boolean to decide whether profiling is enabled
   * @param aGLDrawable      the GL drawable to be used with CL surface sharing (CL/GL interop), or null if CL/GL surface sharing is not required
   * @return the created CL context.
   */
  public static TLinCLContext create(CLDevice aDevice, boolean aProfilingEnabled, ILcdGLDrawable aGLDrawable) throws RuntimeException {
    // A device is picked whenever none is given, one that shares with GL when a drawable is given;
    // it is null when no platform reports such a device.
    if (aDevice == null) {
      aDevice = aGLDrawable == null ? getBestDevice(defaultDeviceComparator())
                                    : pickFirstDevice(enumerateSharableDevices(null), defaultDeviceComparator());
    }
    // Equal device and drawable give an equal key, so acquire hands back the same cached native
    // context and retains it.
    ContextKey key = new ContextKey(aDevice, aGLDrawable);
    NativeContext nativeCLContext = NativeContext.acquire(key);
    return new TLinCLContext(nativeCLContext, aProfilingEnabled);
  }

  /**
   * Returns the GL context with which this CL context is sharing structures
   * or <code>null</code> if there is none.
   *
   * @return the GL context with which this CL context is sharing structures
   * or <code>null</code> if there is none.
   */
  public ILcdGLDrawable getGLDrawable() {
    return nativeContext.key.glDrawable;
  }

  public long getID() {
    return nativeContext.getContextId();
  }

  public CLDevice getDevice() {
    return device;
  }

  public CLPlatform getPlatform() {
    return device.getPlatform();
  }

  public CLCommandQueue getCommandQueue() {
    return commandQueue;
  }

  public TLinCLDeviceInfo getDeviceInfo() {
    return deviceInfo;
  }

  public TLinCLPlatformInfo getPlatformInfo() {
    return platformInfo;
  }

  /**
   * Build a CL kernel from the specified program source code and kernel name.
   *
   * @param aSource     the kernel source code.
   * @param aKernelName the kernel name.
   * @return the created kernel.
   */
  public TLinCLKernel buildFromSourceCode(String aSource, String aKernelName) {
    return new TLinCLKernel(this, aSource, aKernelName, null);
  }

  public static boolean isOpenCLSupported() {
    try {
      // Any Throwable, including Errors, is treated as no support, so this method never throws.
      return CLHelper.isAvailable() && !CLPlatform.getPlatforms().isEmpty();
    } catch (Throwable ex) {
      return false;
    }
  }

  /**
   * Enumerate all the devices available on the system.
   *
   * @return a list of {@link CLDevice} objects.
   */
  public static List<CLDevice> enumerateDevices() {
    return enumerateDevices(null);
  }

  /**
   * Enumerate all the devices available on the system that accept shared CL/GL content.
   *
   * @return a list of {@link CLDevice} objects.
   */
  public static List<CLDevice> enumerateSharableDevices(ILcdFilter<CLDevice> aFilter) {
    // A null filter accepts every device that supports sharing.
    ILcdFilter<CLDevice> filter = aDevice -> supportsSharing(aDevice) && (aFilter == null || aFilter.accept(aDevice));
    return enumerateDevices(filter);
  }

  /**
   * Enumerate all the devices available on the system matching the specified filter.
   *
   * @param aFilter the filter that returned devices must respect.
   * @return a list of {@link CLDevice} objects.
   */
  public static List<CLDevice> enumerateDevices(ILcdFilter<CLDevice> aFilter) {
    List<CLDevice> result = new ArrayList<>();

    List<CLPlatform> platforms = CLPlatform.getPlatforms();

    for (CLPlatform platform : platforms) {
      // The result follows platform order, then each platform's device order; a null filter keeps
      // every device.
      platform.getDevices().stream().filter(dev -> aFilter == null || aFilter.accept(dev)).forEach(result::add);
    }

    return result;
  }

  /**
   * Enumerate all the devices available on the system that accept shared CL/GL content and match the
   * specified {@linkplain ILcdFilter filter}, sorted with the given comparator.
   *
   * @param aFilter     the filter that returned devices must respect.
   * @param aComparator the comparator.
   * @return a list of {@code CLDevice} objects.
   * @see #enumerateSharableDevices(ILcdFilter)
   * @see #enumerateDevices()
   * @see #enumerateDevices(ILcdFilter)
   */
  public static List<CLDevice> enumerateSharableDevices(ILcdFilter<CLDevice> aFilter, Comparator<CLDevice> aComparator) {
    List<CLDevice> devices = enumerateSharableDevices(aFilter);
    // Sorts the freshly built list in place.
    devices.sort(aComparator);
    return devices;
  }

  /**
   * Sorts the list with the given comparator and returns its first device.
   *
   * @param aList       the list containing all the available devices.
   * @param aComparator the comparator.
   * @return the first device after sorting, or <code>null</code> if the list is empty.
   */
  private static CLDevice pickFirstDevice(List<CLDevice> aList, Comparator<CLDevice> aComparator) {
    // Sorts the caller's list in place; an empty list yields null.
    aList.sort(aComparator);
    return aList.isEmpty() ? null : aList.get(0);
  }

  // A device supports sharing when it is not a CPU device (type 2 for query 4096) and has a GL sharing extension
  private static boolean supportsSharing(CLDevice device) {
    return device.getLongInfo(4096) != 2L
           && (device.getExtensions().contains("cl_khr_gl_sharing") || device.getExtensions().contains("cl_APPLE_gl_sharing"));
  }

  /**
   * Get the best OpenCL device available for the specified criterion.
   * The best device is the first one in the order defined by the comparator.
   *
   * @param aComparator the comparator.
   * @return the best Device.
   */
  public static CLDevice getBestDevice(Comparator<CLDevice> aComparator) {
    // Returns null when no platform reports any device.
    return pickFirstDevice(enumerateDevices(), aComparator);
  }

  /**
   * Indicates if the system supports OpenCL/OpenGL interoperability for displaying data computed with OpenCL.
   *
   * @return <code>true</code> if OpenCL/OpenGL interoperability is supported on an available OpenCL device.
   */
  public static boolean isOpenCLOpenGLInterOpSupported(ILcdGLDrawable aGLDrawable) {

    if (!isOpenCLSupported()) {
      return false;
    }
    // An explicit or default false disables interop whatever the devices support.
    boolean isCLGLInterOp = glInteropProperty.getValue();
    if (!isCLGLInterOp) {
      return false;
    }

    //Unless explicitly set by the user, only allow interop when the drawable supports GL sharing.
    if (glInteropProperty.isDefault() && !supportsGLSharing(aGLDrawable)) {
      return false;
    }

    //check if a device exists that supports CL/GL sharing
    for (CLDevice device : enumerateDevices()) {
      if (supportsSharing(device)) {
        return true;
      }
    }
    return false;
  }

  private static boolean supportsGLSharing(ILcdGLDrawable aGLDrawable) {
    return false;
  }

  /**
   * Release this context and all its children resources.
   */
  @Override
  protected void doRelease(Object aContext) {
    // With no CL binding, neither the queue nor the native context reference is released.
    ILinCL cl = CLHelper.getCL();

    if (cl != null) {
      // The queue goes first because it was created on the native context released below.
      CLCommandQueue commandQueue = getCommandQueue();
      if (commandQueue != null) {
        CLHelper.checkResult(
            cl.clReleaseCommandQueue(commandQueue.getID()),
            "Could not release CL command queue."
        );
      }

      if (nativeContext != null) {
        // Drops only this instance's reference; the CL context itself is freed when the last
        // instance sharing the key releases.
        nativeContext.release();
      }
    }
  }

  public final void release() {
    release(null);
  }

  /**
   * Get the default comparator of the {@link CLDevice} class.
   * The default comparator is used to select a new <code>CLDevice</code> when a {@link TLinCLContext}
   * is constructed if none is specified. The sort to rank devices implements the following hierarchy:
   * <ol>
   * <li>Select devices that have hardware double-floating point support.</li>
   * <li>Select GPU against CPU devices.</li>
   * </ol>
   */
  public static Comparator<CLDevice> defaultDeviceComparator() {
    // Negative puts device1 first. Double support is checked before device type, so a non-GPU
    // device with doubles ranks ahead of a GPU without them. Ties return 0, so the stable
    // List.sort keeps enumeration order.
    return (device1, device2) -> {

      // favor devices that have hardware double support
      boolean fp64_1 = device1.isDoubleFPAvailable();
      boolean fp64_2 = device2.isDoubleFPAvailable();

      // favor GPU over CPU
      boolean gpu1 = device1.getLongInfo(4096) != 2L;
      boolean gpu2 = device2.getLongInfo(4096) != 2L;

      int fp64_c = fp64_1 == fp64_2 ? 0 : (fp64_1 ? -1 : 1);
      if (fp64_c != 0) {
        return fp64_c;
      }

      int gpu_c = gpu1 == gpu2 ? 0 : (gpu1 ? -1 : 1);
      if (gpu_c != 0) {
        return gpu_c;
      }

      return 0;
    };
  }

  /**
   * Lookup key for a context, based on the device and the GL drawable, if any.
   */
  static class ContextKey {
    /**
     * Either field may be null; equals and hashCode treat null consistently so the key works in
     * the HashMap cache.
     */
    private final CLDevice device;
    private final ILcdGLDrawable glDrawable;

    private ContextKey(CLDevice aCLDevice, ILcdGLDrawable aGLDrawable) {

      device = aCLDevice;
      glDrawable = aGLDrawable;
    }

    public CLDevice getDevice2() {
      return device;
    }

    public ILcdGLDrawable getGLDrawable() {
      return glDrawable;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof ContextKey)) {
        return false;
      }

      ContextKey that = (ContextKey) o;

      if (device != null ? !device.equals(that.device) : that.device != null) {
        return false;
      }
      if (glDrawable != null ? !glDrawable.equals(that.glDrawable) : that.glDrawable != null) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      int result = device != null ? device.hashCode() : 0;
      // Example: a null device and a null drawable hash to 0.
      result = 31 * result + (glDrawable != null ? glDrawable.hashCode() : 0);
      return result;
    }
  }

  /**
   * Reference counted context.
   * <p>
   * This context is shared by each TLinCLContext created with the same parameters.
   */
  static class NativeContext implements ILinReferenceCounted {
    private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ILspView.class);
    /**
     * Guarded by its own monitor, which also serves as the lock for reference counting. Lookup,
     * retain, release and removal therefore cannot interleave.
     */
    private static final Map<ContextKey, NativeContext> contextCache = new HashMap<>();

    private final long contextId;
    private final ContextKey key;
    private final TLinReferenceCountedSupport refCounted = new TLinReferenceCountedSupport();

    private NativeContext(long aNativeContext, ContextKey aKey) {
      contextId = aNativeContext;
      key = aKey;
    }

    public CLDevice getDevice() {
      return key.getDevice2();
    }

    public long getContextId() {
      return contextId;
    }

    @Override
    public void retain() {
      synchronized (contextCache) {
        refCounted.retaining();
      }
    }

    public final void release() {
      release(null);
    }

    @Override
    public void release(Object aContext) {
      synchronized (contextCache) {
        // Only the release that drops the last reference frees the context, and it does so while
        // holding the cache lock.
        if (refCounted.releasing()) {
          releaseContext();
        }
      }
    }

    @Override
    public boolean tryRetain() {
      synchronized (contextCache) {
        return TLinReferenceCountedSupport.tryRetain(this);
      }
    }

    @Override
    public int getReferenceCount() {
      synchronized (contextCache) {
        return refCounted.getReferenceCount();
      }
    }

    /**
     * Releases this CL context and removes this context from the context cache of this class.
     */
    private void releaseContext() {
      // Removed before the native release, so a later acquire with the same key creates a new
      // context instead of returning this one.
      contextCache.remove(key);
      ILcdGLDrawable glDrawable = key.getGLDrawable();
      ILinCL cl = CLHelper.getCL();

      // A drawable that is not current on this thread gets the release run through its
      // invokeAndWait. With no drawable, or a current one, the call is made directly.
      if (glDrawable != null && !glDrawable.isCurrent()) {
        glDrawable.invokeAndWait(aDrawable -> {
          CLHelper.checkResult(
              cl.clReleaseContext(
                  contextId),
              "Could not release CL context."
          );
          return false;
        });

      } else {
        CLHelper.checkResult(
            cl.clReleaseContext(
                contextId),
            "Could not release CL context"
        );
      }
    }


    @Override
    protected void finalize() throws Throwable {
      synchronized (contextCache) {
        // Runs under the cache lock like every other count change.
        if (refCounted.finalizing(this)) {
          release();
        }
      }
      super.finalize();
    }

    static public NativeContext acquire(ContextKey aKey) {
      synchronized (contextCache) {
        // Lookup and insertion share one lock, so concurrent callers with equal keys end up with
        // one native context.
        NativeContext nativeCLContext = contextCache.get(aKey);
        if (nativeCLContext == null) {
          long context;
          CLDevice clDevice = aKey.getDevice2();
          ILcdGLDrawable glDrawable = aKey.getGLDrawable();

          try {
            context = CLHelper.getBinding().createContext(
                glDrawable,
                clDevice.getPlatform().getPlatformId(),
                clDevice.getID()
            );
          } catch (Exception ex) {
            // Nothing is cached on failure, so a later call with the same key tries again.
            throw new RuntimeException("Cannot create OpenCL context", ex);
          }
          nativeCLContext = new NativeContext(context, aKey);
          contextCache.put(aKey, nativeCLContext);
        } else {
          // Only a reused entry is retained here; in both cases the caller owns one reference and
          // must release it.
          nativeCLContext.retain();
        }
        return nativeCLContext;
      }
    }
  }
}
