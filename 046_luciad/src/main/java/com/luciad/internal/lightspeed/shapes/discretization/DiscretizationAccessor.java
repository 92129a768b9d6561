/*
 * Forwards sampling flag and sample count reads and writes to one DiscretizationSettingsAccessor,
 * which is registered through setAccessor. A forwarded call made while no accessor is set first
 * forces TLspShapeDiscretizationParameters to be initialized, then reads the field again.
 */
package com.luciad.internal.lightspeed.shapes.discretization;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizationParameters;
import com.luciad.view.lightspeed.geometry.RenderOptionsBuilder;

public class DiscretizationAccessor {

  private static final Logger logger = LoggerFactory.getLogger( DiscretizationAccessor.class.getName() );
  /**
   * Static and settable once for the lifetime of the class; a second setAccessor call throws
   * IllegalStateException.
   */
  private static DiscretizationSettingsAccessor accessor;

  public static void setAccessor(DiscretizationSettingsAccessor newAccessor) {
    if (accessor != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    } else {
      accessor = newAccessor;
    }
  }

  public static boolean isSampled(TLspShapeDiscretizationParameters discretizationSettings) {
    return getAccessor().isSampled(discretizationSettings);
  }

  public static void setSamplingFlag(RenderOptionsBuilder renderOptionsBuilder, boolean zSample) {
    DiscretizationAccessor.getAccessor().setSamplingFlag(renderOptionsBuilder, zSample);
  }

  public static int getSampleCount(TLspShapeDiscretizationParameters discretizationSettings) {
    return getAccessor().getSampleCount(discretizationSettings);
  }

  public static void setSampleCount(RenderOptionsBuilder renderOptionsBuilder, int zSampleCount) {
    DiscretizationAccessor.getAccessor().setSampleCount(renderOptionsBuilder, zSampleCount);
  }

  private static DiscretizationSettingsAccessor getAccessor() {
    if (accessor != null) {
      return accessor;
    } else {
      // Loading the settings class lets it register its accessor.
      try {
        // The true flag makes the class initialize, not only load, and a class that is already
        // initialized is not initialized again.
        Class.forName(TLspShapeDiscretizationParameters.class.getName(), true, TLspShapeDiscretizationParameters.class.getClassLoader());
      } catch (Exception e) {
        // A failure is only logged; the method then returns whatever the field holds, which may
        // still be null.
        DiscretizationAccessor.logger.error("Initialization of TLspShapeDiscretizationParameters failed.", e);
      }

      return accessor;
    }
  }
}
