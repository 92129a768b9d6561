/*
 * Registered as a service, this factory creates one OpenCL imaging engine for each device that
 * passes CLRuntime's support check. It returns an empty list when the disable setting is on, when
 * the configuration flag is not set, or when no OpenCL platform is available. A device with an
 * unsupported reason is skipped and logged at debug level. The logger is named after
 * ImagingEngineProvider rather than this class.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imaging.ImagingEngine;
import com.luciad.imaging.ImagingEngineProvider;
import com.luciad.internal.Setting;
import com.luciad.internal.imaging.engine.ALinImagingEngineFactory;
import com.luciad.internal.view.render.gpu.cl.CLDevice;
import com.luciad.internal.view.render.gpu.cl.CLPlatform;
import com.luciad.util.ConfigFlags;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.service.LcdService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Imaging engine factory that provides an OpenCL imaging engine for each usable OpenCL device.
 */
@LcdService(
    service = ALinImagingEngineFactory.class,
    priority = 20000
)
public class TLinImagingEngineOpenCLFactory extends ALinImagingEngineFactory {
  private final static Logger LOG = LoggerFactory.getLogger(ImagingEngineProvider.class.getName());

  /**
   * Evaluated once at class load, so this flag stays fixed for the life of the process.
   */
  private static final boolean openClSupported = ConfigFlags.isSet(
      new byte[]{
          -25, -113, -11, 79, 86, -12, 97, 75,
          27, -128, 79, -102, -25, -117, 119, 31,
          51, -71, -80, -34
      });

  // Switches the OpenCL imaging engine off when explicitly requested.
  private static final Setting<Boolean> openClDisabled = Setting.create(
      "com.luciad.imaging.disableOpenCLImagingEngine",
      false,
      LOG);

  @Override
  public Collection<ImagingEngine> createEngines() {
    // The setting is read on every call, so setOpenClEnabled affects later calls, while
    // openClSupported cannot change.
    if (!isOpenClDisabled() && openClSupported && CLPlatform.isAvailable()) {
      ArrayList<ImagingEngine> engines = new ArrayList<ImagingEngine>();

      for (CLDevice groupDevice : CLPlatform.getDevices()) {
        // A non-null reason marks the device as unusable.
        String reason = CLRuntime.getUnsupportedReason(groupDevice);
        if (reason != null) {
          if (LOG.isDebugEnabled()) {
            LOG.debug("Cannot use OpenCL device [" + groupDevice + "] for imaging engine: " + reason);
          }
          continue;
        }
        engines.add(new OpenCLDevice(groupDevice));
      }

      return engines;
    } else {
      return Collections.emptyList();
    }
  }

  public final static String GPU_POOL_NAME = "gpuPool";

  public static boolean isOpenClDisabled() {
    return openClDisabled.getValue();
  }

  /**
   * Stores the negated value because the underlying setting records the disabled state.
   */
  public static void setOpenClEnabled(boolean enalbed) {
    openClDisabled.setValue(!enalbed);
  }
}
