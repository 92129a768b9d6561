package com.luciad.contour;

import com.luciad.internal.util.contour.SimpleContourFinder;
import com.luciad.shape.ILcdMatrixView;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>
 * A class that allows to find the equipotential contours
 * in a height matrix. The result consist of Polylines
 * The implementation is conceived to find all the contours in
 * a matrix at once. All the Polyines generated are sent to a consumer. See {@link com.luciad.contour.ILcdContourBuilder}
 * </p>
 * <p>
 * Can be used for both longlat and xy grids.
 * </p>
 */
public class TLcdPolylineContourFinder implements ILcdStatusSource {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdPolylineContourFinder.class.getName() );
  private double progress = 0.0;
  private TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();
  /**
   * The tracer defers its special-value test to this finder's isSpecialValue, so overrides in
   * subclasses take effect during tracing.
   */
  private SimpleContourFinder tracer = new SimpleContourFinder() {
    @Override
    protected boolean isSpecialValue( double aValue ) {
      return TLcdPolylineContourFinder.this.isSpecialValue( aValue );
    }
  };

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
   *
   * @param aValue the matrix value
   * @return Returns whether or not the value is special.
   */
  protected boolean isSpecialValue( double aValue ) {
    return false;
  }

  /**
   * Apply wrap around on the X-axis.
   *
   * @return whether or not wrap around is enabled.
   */
  public boolean isWrapAroundX() {
    return tracer.isWrapAroundX();
  }

  /**
   * Apply wrap around on the X-axis.
   *
   * @param aWrapAroundX denotes whether or not wrap around on the X-axis is allowed.
   */
  public void setWrapAroundX( boolean aWrapAroundX ) {
    tracer.setWrapAroundX( aWrapAroundX );
  }


  /**
   * Remove a status listener
   *
   * @param aStatusListener A status listener to remove
   */
  @Override
  public void removeStatusListener( ILcdStatusListener aStatusListener ) {
    fStatusEventSupport.removeStatusListener( aStatusListener );
  }


  /**
   * Add a status listener
   *
   * @param aStatusListener A status listener
   */
  @Override
  public void addStatusListener( ILcdStatusListener aStatusListener ) {
    fStatusEventSupport.addStatusListener( aStatusListener );
  }

  /**
   * Returns the progress of the contour retrieval in percentage.
   *
   * @return the progress of the contour retrieval in percentage.
   */
  public double getProgress() {
    return progress;
  }

  private void setProgress( double aProgress ) {
    this.progress = aProgress;
  }


  /**
   * Retrieves the contours from a matrix.
   *
   * @param aContourBuilder       Will be used to build the contour.
   * @param aMatrixView           the matrix that will be traced
   * @param aContourLevelValues   an array of contour levels
   * @param aContourSpecialValues an array of special level values, i.e. levels that do not encircle an area, but rather a series of disconnected but related points.
   */
  public void findContours( ILcdContourBuilder aContourBuilder,
                            ILcdMatrixView aMatrixView,
                            double[] aContourLevelValues,
                            double[] aContourSpecialValues ) {
    // Every value is validated before anything is traced, so an invalid argument never leaves a
    // builder partly filled.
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
    // A null array is treated as empty.
    if ( aContourLevelValues == null ) {
      aContourLevelValues = new double[ 0 ];
    }
    if ( aContourSpecialValues == null ) {
      aContourSpecialValues = new double[ 0 ];
    }

    // Tracing needs at least two columns and two rows. A smaller matrix yields no contours, but
    // the reset and the "done" event still happen.
    if ( aMatrixView.getColumnCount() > 1 && aMatrixView.getRowCount() > 1 ) {
      setProgress( 0. );
      int X_MAX = aMatrixView.getColumnCount() - 1;
      int Y_MAX = aMatrixView.getRowCount() - 1;
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "X_MAX: " + X_MAX );
        sLogger.trace( "Y_MAX: " + Y_MAX );
      }

      findLevels( aContourBuilder, aMatrixView, aContourLevelValues, aContourSpecialValues );

    } else {
      // The warning is only logged when trace logging is enabled.
      if ( sLogger.isTraceEnabled() ) {
        sLogger.warn( "Could not compute contours, the matrix passed should have more than one column and more than one row." );
      }
    }
    // The tracer is reset after every call, including interrupted or skipped ones, so no state
    // leaks into the next call.
    tracer.reset2();
    fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent<ILcdStatusSource>( this, 2, "Done finding contours.", 0.0 ) );
  }

  private void findLevels( ILcdContourBuilder builder,
                           ILcdMatrixView aMatrixView,
                           double[] aContourLevelValues,
                           double[] aContourSpecialValues ) {
    fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent<ILcdStatusSource>( this, 1, "Finding contours...", 0.0 ) );
    int progressCount = 0;
    // Each level or special value is one progress step. With no values at all, the loops never
    // divide by this zero.
    int progressTotal = aContourLevelValues.length + aContourSpecialValues.length;

    for ( int i = 0; i < aContourLevelValues.length; ++i ) {
      // An interrupt is only checked between levels; a level that is already being traced runs to
      // completion.
      if ( Thread.currentThread().isInterrupted() ) {
        return;
      }
      // Level values are passed as single values too, so polyline builders wrap every result in a
      // valued contour, never an interval contour.
      builder.startLevel( aContourLevelValues[ i ] );
      tracer.findLevelContour( builder, aMatrixView, aContourLevelValues[ i ] );
      builder.endLevel();
      // Progress is computed before the increment, so it reports 0, 50 for two levels and never
      // 100 in this loop.
      setProgress( 100.0 * progressCount++ / progressTotal );
      fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent<ILcdStatusSource>( this, 3, "Finding contours...", getProgress() / 100.0 ) );
    }
    for ( int i = 0; i < aContourSpecialValues.length; ++i ) {
      if ( Thread.currentThread().isInterrupted() ) {
        return;
      }
      builder.startLevel( aContourSpecialValues[ i ] );
      // Special values use the same tracing routine as ordinary levels here; only the argument
      // check in findContours sets them apart.
      tracer.findLevelContour( builder, aMatrixView, aContourSpecialValues[ i ] );
      builder.endLevel();
      setProgress( 100.0 * progressCount++ / progressTotal );
      fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent<ILcdStatusSource>( this, 3, "Finding contours...", getProgress() / 100.0 ) );
    }

  }

}
