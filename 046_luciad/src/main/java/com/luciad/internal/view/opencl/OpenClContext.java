package com.luciad.internal.view.opencl;

import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.util.refcount.ManagedResource;
import com.luciad.internal.view.binding.opencl.OpenClFunctions;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.ILcdFilter;
import com.luciad.util.LicenseChecker;
import com.luciad.util.LicenseException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Context that is used to run kernel programs on a given <code>Device</code>.
 */
public class OpenClContext extends ManagedResource {
  private static final Logger logger = LoggerFactory.getLogger(ILspView.class);
  /**
   * Defaults to true. It can be changed at runtime through setGlInterOp.
   */
  private static final TLinSystemProperty<Boolean> allowCLGLInterOp = TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.opencl.allowCLGLInterOp", true, logger);

  private ContextHolder contextHolder;
  private Device device;
  private ClCommandQueue commandQueue;
  private DeviceInfo deviceInfo;
  private ClPlatformInfo executor;
  private boolean useGlInterOp;

  /**
   * The license is verified before the command queue is created, so a failed check creates no
   * queue.
   */
  private OpenClContext(ContextHolder contextHolder, boolean useGlInterOp) throws RuntimeException {
    try {
      LicenseChecker.verify(new byte[]{-113, -11, 79, 86, -12, 97, 75, 27, -128, 79, -102, -25, -117, 119, 31, 51, -71, -80, -34});
    }
    catch (LicenseException ex) {
      release();
      throw ex;
    }
    this.contextHolder = contextHolder;
    this.device = contextHolder.getDevice();
    this.useGlInterOp = useGlInterOp;
    // Contexts that share a holder (same device and GL context) share the CL context, but each
    // gets its own command queue.
    commandQueue = ClCommandQueue.create(contextHolder.getContextHandle(), device, this.useGlInterOp);
    deviceInfo = new DeviceInfo(device);
    executor = new ClPlatformInfo(this);
  }

  /**
   * Creates ClKernel instance using kernel program stored at the given path.
   *
   * @param resourceLocator the resource locator
   * @param mainFuncName the name of the program
   *
   * @return the created ClKernel instance
   */
  public ClKernel createProgram(String resourceLocator, String mainFuncName) {
    // An IOException from opening the resource becomes an IllegalArgumentException.
    try {
      TLcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
      return new ClKernel(this, inputStreamFactory.createInputStream(resourceLocator), mainFuncName, null);
    }
    catch (IOException e) {
      throw new IllegalArgumentException("Cannot build kernel object!", e);
    }
  }

  /**
   * Creates ClKernel instance using kernel program stored at the given path with additional build options string.
   *
   * @param resourceLocator the resource locator
   * @param mainFuncName the name of the program
   * @param buildOptions additional build options string
   *
   * @return the created ClKernel instance
   */
  public ClKernel createProgramWithOptions(String resourceLocator, String mainFuncName, String buildOptions) {
    try {
      TLcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
      return new ClKernel(this, inputStreamFactory.createInputStream(resourceLocator), mainFuncName, buildOptions);
    }
    catch (IOException e) {
      throw new IllegalArgumentException("Cannot build kernel object!", e);
    }
  }

  /**
   * Creates OpenClContext object.
   *
   * @return the created context object
   * @throws RuntimeException on any unhandled errors
   */
  public static OpenClContext createDefault() throws RuntimeException {
    return create(false);
  }

  /**
   * Creates OpenClContext object.
   *
   * @param useGlInterop true to use OpenGLContext interoperability, false to don't use
   * @return the created context object
   * @throws RuntimeException on any unhandled errors
   */
  public static OpenClContext create(boolean useGlInterop) throws RuntimeException {
    // Picks from all devices, not only GL-sharing ones, and passes no GL context.
    Device bestDevice = getBestDevice(getDefaultComparator());
    return createForDevice(bestDevice, useGlInterop, null);
  }

  /**
   * Creates OpenClContext object.
   *
   * @param device the OpenCL device
   * @param useGlInterop true to use OpenGLContext interoperability, false to don't use
   * @param glContext OpenGlContext instance
   * @return the created context object
   * @throws RuntimeException on any unhandled errors
   */
  public static OpenClContext createForDevice(Device device, boolean useGlInterop, ILcdGLDrawable glContext) throws RuntimeException {
    // The best device is chosen only when neither a device nor a GL context is given.
    if (device == null && glContext == null) {
      device = getBestDevice(getDefaultComparator());
    }
    ContextHolder holder = ContextHolder.acquire(new ContextKey(device, glContext));
    return new OpenClContext(holder, useGlInterop);
  }

  /**
   * Null when the context was created without a GL context.
   */
  public ILcdGLDrawable getGlContext() {
    return this.contextHolder.key.glContext;
  }

  public long getContextHandle() {
    return contextHolder.getContextHandle();
  }

  /**
   * Returns the device used by this context
   *
   * @return the device
   */
  public Device getDevice() {
    return device;
  }

  public Platform2 getPlatform() {
    return device.getPlatform();
  }

  public ClCommandQueue getCommandQueue() {
    return commandQueue;
  }

  public boolean isUseGlInterOp() {
    return useGlInterOp;
  }

  /**
   * Returns the convenience wrapper reading the properties of the device used by this context.
   *
   * @return the device info
   */
  public DeviceInfo getDeviceInfo() {
    return deviceInfo;
  }

  public ClPlatformInfo getExecutor() {
    return executor;
  }

  /**
   * Creates the kernel from the source.
   *
   * @param source  the program code string
   * @param mainFuncName the name of the program
   * @return created Kernel object
   */
  public ClKernel createProgramFromSource(String source, String mainFuncName) {
    return new ClKernel(this, source, mainFuncName, null);
  }

  /**
   * Verify if the underlying CL library is available
   *
   * @return true if library is available, false otherwise
   */
  public static boolean isAvailable() {
    // Any Throwable counts as unavailable, including errors thrown while loading the native
    // library.
    try {
      return ClUtil.isAvailable() && !Platform2.listPlatforms().isEmpty();
    } catch (Throwable e) {
      return false;
    }
  }

  static int getContextCount() {
    return ContextHolder.contexts.size();
  }

  public static List<Device> getAllDevices() {
    return collectDevices(null);
  }

  /**
   * Keeps only devices that support GL sharing and, if given, also pass the filter. A null filter
   * keeps every sharing device.
   */
  public static List<Device> findSharableDevices(final ILcdFilter<Device> filter) {
    return collectDevices(
            (ILcdFilter<Device> & Serializable) device -> supportsGlSharing(device) && (filter == null || filter.accept(device))
    );
  }

  /**
   * Returns a new mutable list in platform order, then device order. Callers may sort it in place;
   * a null filter keeps every device.
   */
  public static List<Device> collectDevices(final ILcdFilter<Device> filter) {
    ArrayList<Device> result = new ArrayList<>();
    for (Platform2 platform : Platform2.listPlatforms()) {
      platform.getDevices().stream()
              .filter(device -> filter == null || filter.accept(device))
              .forEach(result::add);
    }
    return result;
  }

  public static List<Device> findSortedDevices(ILcdFilter<Device> filter, Comparator<Device> comparator) {
    List<Device> devices = findSharableDevices(filter);
    devices.sort(comparator);
    return devices;
  }

  /**
   * Sorts the caller's list in place. Returns null when the list is empty.
   */
  private static Device pickFirst(List<Device> devices, Comparator<Device> comparator) {
    devices.sort(comparator);
    return devices.isEmpty() ? null : devices.get(0);
  }

  public static void setGlInterOp(boolean useGl) {
    allowCLGLInterOp.setValue(useGl);
  }

  // Not a CPU device and has one of the GL sharing extensions
  private static boolean supportsGlSharing(Device d) {
    return d.getLongInfo(4096) != 2L &&
            (d.getExtensions().contains("cl_khr_gl_sharing") ||
                    d.getExtensions().contains("cl_APPLE_gl_sharing"));
  }

  /**
   * Null when no platform reports any device.
   */
  public static Device getBestDevice(Comparator<Device> comparator) {
    return pickFirst(getAllDevices(), comparator);
  }

  /**
   * True if any device on any platform supports GL sharing. The given context is consulted only
   * when the option was set explicitly.
   */
  public static boolean isGlInteropSupported(ILcdGLDrawable currentGlContext) {
    if (!isAvailable()) {
      return false;
    }
    if (!allowCLGLInterOp.getValue()) {
      // Disabled via configuration option
      return false;
    }
    if (!allowCLGLInterOp.isDefault() && !isContextCompatible(currentGlContext)) {
      // Option set explicitly, but the current context is not compatible
      return false;
    }
    for (Device device : getAllDevices()) {
      if (supportsGlSharing(device)) {
        return true;
      }
    }
    return false;
  }

  private static boolean isContextCompatible(ILcdGLDrawable currentGlContext) {
    return false;
  }

  /**
   * Does nothing if the CL functions are unavailable. The queue is released before the holder
   * reference because dropping the last reference destroys the CL context.
   */
  protected void onRelease(Object resource) {
    final OpenClFunctions library = ClUtil.getFunctions();
    if (library != null) {
      ClCommandQueue commandQueue = getCommandQueue();
      if (commandQueue != null) {
        ClUtil.checkCode(library.releaseCommandQueue(commandQueue.getHandle()), "Could not release CL command queue.");
      }

      if (contextHolder != null) {
        contextHolder.release();
      }
    }
  }

  public final void release() {
    releaseResource(null);
  }

  /**
   * Devices with fp64 come first, then non-CPU devices. For example, a CPU with fp64 ranks before
   * a GPU without it. Ties return 0, and List.sort is stable, so tied devices keep discovery
   * order.
   */
  public static Comparator<Device> getDefaultComparator() {
    return (o1, o2) -> {
      boolean doubleSupported = o1.hasFp64();
      boolean doubleSupported1 = o2.hasFp64();

      boolean isGpu = o1.getLongInfo(4096) != 2L;
      boolean isGpu1 = o2.getLongInfo(4096) != 2L;

      int doubleCompare = doubleSupported == doubleSupported1 ? 0 : doubleSupported ? -1 : 1;
      if (doubleCompare != 0) {
        return doubleCompare;
      }

      int isGpuCompare = isGpu == isGpu1 ? 0 : isGpu ? -1 : 1;
      if (isGpuCompare != 0) {
        return isGpuCompare;
      }

      return 0;
    };
  }
}
