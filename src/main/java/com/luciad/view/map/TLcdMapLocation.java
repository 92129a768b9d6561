package com.luciad.view.map;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.TLcdLonLatFormatter;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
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
 * This class tracks the mouse in a view and keeps a textual representation of the
 * location, scale or zoom, depending on the mode.
 * <p/>
 * By default, the view is taken from the first mouse event that comes from a view.
 * A specific view can be set with <code>setGXYView</code>.
 * <p/>
 * By default, the text is painted in left alignment.
 */
public class TLcdMapLocation implements MouseListener, MouseMotionListener{

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMapLocation.class.getName());

  /** Display the location in a ddmmss format mode. */
  public static final int LOCATION_DDMMSS  = 0;
  /** Display the location in a NSWE format mode. */
  public static final int LOCATION_NSWE    = 1;
  /** Display the location in a WENS format mode. */
  public static final int LOCATION_WENS    = 2;
  /** Display the location in a dddddddd° format mode. */
  public static final int LOCATION_DEC_DEG = 3;
  /** Display the location in a dd°mm' format mode. */
  public static final int LOCATION_DEC_MIN = 4;
  /** Display the location in a dd°mm.mm' format mode. */
  public static final int LOCATION_DEC_MIN_2 = 5;
  /** Display the location in a meter UTM format mode. */
  public static final int LOCATION_UTM_M   = 6;
  /** Display the location in a decameter UTM format mode. */
  public static final int LOCATION_UTM_DM   = 7;
  /** Display the location in a hectometer UTM format mode. */
  public static final int LOCATION_UTM_HM   = 8;
  /** Display the location in a kilometer UTM format mode. */
  public static final int LOCATION_UTM_KM   = 9;
  /** Display the location in a Georef format mode. */
  public static final int LOCATION_GEOREF_0= 10;
  /** Display the scale in a m/pixel format mode. */
  public static final int SCALE         = 11;
  /** Display the scale in a mi/pixel format mode. */
  public static final int SCALE_MILES   = 12;
  /** Display the scale in a km/pixel format mode. */
  public static final int SCALE_KM      = 13;
  /** Display the zoom in a meters mode. */
  public static final int WINDOW_WIDTH  = 14;
  /** Display the zoom in a Kilometer mode. */
  public static final int WINDOW_WIDTH_KM   = 15;
  /**Display the zoom in a miles mode. */
  public static final int WINDOW_WIDTH_MILES = 16;

  /** Display the location with a custom format. */
  public static final int CUSTOM_FORMAT = 17;

  /** The alignment to display in a left format mode. */
  public static final int LEFT   = 0x0;
  /** The alignment to display in a center format mode. */
  public static final int CENTER = 0x1;
  /** The alignment to display in a right format mode. */
  public static final int RIGHT  = 0x2;

  /**
   * Property used to notify that <code>mode</code> was changed.
   */
  public static final String MODE = "mode" ;

  /**
   * Property used to notify that <code>GXYView</code> was changed.
   */
  public static final String GXYVIEW = "GXYView" ;

  private static final String UNIT_M               = "m";
  private static final String UNIT_KM              = "Km";
  private static final String UNIT_MILES           = "miles";
  private static final String UNIT_M_PER_PIXEL     = "m/pixel";
  private static final String UNIT_KM_PER_PIXEL    = "Km/pixel";
  private static final String UNIT_MI_PER_PIXEL    = "mi/pixel";

  /**
   * Shown by valueAsString and paint until the first update.
   */
  private String text = "ddmmss";

  /**
   * Both are in degrees. Each location update resets them to 0 first, so a failed conversion
   * leaves 0,0.
   */
  private double fLon    = 0.0;
  private double fLat    = 0.0;

  private ILcdGXYView   gxyView;
  private int          alignment = LEFT;
  private int          mode = LOCATION_DDMMSS;

  private TLcdLonLatFormatter lonLatFormatter = new TLcdLonLatFormatter();
  private TLcdUtmMgrsUtil     utmMgrsUtil;
  /**
   * For example, 0.5 prints as "0.50" and 0.12345 as "0.123".
   */
  private DecimalFormat       decimalFormat = new DecimalFormat("0.00#");
  private Format              format;
 
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * These three objects are reused for every event and overwritten each time. The UTM modes and
   * CUSTOM_FORMAT read lonLatHeightPoint directly, not fLon and fLat.
   */
  private TLcdGeodetic2Grid geodeticToGrid = new TLcdGeodetic2Grid();
  private ILcd2DEditablePoint xyPoint = new TLcdXYPoint();
  private ILcd3DEditablePoint lonLatHeightPoint = new TLcdLonLatHeightPoint();


  /**
   * Constructs a new TLcdMapLocation for a default <code>TLcdGeodeticDatum</code>.
   */
  public TLcdMapLocation(){
    this( new TLcdGeodeticDatum() );
  }

  /**
   * Constructs a new TLcdMapLocation for the given geodetic datum.
   */
  public TLcdMapLocation( ILcdGeodeticDatum aGeodeticDatum ){
    // The model side is fixed to the given datum. The world side is set again from the view on
    // every location update.
    geodeticToGrid.setModelReference( new TLcdGeodeticReference(aGeodeticDatum) );
    // UTM and MGRS text uses the ellipsoid of the same datum.
    utmMgrsUtil = new TLcdUtmMgrsUtil( aGeodeticDatum.getEllipsoid() );
  }

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }


  /**
   * Returns the last computed text. After a failed update this is the empty string.
   */
  public String valueAsString(){
     return text;
  }

  /**
   * Adds a new property change listener.
   * @param aPropertyChangeListener the new listener.
   * @see PropertyChangeSupport#addPropertyChangeListener(PropertyChangeListener)
   */
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Removes a property change listener.
   * @param aPropertyChangeListener the listener to be removed.
   * @see PropertyChangeSupport#removePropertyChangeListener(PropertyChangeListener)
   */
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Sets the mode for the location panel between the predefined one.
   * @param aMode the mode to set.
   * @see TLcdMapLocation
   */
  public void setMode(int aMode){
    // Listeners are notified, and the text recomputed, only when the mode actually changes.
    int old_mode = mode;
    mode =  aMode;
    if (old_mode != mode) {
      fPropertyChangeSupport.firePropertyChange(MODE, new Integer(old_mode), new Integer(mode));
      // Location modes are recomputed from the last stored position, not from the mouse. Scale and
      // zoom modes are recomputed from the view, once a view is known.
      if (mode >= SCALE && mode <= SCALE_KM) {
        if (getGXYView() != null) {
          updateScaleText();
        }
      } else if (mode >= WINDOW_WIDTH && mode <= WINDOW_WIDTH_MILES) {
        if (getGXYView() != null) {
          updateZoomText();
        }
      } else {
        updateFormatText();
      }
    }
  }


  /**
   * Returns the current mode that is active.
   * @return the active mode
   * @see TLcdMapLocation
   */
  public int getMode(){
    return mode;
  }

  /**
   * Sets the format for the custom mode.
   * <p/>
   * The mode will be set to CUSTOM_FORMAT.
   *
   * @param aFormat The format to set
   * @see #setMode(int)
   * @see java.text.MessageFormat
   */
  public void setFormat(Format aFormat) {
    // The format is stored before switching mode, so the recomputation triggered by setMode
    // already uses it. Listeners get the MODE event before the "format" event.
    Object old = format;
    format = aFormat;
    if (mode != CUSTOM_FORMAT) {
      setMode(CUSTOM_FORMAT);
    } else {
      updateFormatText();
    }
    fPropertyChangeSupport.firePropertyChange("format", old, aFormat);
  }

  /**
   * Returns the custom format.
   *
   * @return The custom format
   */
  public Format getFormat() {
    return format;
  }

  /**
   * Gets the longitude last seen by this TLcdMapLocation.
   * @return the longitude in degrees.
   */
  public double getLon(){
    return fLon;
  }

  /**
   * Gets the latitude last seen by this TLcdMapLocation.
   * @return the latitude in degrees.
   */
  public double getLat(){
    return fLat;
  }

  /**
   * Sets the alignment option to be used to display the location.
   * @param aAlignment one of LEFT, CENTER, RIGHT.
   */
  public void setAlignment(int aAlignment){
    alignment = aAlignment;
  }

  /**
   * Returns the current alignment option.
   * @return one of LEFT,CENTER,RIGHT.
   */
  public int getAlignment(){
    return alignment;
  }

  /**
   * Sets a specific gxyView to listen for mouse motion
   * events. By default, the gxyView is retrieved
   * from the first event that occurs on this TLcdMapLocation.
   * @param aGXYView a new gxyView.
   */
  public void setGXYView(ILcdGXYView aGXYView){

    // The view is stored before the event fires, so listeners calling getGXYView() see the new
    // view.
    ILcdGXYView old_gxy_view = gxyView;
    gxyView = aGXYView;

    // Only a mouse motion listener is attached; mousePressed is called only if this object is also
    // registered separately as a MouseListener. The listener is moved only when the new view is a
    // Component.
    if (gxyView instanceof Component){
        if(old_gxy_view instanceof Component){
        ((Component)old_gxy_view).removeMouseMotionListener(this);
      }
      ((Component)gxyView).addMouseMotionListener( this );

    }

    // Compares by reference, so setting the same view again fires nothing.
    if (old_gxy_view != gxyView) {
      fPropertyChangeSupport.firePropertyChange(GXYVIEW, old_gxy_view, gxyView);
    }

  }

  /**
   * Returns the gxyView that is actually monitored by the mouse motion listener.
   * @return the gxyView that is monitored.
   */
  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * Set the UTM coordinate separator.
   *
   * @param aUTMCoordinateSeparator the separator to use between zone number, easting, and northing values.
   * @see #getUTMCoordinateSeparator()
   */
   public void setUTMCoordinateSeparator( char aUTMCoordinateSeparator ){
       utmMgrsUtil.setUTMCoordinateSeparator( aUTMCoordinateSeparator );
   }

  /**
   * Returns the UTM coordinate separators.
   *
   * @return the UTM coordinate separators.
   * @see #setUTMCoordinateSeparator(char)
   */
   public char getUTMCoordinateSeparator(){
       return utmMgrsUtil.getUTMCoordinateSeparator();
   }

  /**
   * Set the zone separator.
   *
   * @param aZoneSeparator the separator to use between the zone number and the easting and
   * northing values.
   *
   * @see #getZoneSeparator()
   */
   public void setZoneSeparator( char aZoneSeparator ){
       utmMgrsUtil.setZoneSeparator( aZoneSeparator );
   }

  /**
   * Returns the Zone separators.
   *
   * @return the Zone separators.
   * @see #setZoneSeparator(char)
   */
   public char getZoneSeparator(){
       return utmMgrsUtil.getZoneSeparator();
   }

  // implementation and utilities for MouseListener

  private void captureView( MouseEvent aMouseEvent ){
    // Only the first event from an ILcdGXYView sets the view. That call also attaches this object
    // as the view's mouse motion listener.
    if (gxyView == null && aMouseEvent.getSource() instanceof ILcdGXYView) {
      setGXYView( (ILcdGXYView)(aMouseEvent.getSource()) );
    }
  }

  protected void updateWithLocation(int aX,int aY){
    if (getGXYView() == null) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Not updating to location ["+aX+","+aY+"], view is null.");
      }
      return;
    }
    // Cleared up front, so a failed conversion leaves empty text and 0,0 rather than stale values.
    text="";
    fLon = fLat = 0;
    ILcdXYWorldReference xy_world_ref = getGXYView().getXYWorldReference();
    try {
      // Converts the pixel position to world XY using the view's current transformation.
      getGXYView().getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(aX, aY, xyPoint);
      // Set again on every call so that a change of the view's world reference is picked up.
      geodeticToGrid.setXYWorldReference(xy_world_ref);
      geodeticToGrid.worldPoint2modelSFCT(xyPoint, lonLatHeightPoint);
      fLon = lonLatHeightPoint.getX();
      fLat = lonLatHeightPoint.getY();
      updateLocationText();
    } catch(TLcdOutOfBoundsException ex){
      if(sLogger.isTraceEnabled()){
        sLogger.error(ex.getClass().getName() + " occurred when updating with location:[" + aX + "," + aY + "]:" + ex.getMessage());
      }
    }
  }

  private void updateFormatText() {
    try {
      updateLocationText();
    } catch (TLcdOutOfBoundsException e) {
      sLogger.error(e.getClass().getName() + " occurred when updating setting the format:" + e.getMessage(), this);
    }
  }

  private void updateLocationText() throws TLcdOutOfBoundsException {
    switch ( getMode() ){
      case LOCATION_GEOREF_0:
        // Precision argument 0.
        text = TLcdGeorefUtil.lonLat2Georef( fLon,fLat, 0 );
        break;
      case LOCATION_UTM_M:
        // The digit count sets the resolution: 5 for metres, 4 for decametres, 3 for hectometres
        // and 2 for kilometres, each one digit coarser.
        text = utmMgrsUtil.lonLat2UtmMgrs( lonLatHeightPoint, 5 );
        break;
      case LOCATION_UTM_DM:
        text = utmMgrsUtil.lonLat2UtmMgrs( lonLatHeightPoint, 4 );
        break;
      case LOCATION_UTM_HM:
        text = utmMgrsUtil.lonLat2UtmMgrs( lonLatHeightPoint, 3 );
        break;
      case LOCATION_UTM_KM:
        text = utmMgrsUtil.lonLat2UtmMgrs( lonLatHeightPoint, 2 );
        break;
      case LOCATION_NSWE:
        // setPattern changes the shared formatter, so every branch sets its own pattern before
        // formatting.
        lonLatFormatter.setPattern( "ddmmssNdddmmssE" );
        text = lonLatFormatter.format( fLon, fLat );
        break;
      case LOCATION_WENS:
        lonLatFormatter.setPattern( "dddmmssEddmmssN" );
        text = lonLatFormatter.format( fLon, fLat );
        break;
      case LOCATION_DEC_DEG:
        lonLatFormatter.setPattern( "xx.xxxx\u00b0,xxx.xxxx\u00b0" );
        text = lonLatFormatter.format( fLon, fLat );
        break;
      case LOCATION_DEC_MIN:
        lonLatFormatter.setPattern( "xx\u00b0xx',xxx\u00b0xx'" );
        text = lonLatFormatter.format( fLon, fLat );
        break;
      case LOCATION_DEC_MIN_2:
        lonLatFormatter.setPattern( "xx\u00b0xx.xx',xxx\u00b0xx.xx'" );
        text = lonLatFormatter.format( fLon, fLat );
        break;
      case CUSTOM_FORMAT:
        // The format receives the point object itself, not its longitude and latitude as numbers.
        // Without a format the text is empty.
        text = format == null ? "" : format.format(lonLatHeightPoint);
        break;
      // Also handles any mode value not listed above.
      case LOCATION_DDMMSS:
      default:
        lonLatFormatter.setPattern( "dd\u00b0mm'ss\",ddd\u00b0mm'ss\"" );
        text = lonLatFormatter.format( fLon,fLat );
        break;
    }
  }

  protected void updateWithCurrentLocation() {
    if (getGXYView() == null) return;

    text="";

    // Catches any Exception here, which is wider than in updateWithLocation.
    try{
        updateLocationText();
    } catch(Exception ex){
        if(sLogger.isTraceEnabled()){
            sLogger.error(ex.getClass().getName() + " occurred when updating with current location:[" + fLon + "," + fLat + "]:" + ex.getMessage());
        }
    }
  }

  private void updateScaleText() {
    text = "";
    // Scale is pixels per metre, so its inverse is metres per pixel; for example, scale 0.01 gives
    // 100.
    double value_in_meters = (1.0/getGXYView().getScale()); // 1 pixel == value_in_meters

    double value;
    switch (getMode()) {
      case SCALE:
        // The int cast truncates; for example, 0.5 m/pixel shows as 0.
        text = "Scale: " + (int)value_in_meters+ " "+UNIT_M_PER_PIXEL;
        break;

      case SCALE_MILES:
        value = (0.0006213699494949494 * value_in_meters);
        // about 1609 meters per mile
        if (value < 1.0) {
          text = "Scale: " + decimalFormat.format(value) + " "+UNIT_MI_PER_PIXEL;
        } else {
          text = "Scale: " + (int)value + " "+UNIT_MI_PER_PIXEL;
        }
        break;

      case SCALE_KM :
        value = (value_in_meters / 1000);
        if (value < 1.0) {
          text = "Scale: " + decimalFormat.format(value) + " "+UNIT_KM_PER_PIXEL;
        } else {
          text = "Scale: " + (int)value + " "+UNIT_KM_PER_PIXEL;
        }
        break;
    }
  }

  private void updateZoomText() {
    text = "";
    int pixel_count = getGXYView().getWidth();
    // For example, 1000 pixels wide at scale 0.01 gives 100000 m.
    double value_in_meters = (1.0/getGXYView().getScale()) * pixel_count; // view width in meters

    double value;
    switch (getMode()) {
      case WINDOW_WIDTH:
        text = "Zoom: " + (int)value_in_meters + UNIT_M;
        break;

      case WINDOW_WIDTH_KM :
        value = (value_in_meters / 1000);
        if (value < 1.0) {
          text = "Zoom: " + decimalFormat.format(value) + " "+UNIT_KM;
        } else {
          text = "Zoom: " + (int)value + " "+UNIT_KM;
        }
        break;

      case WINDOW_WIDTH_MILES :
        value = (0.0006213699494949494 * value_in_meters);
        if (value < 1.0) {
          text = "Zoom: " + decimalFormat.format(value) + " "+UNIT_MILES;
        } else {
          text = "Zoom: " + (int)value + " "+UNIT_MILES;
        }
        break;
    }
  }

  /**
   * Paints this TLcdMapLocation.
   * @param aGraphics the Graphics object used to paint.
   * @param aRectangle the bounds of this TLcdMapLocation.
   */
  public void paint(Graphics aGraphics, Rectangle aRectangle){
    // This local copy shadows the alignment field.
    int alignment = getAlignment();
    // The rectangle's x and y are not used; text is placed in a width-by-height box starting at
    // 0,0.
    TLcdAWTUtil.drawString(text, alignment, aGraphics, 0,0,aRectangle.width,aRectangle.height);
  }

  /**
   * Modes not listed here, including CUSTOM_FORMAT, leave the text unchanged.
   */
  protected void processMouseEvent(MouseEvent aMouseEvent) {
    captureView(aMouseEvent);

    switch ( getMode() ){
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
      case LOCATION_DDMMSS:
      case LOCATION_UTM_M:
      case LOCATION_UTM_DM:
      case LOCATION_UTM_HM:
      case LOCATION_UTM_KM:
      case LOCATION_NSWE:
      case LOCATION_WENS:
      case LOCATION_DEC_DEG:
      case LOCATION_DEC_MIN:
      case LOCATION_DEC_MIN_2:
      case LOCATION_GEOREF_0:
        updateWithLocation(aMouseEvent.getX(),aMouseEvent.getY());
        break;

    }
  }


  // implementation for MouseMotionListener

  /**
   * Invoked when the mouse has been moved on a component (with no buttons down).
   */
  @Override
  public void mouseMoved(MouseEvent me){
    // Motion with no buttons down is the main source of location updates. Drags are ignored, so
    // the text stays fixed while dragging.
    processMouseEvent(me);
  }

  /**
   * Invoked when a mouse button is pressed on a component and then dragged.
   */
  @Override
  public void mouseDragged(MouseEvent me){
  }

  /**
   * Invoked when a mouse button has been pressed on a component.
   */
  @Override
  public void mousePressed(MouseEvent me){
    processMouseEvent(me);
  }

  /**
   * Invoked when the mouse button has been clicked (pressed and released) on a component.
   */
  @Override
  public void mouseClicked(MouseEvent me){
  }

  /**
   * Invoked when a mouse button has been released on a component.
   */
  @Override
  public void mouseReleased(MouseEvent me){
  }

  /**
   * Invoked when the mouse enters a component.
   */
  @Override
  public void mouseEntered(MouseEvent me){
  }

  /**
   * Invoked when the mouse exits a component.
   */
  @Override
  public void mouseExited(MouseEvent me){
  }

}
