package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.internal.lucy.addons.tea.CancelCheck;
import com.luciad.model.ILcdModel;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.ILcdLOSCoverageMatrix;
import com.luciad.tea.lightspeed.los.TLspLOSCalculator;
import com.luciad.tea.lightspeed.los.TLspLOSProperties;
import com.luciad.util.concurrent.TLcdLockUtil.Lock;

import java.util.Optional;
import java.util.function.Function;

/**
 * A function that calculates the LOS coverage.
 * <p/>
 * When the state already has a coverage, a clone of it is updated.
 */
class LosCoverageCalculation implements Function<CancelCheck, Optional<ILcdLOSCoverageMatrix>> {

  private final LosState state;
  private final ILcdModel model;
  private final ILcdAltitudeProvider altitudeProvider;
  private final TLspLOSCalculator calculator;

  LosCoverageCalculation(LosState aState, ILcdModel aModel, ILcdAltitudeProvider aProvider, TLspLOSCalculator aCalculator) {
    state = aState;
    model = aModel;
    altitudeProvider = aProvider;
    calculator = aCalculator;
  }

  /**
   * Returns the updated clone or a new matrix. It returns the old matrix when cloning is
   * unsupported. It is empty when there was no matrix and the centre point has no terrain.
   */
  @Override
  public Optional<ILcdLOSCoverageMatrix> apply(CancelCheck aCancelCheck) {
    ILcdLOSCoverageMatrix coverage;
    TLspLOSProperties properties;

    //read the state while holding a read lock on the model
    try (Lock _disposable = TLcdLockUtil.readLock(model)) {
      ILcdLOSCoverageMatrix coverageMatrix = state.getCoverageMatrix();
      if (coverageMatrix != null) {
        try {
          // Working on a clone leaves the matrix held by the state untouched until
          // LosCoverageUpdater stores the result.
          coverage = (ILcdLOSCoverageMatrix) coverageMatrix.clone();
        } catch (CloneNotSupportedException e) {
          //we cannot clone, present the old coverage
          return Optional.of(coverageMatrix);
        }
        //update it
      } else {
        //create a new one
        coverage = null;
      }
      // The properties are read inside the same resource block as the matrix, so both come from
      // one consistent read.
      properties = new TLspLOSProperties(state.getProperties());
    }

    //if no terrain is in the coverage, that is ok. If there is no terrain in the center point:
    // - the 0-level is unknown, so don't update the coverage
    // - it is presumably outside of the terrain and therefore not relevant (if you're underground).
    double lAltitude = altitudeProvider.retrieveAltitudeAt(properties.getCenterPoint(), properties.getCenterPointReference());
    // With NaN at the centre, an existing matrix is returned as an unchanged clone. Without one,
    // the result is empty.
    if (!Double.isNaN(lAltitude)) {
      if (coverage != null) {
        // Updates the clone in place, reusing its grid rather than allocating a new matrix.
        calculator.updateLOSCalculationSFCT(properties, altitudeProvider, (com.luciad.reference.ILcdGeoReference) model.getModelReference(), coverage);
      } else {
        coverage = calculator.calculateLOS(properties, altitudeProvider, (com.luciad.reference.ILcdGeoReference) model.getModelReference());
      }
    }

    return Optional.ofNullable(coverage);
  }
}
