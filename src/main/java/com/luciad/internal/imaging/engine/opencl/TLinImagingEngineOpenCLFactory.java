package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.imaging.engine.ALinImagingEngineFactory;
import com.luciad.internal.view.lightspeed.resources.opencl.CLDevice;
import com.luciad.internal.view.lightspeed.resources.opencl.TLinCLContext;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.util.service.LcdService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * <p>Factory for OpenCL imaging engines. This will provide one
 * descriptor for each supported OpenCL device that it finds.</p>
 * <p>To turn off this imaging engine, pass the following system property to the JVM:</p>
 * <ul>
 *   <li> <code>-Dcom.luciad.imaging.disableOpenCLImagingEngine</code></li>
 * </ul>
 */
@LcdService(priority = 20000)
public class TLinImagingEngineOpenCLFactory extends ALinImagingEngineFactory {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdImagingEngine.class.getName());

  /**
   * Flag which indicates whether the internal check passed.
   */
  @SuppressWarnings("FieldCanBeLocal")
  private static final boolean licensed = TLcdOutOfBoundsException.internal(
      new byte[]{(byte) 0xe7, (byte) 0x8f, (byte) 0xf5, 0x4f, 0x56, (byte) 0xf4, 0x61, 0x4b, 0x1b, (byte) 0x80, 0x4f, (byte) 0x9a, (byte) 0xe7, (byte) 0x8b, 0x77, 0x1f, 0x33, (byte) 0xb9, (byte) 0xb0, (byte) 0xde});

  /**
   * Defaults to false; when true, the factory offers no engines.
   */
  private static final TLinSystemProperty<Boolean> disabledProperty = TLinSystemProperty.getBoolean("com.luciad.imaging.disableOpenCLImagingEngine", false, sLogger);

  @Override
  public Collection<ALcdImagingEngine.Descriptor> getEngineDescriptors() {
    // If the engine is disabled, the internal check failed, or OpenCL is unsupported, the result
    // is empty and no OpenCL engine is offered.
    if (isOpenCLImagingEngineDisabled() || !licensed || !TLinCLContext.isOpenCLSupported()) {
      return Collections.emptyList();
    }

    ArrayList<ALcdImagingEngine.Descriptor> result = new ArrayList<ALcdImagingEngine.Descriptor>();
    // One descriptor per usable device. A device with an unsupported reason is skipped, and that
    // reason is logged only at debug level.
    for (CLDevice device : TLinCLContext.enumerateDevices()) {
      String unsupportedReason = OpenCLImageEngine.checkImageSupport(device);
      if (unsupportedReason != null) {
        // The guard avoids building the message when debug logging is off.
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Cannot use OpenCL device [" + device + "] for imaging engine: " + unsupportedReason);
        }
        continue;
      }

      result.add(new OpenCLEngineDescriptor(device));
    }
    return result;
  }

  /**
   * <p>Checks if the OpenCL imaging engine has been disabled in this JVM instance.</p>
   *
   * @return true to indicate that the OpenCL imaging engine is disabled. <code>false</code> otherwise
   */
  public static boolean isOpenCLImagingEngineDisabled() {
    return disabledProperty.getValue();
  }
}
