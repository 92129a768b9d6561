package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.WeightedProgressListener;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.ILcdLOSCoverage;
import com.luciad.tea.ILcdLOSCoverageMatrix;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.tea.TLcdLOSCoverageFactory;
import com.luciad.tea.lightspeed.los.TLspLOSCalculator;
import com.luciad.tea.lightspeed.los.TLspLOSProperties;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>Calculates a LOS coverage matrix using the internal calculator provided by the {@link com.luciad.lucy.addons.tea.loscoverage.TLcyLOSCoverageBackEnd}</p>
 */
class LOSCoverageMatrixCalculator {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdLOSCoverageFactory.class.getName());
  private TLspLOSCalculator calculator;
  /**
   * Last matrix produced. It is kept so a later call can update it in place instead of creating a
   * new one.
   */
  private ILcdLOSCoverageMatrix coverageMatrix;

  /**
   * Creates a new instance of a <p>LOSCoverageMatrixCalculator</p>
   * @param aLcyLOSCoverageBackEnd The <p>TLcyLOSCoverageBackEnd</p> that provides the LOS calculator.
   */
  public LOSCoverageMatrixCalculator(TLcyLOSCoverageBackEnd aLcyLOSCoverageBackEnd) {
    // May be null. In that case calculateCoverageMatrix returns null and no calculation is done.
    this.calculator = aLcyLOSCoverageBackEnd.getLspLOSCalculator();
  }

  /**
   * Returns whether a <p>TLspLOSCalculator</p> is available
   * @return <b>true</b> when a <p>TLspLOSCalculator</p> is present
   */
  public boolean isCalculatorAvailable() {
    return this.calculator != null;
  }

  /**
   * Returns a LOS coverage matrix calculation using the internal calculation model, if available.
   * Otherwise it returns <b>null</b>.
   * @param aLOSCoverage The <p>LOS coverage</p> holding the properties.
   * @param aTargetReference Target reference to use for the LOS calculation.
   * @param aAltitudeProvider Altitude provider for the LOS calculation.
   * @param aAltitudeMode Altitude mode for the LOS calculation.
   * @param aStatusListener Progress listener for status bar feedback.
   * @param aMinVerticalAngle LOS radar min vertical angle.
   * @param aMaxVerticalAngle LOS radar max vertical angle.
   * @param aKFactor LOS radar K factor.
   * @param aReuseLOSCoverageMatrixWhenAvailable whether a previously calculated matrix is updated instead of creating a new one.
   * @return A LOS coverage matrix created by the LOS calculator.
   */
  public ILcdLOSCoverageMatrix calculateCoverageMatrix(ILcdLOSCoverage aLOSCoverage,
                                                       ILcdGeoReference aTargetReference,
                                                       ILcdAltitudeProvider aAltitudeProvider,
                                                       TLcdCoverageAltitudeMode aAltitudeMode,
                                                       WeightedProgressListener aStatusListener,
                                                       double aMinVerticalAngle,
                                                       double aMaxVerticalAngle,
                                                       double aKFactor, boolean aReuseLOSCoverageMatrixWhenAvailable) {
    // With no calculator the caller gets null, not an exception, so callers must check the result.
    if (!isCalculatorAvailable()) {
      return null;
    }

    // The OpenCL calculator does not support the "Above Object" propagation function type.
    TLcdCoverageAltitudeMode actualAltitudeMode = aAltitudeMode;
    // The requested mode is mapped, never rejected. ABOVE_OBJECT becomes ABOVE_GROUND_LEVEL, and
    // ABOVE_GEOID on a datum without non-zero heights becomes ABOVE_ELLIPSOID. Only
    // actualAltitudeMode changes; aAltitudeMode is left as given.
    if (aAltitudeMode.equals(TLcdCoverageAltitudeMode.ABOVE_OBJECT)) {
      String warningMessage = "ABOVE_OBJECT as propagation function type is not supported by the OpenCL LOS calculator." +
                              "Calculation will therefore be performed ABOVE_GROUND_LEVEL instead.";
      LOGGER.warn(warningMessage);
      actualAltitudeMode = TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL;
    } else if (aAltitudeMode.equals(TLcdCoverageAltitudeMode.ABOVE_GEOID) && !aTargetReference.getGeodeticDatum().hasNonZeroHeights()) {
      String warningMessage = "Given target reference does not contain geoid information, even though the propagation function is defined to do calculations ABOVE_GEOID." +
                              " Results will be identical to ABOVE_ELLIPSOID." +
                              " To prevent this warning, use a geodetic datum with geoid information, or perform calculations ABOVE_ELLIPSOID instead.";
      LOGGER.warn(warningMessage);
      actualAltitudeMode = TLcdCoverageAltitudeMode.ABOVE_ELLIPSOID;
    }

    // Create a properties object
    TLspLOSProperties losProperties = new TLspLOSProperties();

    // Copy properties from LOS coverage
    losProperties.setAngleArc(aLOSCoverage.getAngleArc());
    losProperties.setAngleStart(aLOSCoverage.getAngleStart());
    losProperties.setAngleStep(aLOSCoverage.getAngleStep());
    losProperties.setRadiusStep(aLOSCoverage.getRadiusStep());
    losProperties.setRadius(aLOSCoverage.getRadiusMax());
    losProperties.setCenterPointAltitudeMode(aLOSCoverage.getCenterPointAltitudeMode());
    // The Z value comes from getCenterPointAltitude, not from the center point's own Z. It is
    // interpreted by the center point altitude mode set on the line above.
    losProperties.setCenterPoint(new TLcdXYZPoint(aLOSCoverage.getCenterPoint().getX(), aLOSCoverage.getCenterPoint().getY(), aLOSCoverage.getCenterPointAltitude()));
    losProperties.setCenterPointReference(aLOSCoverage.getCenterPointReference());

    // Set other needed LOS-specific values
    losProperties.setMinVerticalAngle(aMinVerticalAngle);
    losProperties.setMaxVerticalAngle(aMaxVerticalAngle);
    // Radar tilt angle and azimuth are always zero. Only the vertical angle range and the K factor
    // come from the caller.
    losProperties.setMaxRadarTiltAngle(0.0);
    losProperties.setMaxRadarTiltAzimuth(0.0);
    losProperties.setKFactor(aKFactor);

    if (calculator != null) {
      // The altitude mode is set on the calculator, not in losProperties, so it stays set on the
      // calculator after this call returns.
      calculator.setCoverageAltitudeMode(actualAltitudeMode);
    } else {
      String warningMessage = "The provided OpenCL based LOS coverage calculator does not support to adjust the altitude mode." +
                              "Calculation will therefore be performed using the calculator's default altitude mode.";
      LOGGER.warn(warningMessage);
    }

    TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(aStatusListener, this, TLcyLang.getString("Creating coverage matrix..."));
    // Reuse happens only when it is requested and a matrix already exists. The stored matrix is
    // then updated in place and the same instance is returned, so earlier holders of it see the
    // new values. Otherwise a new matrix replaces the stored one.
    if (aReuseLOSCoverageMatrixWhenAvailable && coverageMatrix != null) {
      calculator.updateLOSCalculationSFCT(losProperties, aAltitudeProvider, aTargetReference, coverageMatrix);
    } else {
      // Perform the calculation
      coverageMatrix = calculator.calculateLOS(losProperties, aAltitudeProvider, aTargetReference);
    }
    progress.end(TLcyLang.getString("Finished creating coverage matrix."));
    return coverageMatrix;
  }

}
