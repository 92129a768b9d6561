package com.luciad.contour;

import com.luciad.internal.util.contour.ThresholdBuilder;
import com.luciad.shape.ValueMatrix;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusHandle;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;
import com.luciad.util.StatusSupport;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * <p>
 * Helper implementation for finding contours in a given matrix. To use this class, create a new instance and
 * call its findContours method. Results are sent to the given {@link ContourConsumer}.
 *
 *
 * @see ClosedContourCollector
 * @see OpenContourCollector
 */
public class ContourFinder implements StatusSource {

  private static Logger sLogger = LoggerFactory.getLogger( ContourFinder.class.getName() );

  private double progress = 0f;
  private StatusSupport fStatusEventSupport = new StatusSupport();
  /**
   * Instance used to find the contours
   */
  private ThresholdBuilder engine = new ContourEngine(this);

  /**
   * Indicates whether the contour engine wraps around in the x direction.
   *
   * @return boolean indicating if the engine wraps around in the x direction.
   *
   * @see #setWrapAroundX(boolean)
   */
  public boolean isWrapAroundX() {
    return engine.isWrapAroundX();
  }

  /**
   * Sets whether the contour engine wraps around in the x direction.
   *
   * @param wrapAroundGrid <code>true</code> if the engine should wrap around; otherwise,
   *                       <code>false</code>.
   */
  public void setWrapAroundX( boolean wrapAroundGrid ) {
    engine.setWrapAroundX( wrapAroundGrid );
  }

  @Override
  public void removeStatusListener(StatusListener aListener) {
    fStatusEventSupport.removeStatusListener(aListener);
  }

  @Override
  public void addStatusListener(StatusListener aListener) {
    fStatusEventSupport.addStatusListener(aListener);
  }

  /**
   * Retrieves the current progression in the calculations.
   *
   * @return A value between 0 and 100 as an indication of the global progression.
   */
  public double getProgress() {
    return progress;
  }

  private void setProgress(double aProgress) {
    progress = aProgress;
  }

  /**
   * Generate contours out of the given values (field values of the matrix), one single level per value.
   *
   * @param aContourConsumer The consumer that will receive the calculated values
   * @param aMatrix           The data grid for which to find the contours
   * @param aHeightLevels     the levels; none of them may be a special value
   * @param aSpecialHeightLevels the special levels; all of them must be special values
   *
   */
  public void findContours(ContourConsumer aContourConsumer, ValueMatrix aMatrix, double[] aHeightLevels, double[] aSpecialHeightLevels) {
    // The levels are validated before tracing starts, so an invalid level throws before the
    // consumer sees anything.
    if ( aHeightLevels != null ) {
      for (int i = 0; i < aHeightLevels.length; i++) {
        if ( isSpecialValue( aHeightLevels[i] ) ) {
          throw new IllegalArgumentException( "The height level " + aHeightLevels[i]    +
                                              " is a special value according to isSpecialValue(). This "
                                              + "is not allowed" );
        }
      }
    }
    if ( aSpecialHeightLevels != null ) {
      for (int i = 0; i < aSpecialHeightLevels.length; i++) {
        if ( !isSpecialValue( aSpecialHeightLevels[i] ) ) {
          throw new IllegalArgumentException( "The special level " + aSpecialHeightLevels[i]    +
                                              " is a not special value according to isSpecialValue(). This "
                                              + "is not allowed" );
        }
      }
    }

    // Null level arrays are treated as empty, which keeps the step count and the loops below free
    // of null checks.
    if (aHeightLevels == null) {
      aHeightLevels = new double[0];
    }
    if (aSpecialHeightLevels == null) {
      aSpecialHeightLevels = new double[0];
    }

    // A matrix needs at least two columns and two rows to form one cell; anything smaller yields
    // no contours and no consumer calls.
    if ( aMatrix.getColumnCount() > 1 && aMatrix.getRowCount() > 1) {

      setProgress(0);
      int maxX = aMatrix.getColumnCount() - 1;
      int maxY = aMatrix.getRowCount() - 1;
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("X_MAX: " + maxX);
        sLogger.trace("Y_MAX: " + maxY);
      }

      // The handle is only finished on a normal return, so an exception while tracing leaves it
      // unfinished.
      StatusHandle handle = StatusEvent.startBusy(fStatusEventSupport.asListener(), this, "Finding contours...");
      traceContours(aContourConsumer, aMatrix, aHeightLevels, aSpecialHeightLevels, handle);
      handle.finish("Done finding contours.");
    } else {
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("Could not compute contours, the matrix passed should have more than one column and more than one row.");
      }
    }
    // clean up when finished
    engine.reset();
  }

  private void traceContours(ContourConsumer aContourConsumer, ValueMatrix aMatrix, double[] aHeightLevels, double[] aSpecialHeightLevels,
                             StatusHandle aHandle) {
    int steps = 0;
    // Each regular level and each special level counts as one step; for example 3 regular levels
    // and 1 special level give 4 steps.
    int maxSteps = aHeightLevels.length + aSpecialHeightLevels.length;

    for (int i = 0; i < aHeightLevels.length; i++) {
      // An interrupt stops the run between levels, and the handle is left unfinished.
      if ( Thread.currentThread().isInterrupted() ) {
        return;
      }

      // Every level, regular or special, is reported as a single level; the two loops differ only
      // in which array they read.
      aContourConsumer.singleLevel(aHeightLevels[i]);
      engine.buildThresholds( aContourConsumer, aMatrix, aHeightLevels[i] );
      aContourConsumer.endContour();

      // The steps count is taken before it is incremented, so the reported progress never reaches
      // 100. The handle is given a 0 to 1 fraction here, while TypedContourFinder passes 0 to 100.
      setProgress(steps++ * 100.0d / maxSteps);
      aHandle.setProgress(getProgress() / 100.0d);
    }

    for (int i = 0; i < aSpecialHeightLevels.length; i++) {
      if ( Thread.currentThread().isInterrupted() ) {
        return;
      }

      aContourConsumer.singleLevel(aSpecialHeightLevels[i]);
      engine.buildThresholds( aContourConsumer, aMatrix, aSpecialHeightLevels[i] );
      aContourConsumer.endContour();

      setProgress(steps++ * 100.0d / maxSteps);
      aHandle.setProgress(getProgress() / 100.0d);
    }
  }

  /**
   * Subclasses that override this change both the argument validation and the engine, which
   * delegates to this method.
   */
  protected boolean isSpecialValue( double aValue ) {
    // by default no value is special; subclasses may override this
    return false;
  }
}
