package com.luciad.contour;

import com.luciad.internal.util.contour.LevelContourFinder;
import com.luciad.shape.ILcdMatrixView;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>
 * A class that allows to calculate the equipotential contours
 * in a height matrix. The result consist of ComplexPolygons with an associated level
 * or interval.
 * The implementation is conceived to find all the contours in
 * a matrix at once. All the Polygons generated are sent to a consumer. See {@link com.luciad.contour.ILcdContourBuilder}
 * </p>
 * <p>
 * Can be used for both longlat and xy grids
 * </p>
 */

public class TLcdComplexPolygonContourFinder implements ILcdStatusSource {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdComplexPolygonContourFinder.class.getName());
  private double progress = 0.0;
  private TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();
  /**
   * The tracer is an anonymous subclass so that its special-value test always defers to this
   * finder's isSpecialValue, including any override in a subclass of this finder.
   */
  private LevelContourFinder tracer = new LevelContourFinder() {
    @Override
    protected boolean isSpecialValue(double aValue) {
      return TLcdComplexPolygonContourFinder.this.isSpecialValue(aValue);
    }
  };


  /**
   * This enum is used to instantiate the algorithm in 1 of 3 modes.
   */
  public enum IntervalMode {

    /**
     * This mode will find the contours in a certain interval.
     */
    INTERVAL,

    /**
     * This mode will find the contours lower than the given parameters.
     */
    LOWER,

    /**
     * This mode will find the contours higher than the given parameters.
     */
    HIGHER
  }

  /**
   * Returns whether or not the value is a special value in your data.
   * <p>
   * A contour may encircle the border of the matrix. However, sometimes, you know that certain
   * values in the border cannot be contained in any contour.
   * By default no value is special.
   * Override this method to specify all such values that cannot be part of any contour.
   * </p><p>
   * Every time this method is called, you must return the same results.
   * Otherwise, the results of the tracing are undefined.
   * </p>
   * @param aValue the value in the matrix
   * @return Returns whether or not the value is special.
   */
  protected boolean isSpecialValue(double aValue) {
    return false;
  }

  /**
   * Apply wrap around on the X-axis.
   *
   * @return whether or not wrap around enabled.
   */
  public boolean isWrapAroundX() {
    return tracer.isWrapAroundX();
  }

  /**
   * Apply wrap around on the X-axis.
   *
   * @param aWrapAroundX denotes whether or not wrap around on the X-axis is allowed.
   */
  public void setWrapAroundX(boolean aWrapAroundX) {
    tracer.setWrapAroundX(aWrapAroundX);
  }

  /**
   * Remove a status listener
   *
   * @param aStatusListener A status listener to remove
   */
  @Override
  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.removeStatusListener(aStatusListener);
  }

  /**
   * Add a status listener
   *
   * @param aStatusListener A status listener
   */
  @Override
  public void addStatusListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.addStatusListener(aStatusListener);
  }


  /**
   * Returns the progress of the contour retrieval in percentage.
   *
   * @return the progress of the contour retrieval in percentage.
   */
  public double getProgress() {
    return progress;
  }

  private void setProgress(double aProgress) {
    progress = aProgress;
  }

  /**
   * Retrieves the contours from a matrix.
   *  @param aContourBuilder Will be used to build the contour.
   * @param aMatrixView  the matrix that will be traced
   * @param aIntervalMode The definition to use for the contours
   * @param aContourLevelValues an array of contour levels
   * @param aContourSpecialValues an array of special level values, i.e. levels that do not encircle an area, but rather a series of disconnected but related points.
   */
  public void findContours( ILcdContourBuilder aContourBuilder,
                            ILcdMatrixView aMatrixView,
                            IntervalMode aIntervalMode,
                            double[] aContourLevelValues,
                            double[] aContourSpecialValues ) {
    // Level values must not be special and special values must be special; both checks run before
    // any builder callback, so a bad argument leaves the builder untouched.
    if ( aContourLevelValues != null ) {
      for ( int i = 0; i < aContourLevelValues.length; i++ ) {
        if ( isSpecialValue( aContourLevelValues[ i ] ) ) {
          throw new IllegalArgumentException( "The height level " + aContourLevelValues[ i ] + " is a special value according to isSpecialValue(). This is not allowed" );
        }
      }
    }
    if ( aContourSpecialValues != null ) {
      for ( int i = 0; i < aContourSpecialValues.length; i++ ) {
        if ( !isSpecialValue( aContourSpecialValues[ i ] ) ) {
          throw new IllegalArgumentException( "The special level " + aContourSpecialValues[ i ] + " is a not special value according to isSpecialValue(). This is not allowed" );
        }
      }
    }
    // A null array is treated as empty, so findLevels can read lengths without null checks.
    if ( aContourLevelValues == null ) {
      aContourLevelValues = new double[ 0 ];
    }
    if ( aContourSpecialValues == null ) {
      aContourSpecialValues = new double[ 0 ];
    }

    // Contouring needs at least one cell, which takes two columns and two rows; a smaller matrix
    // produces no levels, but the reset and the "done" event below still happen.
    if ( aMatrixView.getColumnCount() > 1 && aMatrixView.getRowCount() > 1 ) {
      setProgress( 0. );
      int X_MAX = aMatrixView.getColumnCount() - 1;
      int Y_MAX = aMatrixView.getRowCount() - 1;
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "X_MAX: " + X_MAX );
        sLogger.trace( "Y_MAX: " + Y_MAX );
      }

      findLevels( aContourBuilder, aMatrixView, aIntervalMode, aContourLevelValues, aContourSpecialValues );

    } else {
      // The warning is only emitted when trace logging is enabled, so at default log levels a
      // too-small matrix is silent.
      if ( sLogger.isTraceEnabled() ) {
        sLogger.warn( "Could not compute contours, the matrix passed should have more than one column and more than one row." );
      }
    }
    // The tracer is reset after every call, whether or not levels were traced, so no state carries
    // over into the next findContours.
    tracer.reset2();
    fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent<ILcdStatusSource>( this, 2, "Done finding contours.", 0.0 ) );
  }

  private void findLevels( ILcdContourBuilder aFunction,
                           ILcdMatrixView aMatrixView,
                           IntervalMode aIntervalMode,
                           double[] aContourLevelValues,
                           double[] aContourSpecialValues ) {
    fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent<ILcdStatusSource>( this, 1, "Finding contours...", 0.0 ) );
    int progressCount = 0;
    // In INTERVAL mode n level values bound only n - 1 intervals, so one step is subtracted from
    // the total. For example, levels {0, 10, 20} give the intervals [0,10] and [10,20].
    int progressTotal = aContourLevelValues.length + aContourSpecialValues.length;
    if ( aIntervalMode == IntervalMode.INTERVAL ) {
      --progressTotal;
    }
    for ( int i = 0; i < aContourLevelValues.length; ++i ) {
      // An interrupted thread stops between levels; the "done" event and the tracer reset in
      // findContours still run afterwards.
      if ( Thread.currentThread().isInterrupted() ) {
        return;
      }
      // The last value only serves as the upper bound of the previous interval, and reading i + 1
      // for it would run past the array.
      if ( aIntervalMode == IntervalMode.INTERVAL && i == aContourLevelValues.length - 1 ) {
        break;
      }
      if ( aIntervalMode == IntervalMode.LOWER ) {
        aFunction.startLevel( new TLcdInterval( Double.NEGATIVE_INFINITY, aContourLevelValues[ i ] ) );
        tracer.findLowerContour( aFunction, aMatrixView, aContourLevelValues[ i ] );
        aFunction.endLevel();
      } else if ( aIntervalMode == IntervalMode.HIGHER ) {
        aFunction.startLevel( new TLcdInterval( aContourLevelValues[ i ], Double.POSITIVE_INFINITY ) );
        tracer.findUpperContour( aFunction, aMatrixView, aContourLevelValues[ i ] );
        aFunction.endLevel();
      } else if ( aIntervalMode == IntervalMode.INTERVAL ) {
        // INTERVAL mode expects ascending level values, because each pair (i, i + 1) becomes an
        // interval's lower and upper bound.
        aFunction.startLevel( new TLcdInterval( aContourLevelValues[ i ], aContourLevelValues[ i + 1 ] ) );
        tracer.findRangeContour( aFunction, aMatrixView, aContourLevelValues[ i ], aContourLevelValues[ i + 1 ] );
        aFunction.endLevel();
      }
      // The counter is read before it is incremented, so the reported progress lags one level
      // behind and never reaches 100 here. With four levels it reports 0, 25, 50 and 75. With no
      // levels at all the loops do not run, so the division by zero is never reached.
      setProgress( 100.0 * progressCount++ / progressTotal );
      fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent<ILcdStatusSource>( this, 3, "Finding contours...", getProgress() / 100.0 ) );
    }
    for ( int i = 0; i < aContourSpecialValues.length; ++i ) {
      if ( Thread.currentThread().isInterrupted() ) {
        return;
      }
      // Special values use the double overload of startLevel, so builders attach a single value to
      // them instead of an interval.
      aFunction.startLevel( aContourSpecialValues[ i ] );
      tracer.findSpecialContour( aFunction, aMatrixView, aContourSpecialValues[ i ] );
      aFunction.endLevel();
      setProgress( 100.0 * progressCount++ / progressTotal );
      fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent<ILcdStatusSource>( this, 3, "Finding contours...", getProgress() / 100.0 ) );
    }
  }

}
