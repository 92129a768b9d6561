package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.WeightedProgressListener;
import com.luciad.lucy.util.language.Language;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.impl.XYZPoint;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.ILcdLOSCoverage;
import com.luciad.tea.ILcdLOSCoverageMatrix;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.tea.TLcdLOSCoverageFactory;
import com.luciad.tea.lightspeed.los.TLspLOSCalculator;
import com.luciad.tea.lightspeed.los.TLspLOSProperties;
import com.luciad.util.StatusEvent;
import com.luciad.util.TaskContext;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * This class wraps the usage of the TLspLOSCalculator that is provided by the LosCoverageModule.
 */
class LOSCoverageCalculator {

  /**
   * Log messages appear under the TLcdLOSCoverageFactory name, not this class.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdLOSCoverageFactory.class.getName());

  /**
   * Null when the module has no calculator; calculate then returns null without doing anything.
   */
  private TLspLOSCalculator calculator;

  /**
   * Result of the last full calculation, kept so a later call with aUpdate set refreshes it in
   * place.
   */
  private ILcdLOSCoverageMatrix coverageMatrix;

  public LOSCoverageCalculator(LosCoverageModule coverageModule) {
    calculator = coverageModule.getLosCalculator();
  }

  public boolean hasCalculator() {
    return calculator != null;
  }

  /**
   * Performs a line-of-sight calculation for the given parameters using the TLspLOSCalculator of the LosCoverageModule.
   *
   * @param aCoverage the coverage to use as input for the line-of-sight.
   * @param aTargetReference the reference to use.
   * @param aTerrainAltitudeElevation the elevation model to use.
   * @param aPropagationFunctionType the propagation function type.
   * @param progressListener the WeightedProgressListener  that indicates the start, update and stop of the calculation.
   * @return the result of the LOS calculation as a ILcdLOSCoverageMatrix, or null when there is no calculator.
   */
  public ILcdLOSCoverageMatrix calculate(ILcdLOSCoverage aCoverage,
                                         ILcdGeoReference aTargetReference,
                                         ILcdAltitudeProvider aTerrainAltitudeElevation,
                                         TLcdCoverageAltitudeMode aPropagationFunctionType,
                                         WeightedProgressListener progressListener,
                                         double aMinVerticalAngle,
                                         double aMaxVerticalAngle,
                                         double aKFactor,
                                         boolean aUpdate) {
    if (!hasCalculator()) {
      return null;
    }

    /* The calculator does not support ABOVE_OBJECT, so ABOVE_GROUND_LEVEL is used instead. */
    TLcdCoverageAltitudeMode altitudeMode = aPropagationFunctionType;
    if (aPropagationFunctionType.equals(TLcdCoverageAltitudeMode.ABOVE_OBJECT)) {
      LOGGER.warn("ABOVE_OBJECT as propagation function type is not supported by the OpenCL LOS calculator." +
                  "Calculation will therefore be performed ABOVE_GROUND_LEVEL instead.");
      altitudeMode = TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL;
    } else if (aPropagationFunctionType.equals(TLcdCoverageAltitudeMode.ABOVE_GEOID)) {
      // Without a geoid on the target datum, the calculation runs ABOVE_ELLIPSOID and only a
      // logged warning says so.
      if (!aTargetReference.getGeodeticDatum().isGeoidDefined()) {
        LOGGER.warn("Given target reference does not contain geoid information, even though the propagation function is defined to do calculations ABOVE_GEOID. " +
                    "Results will be identical to ABOVE_ELLIPSOID. To prevent this warning, use a geodetic datum with geoid information, " +
                    "or perform calculations ABOVE_ELLIPSOID instead.");
        altitudeMode = TLcdCoverageAltitudeMode.ABOVE_ELLIPSOID;
      }
    }

    TLspLOSProperties properties = new TLspLOSProperties();

    properties.setAngleArc(aCoverage.getAngleArc());
    properties.setAngleStart(aCoverage.getAngleStart());
    properties.setAngleStep(aCoverage.getAngleStep());
    properties.setRadiusStep(aCoverage.getRadiusStep());
    properties.setRadius(aCoverage.getRadiusMax());
    properties.setCenterPointAltitudeMode(aCoverage.getCenterPointAltitudeMode());
    // The center point must be a Point or the cast throws. Its X and Y are combined with the
    // separate altitude: (4.35, 50.85) with altitude 30 gives (4.35, 50.85, 30).
    properties.setCenterPoint(new XYZPoint(((ILcdPoint) aCoverage.getCenterPoint()).getX(),
                                           ((ILcdPoint) aCoverage.getCenterPoint()).getY(),
                                           aCoverage.getCenterPointAltitude()));
    properties.setCenterPointReference(aCoverage.getCenterPointReference());
    // The vertical angle limits and K factor are passed on unchanged, without range checks here.
    properties.setMinVerticalAngle(aMinVerticalAngle);
    properties.setMaxVerticalAngle(aMaxVerticalAngle);

    // Radar tilt is fixed at zero.
    properties.setMaxRadarTiltAngle(0d);
    properties.setMaxRadarTiltAzimuth(0d);

    properties.setKFactor(aKFactor);

    if (calculator != null) {
      calculator.setCoverageAltitudeMode(altitudeMode);
    } else {
      LOGGER.warn("The provided OpenCL based LOS coverage calculator does not support to adjust the altitude mode." +
                  "Calculation will therefore be performed using the calculator's default altitude mode.");
    }

    // Progress is reported only around the calculation itself, not the property setup.
    TaskContext task = StatusEvent.startTask(progressListener,this, Language.getString("Creating coverage matrix..."));

    // An update reuses the previous matrix only if one exists, so a first call with aUpdate set
    // still calculates a new one. After an update the same matrix instance is returned again.
    if (aUpdate && coverageMatrix != null) {
      calculator.updateLOSCalculationSFCT(properties, aTerrainAltitudeElevation, aTargetReference, coverageMatrix);
    } else {
      coverageMatrix = calculator.calculateLOS(properties, aTerrainAltitudeElevation, aTargetReference);
    }

    task.finish(Language.getString("Finished creating coverage matrix."));

    return coverageMatrix;
  }
}
