/*
 * Base for segment scanners: it holds the geographic reference that the subclasses read through
 * getGeodeticReference, one scratch point that they overwrite for each scan point, and the status
 * support that receives their progress events. getReference and getGeodeticReference return the
 * same field, one typed more widely than the other. The trace switch swaps the class's static
 * logger.
 */
package com.luciad.scan;

import com.luciad.scan.Scanner;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;
import com.luciad.util.StatusSupport;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.internal.util.logging.LogConfig;

/**
 * Abstract base class for scanners.
 */
public abstract class AbstractScanner implements Scanner, StatusSource {
  private static Logger sLogger = LoggerFactory.getLogger(AbstractScanner.class.getName());

  private GeographicModelReference reference;
  /**
   * There is one point per scanner, reused for every scan point, so a target that keeps a point
   * must copy it.
   */
  protected Point3D scratchPoint = new Point3D();

  protected StatusSupport fStatusEventSupport = new StatusSupport<>();

  @Override
  public GeodeticModelReference getReference() {
    return reference;
  }

  public void setReference(GeographicModelReference aReference) {
    reference = aReference;
  }

  public GeographicModelReference getGeodeticReference() {
    return reference;
  }

  @Override
  public void addStatusListener(StatusListener z) {
    fStatusEventSupport.addStatusListener(z);
  }

  @Override
  public void removeStatusListener(StatusListener z) {
    fStatusEventSupport.removeStatusListener(z);
  }

  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public static void setClassTraceOn(boolean aValue) {
    // The field is static, so this changes the trace flag for this class's logger only; subclasses
    // keep their own loggers.
    sLogger = LogConfig.withTraceEnabled(sLogger, aValue);
  }
}
