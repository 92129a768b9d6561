package com.luciad.contour;

import com.luciad.internal.util.contour.LevelContourGenerator;
import com.luciad.shape.ValueMatrix;
import com.luciad.util.TLcdInterval;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusHandle;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;
import com.luciad.util.StatusSupport;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Helper implementation for finding contours in a given matrix based on value intervals.
 */
public class TypedContourFinder implements StatusSource {

  private static Logger sLogger = LoggerFactory.getLogger( TypedContourFinder.class.getName() );

  private double progress = 0f;
  private StatusSupport fStatusEventSupport = new StatusSupport();
  /**
   * Instance used to find the contours
   */
  private LevelContourGenerator engine = new TypedContourEngine(this);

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
   * Generate contours out of the given values (field values of the matrix). It can calculate interval contours, higher or lower.
   *
   * @param aContourConsumer the consumer that receives the contours
   * @param aMatrix the data grid for which to find the contours
   * @param aLevelType the kind of contours to compute
   * @param aHeightLevels the levels; none of them may be a special value
   * @param aSpecialHeightLevels the special levels; all of them must be special values
   *
   */
  public void findContours(ContourConsumer aContourConsumer, ValueMatrix aMatrix, LevelType aLevelType, double[] aHeightLevels, double[] aSpecialHeightLevels) {
    // The levels are checked before any contour is traced, so an invalid level throws without the
    // consumer receiving a single call.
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

    // A grid needs at least two columns and two rows to contain a single cell, so smaller matrices
    // yield no contours at all.
    if ( aMatrix.getColumnCount() > 1 && aMatrix.getRowCount() > 1) {

      setProgress(0);
      int maxX = aMatrix.getColumnCount() - 1;
      int maxY = aMatrix.getRowCount() - 1;
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("X_MAX: " + maxX);
        sLogger.trace("Y_MAX: " + maxY);
      }

      // The handle is only finished on normal return, so an exception thrown in traceContours
      // leaves it unfinished.
      StatusHandle handle = StatusEvent.startBusy(fStatusEventSupport.asListener(), this, "Finding contours...");
      traceContours(aContourConsumer, aMatrix, aLevelType, aHeightLevels, aSpecialHeightLevels, handle);
      handle.finish("Done finding contours.");
    } else {
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("Could not compute contours, the matrix passed should have more than one column and more than one row.");
      }
    }
    // clean up when finished
    engine.reset();
  }

  private void traceContours(ContourConsumer aContourConsumer, ValueMatrix aMatrix, LevelType aLevelType, double[] aHeightLevels, double[] aSpecialHeightLevels,
                             StatusHandle aHandle) {
    int steps = 0;
    // In interval mode n levels give n-1 intervals; for example levels {0, 10, 20} plus one
    // special level give 3 steps.
    int maxSteps = aHeightLevels.length + aSpecialHeightLevels.length;
    if (aLevelType == LevelType.INTERVAL) {
      maxSteps--;
    }

    for (int i = 0; i < aHeightLevels.length; i++) {

      // The last level only bounds the interval before it, so it never opens an interval of its
      // own.
      if (aLevelType == LevelType.INTERVAL && i == aHeightLevels.length - 1) {
        // the last level only serves as the upper bound of the previous interval
        break;
      }

      // An interrupt stops the run between levels; the level already started is completed, but the
      // handle is left unfinished.
      if ( Thread.currentThread().isInterrupted() ) {
        return;
      }
      if (aLevelType == LevelType.LOWER) {
        aContourConsumer.startInterval(new TLcdInterval(Double.NEGATIVE_INFINITY, aHeightLevels[i]));
        engine.findLower( aContourConsumer, aMatrix, aHeightLevels[i] );
        aContourConsumer.endContour();
      } else if (aLevelType == LevelType.HIGHER) {
        aContourConsumer.startInterval(new TLcdInterval(aHeightLevels[i], Double.POSITIVE_INFINITY));
        engine.findHigher( aContourConsumer, aMatrix, aHeightLevels[i] );
        aContourConsumer.endContour();
      } else if (aLevelType == LevelType.INTERVAL) {
        aContourConsumer.startInterval(new TLcdInterval(aHeightLevels[i], aHeightLevels[i + 1]));
        engine.findInterval( aContourConsumer, aMatrix, aHeightLevels[i], aHeightLevels[i + 1] );
        aContourConsumer.endContour();
      }

      // The steps count is taken before it is incremented, so progress reported after the last
      // level stays below 100. The handle receives a value on the 0 to 100 scale here.
      setProgress(steps++ * 100.0d / maxSteps);
      aHandle.setProgress(getProgress());
    }

    // Special levels are always emitted as single levels after the regular ones, whatever the
    // level type.
    for (int i = 0; i < aSpecialHeightLevels.length; i++) {
      if ( Thread.currentThread().isInterrupted() ) {
        return;
      }

      aContourConsumer.singleLevel(aSpecialHeightLevels[i]);
      engine.findSingleLevel( aContourConsumer, aMatrix, aSpecialHeightLevels[i] );
      aContourConsumer.endContour();

      setProgress(steps++ * 100.0d / maxSteps);
      aHandle.setProgress(getProgress());
    }
  }

  /**
   * Subclasses that override this change both the argument validation and the engine's behaviour,
   * because the engine delegates to this method.
   */
  protected boolean isSpecialValue( double aValue ) {
    // by default no value is special; subclasses may override this
    return false;
  }
}
