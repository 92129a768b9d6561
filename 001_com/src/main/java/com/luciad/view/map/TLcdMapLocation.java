package com.luciad.view.map;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeSupport;
import java.text.DecimalFormat;
import java.text.Format;

/**
 * A location value holder which does not remember its own model reference, but which
 * gets it from a particular <code>ILcdGXYView</code> (for which it may be set,
 * so that it can listen for mouse moved events).
 * The mouse coordinates are transformed with the view's XY world reference, and the
 * output of the <code>valueAsString</code> method is formatted according to the
 * current mode.
 */
public class TLcdMapLocation implements MouseListener,MouseMotionListener {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdMapLocation.class.getName() );

  private String  text = "ddmmss";
  private double  lon = 0.0;
  private double  lat = 0.0;

  private ILcdGXYView gxyView;

  private int     unusedCounter = 0;
  private int     mode          = 0;

  private TLcdLonLatFormatter lonLatFormatter = new TLcdLonLatFormatter();
  private TLcdUtmMgrsUtil     utmMgrsUtil;

  private DecimalFormat decimalFormat = new DecimalFormat( "0.00#" );
  private Format        format;

  private PropertyChangeSupport changeSupport = new PropertyChangeSupport( this );

  private TLcdGeodetic2Grid geodeticToGrid  = new TLcdGeodetic2Grid();
  private ILcd2DEditablePoint  point2D = new TLcdXYPoint();
  private ILcd3DEditablePoint  point3D = new TLcdLonLatHeightPoint();

  public TLcdMapLocation() {
    this( new TLcdGeodeticDatum() );
  }

  public TLcdMapLocation( final ILcdGeodeticDatum aGeodeticDatum ) {
    geodeticToGrid.setModelReference( new TLcdGeodeticReference( aGeodeticDatum ) );
    utmMgrsUtil = new TLcdUtmMgrsUtil( aGeodeticDatum.getEllipsoid() );
  }

  /**
   * @return The string representation of the location value.
   */
  public String valueAsString() {
    return text;
  }

  /**
   * A property change event and a text refresh happen only when the mode actually changes; setting
   * the same mode again does nothing.
   */
  public void setMode( int aMode ) {
    int old_mode = mode;
    mode = aMode;
    if( old_mode != mode ) {
      changeSupport.firePropertyChange( "mode", new Integer( old_mode ), new Integer( mode ) );
      // The text is rebuilt from the stored lon/lat right away, so a mode change shows up without
      // waiting for the next mouse move.
      refreshFormat();
    }
  }

  public int getMode() {
    return mode;
  }


  public double getLon() {
    return lon;
  }

  public double getLat() {
    return lat;
  }


  public void setGXYView( ILcdGXYView aGXYView ) {

    ILcdGXYView old_gxy_view = gxyView;

    gxyView = aGXYView;

    // If the GXYView is an AWT component, use mouse events
    // to update the location value.
    if( gxyView instanceof Component ) {

      // remove from old
      if ( old_gxy_view instanceof Component) {
        ( (Component) old_gxy_view ).removeMouseMotionListener( this );
      }

      ( (Component) gxyView ).addMouseMotionListener( this );
    }

    if( old_gxy_view != gxyView ) {
      changeSupport.firePropertyChange( "GXYView", old_gxy_view, gxyView );
    }
  }

  public ILcdGXYView getGXYView() {
    return gxyView;
  }




  // Event usage methods.

  /**
   * Extracts the GXY view from the mouse event, if necessary.
   */
  private void setViewFromMouseEvent(MouseEvent aMouseEvent) {
    // Determine the GXY view, if necessary.
    if( gxyView == null && aMouseEvent.getSource() instanceof ILcdGXYView ) {
      // The first view that sends an event is adopted. After that, events from other views are
      // still processed, but against the adopted view.
      setGXYView( (ILcdGXYView)aMouseEvent.getSource() );
    }
  }

  /**
   * Updates the value of this model location, based on a given point in a given view.
   */
  protected void updateWithLocation( int aX, int aY ) {

    // Returns without touching text, lon or lat, so with no view the last computed value stays
    // visible.
    if( getGXYView() == null ) {
      if( sLogger.isTraceEnabled() ) {
        sLogger.trace("Not updating to location [" + aX + "," + aY + "], view is null.");
      }
      return;
    }

    // Reset the mouse location values.
    text = "";
    lon  = 0.0;
    lat  = 0.0;

    // XY world transformation parameters.
    ILcdXYWorldReference xy_world_ref  = getGXYView().getXYWorldReference();

    try {

      // Compute lon/lat/height, and also prepare the point for
      // UTM/MGRS.
      getGXYView().getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT( aX, aY, point2D );
      // The world reference is read from the view on every update, because the view's reference
      // may change between mouse events.
      geodeticToGrid.setXYWorldReference( xy_world_ref );
      // point3D is kept as a field: the UTM/MGRS modes and mode 17 format point3D itself, not lon
      // and lat.
      geodeticToGrid.worldPoint2modelSFCT( point2D, point3D );

      // Store the computed values.
      lon = point3D.getX();
      lat = point3D.getY();

      // Now that they are there, update the location text.
      updateLocationText();

    } catch( TLcdOutOfBoundsException ex ) {
      if( sLogger.isTraceEnabled() ) {
        sLogger.error( ex.getClass().getName() + " occurred when updating with location:[" + aX + "," + aY + "]:" + ex.getMessage() );
      }
    }
  }

  /**
   * Updates the format of this mouse location, based on the current mode.
   */
  private void refreshFormat() {

    // Update the location text.
    try {
      updateLocationText();
    } catch ( TLcdOutOfBoundsException e ) {
      sLogger.error( e.getClass().getName() + " occurred when updating setting the format:" + e.getMessage(), this );
    }
  }

  /**
   * Updates the text contents of this location value, on the basis of the current
   * lon, lat, and mode.
   */
  private void updateLocationText() throws TLcdOutOfBoundsException {
    // Modes 1 to 5 and the default each set the formatter pattern before formatting, because the
    // one formatter is shared by all modes. Modes 6 to 9 pass 5, 4, 3 and 2 to lonLat2UtmMgrs.
    // Mode 17 uses format, and gives empty text while no format is set.
    switch( getMode() ) {
    case 1:
      lonLatFormatter.setPattern( "ddmmssNdddmmssE" );
      text = lonLatFormatter.format( lon, lat );
      break;
    case 2:
      lonLatFormatter.setPattern( "dddmmssEddmmssN" );
      text = lonLatFormatter.format( lon, lat );
      break;
    case 3:
      lonLatFormatter.setPattern( "xx.xxxx\u00b0,xxx.xxxx\u00b0" );
      text = lonLatFormatter.format( lon, lat );
      break;
    case 4:
      lonLatFormatter.setPattern( "xx\u00b0xx\',xxx\u00b0xx\'" );
      text = lonLatFormatter.format( lon, lat );
      break;
    case 5:
      lonLatFormatter.setPattern( "xx\u00b0xx.xx\',xxx\u00b0xx.xx\'" );
      text = lonLatFormatter.format( lon, lat );
      break;
    case 6:
      text = utmMgrsUtil.lonLat2UtmMgrs( point3D, 5 );
      break;
    case 7:
      text = utmMgrsUtil.lonLat2UtmMgrs( point3D, 4 );
      break;
    case 8:
      text = utmMgrsUtil.lonLat2UtmMgrs( point3D, 3 );
      break;
    case 9:
      text = utmMgrsUtil.lonLat2UtmMgrs( point3D, 2 );
      break;
    case 10:
      text = TLcdGeorefUtil.lonLat2Georef( lon, lat, 0 );
      break;
    case 17:
      text = format == null ? "" : format.format( point3D );
      break;
    default:
      lonLatFormatter.setPattern( "dd\u00b0mm\'ss\",ddd\u00b0mm\'ss\"" );
      text = lonLatFormatter.format( lon, lat );
    }
  }

  private void updateScaleText() {
    text = "";
    // compute the scale value
    double value_in_meters = 1./getGXYView().getScale();

    switch ( getMode() ) {
    case 11:
      text = "Scale: " + (int)value_in_meters + " " + "m/pixel";
      break;
    case 12: {
      // meters to miles
      double value = 0.0006213699494949494 * value_in_meters;
      // Values below 1 are shown with two or three decimals. Larger values are truncated to an
      // integer.
      if ( value < 1.0 ) {
        text = "Scale: " + decimalFormat.format( value ) + " " + "mi/pixel";
      } else {
        text = "Scale: " + (int)value + " " + "mi/pixel";
      }
      }
      break;
    case 13: {
      double value = value_in_meters / 1000.0;
      if ( value < 1.0 ) {
        text = "Scale: " + decimalFormat.format( value ) + " " + "Km/pixel";
      } else {
        text = "Scale: " + (int)value + " " + "Km/pixel";
      }
      }
      break;
    }
  }

  private void updateZoomText() {
    text = "";
    int xsize = getGXYView().getWidth();
    // compute the scaled value 
    double value_in_meters = 1./getGXYView().getScale() * xsize;
    switch ( getMode() ) {
    case 14:
      text = "Zoom: " + (int)value_in_meters + "m";
      break;
    case 15: {
      double value = value_in_meters / 1000.0;
      if ( value < 1.0 ) {
        text = "Zoom: " + decimalFormat.format( value ) + " " + "Km";
      } else {
        text = "Zoom: " + (int)value + " " + "Km";
      }
      } 
      break;
    case 16: {
      // meters to miles
      double value = 0.0006213699494949494 * value_in_meters;
      if ( value < 1.0 ) {
        text = "Zoom: " + decimalFormat.format( value ) + " " + "miles";
      } else {
        text = "Zoom: " + (int)value + " " + "miles";
      }
      }
      break;
    }
  }

  /**
   * Calculates the location text which corresponds to the given mouse event
   * and the current mode.
   */
  protected void processMouseEvent( MouseEvent aMouseEvent ) {

    setViewFromMouseEvent( aMouseEvent );

    // Modes 11 to 16 rebuild the text from the view scale, independent of the mouse position. Mode
    // 17 and any unlisted mode change nothing here.
    switch ( getMode() ) {
    case 0:
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
    case 9:
    case 10:
      updateWithLocation( aMouseEvent.getX(), aMouseEvent.getY() );
      return; // updateWithLocation calls updateLocationText
    case 11:   // m/pixel
    case 12:   // mi/pixel
    case 13:   // km/pixel
      updateScaleText();
      return;
    case 14:   // m
    case 15:   // km
    case 16:   // mi
      updateZoomText();
      return;
    }
  }


  // Implementations for MouseMotionListener.

  public void mouseMoved(MouseEvent me) {
    processMouseEvent( me );
  }

  public void mouseDragged(MouseEvent me) { }


  // Implementations for MouseListener.

  public void mousePressed(MouseEvent me) {
    processMouseEvent( me );
  }

  public void mouseClicked(MouseEvent me)  { }
  public void mouseReleased(MouseEvent me) { }
  public void mouseEntered(MouseEvent me)  { }
  public void mouseExited(MouseEvent me)   { }

}
