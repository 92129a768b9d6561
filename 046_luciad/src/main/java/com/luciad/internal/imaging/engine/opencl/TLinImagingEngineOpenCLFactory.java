package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imaging.ImagingEngine;
import com.luciad.imaging.ImagingEngineProvider;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.imaging.engine.ALinImagingEngineFactory;
import com.luciad.internal.view.opencl.Device;
import com.luciad.internal.view.opencl.OpenClContext;
import com.luciad.util.ComponentCheck;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.service.LcdService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of {@link ALinImagingEngineFactory} that uses OpenCL to perform the imaging engine operations. The factory will search for all
 * available OpenCL devices and create an engine provider for each supported device.
 */
@LcdService(service = ALinImagingEngineFactory.class, priority = 20000)
public class TLinImagingEngineOpenCLFactory extends ALinImagingEngineFactory {

  private static final Logger LOGGER = LoggerFactory.getLogger(ImagingEngine.class.getName());
  private static final boolean OPENCL_ALLOWED = ComponentCheck.isAllowed(new byte[] {});
  private static final TLinSystemProperty<Boolean> DISABLED_OPTION = TLinSystemProperty.getBoolean("com.luciad.imaging.disableOpenCLImagingEngine", false, LOGGER);

  public static final String GPU_POOL = "gpuPool";

  public Collection<ImagingEngineProvider> getProviders() {
    // the OpenCL engine can be disabled by setting the config option com.luciad.imaging.disableOpenCLImagingEngine=true
    if (isOpenClDisabled() || !OPENCL_ALLOWED || !OpenClContext.isAvailable()) {
      // If OpenCL library is not available, don't try to check if devices are supported
      return Collections.emptyList();
    }

    List<ImagingEngineProvider> engines = new ArrayList<ImagingEngineProvider>();
    for (Device device : OpenClContext.getAllDevices()) {
      String unsupported = OpenClImageEngine.getUnsupportedReason(device);
      if (unsupported != null) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Cannot use OpenCL device [" + device + "] for imaging engine: " + unsupported);
        }
      } else {
        engines.add(new OpenClEngine(device));
      }
    }

    return engines;
  }

  /**
   * Returns whether the use of OpenCL is disabled or not.
   */
  public static boolean isOpenClDisabled() {
    return DISABLED_OPTION.getValue();
  }

  /**
   * Sets whether the use of OpenCL is enabled or disabled.
   */
  public static void setOpenClEnabled(boolean yes) {
    DISABLED_OPTION.setValue(!yes);
  }
}
