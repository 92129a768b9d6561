package com.luciad.view.map;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.gui.GraphicsUtil;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.MutablePoint3D;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.LonLatFormatter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DecimalFormat;
import java.text.Format;

/**
 * <p>Displays coordinates, the scale or the visible width of a map view
 * as formatted text.</p>
 * <p/>
 * <p>Instances of this class can be added to the view as a regular
 * mouse-listener.</p>
 * <p/>
 * Example:
 * <code>
 * <pre>
 * ...
 * view.addMouseListener( display );
 * view.addMouseMotionListener( display );
 * </pre>
 * </code>
 * <br/> Or for displaying the current scale or zoom, the map view needs to be
 * passed.
 * <code>
 * <pre>
 * ...
 * CoordinateDisplay display = new CoordinateDisplay();
 * display.setGXYView( view );
 * display.setMode( CoordinateDisplay.WINDOW_WIDTH_MILES );
 * </pre>
 * </code>
 * <p>The formatted text can be retrieved with {@link #valueAsString()} or
 * painted with {@link #paint(Graphics, Rectangle)}.</p>
 * <p/>
 * <p>By default a CoordinateDisplay instance is configured to use a
 * CustomGeodeticDatum instance. Another datum can be passed to the
 * CoordinateDisplay constructor.</p>
 */

public class CoordinateDisplay implements MouseListener, MouseMotionListener {
  private static Logger sLogger = LoggerFactory.getLogger( CoordinateDisplay.class.getName() );

  public static final int LOCATION_DDMMSS = 0;
  public static final int LOCATION_NSWE = 1;
  public static final int LOCATION_WENS = 2;
  public static final int LOCATION_DEC_DEG = 3;
  public static final int LOCATION_DEC_MIN = 4;
  public static final int LOCATION_DEC_MIN_2 = 5;
  public static final int LOCATION_UTM_M = 6;
  public static final int LOCATION_UTM_DM = 7;
  public static final int LOCATION_UTM_HM = 8;
  public static final int LOCATION_UTM_KM = 9;
  public static final int LOCATION_GEOREF_0 = 10;
  public static final int SCALE = 11;
  public static final int SCALE_MILES = 12;
  public static final int SCALE_KM = 13;
  public static final int WINDOW_WIDTH = 14;
  public static final int WINDOW_WIDTH_KM = 15;
  public static final int WINDOW_WIDTH_MILES = 16;
  public static final int CUSTOM_FORMAT = 17;

  public static final int LEFT = 0;
  public static final int CENTER = 1;
  public static final int RIGHT = 2;

  public static final String MODE = "mode";
  public static final String GXYVIEW = "GXYView";
  // Units
  private static final String METRE_UNIT = "m";
  private static final String KM_UNIT = "Km";
  private static final String MILES_UNIT = "miles";
  // Units per pixel
  private static final String METRES_PER_PIXEL = METRE_UNIT + "/pixel";
  private static final String KM_PER_PIXEL = KM_UNIT + "/pixel";
  private static final String MILES_PER_PIXEL = "mi" + "/pixel";

  /**
   * This is the text returned before any mouse event or mode change has formatted a value.
   */
  private String formattedValue = "ddmmss";

  private double lon = 0d;
  private double lat = 0d;

  private ILcdGXYView gxyView;

  private int alignment = LEFT;
  private int mode = LOCATION_DDMMSS;
  private LonLatFormatter formatter = new LonLatFormatter();
  private UtmMgrsConverter utmFormatter;
  private DecimalFormat decimalFormat = new DecimalFormat( "0.00#" );
  private Format format;

  private PropertyChangeSupport listeners = new PropertyChangeSupport( this );

  private TLcdGeodetic2Grid geodeticToGrid = new TLcdGeodetic2Grid();
  /**
   * These point buffers are reused on every mouse move instead of being allocated per event.
   * Because they are shared instance state, updates must come from one thread.
   */
  private ILcd2DEditablePoint worldPoint = new MutablePoint2D();
  private ILcd3DEditablePoint gridPoint = new MutablePoint3D();

  /**
   * Constructs a CoordinateDisplay using the CustomGeodeticDatum as the
   * default datum
   */
  public CoordinateDisplay() {
    this( new TLcdGeodeticDatum() );
  }

  /**
   * Constructs a CoordinateDisplay instance using the specified
   * GeodeticDatum.
   *
   * @param aDatum The datum of the geodetic reference to which
   *               locations are converted.
   */
  public CoordinateDisplay( GeodeticDatum aDatum ) {
    geodeticToGrid.setModelReference( new TLcdGeodeticReference( aDatum ) );
    utmFormatter = new UtmMgrsConverter( aDatum.getEllipsoid() );
  }

  /**
   * Switches tracing on or off for the complete class.
   *
   * @param aOn sets tracing on if true, off if false
   */
  public static void setClassTraceOn( boolean aOn ) {
    sLogger = LogConfig.traceForClass( sLogger, aOn );
  }

  /**
   * Switches tracing on or off for this instance.
   *
   * @param aOn sets tracing on if true, off if false
   */
  public void setTraceOn( boolean aOn ) {
    sLogger = LogConfig.traceForInstance( sLogger, this, aOn );
  }

  /**
   * Returns if tracing is switched on for this instance.
   *
   * @return true if tracing is on, false otherwise
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Returns the value of this display as a formatted String. For example in
   * the mode CoordinateDisplay.WINDOW_WIDTH_KM, the returned text could be "Zoom:
   * 10 Km".
   *
   * @return the formatted value.
   */
  public String valueAsString() {
    return formattedValue;
  }

  /**
   * Adds a PropertyChangeListener to the listener list.
   * The listener is registered for all properties.
   *
   * @param listener the PropertyChangeListener to be added
   */
  public void addPropertyChangeListener( PropertyChangeListener listener ) {
    listeners.addPropertyChangeListener( listener );
  }

  /**
   * Removes a PropertyChangeListener from the listener list.
   * This removes a PropertyChangeListener that was registered for all properties.
   *
   * @param listener the PropertyChangeListener to be removed
   */
  public void removePropertyChangeListener( PropertyChangeListener listener ) {
    listeners.removePropertyChangeListener( listener );
  }

  /**
   * Set the mode in which the location information should be determined. Use one of
   * the modes defined by this class, such as LOCATION_DEC_DEG.
   * <code>setMode( int )</code> also checks if the new mode differs from the old one and
   * reformats the location.
   *
   * @param aMode mode of displaying
   */
  public void setMode( int aMode ) {
    int oldMode = mode;
    mode = aMode;
    // Events fire and the text is reformatted only when the mode actually changes, so repeating
    // the current mode has no effect.
    if (oldMode != mode) { // Reformat the location if the mode has changed
      listeners.firePropertyChange( MODE, oldMode, mode );
      if (mode >= SCALE && mode <= SCALE_KM) {
        if (getGXYView() != null) {
          updateScaleText();
        }
      } else if (mode >= WINDOW_WIDTH && mode <= WINDOW_WIDTH_MILES) {
        if (getGXYView() != null) {
          updateZoomText();
        }
      } else {
        refreshFormattedText();
      }
    }
  }

  /**
   * Returns the current mode of displaying.
   *
   * @return the view's mode
   */
  public int getMode() {
    return mode;
  }

  /**
   * Sets the format used to convert the current grid point to text. This
   * also sets the display mode to CUSTOM_FORMAT.
   *
   * @param aFormat the format used for converting
   */
  public void setFormat( Format aFormat ) {
    Format oldFormat = format;
    format = aFormat;
    // setMode already refreshes the text when switching to CUSTOM_FORMAT. The refresh runs here
    // only when already in that mode, so the text is formatted once either way.
    if (mode != CUSTOM_FORMAT) {
      setMode( CUSTOM_FORMAT );
    } else {
      refreshFormattedText();
    }
    // This fires after any MODE event, so listeners see the mode change before the format change.
    listeners.firePropertyChange( "format", oldFormat, format );
  }

  /**
   * Returns the format used in the CUSTOM_FORMAT mode.
   *
   * @return the Format used to convert the current grid point
   */
  public Format getFormat() {
    return format;
  }

  /**
   * Returns the current longitude.
   *
   * @return the current longitude
   */
  public double getLon() {
    return lon;
  }

  /**
   * Returns the current latitude.
   *
   * @return the current latitude
   */
  public double getLat() {
    return lat;
  }

  /**
   * Sets the alignment of the location information to one of the align
   * constants that this class offers.
   *
   * @param aAlignment alignment of the location information
   */
  public void setAlignment( int aAlignment ) {
    alignment = aAlignment;
  }

  /**
   * Returns the current alignment of the location information.
   *
   * @return the current align constant of the location information
   */
  public int getAlignment() {
    return alignment;
  }

  /**
   * Sets the view whose coordinates have to be carried by this
   * CoordinateDisplay.
   *
   * @param aTLcdGXYView the view to set
   */
  public void setGXYView( ILcdGXYView aTLcdGXYView ) {
    ILcdGXYView oldTLcdGXYView = gxyView;
    gxyView = aTLcdGXYView;
    // The mouse-motion listener is moved only when the new view is an AWT Component. A previous
    // Component view keeps its listener if the new view is null or not a Component.
    if (gxyView instanceof Component) {
      if ( oldTLcdGXYView instanceof Component ) {
        ( ( Component ) oldTLcdGXYView ).removeMouseMotionListener( this );
      }
      ( ( Component ) gxyView ).addMouseMotionListener( this );
    }
    // The property event is fired only when the view object actually changed.
    if (oldTLcdGXYView != gxyView) {
      listeners.firePropertyChange( GXYVIEW, oldTLcdGXYView, gxyView );
    }
  }

  /**
   * Returns the view whose coordinates are displayed.
   *
   * @return the current view
   */
  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * Sets the separator char to be used when the utm coordinate is formatted.
   *
   * @param aSeperator the seperator char
   */
  public void setUTMCoordinateSeparator( char aSeperator ) {
    utmFormatter.setUTMCoordinateSeparator( aSeperator );
  }

  /**
   * Returns the separator char used when the utm coordinate is formatted.
   *
   * @return the current utm coordinate separator char
   */
  public char getUTMCoordinateSeparator() {
    return utmFormatter.getUTMCoordinateSeparator();
  }

  /**
   * Sets the separator char to be used when UTM zones are formatted.
   *
   * @param aSeperator the seperator char
   */
  public void setZoneSeparator( char aSeperator ) {
    utmFormatter.setZoneSeparator( aSeperator );
  }

  /**
   * Returns the separator char used when UTM zones are formatted.
   *
   * @return the current UTM zone separator char
   */
  public char getZoneSeparator() {
    return utmFormatter.getZoneSeparator();
  }

  /**
   * Sets the current view of this CoordinateDisplay to the one obtained from
   * <code>aEvent.getSource()</code>, if no view was set yet.
   *
   * @param aEvent a MouseEvent from which the source has to be a GXYView
   */
  private void captureViewFromEvent( MouseEvent aEvent ) {
    // Only the first event source that is a GXYView is adopted. Later events from other views do
    // not replace a view that is already set.
    if (gxyView == null && aEvent.getSource() instanceof ILcdGXYView) {
      setGXYView( ( ILcdGXYView ) aEvent.getSource() );
    }
  }

  /**
   * Converts the given view location and formats it.
   *
   * @param aX X location-value on the view
   * @param aY Y location-value on the view
   */
  protected void updateWithLocation( int aX, int aY ) {
    if (getGXYView() == null) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace( "Not updating to location [" + aX + "," + aY + "], view is null." );
      }
      return;
    }
    // The text and lon/lat are reset first, so a failed conversion leaves an empty string and 0,0
    // rather than the previous position.
    formattedValue = "";
    lon = 0d;
    lat = 0d;

    ILcdXYZWorldReference ref = getGXYView().getReference();

    try {
      // Pixel coordinates are first turned into world coordinates of the view's reference. The
      // converter's world reference is then set on every call, so a reference change on the view
      // is picked up without a listener.
      getGXYView().getViewTransform().viewToWorld( aX, aY, worldPoint );
      geodeticToGrid.setXYWorldReference( ref );
      // gridPoint is the only place the converted geodetic point is kept. The UTM, GEOREF-free
      // grid and CUSTOM_FORMAT branches read gridPoint, while the degree patterns read lon/lat.
      // Both must be filled before formatCurrentLocation runs.
      geodeticToGrid.transformPoint3D( worldPoint, gridPoint );
      lon = gridPoint.getX();
      lat = gridPoint.getY();
      formatCurrentLocation();
    }
    catch ( TLcdOutOfBoundsException e ) {
      // Conversion failures, such as the cursor being outside the projection area, are logged only
      // when tracing is on, because they occur on ordinary mouse moves.
      if (sLogger.isTraceEnabled()) {
        sLogger.error( e.getClass().getName() + " occurred when updating with location:[" + aX + "," + aY + "]:" + e.getMessage() );
      }
    }
  }

  /**
   * Reformats the current location, logging conversion errors.
   */
  private void refreshFormattedText() {
    try {
      formatCurrentLocation();
    }
    catch ( TLcdOutOfBoundsException e ) {
      // Unlike the mouse path, this logs every failure. It runs only on an explicit mode or format
      // change.
      sLogger.error( e.getClass().getName() + " occurred when updating setting the format:" + e.getMessage(), this );
    }
  }

  /**
   * Formats the current location according to the current mode.
   *
   * @throws ConversionException
   */
  private void formatCurrentLocation() throws TLcdOutOfBoundsException {
    // The default branch covers LOCATION_DDMMSS and any mode value not listed here.
    switch ( getMode() ) {
    case LOCATION_NSWE:
      formatter.setPattern( "ddmmssNdddmmssE" );
      formattedValue = formatter.format( lon, lat );
      break;
    case LOCATION_WENS:
      formatter.setPattern( "dddmmssEddmmssN" );
      formattedValue = formatter.format( lon, lat );
      break;
    case LOCATION_DEC_DEG:
      formatter.setPattern( "xx.xxxx\u00b0,xxx.xxxx\u00b0" );
      formattedValue = formatter.format( lon, lat );
      break;
    case LOCATION_DEC_MIN:
      formatter.setPattern( "xx\u00b0xx',xxx\u00b0xx'" );
      formattedValue = formatter.format( lon, lat );
      break;
    case LOCATION_DEC_MIN_2:
      formatter.setPattern( "xx\u00b0xx.xx',xxx\u00b0xx.xx'" );
      formattedValue = formatter.format( lon, lat );
      break;
    case LOCATION_UTM_M:
      // The digit count sets the MGRS precision per axis: 5 for metres, 4 for 10 m, 3 for 100 m
      // and 2 for kilometres.
      formattedValue = utmFormatter.formatMgrs( gridPoint, 5 );
      break;
    case LOCATION_UTM_DM:
      formattedValue = utmFormatter.formatMgrs( gridPoint, 4 );
      break;
    case LOCATION_UTM_HM:
      formattedValue = utmFormatter.formatMgrs( gridPoint, 3 );
      break;
    case LOCATION_UTM_KM:
      formattedValue = utmFormatter.formatMgrs( gridPoint, 2 );
      break;
    case LOCATION_GEOREF_0:
      formattedValue = GeoRefCoder.formatGeoRef( lon, lat, 0 );
      break;
    case CUSTOM_FORMAT:
      // The Format is set externally via setFormat.
      formattedValue = format.format( gridPoint );
      break;
    default:
      formatter.setPattern( "dd\u00b0mm'ss\",ddd\u00b0mm'ss\"" );
      formattedValue = formatter.format( lon, lat );
    }
  }

  /**
   * Reformats the current location if a view is set.
   */
  protected void updateWithCurrentLocation() {
    if (getGXYView() == null) {
      return;
    }
    // Unlike updateWithLocation, this keeps the last lon/lat and gridPoint and only reformats
    // them. If formatting fails, the text stays empty.
    formattedValue = "";
    try {
      formatCurrentLocation();
    }
    catch ( Exception e ) {
      if (sLogger.isTraceEnabled()) {
        sLogger.error( e.getClass().getName() + " occurred when updating with current location:[" + lon + "," + lat + "]:" + e.getMessage() );
      }
    }
  }

  /**
   * This method updates the field containing the scale information of the map
   * to which it is attached. This only happens when the mode is either
   * SCALE, SCALE_MILES, or SCALE_KM.
   */
  private void updateScaleText() {
    formattedValue = "";
    // getScale() is treated as pixels per metre, so its inverse is metres per pixel. For example,
    // a scale of 0.01 gives 100 m/pixel. The int casts below truncate, so 99.9 shows as 99.
    double metersPerPixel = 1. / getGXYView().getScale();

    switch ( getMode() ) {
    case SCALE:
      formattedValue = "Scale: " + ( int ) metersPerPixel + " " + METRES_PER_PIXEL;
      break;
    case SCALE_MILES:
      // Converts metres to statute miles. For example, a scale of 0.001 pixels per metre gives
      // 1000 m/pixel, which is 0.6214 mi/pixel. Because that is below 1, it is shown through
      // "0.00#" as "0.621". Values of 1 or more are truncated to an integer.
      metersPerPixel *= 0.0006213699494949494;
      if (metersPerPixel < 1) {
        formattedValue = "Scale: " + decimalFormat.format( metersPerPixel ) + " " + MILES_PER_PIXEL;
      } else {
        formattedValue = "Scale: " + ( int ) metersPerPixel + " " + MILES_PER_PIXEL;
      }
      break;
    case SCALE_KM:
      // Dividing by 1000 gives km per pixel. For example, 1500 m/pixel becomes 1.5 and shows as "1
      // Km/pixel", while 250 m/pixel becomes 0.25 and shows as "0.25 Km/pixel".
      metersPerPixel /= 1000;
      if (metersPerPixel < 1) {
        formattedValue = "Scale: " + decimalFormat.format( metersPerPixel ) + " " + KM_PER_PIXEL;
      } else {
        formattedValue = "Scale: " + ( int ) metersPerPixel + " " + KM_PER_PIXEL;
      }
      break;
    }
  }

  /**
   * This method updates the field containing the zoom information of the map to
   * which it is attached. This only happens when the mode is either
   * WINDOW_WIDTH, WINDOW_WIDTH_MILES, or WINDOW_WIDTH_KM.
   */
  private void updateZoomText() {
    formattedValue = "";
    int pixelWidth = getGXYView().getWidth();
    // The visible width in metres is metres per pixel times the view width in pixels. For example,
    // 800 px at a scale of 0.01 gives 80000 m, which shows as "Zoom: 80 Km" in WINDOW_WIDTH_KM
    // mode.
    double windowWidthInMeters = ( 1. / getGXYView().getScale() ) * pixelWidth;

    switch ( getMode() ) {
    case WINDOW_WIDTH:
      formattedValue = "Zoom: " + ( int ) windowWidthInMeters + "m";
      break;
    case WINDOW_WIDTH_KM:
      windowWidthInMeters /= 1000;
      if (windowWidthInMeters < 1) {
        formattedValue = "Zoom: " + decimalFormat.format( windowWidthInMeters ) + " " + KM_UNIT;
      } else {
        formattedValue = "Zoom: " + ( int ) windowWidthInMeters + " " + KM_UNIT;
      }
      break;
    case WINDOW_WIDTH_MILES:
      // Uses the same metres-to-miles factor as the scale text. For example, 80000 m gives about
      // 49.7 miles, shown as "49".
      windowWidthInMeters *= 0.0006213699494949494;
      if (windowWidthInMeters < 1) {
        formattedValue = "Zoom: " + decimalFormat.format( windowWidthInMeters ) + " " + MILES_UNIT;
      } else {
        formattedValue = "Zoom: " + ( int ) windowWidthInMeters + " " + MILES_UNIT;
      }
      break;
    }
  }

  /**
   * Paints the formatted value in the given rectangle, using the current
   * alignment.
   *
   * @param aGraphics the current graphics context
   * @param aRectangle the rectangle where to draw in
   */
  public void paint( Graphics aGraphics, Rectangle aRectangle ) {
    int align = getAlignment();
    GraphicsUtil.drawAlignedString( formattedValue, align, aGraphics, 0, 0, aRectangle.width, aRectangle.height );
  }

  /**
   * Processes MouseEvents by updating the location, scale or zoom
   * information, depending on the current mode. Nothing is updated in the
   * CUSTOM_FORMAT mode.
   *
   * @param aEvent a MouseEvent from which the source has to be a GXYView
   */
  protected void processMouseEvent( MouseEvent aEvent ) {
    captureViewFromEvent( aEvent );
    // Location modes convert the event position. Scale and zoom modes ignore the position and read
    // only the view's scale and width. CUSTOM_FORMAT leaves the text unchanged.
    switch ( getMode() ) {
    case LOCATION_DDMMSS:
    case LOCATION_NSWE:
    case LOCATION_WENS:
    case LOCATION_DEC_DEG:
    case LOCATION_DEC_MIN:
    case LOCATION_DEC_MIN_2:
    case LOCATION_UTM_M:
    case LOCATION_UTM_DM:
    case LOCATION_UTM_HM:
    case LOCATION_UTM_KM:
    case LOCATION_GEOREF_0:
      updateWithLocation( aEvent.getX(), aEvent.getY() );
      break;
    case SCALE:
    case SCALE_MILES:
    case SCALE_KM:
      updateScaleText();
      break;
    case WINDOW_WIDTH:
    case WINDOW_WIDTH_KM:
    case WINDOW_WIDTH_MILES:
      updateZoomText();
      break;
    case CUSTOM_FORMAT:
      break;
    }
  }

  @Override
  public void mouseMoved( MouseEvent aEvent ) {
    // Both moves and presses update the text, so the display follows the cursor without a click.
    // All other mouse events are ignored.
    processMouseEvent( aEvent );
  }

  @Override
  public void mouseDragged( MouseEvent aEvent ) {
  }

  @Override
  public void mousePressed( MouseEvent aEvent ) {
    processMouseEvent( aEvent );
  }

  @Override
  public void mouseClicked( MouseEvent aEvent ) {
  }

  @Override
  public void mouseReleased( MouseEvent aEvent ) {
  }

  @Override
  public void mouseEntered( MouseEvent aEvent ) {
  }

  @Override
  public void mouseExited( MouseEvent aEvent ) {
  }

}
