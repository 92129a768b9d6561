package com.luciad.geometry.cartesian;

import com.luciad.contour.ILcdContourBuilder;
import com.luciad.internal.util.contour.TLinPolygonContourFinder;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.shape.ILcdMatrixView;
import com.luciad.shape.ILcdValuedPolygon;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * This class allows you to find contour lines in data that is provided by
 * an <code>ILcdMatrixView</code> implementation. Each contour is converted to an
 * <code>ILcdValuedPolygon</code> by the contour factory and passed on to a function.
 *
 * @see TLinPolygonContourFinder
 * @see ILcdContourBuilder
 */
public class TLcdContourFinder {
  /**
   * Static and replaced by the trace setters, so setTraceOn on one instance swaps the logger that
   * all instances share.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdContourFinder.class.getName() );
  private ILcdContourFactory contourFactory;
  /**
   * Stateless level calculator used only by the level-count overload.
   */
  private TLcdContourUtil contourUtil = new TLcdContourUtil();
  /**
   * Stored and returned only; nothing shown here reads it.
   */
  private boolean autoClearOn = true;
  /**
   * Stored and returned only; nothing shown here reads it.
   */
  private boolean timingOn = false;

  /**
   * Returns whether trace logging is turned on for this class.
   *
   * @see #setClassTraceOn(boolean)
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Turns trace logging for all instances of this class on or off.
   *
   * @param aClassTraceOn If <code>true</code> trace logging for all class instances is turned on.
   *                      If <code>false</code> no trace logging is displayed for any instance of the class.
   * @see #setTraceOn(boolean)
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Turns trace logging for this explicit instance on or off.
   *
   * @param aTraceOn If <code>true</code> trace logging for this instance is turned on.
   *                 If <code>false</code> no trace logging is displayed for this instance.
   * @see #setClassTraceOn(boolean)
   */
  public void setTraceOn( boolean aTraceOn ) {
    // The instance-level switch still writes the shared static logger.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Returns the timing flag.
   *
   * @see #setTimingOn(boolean)
   */
  public boolean isTimingOn() {
    return timingOn;
  }

  /**
   * Sets the timing flag.
   *
   * @see #isTimingOn()
   */
  public void setTimingOn( boolean aTimingOn ) {
    timingOn = aTimingOn;
  }

  /**
   * Removes a listener.
   */
  public void removeStatusListener( ILcdStatusListener aStatusListener ) {
    // Listeners are registered on the inner finder, so status events come from the contour search
    // itself.
    contourFinder.removeStatusListener(aStatusListener);
  }

  /**
   * Adds a listener for status events.
   */
  public void addStatusListener( ILcdStatusListener aStatusListener ) {
    contourFinder.addStatusListener( aStatusListener);
  }

  /**
   * Returns the auto clear flag.
   *
   * @see #setAutoClearOn(boolean)
   */
  public boolean isAutoClearOn() {
    return autoClearOn;
  }

  /**
   * Sets the auto clear flag.
   *
   * @see #isAutoClearOn()
   */
  public void setAutoClearOn( boolean aAutoClearOn ) {
    this.autoClearOn = aAutoClearOn;
  }

  /**
   * Turns optimized edge processing for the contour finder on or off.
   */
  public void setOptimizedEdges( boolean aOptimizedEdges ) {
    contourFinder.setOptimizedEdges( aOptimizedEdges );
  }

  /**
   * Return whether optimized edge processing is turned on.
   *
   * @return true if optimized edge procesing is on, false otherwise.
   */
  public boolean isOptimizedEdges() {
    return contourFinder.isOptimizedEdges();
  }

  /**
   * Sets whether for every level, edges are closed for classes lower than the given level.
   */
  public void setCloseEdgesAroundLower( boolean aCloseEdgesAroundLower ) {
    contourFinder.setCloseEdgesAroundLower( aCloseEdgesAroundLower );
  }

  /**
   * Return whether for every level, edges are closed for classes lower than the given level.
   *
   * @return true if edges are closed for classes lower than the given level, false otherwise.
   */
  public boolean isCloseEdgesAroundLower() {
    return contourFinder.isCloseEdgesAroundLower();
  }

  /**
   * Returns the progress of the contour finding algorithm.
   *
   * @return The progress level of the contour finding function.
   */
  public double getProgress() {
    return contourFinder.getProgress();
  }

  /**
   * Returns whether interpolation should be used between the levels aLowerLevel and aHigherLevel.
   * This method returns true per default. Contour levels for which this method returns false
   * are treated as special values.
   *
   * @param aLowerLevel  specifies the value of the lower level.
   * @param aHigherLevel specifies the value of the higher level.
   * @return true to use interpolation, false otherwise.
   */
  protected boolean isUseInterpolation( double aLowerLevel, double aHigherLevel ) {
    // Override to return false for levels that must be matched exactly; the inner finder then
    // treats them as special values.
    return true;
  }


  /**
   * The <code>TLcdContourFinder</code> contours will use this contour factory to create the partial polygon and associate them with the value
   * of the contour line examined.
   *
   * @param aContourFactory the contour factory to use for the creation of contour lines.
   */
  public void setContourFactory( ILcdContourFactory aContourFactory ) {
    // Must be set before applyOnAllContours finds a contour, because createContour uses it without
    // a null check.
    contourFactory = aContourFactory;
  }

  /**
   * The data range of the matrix view is subdivided linearly or logarithmically to compute aNumberOfLevels number of
   * iso-data levels. The specified function of type <code>ILcdFunction</code> is applied on all the corresponding isocontours.
   * The function receives an object of type <code>ILcdValuedPolygon</code>, for a polygon of closed contour.
   * In order to limit the data range the specified aMaxLevel and aMinLevel parameters can be used.
   *
   * @param aFunction the function to apply on an <code>ILcdValuedPolygon</code> which corresponds to the isocontour.
   * @param aMatrixView the matrix for which the contours have to be calculated.
   * @param aNumberOfLevels the number of iso-data levels.
   * @param aLogInterval if true, use a logarithmic subdivision instead of linear subdivision.
   * @param aMaxLevel the maximum data level.
   * @param aMinLevel the minimum data level.
   * @return the number of contour polygons processed.
   */
  public int applyOnAllContours( ILcdFunction aFunction,
                                 ILcdMatrixView aMatrixView,
                                 int aNumberOfLevels,
                                 boolean aLogInterval,
                                 double aMaxLevel,
                                 double aMinLevel ) {
    // Find the contour levels.
    double[] levels;
    // The helper takes the minimum before the maximum, which is the reverse of this method's
    // parameter order.
    if ( aLogInterval ) {
      levels = contourUtil.getLogarithmicLevels( aMatrixView, aNumberOfLevels, aMinLevel, aMaxLevel );
    }
    else {
      levels = contourUtil.getLinearLevels( aMatrixView, aNumberOfLevels, aMinLevel, aMaxLevel );
    }

    if ( sLogger.isTraceEnabled() ) {
      if ( aLogInterval ) {
        sLogger.trace( "Logarithmic contour levels: " );
      }
      else {
        sLogger.trace( "Linear contour levels: " );
      }
      // Assumes the helper returned exactly aNumberOfLevels levels, which both helpers do.
      for ( int i = 0; i < aNumberOfLevels; i++ ) {
        sLogger.trace( i + ": " + levels[i] );
      }
    }

    return applyOnAllContours( aFunction, aMatrixView, levels );
  }

  /**
   * Find the contour lines in the given matrix view at the given contour levels and
   * calls the function for each found contour polygon. The contour levels are specified
   * by a value array. Each contour polygon is of type ILcdValuedPolygon.
   *
   * @param aFunction      the function to apply on each contour polygon.
   * @param aMatrixView    the matrix view to find the contours in.
   * @param aContourLevels the contour levels.
   * @return the number of contour polygons processed.
   */
  public int applyOnAllContours( final ILcdFunction aFunction,
                                 ILcdMatrixView aMatrixView,
                                 double[] aContourLevels ) {

    // Single-element array so the anonymous builder can increment a count that the enclosing
    // method then returns.
    final int[] contourCount = new int[]{0};

    // Declare the contour builder.
    ILcdContourBuilder function = new ILcdContourBuilder() {

      // Tracks the level being traced so every polygon created afterwards carries that value.
      private double currentLevel;

      @Override
      public void startLevel( double aValue ) {
        currentLevel = aValue;
      }

      @Override
      public void startLevel( ILcdInterval aInterval ) {
        // For an interval only its lower bound is used as the polygon value.
        currentLevel = aInterval.getMin();
      }

      @Override
      public void endLevel() {
      }

      @Override
      public void createContour( double[] aXCoordinates,
                                 double[] aYCoordinates,
                                 int aPointCount,
                                 boolean aClosed ) {
        // The closed flag from the finder is ignored, because the factory always builds a closed
        // polygon.
        ILcdValuedPolygon polygon = contourFactory.createContour( aXCoordinates, aYCoordinates, aPointCount, currentLevel );

        aFunction.applyOn( polygon );

        contourCount[0]++;
      }
    };

    // Separate the special levels from the regular ones.
    int numspecial = 0;
    // First pass counts special levels so both arrays can be sized exactly before they are filled.
    for ( int i = 0; i < aContourLevels.length; i++ ) {
      if ( contourFinder.isSpecialValue( aContourLevels[i] ) ) {
        numspecial++;
      }
    }

    double[] values = new double[aContourLevels.length - numspecial];
    double[] special = new double[numspecial];
    int value_index = 0;
    int special_index = 0;
    // Each level keeps its relative order within its own array.
    for ( int i = 0; i < aContourLevels.length; i++ ) {
      if ( contourFinder.isSpecialValue( aContourLevels[i] ) ) {
        special[special_index++] = aContourLevels[i];
      }
      else {
        values[value_index++] = aContourLevels[i];
      }
    }

    // Regular levels are interpolated while special levels are matched exactly, as decided by
    // isUseInterpolation.
    contourFinder.findContours( function, aMatrixView, values, special );

    // Return the number of processed contour lines
    return contourCount[0];
  }

  /**
   * This class extends the <code>TLinPolygonContourFinder</code> by redefining the <code>isSpecialValue</code> method.
   * The value is marked as special if the <code>isUseInterpolation</code> method
   * returns <code>false</code>.
   */
  private class LinPolygonFinderAdapter extends TLinPolygonContourFinder {

    /**
     * Returns whether the given value is a special value.
     *
     * @param aValue the value to check.
     * @return true if interpolation is not used for the value, false otherwise.
     */
    @Override
    public boolean isSpecialValue( double aValue ) {
      // Asks with the same value for both bounds, so overrides see a degenerate interval for each
      // single level.
      return !TLcdContourFinder.this.isUseInterpolation( aValue, aValue );
    }
  }


  /**
   * Declared after the methods but initialized with the instance, before any method can use it.
   */
  private LinPolygonFinderAdapter contourFinder = new LinPolygonFinderAdapter();

}
