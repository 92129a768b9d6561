package com.luciad.internal.util.contour;

import com.luciad.contour.ILcdContourBuilder;
import com.luciad.shape.ILcdMatrixView;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Tesselates the ILcdMatrixView data and generates contours for the specified thresholds.
 */
public class TLinPolygonContourFinder implements ILcdStatusSource {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLinPolygonContourFinder.class.getName() );

  private static final int MIN_POINT_COUNT = 3;

  private int maxX = 0;
  private int maxY = 0;
  private int initialCapacity = 5000;

  private AbstractContourFinder.PointBuffer pointBuffer;

  private boolean optimizedEdges = true; // true -> less points in some border contours

  private double progress = 0;
  private TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();

  /**
   * The tracer consults this finder's isSpecialValue, so a subclass override also changes which
   * cells the edge tracer treats as special.
   */
  private EdgeContourFinder contourTracer = new EdgeContourFinder() {
    @Override
    protected boolean isSpecialValue( double aValue ) {
      return TLinPolygonContourFinder.this.isSpecialValue( aValue );
    }
  };

  /**
   * Returns <code>true</code> when a specific value is special.
   * The default implementation always returns <code>false</code> and should be redefined for specific classes.
   * @param aValue the given value
   * @return true if aValue is special
   */
  protected boolean isSpecialValue( double aValue ) {
    return false;
  }

  /**
   * Return true if the approximated grid is wrapping around the X axis.
   *
   * @return true if the approximated grid is wrapping around the X axis
   */
  public boolean isWrapAroundX() {
    return contourTracer.isWrapAroundX();
  }

  /**
   * Set the wrap around
   *
   * @param aWrapAroundX true if this approximator must signal to wrap around X axis
   */
  public void setWrapAroundX( boolean aWrapAroundX ) {
    contourTracer.setWrapAroundX( aWrapAroundX );
  }

  @Override
  public void removeStatusListener( ILcdStatusListener aStatusListener ) {
    fStatusEventSupport.removeStatusListener( aStatusListener );
  }

  @Override
  public void addStatusListener( ILcdStatusListener aStatusListener ) {
    fStatusEventSupport.addStatusListener( aStatusListener );
  }

  /**
   * Returns the percentage of progress completed when finding the contours.
   * @return the percentage of progress completed when finding the contours.
   */
  public double getProgress() {
    return progress;
  }

  private void setProgress( double aProgress ) {
    progress = aProgress;
  }

  /**
   * <p>Sets whether an optimized algorithm should be used to create contours.</p>
   * <p>When optimized edges are used, a contour surrounding the data completely contains exactly
   * 4 points. When unoptimized edges are used the shape of the data will determine
   * the amount of points in the contours surrounding the data.</p>
   * @param aOptimizedEdges true for optimized edges, false otherwise
   */
  public void setOptimizedEdges( boolean aOptimizedEdges ) {
    optimizedEdges = aOptimizedEdges;
  }

  /**
   * Returns whether this class is generating optimized edges. For a more detailed description, see
   * {@link #setOptimizedEdges} .
   * @return whether this class is generating optimized edges.
   */
  public boolean isOptimizedEdges() {
    return optimizedEdges;
  }

  /**
   * Indicates whether the edges of contours should be traced around the values
   * that are lower than the contour value (as opposed to around higher values).
   *
   * @param aCloseEdgesAroundLower true if lines should connect around smaller values
   */
  public void setCloseEdgesAroundLower( boolean aCloseEdgesAroundLower ) {
    contourTracer.setCloseEdgesAroundLower( aCloseEdgesAroundLower );
  }

  /**
   * Returns <code>true</code> if the edges of contours are traced
   * around smaller values.
   * @return <code>true</code> if the edges of contours are traced
   * around smaller values, <code>false</code> otherwise.
   */
  public boolean isCloseEdgesAroundLower() {
    return contourTracer.isCloseEdgesAroundLower();
  }

  /**
   * Returns a new array that contains all elements of the two given double arrays. The resulting array has the length of
   * aFirst.length + aSecond.length.
   * @param aFirst The first double array
   * @param aSecond A second double array
   * @return the concatenated array.
   */
  private static double[] concatenate( double[] aFirst, double[] aSecond ) {
    double[] result = new double[aFirst.length + aSecond.length];
    System.arraycopy( aFirst, 0, result, 0, aFirst.length );
    System.arraycopy( aSecond, 0, result, aFirst.length, aSecond.length );
    return result;
  }

  /**
   * @param aContourBuilder the contour builder in which the contours will be built
   * @param aMatrixView the data source
   * @param aContourLevelValues the array of double values that stand for the valued contour
   * @param aContourSpecialValues the array of double values that stand for the special values
   */
  public void findContours( ILcdContourBuilder aContourBuilder, ILcdMatrixView aMatrixView, double[] aContourLevelValues, double[] aContourSpecialValues ) {
    // Validation runs before the null inputs are replaced by empty arrays, so a null array simply
    // skips its check and is then treated as no levels.
    if ( aContourLevelValues != null ) {
      for ( int i = 0; i < aContourLevelValues.length; i++ ) {
        if ( isSpecialValue( aContourLevelValues[i] ) ) {
          throw new IllegalArgumentException( "The height level " + aContourLevelValues[i] + " is a special value according to isSpecialValue(). This is not allowed" );
        }
      }
    }
    if ( aContourSpecialValues != null ) {
      for ( int i = 0; i < aContourSpecialValues.length; i++ ) {
        if ( !isSpecialValue( aContourSpecialValues[i] ) ) {
          throw new IllegalArgumentException( "The special level " + aContourSpecialValues[i] + " is a not special value according to isSpecialValue(). This is not allowed" );
        }
      }
    }

    if ( aContourLevelValues == null ) {
      aContourLevelValues = new double[0];
    }
    if ( aContourSpecialValues == null ) {
      aContourSpecialValues = new double[0];
    }
    // A grid needs at least two columns and two rows to form one cell; a 1xN or Nx1 matrix
    // produces no contours, only the final "done" status event.
    if ( ( aMatrixView.getColumnCount() > 1 ) && ( aMatrixView.getRowCount() > 1 ) ) {
      setProgress( 0.0 );
      final int X_MAX = aMatrixView.getColumnCount() - 1;
      final int Y_MAX = aMatrixView.getRowCount() - 1;
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "X_MAX: " + X_MAX );
        sLogger.trace( "Y_MAX: " + Y_MAX );
      }
      traceContours( aContourBuilder, aMatrixView, aContourLevelValues, aContourSpecialValues );
    } else {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.warn( "Could not compute contours, the matrix passed should have more than one column and more than one row." );
      }
    }
    // Cleanup runs on both branches, and dropping pointBuffer here means each findContours call
    // allocates a fresh buffer of initialCapacity points.
    contourTracer.reset2();
    pointBuffer = null;

    // Status events use id 1 for start, 3 for per-level progress and 2 for done; the done event is
    // fired even when tracing was interrupted or skipped.
    fStatusEventSupport.fireStatusEvent(new TLcdStatusEvent<Object>(this, 2,
                                                                    "Done finding contours.", 0));
  }

  /**
   * Traces all contour levels passed as arguments.
   * It uses the following settings:
   * - closeEdgesAroundLower:
   * If this flag is set the edges of the contours will be traced around
   * the values that are lower than the contour value. Otherwise they will be traced
   * around the values that are larger than the contour's value.
   * @param aFunction The contour builder on which the contours are traced.
   * @param aMatrixView The matrix that will be sliced into contours.
   * @param aContourLevelValues The regular contour levels.
   * @param aContourSpecialValues The special contour levels.
   */
  private void traceContours( ILcdContourBuilder aFunction, ILcdMatrixView aMatrixView, double[] aContourLevelValues, double[] aContourSpecialValues ) {

    fStatusEventSupport.fireStatusEvent(new TLcdStatusEvent<Object>(this, 1,
                                                                    "Finding contours...", 0));

    // We use a helper buffering class in which the border contours are gathered,
    // so that they are passed on together with the other contours of the same level.
    LevelBufferingBuilder levelBuilder = new LevelBufferingBuilder( aFunction );

    int progressCount = 0;
    // Special levels are traced after the regular ones, in the same pass and with the same border
    // handling, because they are simply appended to the level list.
    double[] allContourLevels = concatenate( aContourLevelValues, aContourSpecialValues );
    int progressTotal = allContourLevels.length;
    if ( pointBuffer == null ) {
      pointBuffer = new AbstractContourFinder.PointBuffer( initialCapacity );
    } else {
      pointBuffer.reset();
    }
    // maxX and maxY are the last column and row indices, e.g. a 10x6 matrix gives maxX = 9 and
    // maxY = 5; the border tracers rely on these fields being set first.
    this.maxX = aMatrixView.getColumnCount() - 1;
    this.maxY = aMatrixView.getRowCount() - 1;
    // Border contours are emitted before any level has started on the real builder, so they are
    // held back here and replayed when the matching level is started in the loop below.
    levelBuilder.setBuffering( true );
    traceBorderLevels( levelBuilder, aMatrixView, allContourLevels, contourTracer.isWrapAroundX() );
    levelBuilder.setBuffering( false );

    // An interrupt stops tracing between levels; levels already emitted stay emitted and the
    // remaining ones are skipped.
    for ( int i = 0; i < allContourLevels.length; i++ ) {
      if ( Thread.currentThread().isInterrupted() ) {
        return;
      }
      levelBuilder.startLevel( allContourLevels[i] );
      contourTracer.findContour( levelBuilder, aMatrixView, allContourLevels[i] );
      levelBuilder.endLevel();
      // Progress is recorded before incrementing, so after the last of N levels it reads
      // (N-1)*100/N, e.g. 75 for four levels, never 100.
      setProgress( progressCount++ * 100.0 / progressTotal );

      fStatusEventSupport.fireStatusEvent(new TLcdStatusEvent<Object>(this, 3,
                                                                      "Finding contours...",
                                                                      getProgress()/100.0));
    }
  }

  /**
   * Traces the contour at the top border of the larger model.
   * @param aFunction The path to which the contour is added.
   */
  private void traceUpperBorder( ILcdContourBuilder aFunction, ILcdMatrixView aMatrixView, double aContourLevel, boolean aPolar ) {
    // In polar mode only the top row is used, traced left to right as one open strip of maxX+1
    // points that emitContour still passes on as closed.
    if ( aPolar ) {
      for ( int i = 0; i <= maxX; i++ ) {
        pointBuffer.add( aMatrixView.retrieveAssociatedPointX( i, maxY ), aMatrixView.retrieveAssociatedPointY( i, maxY ) );
      }
      emitContour( aFunction, pointBuffer.getSize(), aContourLevel );
      pointBuffer.reset();
    } else if ( optimizedEdges ) {
      // Four corner points in order (0,0), (0,maxY), (maxX,maxY), (maxX,0); the lower-border
      // variant lists the same corners in the opposite winding.
      pointBuffer.add( aMatrixView.retrieveAssociatedPointX( 0, 0 ), aMatrixView.retrieveAssociatedPointY( 0, 0 ) );
      pointBuffer.add( aMatrixView.retrieveAssociatedPointX( 0, maxY ), aMatrixView.retrieveAssociatedPointY( 0, maxY ) );
      pointBuffer.add( aMatrixView.retrieveAssociatedPointX( maxX, maxY ), aMatrixView.retrieveAssociatedPointY( maxX, maxY ) );
      pointBuffer.add( aMatrixView.retrieveAssociatedPointX( maxX, 0 ), aMatrixView.retrieveAssociatedPointY( maxX, 0 ) );
      emitContour( aFunction, 4, aContourLevel );
      pointBuffer.reset();
    } else {
      // Each loop stops one short of the next corner, so every corner appears exactly once; a 3x3
      // grid (maxX = maxY = 2) yields 8 points.
      for ( int i = 0; i < maxX; i++ ) {
        pointBuffer.add( aMatrixView.retrieveAssociatedPointX( i, maxY ), aMatrixView.retrieveAssociatedPointY( i, maxY ) );
      }
      for ( int i = maxY; i > 0; i-- ) {
        pointBuffer.add( aMatrixView.retrieveAssociatedPointX( maxX, i ), aMatrixView.retrieveAssociatedPointY( maxX, i ) );
      }
      for ( int i = maxX; i > 0; i-- ) {
        pointBuffer.add( aMatrixView.retrieveAssociatedPointX( i, 0 ), aMatrixView.retrieveAssociatedPointY( i, 0 ) );
      }
      for ( int i = 0; i < maxY; i++ ) {
        pointBuffer.add( aMatrixView.retrieveAssociatedPointX( 0, i ), aMatrixView.retrieveAssociatedPointY( 0, i ) );
      }
      emitContour( aFunction, pointBuffer.getSize(), aContourLevel );
      pointBuffer.reset();
    }
  }

  /**
   * Traces the contour at the bottom border of the larger model.
   * @param aFunction The path to which the contour is added.
   * @param aMatrixView The matrix containing the elevation data
   * @param aContourLevel The height level at which the contour is traced.
   */
  private void traceLowerBorder( ILcdContourBuilder aFunction, ILcdMatrixView aMatrixView, double aContourLevel, boolean aPolar ) {
    if ( aPolar ) {
      // Same top row as traceUpperBorder but right to left, which reverses the orientation of the
      // strip.
      for ( int i = maxX; i >= 0; i-- ) {
        pointBuffer.add( aMatrixView.retrieveAssociatedPointX( i, maxY ), aMatrixView.retrieveAssociatedPointY( i, maxY ) );
      }
      emitContour( aFunction, pointBuffer.getSize(), aContourLevel );
      pointBuffer.reset();
    } else if ( optimizedEdges ) {
      pointBuffer.add( aMatrixView.retrieveAssociatedPointX( 0, 0 ), aMatrixView.retrieveAssociatedPointY( 0, 0 ) );
      pointBuffer.add( aMatrixView.retrieveAssociatedPointX( maxX, 0 ), aMatrixView.retrieveAssociatedPointY( maxX, 0 ) );
      pointBuffer.add( aMatrixView.retrieveAssociatedPointX( maxX, maxY ), aMatrixView.retrieveAssociatedPointY( maxX, maxY ) );
      pointBuffer.add( aMatrixView.retrieveAssociatedPointX( 0, maxY ), aMatrixView.retrieveAssociatedPointY( 0, maxY ) );
      emitContour( aFunction, 4, aContourLevel );
      pointBuffer.reset();
    } else {
      // The perimeter is walked in the opposite direction to traceUpperBorder, giving the reverse
      // winding for the same outline.
      for ( int i = 0; i < maxX; i++ ) {
        pointBuffer.add( aMatrixView.retrieveAssociatedPointX( i, 0 ), aMatrixView.retrieveAssociatedPointY( i, 0 ) );
      }
      for ( int i = 0; i < maxY; i++ ) {
        pointBuffer.add( aMatrixView.retrieveAssociatedPointX( maxX, i ), aMatrixView.retrieveAssociatedPointY( maxX, i ) );
      }
      for ( int i = maxX; i > 0; i-- ) {
        pointBuffer.add( aMatrixView.retrieveAssociatedPointX( i, maxY ), aMatrixView.retrieveAssociatedPointY( i, maxY ) );
      }
      for ( int i = maxY; i > 0; i-- ) {
        pointBuffer.add( aMatrixView.retrieveAssociatedPointX( 0, i ), aMatrixView.retrieveAssociatedPointY( 0, i ) );
      }
      emitContour( aFunction, pointBuffer.getSize(), aContourLevel );
      pointBuffer.reset();
    }
  }

  /**
   * Traces the contours on the border of the matrix view, starting from the lowest border value.
   * @param aFunction The path to which the contour is added.
   * @param aMatrixView The matrix containing the elevation data
   * @param lowest_border_value The lowest value on the border.
   * @param aContourLevels All the contour levels to be traced.
   */
  private void traceBorderFromLowest( ILcdContourBuilder aFunction, ILcdMatrixView aMatrixView,
                                      double lowest_border_value, double[] aContourLevels, boolean aPolar ) {
    // aContourLevels must be sorted ascending and non-empty; index 0 and count-1 are read without
    // checks.
    int countour_level_count = aContourLevels.length;
    /* if the border is lower than all contours, we use the lowest contour for the complete border */
    if ( lowest_border_value <= aContourLevels[0] ) {
      traceUpperBorder( aFunction, aMatrixView, aContourLevels[0], aPolar );
    } else {
    /* Starting from the lowest contour, we trace the lowest border. */
      for ( int contourIndex = 1; contourIndex < countour_level_count; contourIndex++ ) {
        // Picks the first level at or above the lowest border value, e.g. levels {10, 20, 30} and
        // border minimum 15 select 20.
        if ( aContourLevels[contourIndex -1] < lowest_border_value && lowest_border_value <= aContourLevels[contourIndex] ) {
          traceUpperBorder( aFunction, aMatrixView, aContourLevels[contourIndex], aPolar );
          break;
        }
      }
      /* Trace the largest border when it is larger than the highest contour. */
      if ( lowest_border_value > aContourLevels[countour_level_count - 1] ) {
        traceLowerBorder( aFunction, aMatrixView, aContourLevels[countour_level_count - 1], aPolar );
      }
    }
  }

  /**
   * Traces the contours on the border of the matrix data, starting from the largest border value.
   * @param aFunction The path to which the contour is added.
   * @param aMatrixView The matrix containing the elevation data
   * @param largest_border_value The largest value on the border.
   * @param aContourLevels All the contour levels to be traced.
   */
  private void traceBorderFromLargest( ILcdContourBuilder aFunction, ILcdMatrixView aMatrixView,
                                       double largest_border_value, double[] aContourLevels, boolean aPolar ) {
    int countour_level_count = aContourLevels.length;
    /* if the border is higher than the highest contour, we use the highest contour for the complete border */
    if ( aContourLevels[countour_level_count - 1] < largest_border_value ) {
      traceLowerBorder( aFunction, aMatrixView, aContourLevels[countour_level_count - 1], aPolar );
    } else {
    /* Starting from the highest contour, we trace the highest border. */
      for ( int contourIndex = countour_level_count - 1; contourIndex > 0; contourIndex-- ) {
        // Scanning downward, this picks the smallest level at or above the largest border value,
        // e.g. levels {10, 20, 30} and border maximum 25 select 30.
        if ( aContourLevels[contourIndex -1] < largest_border_value && largest_border_value <= aContourLevels[contourIndex] ) {
          traceUpperBorder( aFunction, aMatrixView, aContourLevels[contourIndex], aPolar );
          break;
        }
      }
    }
  }


  /**
   * Traces the contour levels that are at the matrix data's border.
   * The levels will be traced using the top or bottom border of the matrix data, depending
   * on the direction.
   * @param aFunction The function to which the contours are added.
   * @param aMatrixView The matrix containing the elevation data
   * @param aContourLevels All contour levels with which the domain is sliced up.
   */
  private void traceBorderLevels( ILcdContourBuilder aFunction, ILcdMatrixView aMatrixView, double[] aContourLevels, boolean aPolar ) {
    /* We need to find out which contour levels fall within the border values.
     * For example: if the border has a maximum value of 13 and the
     * highest contour has level 12 then 13 is out of range.
     * Also, when the lowest border value is smaller than the largest contour level, we have to go further to the bottom,
     * and so we will use either the lowest contour level for the top border of the matrix or the highest contour level
     * for its lower border. */
    if ( pointBuffer == null ) {
      pointBuffer = new AbstractContourFinder.PointBuffer( initialCapacity );
    } else {
      pointBuffer.reset();
    }
    int contour_level_count = aContourLevels.length;
    // With no levels these stay at MAX_VALUE and -MAX_VALUE, so both "all" flags below stay true
    // only if every border value fits, and the sort branch, which would index an empty array, is
    // avoided.
    double lowest_contour = Double.MAX_VALUE;
    double largest_contour = -Double.MAX_VALUE;
    //first we compute the lowest and the highest values of contour levels
    for ( int contourIndex = 0; contourIndex < contour_level_count; contourIndex++ ) {
      double contour_level = aContourLevels[contourIndex];
      lowest_contour  = Math.min( lowest_contour, contour_level );
      largest_contour = Math.max( largest_contour, contour_level );
    }

    double lowest_border_value = Double.MAX_VALUE;
    double largest_border_value = -Double.MAX_VALUE;

    //Checks whether the complete border is higher or lower than the highest or lowest (contour level)
    boolean all_lower_or_equal = true;
    boolean all_larger_or_equal = true;
    // Polar mode checks only the top row; otherwise the two loops cover the four edges, the
    // column loop including maxX so that every corner is read.
    if ( aPolar ) {
      for ( int x = 0; x <= this.maxX; x++ ) {
        double value = aMatrixView.getValue( x, this.maxY );
        all_lower_or_equal = all_lower_or_equal && ( value <= lowest_contour );
        all_larger_or_equal = all_larger_or_equal && ( value >= largest_contour );
        lowest_border_value = Math.min( lowest_border_value, value );
        largest_border_value = Math.max( largest_border_value, value );
      }
    } else {
      for ( int x = 0; x <= this.maxX; x++ ) {
        double value_min = aMatrixView.getValue( x, 0 );
        double value_max = aMatrixView.getValue( x, this.maxY );
        all_lower_or_equal = all_lower_or_equal && ( value_min <= lowest_contour );
        all_lower_or_equal = all_lower_or_equal && ( value_max <= lowest_contour );
        all_larger_or_equal = all_larger_or_equal && ( value_min >= largest_contour );
        all_larger_or_equal = all_larger_or_equal && ( value_max >= largest_contour );
        lowest_border_value = Math.min( lowest_border_value, value_min );
        lowest_border_value = Math.min( lowest_border_value, value_max );
        largest_border_value = Math.max( largest_border_value, value_min );
        largest_border_value = Math.max( largest_border_value, value_max );
      }
      for ( int y = 0; y < this.maxY; y++ ) {
        double value_min = aMatrixView.getValue( 0, y );
        double value_max = aMatrixView.getValue( this.maxX, y );
        all_lower_or_equal = all_lower_or_equal && ( value_min <= lowest_contour );
        all_lower_or_equal = all_lower_or_equal && ( value_max <= lowest_contour );
        all_larger_or_equal = all_larger_or_equal && ( value_min >= largest_contour );
        all_larger_or_equal = all_larger_or_equal && ( value_max >= largest_contour );
        lowest_border_value = Math.min( lowest_border_value, value_min );
        lowest_border_value = Math.min( lowest_border_value, value_max );
        largest_border_value = Math.max( largest_border_value, value_min );
        largest_border_value = Math.max( largest_border_value, value_max );
      }
    }

    // Both flags can be true at once, e.g. with a single level equal to every border value, and
    // then both an upper and a lower border contour are emitted.
    if ( all_larger_or_equal ) {
      traceLowerBorder( aFunction, aMatrixView, largest_contour, aPolar );
    }
    if ( all_lower_or_equal ) {
      traceUpperBorder( aFunction, aMatrixView, lowest_contour, aPolar );
    }

    /* The levels higher than the highest border will be traced at the border,
     * starting from the highest contour level, the level higher than the lowest models
     * border will be traced at the border, starting from the lowest level. */

    if ( !all_larger_or_equal && !all_lower_or_equal ) {

      // The copy is sorted so the caller's level order, which decides trace order, is left
      // unchanged.
      double contour_levels_sorted[] = new double[aContourLevels.length];
      System.arraycopy( aContourLevels, 0, contour_levels_sorted, 0, aContourLevels.length );
      Arrays.sort( contour_levels_sorted );

      // Closing around lower values uses the largest border value and closing around higher values
      // uses the lowest.
      if ( isCloseEdgesAroundLower() ) {
        traceBorderFromLargest( aFunction, aMatrixView, largest_border_value, contour_levels_sorted, aPolar );
      } else {
        traceBorderFromLowest( aFunction, aMatrixView, lowest_border_value, contour_levels_sorted, aPolar );
      }
    }
  }

  /**
   * Creates a contour and passes it to the given builder. It uses the pointBuffer internally.
   * @param aFunction the builder that receives the contour.
   * @param aArrayLength the length of the contour.
   * @param aContourLevel the contour level at which the contour is traced.
   */
  private void emitContour( ILcdContourBuilder aFunction, int aArrayLength, double aContourLevel ) {
    // Fewer than three points cannot form a polygon, so shorter rings are dropped without output.
    if ( aArrayLength < MIN_POINT_COUNT ) {
      return;
    }
    aFunction.startLevel( aContourLevel );
    // Only the first aArrayLength entries of the buffer arrays are valid; the arrays can be longer
    // than that.
    aFunction.createContour( pointBuffer.getXCoords(), pointBuffer.getYCoords(), aArrayLength, true );
    aFunction.endLevel();
  }

  /**
   * Helper class that adds a layer of buffering to a contour function.
   * While buffering, it stores all contours of a certain level or interval;
   * once buffering is switched off, the stored contours are forwarded to the
   * result function when the same level is started again.
   *
   * This layer is transparent when buffering is switched off with setBuffering.
   */
  private class LevelBufferingBuilder implements ILcdContourBuilder {

    /**
     * These four lists run in parallel: index i holds the contours, closed flags and key of the
     * i-th level started while buffering.
     */
    private ArrayList<ArrayList<double[]>> xBuffers = new ArrayList<ArrayList<double[]>>();
    private ArrayList<ArrayList<double[]>> yBuffers = new ArrayList<ArrayList<double[]>>();
    private ArrayList<ArrayList<Boolean>> closedFlags = new ArrayList<ArrayList<Boolean>>();
    private ArrayList<Object> levelKeys = new ArrayList<Object>();

    private ILcdContourBuilder delegate;
    private boolean buffering = true;

    LevelBufferingBuilder( ILcdContourBuilder aFunction ) {
      this.delegate = aFunction;
    }

    /**
     * Sets whether we should be buffering the contours.
     * @param aMode specifies the mode
     */
    public void setBuffering( boolean aMode ) {
      buffering = aMode;
    }

    @Override
    public void startLevel( ILcdInterval aInterval ) {
      beginLevel( new TLcdInterval(aInterval.getMin(),aInterval.getMax()) );
    }

    @Override
    public void startLevel( double aValue ) {
      beginLevel( new Double( aValue ) );
    }

    private void beginLevel( Object aObject ) {
      if ( buffering ) {
        xBuffers.add( new ArrayList<double[]>() );
        yBuffers.add( new ArrayList<double[]>() );
        closedFlags.add( new ArrayList<Boolean>() );
        levelKeys.add( aObject );
      } else {
        // Interval keys are copied into TLcdInterval, so only Double or ILcdInterval keys reach
        // this point.
        if ( aObject instanceof Double ) {
          delegate.startLevel( ( (Double) aObject ).doubleValue() );
        } else {
          delegate.startLevel( (ILcdInterval) aObject );
        }
        // Every buffered level with an equal key is flushed, and a flushed level is not removed,
        // so starting the same level twice replays its border contours twice.
        for ( int i = 0; i < levelKeys.size(); i++ ) {
          if ( sameLevel( levelKeys.get( i ), aObject ) ) {
            flushLevel( i );
          }
        }
      }
    }

    private boolean sameLevel( Object aObjectA, Object aObjectB ) {
      if ( aObjectA instanceof Double && aObjectB instanceof Double ) {
        return aObjectA.equals( aObjectB );
      } else if ( aObjectA instanceof ILcdInterval && aObjectB instanceof ILcdInterval ) {
        // Intervals match on exact double equality of both bounds, not on object identity.
        return ( (ILcdInterval) aObjectA ).getMin() == ( (ILcdInterval) aObjectB ).getMin() &&
               ( (ILcdInterval) aObjectA ).getMax() == ( (ILcdInterval) aObjectB ).getMax();
      } else {
        return false;
      }
    }

    @Override
    public void endLevel() {
      // While buffering, level boundaries are only recorded at startLevel; no endLevel reaches the
      // delegate.
      if ( !buffering ) {
        delegate.endLevel();
      }
    }

    @Override
    public void createContour( double[] aXCoordinates, double[] aYCoordinates, int aPointCount, boolean aClosed ) {
      if ( buffering ) {
        // The caller reuses its coordinate arrays, for example pointBuffer after reset, so the
        // first aPointCount points are copied before they are stored.
        double[] xArray = new double[aPointCount];
        double[] yArray = new double[aPointCount];

        for ( int i = 0; i < aPointCount; i++ ) {
          xArray[i] = aXCoordinates[i];
          yArray[i] = aYCoordinates[i];
        }

        // Contours go to the most recently started level; calling this while buffering before any
        // startLevel throws an index exception.
        xBuffers.get( xBuffers.size() - 1 ).add( xArray );
        yBuffers.get( yBuffers.size() - 1 ).add( yArray );
        closedFlags.get( closedFlags.size() - 1 ).add( aClosed );
      } else {
        delegate.createContour( aXCoordinates, aYCoordinates, aPointCount, aClosed );
      }
    }

    private void flushLevel( int aIndex ) {
      for ( int i = 0; i < closedFlags.get( aIndex ).size(); i++ ) {
        delegate.createContour( xBuffers.get( aIndex ).get( i ),
                                yBuffers.get( aIndex ).get( i ),
                                xBuffers.get( aIndex ).get( i ).length,
                                closedFlags.get( aIndex ).get( i ) );
      }
    }
  }
}
