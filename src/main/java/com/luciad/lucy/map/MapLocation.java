/*
 * Turns mouse positions on a GXY view into a longitude and latitude, and into text formatted with
 * the current lon/lat format and display reference. Mouse events first capture the view if none is
 * set yet. Each position then goes from view coordinates to world coordinates through the view's
 * own transformation. A geodetic-to-grid transformation takes it from world coordinates to a
 * lon/lat point, and the result is stored in shared fields that the getters and valueAsString
 * read. Changing the format, display reference or view fires a property change; a location update
 * fires none, so callers read valueAsString right after passing in a mouse event.
 */
package com.luciad.lucy.map;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.Format;

/**
 * This utility class translates mouse events on a given ILcdGXYView into a lon/lat point.
 */

class MapLocation implements MouseListener, MouseMotionListener {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( MapLocation.class.getName() );

  /**
   * LonLat fields
   */
  private String formattedText = "ddmmss";
  /**
   * Longitude of the last position that mapped into the world; 0.0 before any update and after a
   * position that fell outside the world.
   */
  private double lon = 0.0;
  private double lat = 0.0;

  // Incoming events and references
  private ILcyLucyEnv fLucyEnv;
  /**
   * Set explicitly through setGXYView, or captured from the source of the first mouse event that
   * is an ILcdGXYView.
   */
  private ILcdGXYView gxyView;

  // Formatting utilities
  private com.luciad.internal.lucy.text.ModelPointFormat formatter = new com.luciad.internal.lucy.text.ModelPointFormat();

  // Output events and references
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport( this );

  // Transformation buffers
  private TLcdGeodetic2Grid geoToGridTransformer = new TLcdGeodetic2Grid();
  /**
   * The transformer's model reference is fixed to this default-datum geodetic reference, so the
   * lon/lat values are expressed on that datum, whatever the display reference is.
   */
  private TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference( new TLcdGeodeticDatum() );
  /**
   * Both points are overwritten in place on every update, so they only hold meaningful values
   * during updateWithLocation.
   */
  private ILcd2DEditablePoint xyPoint = new TLcdXYPoint();
  private ILcd3DEditablePoint lonLatHeightPoint = new TLcdLonLatHeightPoint();

  /**
   * Both setters below call refreshFormattedText, so the initial text is replaced by the formatted
   * (0,0) point before construction ends.
   */
  public MapLocation( ILcyLucyEnv aLucyEnv ) {
    fLucyEnv = aLucyEnv;
    // The environment listener keeps the format and display reference in step with the
    // environment's defaults after construction.
    fLucyEnv.addPropertyChangeListener( new EnvPropertyListener() );

    setLonLatPointFormat( fLucyEnv.getDefaultLonLatPointFormat() );
    setDefaultModelReference( aLucyEnv.getDefaultModelReference() );

    // Only the world reference of the transformer changes afterwards, once per update, because the
    // view's world reference can change between events.
    geoToGridTransformer.setModelReference( geodeticReference );
  }

  public Format getLonLatPointFormat() {
    return formatter.getLonLatPointFormat();
  }

  /**
   * PropertyChangeSupport does not fire when the old and new format are equal and non-null; the
   * text is refreshed either way.
   */
  public void setLonLatPointFormat( Format aLonLatPointFormat ) {
    Format old_format = getLonLatPointFormat();
    formatter.setLonLatPointFormat( aLonLatPointFormat );
    refreshFormattedText();
    fPropertyChangeSupport.firePropertyChange( "lonLatPointFormat", old_format, aLonLatPointFormat );
  }

  public ILcdModelReference getDefaultModelReference() {
    return formatter.getDisplayReference();
  }

  /**
   * The display reference only affects how the text is formatted; lon and lat always come from the
   * geodetic reference.
   */
  public void setDefaultModelReference( ILcdModelReference aModelReference ) {
    ILcdModelReference old_reference = getDefaultModelReference();
    formatter.setDisplayReference( aModelReference );
    refreshFormattedText();
    fPropertyChangeSupport.firePropertyChange( "defaultModelReference", old_reference, aModelReference );
  }

  ////////////////////////////////////////////////////
  // Formatted value and listeners
  ////////////////////////////////////////////////////

  public String valueAsString() {
    // Empty string after a position that could not be mapped into the world.
    return formattedText;
  }

  public void addPropertyChangeListener( PropertyChangeListener l ) {
    fPropertyChangeSupport.addPropertyChangeListener( l );
  }

  public void removePropertyChangeListener( PropertyChangeListener l ) {
    fPropertyChangeSupport.removePropertyChangeListener( l );
  }

  ////////////////////////////////////////////////////
  // Current lon/lat
  ////////////////////////////////////////////////////

  public double getLon() {
    return lon;
  }

  public double getLat() {
    return lat;
  }

  //////////////////////////////////////////
  // LonLat requester sink
  //////////////////////////////////////////
  public void setGXYView( ILcdGXYView newGXYView ) {
    // Setting the same Component view again removes and re-adds this listener, so it stays
    // registered once on that view.
    ILcdGXYView old_gxy_view = gxyView;
    gxyView = newGXYView;

    if ( gxyView instanceof Component ) {
      if ( old_gxy_view instanceof Component ) {
        ( (Component) old_gxy_view ).removeMouseMotionListener( this );
      }
      ( (Component) gxyView ).addMouseMotionListener( this );
    }

    // The event fires only when the view reference actually changed.
    if ( old_gxy_view != gxyView ) {
      fPropertyChangeSupport.firePropertyChange( "GXYView", old_gxy_view, gxyView );
    }
  }

  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  private void captureGXYViewFromEvent( MouseEvent me ) {
    // Only capture the view if we haven't got one and it's the kind
    // of view we can handle
    if ( gxyView == null ) {
      // Sources that are not GXY views are ignored, and the view stays unset.
      if ( me.getSource() instanceof ILcdGXYView ) {
        setGXYView( (ILcdGXYView) me.getSource() );
      }
    }
  }

  /**
   * Called when the mouse moved inside the view at the
   * given screen x/y coordinates.
   *
   * @param aX the view x coordinate
   * @param aY the view y coordinate
   */
  protected void updateWithLocation( int aX, int aY ) {

    // With no view, the previous lon, lat and text are kept unchanged.
    if ( getGXYView() == null ) {
      return;
    }

    // Clear historical presets
    formattedText = "";
    // The values are cleared first so that an out-of-bounds position leaves lon and lat at 0.0 and
    // the text empty, rather than showing the previous location.
    lon = 0.0;
    lat = 0.0;

    // Translate the mouse position into a world position internally then into a lonlat
    ILcdXYWorldReference xy_world_ref = getGXYView().getXYWorldReference();
    try {
      // Convert the given screen point to a world point
      gxyView.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT( aX, aY, xyPoint );

      // Convert the world point to the display lon/lat
      geoToGridTransformer.setXYWorldReference( xy_world_ref );
      // Either conversion may throw TLcdOutOfBoundsException, which skips the assignments and the
      // text refresh below.
      geoToGridTransformer.worldPoint2modelSFCT( xyPoint, lonLatHeightPoint );

      // Get values into the class data members
      lon = lonLatHeightPoint.getX();
      // For a lon/lat/height point, X holds the longitude and Y the latitude; the height is
      // dropped.
      lat = lonLatHeightPoint.getY();

      // Reached only when both conversions succeeded.
      refreshFormattedText();
    } catch ( TLcdOutOfBoundsException e1 ) {
      // the point lies outside the world; the cleared values are kept
    }
  }

  private void refreshFormattedText() {
    // A new point is created on each call and formatted with the formatter's current format and
    // display reference.
    formattedText = formatter.format( new TLcdLonLatPoint( lon, lat ) );
  }

  ////////////////////////
  // Internal events
  ////////////////////////

  protected void processMouseEvent( MouseEvent me ) {
    // Capture runs first, so the very first event from a view not yet known still produces a
    // location.
    captureGXYViewFromEvent( me );
    updateWithLocation( me.getX(), me.getY() );
  }

  @Override
  public void mouseMoved( MouseEvent me ) {
    // Moves, drags and presses drive updates; clicks, releases, enters and exits do nothing.
    processMouseEvent( me );
  }

  @Override
  public void mouseDragged( MouseEvent me ) {
    processMouseEvent( me );

  }

  @Override
  public void mousePressed( MouseEvent me ) {
    processMouseEvent( me );
  }

  @Override
  public void mouseClicked( MouseEvent me ) {
  }

  @Override
  public void mouseReleased( MouseEvent me ) {
  }

  @Override
  public void mouseEntered( MouseEvent me ) {
  }

  @Override
  public void mouseExited( MouseEvent me ) {
  }

  private class EnvPropertyListener implements PropertyChangeListener {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      // Names match case-insensitively, and the new value is read from the environment rather than
      // from the event.
      if ( "defaultLonLatPointFormat".equalsIgnoreCase( evt.getPropertyName() ) ) {
        setLonLatPointFormat( fLucyEnv.getDefaultLonLatPointFormat() );
      } else if ( "defaultModelReference".equalsIgnoreCase( evt.getPropertyName() ) ) {
        setDefaultModelReference( fLucyEnv.getDefaultModelReference() );
      }
    }
  }
}
