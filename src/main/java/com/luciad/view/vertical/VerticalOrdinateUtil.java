package com.luciad.view.vertical;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdInterval;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * Utility class used to layout the grid lines and labels of a vertical view.
 */
class VerticalOrdinateUtil {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(VerticalOrdinateUtil.class.getName());

  // general stuff
  private JComponent component = null;
  /**
   * The -1 values mean setup has not run yet.
   */
  private double usableHeight = -1;
  private double usableWidth = -1;

  // altitude related stuff
  // alt range
  private double minAltitude = -1;
  private double maxAltitude = -1;
  // alt ticks range (possibly bigger than real altitude range)
  private double[] gridLineOrdinates = null;
  private double[] subGridLineOrdinates = null;

  // gfx stuff
  // left label width (alt labels)
  private int labelWidth = 40;
  private double labelMargin = 18;
  // X coords
  private double leftX = -1;
  private double rightX = -1;
  // Y coords
  private double bottomY = -1;  // bottom most Y of the grid lines
  private double topY = -1;     // top most Y of the grid lines

  // altitude unit stuff
  private TLcdAltitudeUnit altitudeUnit = null;

  private ILcdVVGridLineOrdinateProvider ordinateProvider = null;
  private ILcdVVGridRenderer gridRenderer = null;

  /**
   * These are pixels reserved under the grid for the x axis. They lower bottomY and reduce
   * usableHeight.
   */
  private double xAxisBottomSpace = 0d;   

  /* set to true when bottom grid line coincides with xaxis */
  private boolean adjustBottomGridLineAlways = false;

  /* set to true when top grid line coincides with top of the contour */
  private boolean adjustTopGridLineAlways = false;

  private boolean snapToGrid = true;

  /**
   * Constructor.
   */
  VerticalOrdinateUtil( ILcdVVGridRenderer aGridRenderer ) {
    setGridRenderer( aGridRenderer );
  }

  /**
   * Set the trace for this class (static).
   *
   * @param aClassTraceOn the trace state.
   *
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Set the trace for this instance of this class.
   *
   * @param aTraceOn the trace state.
   *
   */
  public void setTraceOn( boolean aTraceOn ) {
    // This replaces the static logger shared by all instances, so the trace state set here also
    // affects the other instances.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Return the trace state for this instance of this class.
   *
   * @return the trace state.
   *
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  void setGridRenderer( ILcdVVGridRenderer aGridRenderer ) {
    gridRenderer = aGridRenderer;
  }

  /**
   * This creates the default renderer lazily and stores it, so the warning is logged only once per
   * instance.
   */
  ILcdVVGridRenderer getGridRenderer() {
    if ( gridRenderer == null ) {
      sLogger.warn( "No ILcdVVGridRenderer was available, creating default" );
      gridRenderer = new TLcdDefaultVVGridRenderer();
    }
    return gridRenderer;
  }

  void setVVGridLineOrdinateProvider( ILcdVVGridLineOrdinateProvider aVVGridLineOrdinateProvider ) {
    ordinateProvider = aVVGridLineOrdinateProvider;
  }

  /**
   * This creates the default provider lazily and keeps it for later calls.
   */
  ILcdVVGridLineOrdinateProvider getVVGridLineOrdinateProvider() {
    if ( ordinateProvider == null ) {
      sLogger.info( "No ILcdVVGridLineOrdinateProvider was available, creating default" );
      ordinateProvider = new TLcdDefaultVVGridLineOrdinateProvider();
    }
    return ordinateProvider;
  }

  /**
   * Set the altitude unit.
   */
  void setAltitudeUnit( TLcdAltitudeUnit aAltitudeUnit ) {
    altitudeUnit = aAltitudeUnit;
  }

  /**
   * Get the altitude unit.
   */
  TLcdAltitudeUnit getAltitudeUnit() {
    return altitudeUnit;
  }

  /**
   * Set the x axis bottom space.
   */
  void setXAxisBottomSpace( int aSpace ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "setXAxisBottomSpace [" + aSpace + "]" );
    }
    xAxisBottomSpace = aSpace;
  }

  /**
   * Set the new Min Altitude, as of contour data.
   *
   * @param aMinAlt  min altitude.
   */
  void setMinAltitude( double aMinAlt ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "setMinAlt MinAlt [" + aMinAlt + "]" );
    }
    minAltitude = aMinAlt;
  }

  /**
   * Set the new Max Altitude,as of contour data.
   *
   * @param aMaxAlt  max altitude.
   */
  void setMaxAltitude( double aMaxAlt ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "setMaxAlt MaxAlt [" + aMaxAlt + "]" );
    }
    maxAltitude = aMaxAlt;
  }

  /**
   * Returns max ordinate, as of grid content. May differ from max altitude on purpose.
   *
   * @return max altitude of grid.
   */
  double getMaxOrdinate() {
    // Before setup this returns the raw altitude. After setup it returns the snapped top ordinate,
    // which may lie above maxAltitude.
    return ( gridLineOrdinates != null ) ? gridLineOrdinates[gridLineOrdinates.length - 1] : maxAltitude;
  }

  /**
   * Returns min ordinate, as of grid content. May differ from min altitude on purpose.
   *
   * @return min altitude of grid.
   */
  double getMinOrdinate() {
    return ( gridLineOrdinates != null ) ? gridLineOrdinates[0] : minAltitude;
  }

  /**
   * Return the altitude associated to pixel altitude.
   *
   * @param aPixelAltitude  pixel altitude.
   *
   * @return altitude.
   */
  double pixelToAltitude( int aPixelAltitude ) {
    double min = gridLineOrdinates[0];
    double max = gridLineOrdinates[gridLineOrdinates.length - 1];

    // This maps a pixel linearly between bottomY (the first ordinate) and topY (the last
    // ordinate). Y grows downward, so smaller pixel values give higher altitudes. It requires
    // setup to have run, because gridLineOrdinates is null before then.
    return min + ( ( getBottomY() - aPixelAltitude ) / usableHeight * ( max - min ) );
  }

  /**
   * Return the pixel associated to altitude.
   *
   * @param aAltitude  altitude.
   *
   * @return pixel altitude.
   */
  int altitudeToPixel( double aAltitude ) {
    double min = gridLineOrdinates[0];
    double max = gridLineOrdinates[gridLineOrdinates.length - 1];

    // maybe should return a float, what about the AWT rectangle.
    return getBottomY() - (int) ( ( aAltitude - min ) / ( max - min ) * usableHeight );
  }

  /**
   * Set up the ordinate range data based on the specified JComponent.
   *
   * @param aJComponent         the JComponent used to compute the range of the ordinate range.
   */
  void setup( JComponent aJComponent, Graphics aGraphics ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( " setupOrdinateUtil ( JComponent aJComponent )" );
    }

    // compte horizontal & vertical bounds.
    component = aJComponent;
    computeHorizontalBounds();
    computeVerticalBounds();

    // compute range from altitudes
    computeOrdinateRange();

    // compute label with
    labelWidth = 0;

    // Each label is measured with the step to the next line. With a single ordinate the loop does
    // not run, and labelWidth stays 0.
    for ( int i = 0; i < gridLineOrdinates.length - 1; i++ ) {
      double alt1 = gridLineOrdinates[i];
      double alt2 = gridLineOrdinates[i + 1];
      labelWidth = Math.max( labelWidth, getGridRenderer().getOrdinateLabelWidth( alt1, alt2, alt2 - alt1, aGraphics ) );
    }

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( " done setupOrdinateUtil " );
    }
  }

  private void computeHorizontalBounds() {
    //  horizontal bounds of the view
    Insets insets = component.getInsets();
    Dimension dim = component.getSize();
    // leftX and rightX bound the content area inside the insets. Labels occupy the first
    // labelWidth pixels of it.
    usableWidth = dim.width - ( insets.left + insets.right );

    leftX = insets.left;
    rightX = leftX + usableWidth;
  }

  private void computeVerticalBounds() {
    // vertical bounds of the view

    Insets insets = component.getInsets();
    Dimension dim = component.getSize();

    // The font height is reserved so that labels centred on the top and bottom grid lines are not
    // clipped. Half of it sits below bottomY, and topY ends up half a font height under the top
    // inset.
    usableHeight = dim.height - ( insets.top + insets.bottom + getGridRenderer().getFontHeight() );
    usableHeight -= xAxisBottomSpace;

    bottomY = dim.height - ( insets.bottom + getGridRenderer().getFontHeight() / 2 );
    bottomY -= xAxisBottomSpace;
    topY = bottomY - usableHeight;
  }

  private void computeOrdinateRange() {
    // final result
    ILcdInterval range;

    // compute interval range from altitude range
    if ( maxAltitude != minAltitude ) {

      // nominal case
      range = new TLcdInterval( minAltitude, maxAltitude );
    } else {

      // degenerated range: widen it around the single altitude
      range = new TLcdInterval( ( minAltitude == 0 ) ? -0.1 : Math.min( minAltitude * 0.99, minAltitude * 1.01 ),
                                ( minAltitude == 0 ) ? 0.1 : Math.max( minAltitude * 0.99, minAltitude * 1.01 ) );
    }

    // snap the range to the grid
    if ( snapToGrid ) {
      // current scale
      double scale = usableHeight / ( range.getMax() - range.getMin() );

      // snap the range
      range = getVVGridLineOrdinateProvider().getSnappedRange( scale, range, altitudeUnit );
    }

    // update the range if required
    boolean range_changed = false;

    // take care that the bottom grid line does not coincide with an approximation of the x axis
    if ( adjustBottomGridLineAlways && GridOrdinateMath.isOnGrid( range.getMin(), minAltitude ) ) {
      // delta is the altitude covered by one pixel at the current range. Lowering the minimum by
      // that much moves the bottom line off the exact minimum altitude, so the next snap can
      // choose a grid line below it.
      double delta = ( range.getMax() - range.getMin() ) / usableHeight;
      range = new TLcdInterval( range.getMin() - delta, range.getMax() );
      range_changed = true;
    }

    // take care that the top ordinate does not coincide with the top of the contour side
    if ( adjustTopGridLineAlways && GridOrdinateMath.isOnGrid( range.getMax(), maxAltitude ) ) {
      // This widens the range by one pixel's worth of altitude at the top, so the top grid line no
      // longer falls exactly on the maximum altitude.
      double delta = ( range.getMax() - range.getMin() ) / usableHeight;
      range = new TLcdInterval( range.getMin(), range.getMax() + delta );
      range_changed = true;
    }

    // resnap if required
    if ( range_changed && snapToGrid ) {
      // current scale
      double scale = usableHeight / ( range.getMax() - range.getMin() );

      // snap the range
      range = getVVGridLineOrdinateProvider().getSnappedRange( scale, range, altitudeUnit );
    }

    // update the tick vector
    double scale = usableHeight / ( range.getMax() - range.getMin() );
    gridLineOrdinates = getVVGridLineOrdinateProvider().getGridLineOrdinates( scale, range, altitudeUnit );
    subGridLineOrdinates = getVVGridLineOrdinateProvider().getSubGridLineOrdinates( scale, range, altitudeUnit );

    /* if the axis is too small, or degenerated, create axis entries from the altitude range */
    if ( gridLineOrdinates.length < 2 ) {
      // Fallback when the provider returns fewer than two grid lines: index counts the decimal
      // digits of the mean altitude, capped at 10. For example, a mean of 350 stops at index 3, so
      // reference_step is 100.
      int index = 1;
      double delta = ( maxAltitude + minAltitude ) / 2;
      while ( !( delta / Math.pow( 10, index ) < 1 ) && ( index < 10 ) )
        ++index;

      int reference_step = (int) Math.pow( 10, index - 1 );

      // create a larger vector with finer step, to run in & out of the actual view range
      gridLineOrdinates = new double[5];
      gridLineOrdinates[0] = reference_step / 4d;
      gridLineOrdinates[1] = reference_step / 2d;
      gridLineOrdinates[2] = reference_step;
      gridLineOrdinates[3] = reference_step * 2d;
      gridLineOrdinates[4] = reference_step * 4d;

      subGridLineOrdinates = new double[3];
      subGridLineOrdinates[0] = reference_step * 3d / 4d;
      subGridLineOrdinates[1] = reference_step * 3d / 2d;
      subGridLineOrdinates[2] = reference_step * 3d;
    }
  }

  /**
   * Painting operations on grid lines.
   * - paint sub grid lines
   * - paint grid lines
   * - paint vertical axis's labels
   *
   * @param aGraphics   to draw with.
   *
   */
  void paintOrdinate( Graphics aGraphics, JComponent aJComponent ) {

    // draw grid
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "paintOrdinate" );
    }

    // renderer to use for grid rendering
    ILcdVVGridRenderer grid_renderer = getGridRenderer();

    // paint subgridline lines
    for ( int i = 0; i < subGridLineOrdinates.length; i++ ) {
      double alt = subGridLineOrdinates[i];
      int y = altitudeToPixel( alt );
      grid_renderer.paintSubGridLine( aGraphics, getGridLineStartX(), y, getGridLineEndX(), y );
    }

    // paint main grid lines and labels
    for ( int i = 0; i < gridLineOrdinates.length; i++ ) {
      double alt = gridLineOrdinates[i];
      int y = altitudeToPixel( alt );
      grid_renderer.paintGridLine( aGraphics, getGridLineStartX(), y, getGridLineEndX(), y );
      grid_renderer.paintOrdinateLabel( alt,
                                        ( i == 0 ) ? gridLineOrdinates[1] - alt : alt - gridLineOrdinates[i - 1],
                                        aGraphics,
                                        getLeftX(),
                                        y,
                                        labelWidth );
    }
  }

  /**
   * Take care of the bottom grid line lying on the X axis is not always the same, as of contour data. Attempt a logic that works alright.
   * Set when the minimum ordinate gridline is larger than the min ordinate.
   */
  void setAdjustBottomGridLineAlways( boolean aAdjustBottomGridLineAlways ) {
    adjustBottomGridLineAlways = aAdjustBottomGridLineAlways;
  }

  /**
   * Return the adjust bottom grid line state.
   *
   * @see #setAdjustBottomGridLineAlways(boolean)
   */
  boolean isAdjustBottomGridLineAlways() {
    return adjustBottomGridLineAlways;
  }

  /**
   * Take care of the top grid line lying on the top of the contour is not always the same, as of contour data. Attempt a logic that works alright.
   * Set when the maximum ordinate gridline is larger than the max ordinate.
   */
  void setAdjustTopGridLineAlways( boolean aAdjustTopGridLineAlways ) {
    adjustTopGridLineAlways = aAdjustTopGridLineAlways;
  }

  /**
   * Return the adjust top grid line state.
   *
   * @see #setAdjustTopGridLineAlways(boolean)
   */
  boolean isAdjustTopGridLineAlways() {
    return adjustTopGridLineAlways;
  }

  //
  // UTIL METHODS
  //
  int getBottomY() {
    return (int) bottomY;
  }

  int getLastY() {
    return (int) topY;
  }

  int getLeftX() {
    return (int) leftX;
  }

  int getLastX() {
    return (int) rightX;
  }

  /**
   * Grid lines start right of the label column, so labelWidth must be computed by setup first.
   */
  int getGridLineStartX() {
    return getLeftX() + labelWidth;
  }

  int getGridLineEndX() {
    return getLastX();
  }

  int getLabelX() {
    return (int) ( getLeftX() + labelWidth + labelMargin );
  }

  int getLabelRightX() {
    return (int) ( getLastX() - labelMargin );
  }

  void setSnapToGrid( boolean aSnapToGrid ) {
    snapToGrid = aSnapToGrid;
  }

  boolean isSnapToGrid() {
    return snapToGrid;
  }
}
