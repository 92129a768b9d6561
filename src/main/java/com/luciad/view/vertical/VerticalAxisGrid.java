/*
 * Lays out and paints the altitude grid of a vertical view. updateLayout must run before the
 * coordinate conversions and paintGrid: it stores the requested altitude range, derives the plot
 * bounds from the component's size and insets, asks the ordinate provider for a range, optionally
 * snapped and widened, together with grid and sub-grid ordinates, and then measures the widest
 * label. Once ordinates exist, the minimum and maximum altitude are the first and last grid lines,
 * and altitudeToPixel and pixelToAltitude map linearly between them over plotHeight, upward from
 * bottomY. The renderer and the ordinate provider are created with defaults on first use when none
 * was set.
 */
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

class VerticalAxisGrid {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(VerticalAxisGrid.class.getName());

  // Reference to the component using this instance of the grid.
  private JComponent component = null;

  // The height of the area completely reserved to plotting.
  private double plotHeight = -1;
  private double plotWidth = -1;

  // The altitude range...
  private double minimumAltitude = -1;
  private double maximumAltitude = -1;

  /**
   * Null until the first updateLayout; while null, the altitude getters fall back to the stored
   * minimum and maximum.
   */
  private double[] gridLineOrdinates = null;
  private double[] subGridLineOrdinates = null;

  /**
   * Recomputed by updateLayout; grid lines start this many pixels right of leftX so labels fit in
   * front of them.
   */
  private int labelWidth = 40;
  /**
   * Inset used only by the tick x getters, on both the left and right side.
   */
  private double tickLength = 18;

  // Rectangle for the total size of this grid.
  private double leftX = -1;
  private double rightX = -1;
  private double bottomY = -1;
  private double topY = -1;

  private TLcdAltitudeUnit altitudeUnit = null;
  private ILcdVVGridLineOrdinateProvider gridLineOrdinateProvider = null;

  private ILcdVVGridRenderer gridRenderer = null;

  /**
   * Pixels taken off the bottom of the plot, lowering both plotHeight and bottomY.
   */
  private double reservedSpace = 0;

  // Should the bottom grid line be "forced" adjusted?
  private boolean adjustBottomGridLineAlways = false;

  // Should the top grid line be "forced" adjusted?
  private boolean adjustTopGridLineAlways = false;

  /**
   * When true, the provider may round the altitude range before the ordinates are computed.
   */
  private boolean snapToGrid = true;

  VerticalAxisGrid( ILcdVVGridRenderer aGridRenderer ) {
    setGridRenderer( aGridRenderer );
  }

  public void setTraceOn( boolean aTraceOn ) {
    // The logger is static, so switching trace affects every instance.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  void setGridRenderer( ILcdVVGridRenderer aGridRenderer ) {
    gridRenderer = aGridRenderer;
  }

  ILcdVVGridRenderer getGridRenderer() {
    // Lazily creates and keeps a default renderer, logging a warning once.
    if( gridRenderer == null ) {
      sLogger.warn( "No ILcdVVGridRenderer was available, creating default" );
      gridRenderer = new TLcdDefaultVVGridRenderer();
    }
    return gridRenderer;
  }

  void setVVGridLineOrdinateProvider( ILcdVVGridLineOrdinateProvider aVVGridLineOrdinateProvider ) {
    gridLineOrdinateProvider = aVVGridLineOrdinateProvider;
  }

  ILcdVVGridLineOrdinateProvider getVVGridLineOrdinateProvider() {
    if( gridLineOrdinateProvider == null ) {
      sLogger.info( "No ILcdVVGridLineOrdinateProvider was available, creating default" );
      gridLineOrdinateProvider = new TLcdDefaultVVGridLineOrdinateProvider();
    }
    return gridLineOrdinateProvider;
  }

  void setAltitudeUnit( TLcdAltitudeUnit aAltitudeUnit ) {
    altitudeUnit = aAltitudeUnit;
  }

  void setReservedSpace( int aSpace ) {
    reservedSpace = aSpace;
  }

  private void setMinimumAltitude( double aMinimumAltitude ) {
    minimumAltitude = aMinimumAltitude;
  }

  private void setMaximumAltitude( double aMaximumAltitude ) {
    maximumAltitude = aMaximumAltitude;
  }

  double getMaximumAltitude() {
    // After layout, the grid's top line defines the maximum, which can differ from the requested
    // value because of snapping and widening.
    return ( gridLineOrdinates != null ) ? gridLineOrdinates[ gridLineOrdinates.length - 1 ] : maximumAltitude;
  }

  double getMinimumAltitude() {
    return ( gridLineOrdinates != null ) ? gridLineOrdinates[ 0 ] : minimumAltitude;
  }

  /**
   * Pixel rows grow downward, so the distance above bottomY is scaled into the altitude span.
   * Example: min 0, max 1000, bottomY 400, plotHeight 200, pixel 300 gives 0 + 100 / 200 * 1000 =
   * 500.
   */
  double pixelToAltitude( int aPixelAltitude) {
    double min = getMinimumAltitude();
    double max = getMaximumAltitude();
    return ( min + (( getBottomY() - aPixelAltitude) /
            plotHeight ) * ( max - min ) );
  }

  int altitudeToPixel( double aAltitude ) {
    double min = getMinimumAltitude();
    double max = getMaximumAltitude();
    // Inverse of pixelToAltitude, truncated to an int. Example with the same numbers: altitude 500
    // gives 400 - 100 = 300.
    return ( getBottomY() - (int) ( ( aAltitude - min ) / ( max - min ) * plotHeight ) );
  }

  /**
   * Update the grid layout information along with this call.
   * @param aJComponent                 the component.
   * @param aGraphics                   the current graphics object within which the grid will be rendered.
   * @param aMinimumAltitude            the minimum (ungrounded) altitude value.
   * @param aMaximumAltitude            the maximum (ungrounded) altitude value.
   */
  void updateLayout( JComponent aJComponent,
                     Graphics aGraphics,
                     double aMinimumAltitude, double aMaximumAltitude ) {
    setMinimumAltitude( aMinimumAltitude );
    setMaximumAltitude( aMaximumAltitude );
    // The component must be stored before the layout steps read its size and insets, and the
    // vertical layout must precede the range update, which needs plotHeight.
    component = aJComponent;
    updateHorizontalLayout();
    updateVerticalLayout();
    updateAltitudeRange();

    // The label width is the maximum over consecutive ordinate pairs, so it needs the ordinates
    // just computed.
    labelWidth = 0;
    for( int i = 0; i < gridLineOrdinates.length - 1; i++ ) {
      double alt1 = gridLineOrdinates[ i ];
      double alt2 = gridLineOrdinates[ i + 1 ];
      labelWidth = Math.max( labelWidth, getGridRenderer().getOrdinateLabelWidth( alt1, alt2, alt2 - alt1, aGraphics) );
    }
  }

  private void updateHorizontalLayout() {
    // Setup horizontal (x) layout.
    Insets insets = component.getInsets();
    Dimension dim = component.getSize();
    plotWidth = dim.width - ( insets.left + insets.right );
    leftX = insets.left;
    rightX = leftX + plotWidth;
  }

  private void updateVerticalLayout() {
    // Setup vertical (y) layout.
    Insets insets = component.getInsets();
    Dimension dim = component.getSize();
    // Room for one font height plus the reserved space is removed, and bottomY sits half a font
    // height above the bottom inset. Example: height 300, insets 10 and 10, font 12, reserved 20
    // gives plotHeight 248, bottomY 264 and topY 16.
    plotHeight = dim.height - ( insets.top + insets.bottom + getGridRenderer().getFontHeight() );
    plotHeight -= reservedSpace;
    bottomY = ( dim.height - ( insets.bottom + getGridRenderer().getFontHeight() / 2 ) );
    bottomY -= reservedSpace;
    topY = bottomY - plotHeight;
  }

  private void updateAltitudeRange() {


    ILcdInterval altitudeRange;

    // If low and high altitudes have been defined, use then, else create narrow slice around low.
    if( maximumAltitude != minimumAltitude ) {
      altitudeRange = new TLcdInterval( minimumAltitude, maximumAltitude );
    } else {
      altitudeRange = new TLcdInterval(
        ( minimumAltitude == 0 ) ? -0.1 : Math.min( minimumAltitude * 0.99, minimumAltitude * 1.01 ),
            ( minimumAltitude == 0 ) ? 0.1 : Math.max( minimumAltitude * 0.99, minimumAltitude * 1.01 ) );
    }

    if( snapToGrid ) {
      // Get grid line relevant information.
      double scale =  plotHeight / ( altitudeRange.getMax() - altitudeRange.getMin() );
      altitudeRange = getVVGridLineOrdinateProvider().getSnappedRange( scale, altitudeRange,  altitudeUnit );
    }

    boolean range_changed = false;

    // Keep bottom grid line visible?
    if( adjustBottomGridLineAlways && GridMath.isNearlyEqual( altitudeRange.getMin(), minimumAltitude ) ) {
      // The range is extended by one pixel's worth of altitude. Example: 0 to 1000 over 200 pixels
      // gives delta 5 and a new minimum of -5.
      double delta = ( altitudeRange.getMax() - altitudeRange.getMin() ) / plotHeight;
      altitudeRange = new TLcdInterval( altitudeRange.getMin() - delta, altitudeRange.getMax() );
      range_changed = true;
    }

    // Keep top grid line visible?
    if( adjustTopGridLineAlways && GridMath.isNearlyEqual( altitudeRange.getMax(), maximumAltitude ) ) {
      double delta = ( altitudeRange.getMax() - altitudeRange.getMin() ) / plotHeight;
      altitudeRange = new TLcdInterval( altitudeRange.getMin(), altitudeRange.getMax() + delta );
      range_changed = true;
    }

    // If we changed the range, we might have introduced grid lines that can be snapped...
    if( range_changed && snapToGrid ) {
      // Get grid line relevant information.
      double scale =  plotHeight / ( altitudeRange.getMax() - altitudeRange.getMin() );
      altitudeRange = getVVGridLineOrdinateProvider().getSnappedRange( scale, altitudeRange,  altitudeUnit );
    }

    double scale =  plotHeight / ( altitudeRange.getMax() - altitudeRange.getMin() );

    gridLineOrdinates = getVVGridLineOrdinateProvider().getGridLineOrdinates( scale, altitudeRange,  altitudeUnit );
    subGridLineOrdinates = getVVGridLineOrdinateProvider().getSubGridLineOrdinates( scale, altitudeRange,  altitudeUnit );

    // If for some reason we only have one grid line, create some...
    if( gridLineOrdinates.length < 2 ) {
      int index = 1;
      double delta = ( maximumAltitude + minimumAltitude ) / 2;
      while( index < 10 && !( delta / Math.pow( 10, index ) < 1 ) ) {
        index++;
      }
      final int reference_step = (int) Math.pow( 10, index - 1 );

      gridLineOrdinates = new double[ 5 ];
      gridLineOrdinates[ 0 ] = reference_step / 4.0;
      gridLineOrdinates[ 1 ] = reference_step / 2.0;
      gridLineOrdinates[ 2 ] = reference_step;
      gridLineOrdinates[ 3 ] = reference_step * 2.0;
      gridLineOrdinates[ 4 ] = reference_step * 4.0;

      subGridLineOrdinates = new double[ 3 ];
      subGridLineOrdinates[ 0 ] = reference_step * 3.0 / 4.0;
      subGridLineOrdinates[ 1 ] = reference_step * 3.0 / 2.0;
      subGridLineOrdinates[ 2 ] = reference_step * 3.0;
    }
  }

  void paintGrid(Graphics aGraphics ) {
    ILcdVVGridRenderer grid_renderer = getGridRenderer();

    // Draw the sub grid lines...
    for( int i = 0; i < subGridLineOrdinates.length; i++ ) {
      double alt = subGridLineOrdinates[i];
      int y = altitudeToPixel( alt );
      grid_renderer.paintSubGridLine( aGraphics, getGridStartX(), y, getGridEndX(), y );
    }

    // Draw the grid lines and their labels...
     for( int i = 0; i < gridLineOrdinates.length; i++ ) {
       double alt = gridLineOrdinates[ i ];
       int y =  altitudeToPixel( alt );
       grid_renderer.paintGridLine( aGraphics, getGridStartX(), y, getGridEndX(), y );


       // Each label receives the spacing to the previous line, and the first receives the spacing
       // to the next one, so at least two ordinates are required.
       grid_renderer.paintOrdinateLabel( alt, (i==0 ? gridLineOrdinates[1] - alt : alt - gridLineOrdinates[i-1]), aGraphics, getLeftX(), y, labelWidth );

     }

  }

  void setAdjustBottomGridLineAlways( boolean aAdjustBottomGridLineAlways ) {
    adjustBottomGridLineAlways = aAdjustBottomGridLineAlways;
  }

  boolean isAdjustBottomGridLineAlways() {
    return adjustBottomGridLineAlways;
  }

  void setAdjustTopGridLineAlways( boolean aAdjustTopGridLineAlways ) {
    adjustTopGridLineAlways = aAdjustTopGridLineAlways;
  }

  boolean isAdjustTopGridLineAlways() {
    return adjustTopGridLineAlways;
  }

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
   * Grid lines begin after the label column measured in updateLayout.
   */
  int getGridStartX() {
    return getLeftX() + labelWidth;
  }

  int getGridEndX() {
    return getLastX();
  }

  /**
   * Ticks sit tickLength inside the grid's left start and right end.
   */
  int getGridLeftTickX() {
    return ( int) ( getLeftX() + labelWidth + tickLength);
  }

  int getGridRightTickX() {
    return ( int) ( getLastX() - tickLength );
  }

  void setSnapToGrid( boolean aSnapToGrid ) {
    snapToGrid = aSnapToGrid;
  }

  boolean isSnapToGrid() {
    return snapToGrid;
  }
}
