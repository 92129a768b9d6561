package com.luciad.lucy.map;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.lucy.format2.PointFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.model.EditableModelPoint;
import com.luciad.shape.model.XYModelPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.LonLatPoint;
import com.luciad.shape.shape2D.XYPoint2D;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.Format;

/**
 * A CoordinateTracker listens to mouse events on a view and formats the corresponding
 * geodetic location as a string.
 */
class CoordinateTracker implements MouseListener, MouseMotionListener {

  private static Logger sLogger = LoggerFactory.getLogger(CoordinateTracker.class.getName());

  /**
   * Holds the last formatted text that valueAsString returns; the constructor already overwrites
   * this initial value.
   */
  private String formatPattern = "ddmmss";
  private double lon = 0;
  private double lat = 0;

  ILcyLucyEnv fLucyEnv;
  private ILcdGXYView view;
  private PointFormat formatter = new PointFormat();
  private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
  private TLcdGeodetic2Grid gridConverter = new TLcdGeodetic2Grid();
  private TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference(new GeodeticDatum());

  /**
   * These two points are reused for every mouse event instead of allocating new points.
   */
  private ILcd2DEditablePoint viewPoint = new XYPoint2D();
  private EditableModelPoint geoPoint = new XYModelPoint();

  /**
   * Creates a new CoordinateTracker that follows the point format and model reference
   * of the given Lucy environment.
   *
   * @param lucyEnv the Lucy environment
   */
  public CoordinateTracker(ILcyLucyEnv lucyEnv) {

    fLucyEnv = lucyEnv;
    // Follows later changes of the environment's coordinate format and model reference.
    fLucyEnv.addPropertyChangeListener(
            new TrackerFormatListener(this));
    // Both setters format the current 0,0 location, so valueAsString holds real text from
    // construction on.
    setLonLatFormat(fLucyEnv.getDefaultLonLatPointFormat());
    setDefaultModelReference(lucyEnv.getDefaultModelReference());
    // World coordinates are converted into this fixed geodetic reference, so lon and lat are in it
    // rather than in the default model reference.
    gridConverter.setModelReference(geodeticReference);
  }

  /**
   * Returns the current format used to convert geographic points to String.
   *
   * @return the current point format
   * @see #setLonLatFormat
   */
  public Format getLonLatFormat() {
    return formatter.getLatLonFormat();
  }

  /**
   * Sets the format to use for geographic points.
   *
   * @param lonLatFormat the new format
   * @see #getLonLatFormat
   */
  public void setLonLatFormat(Format lonLatFormat) {
    Format old = getLonLatFormat();
    formatter.setLatLonFormat(lonLatFormat);
    // Reformats the last location before listeners are notified, so they read text in the new
    // format.
    updateFormattedText();
    propertySupport.firePropertyChange("lonLatPointFormat", old, lonLatFormat);
  }

  /**
   * Gets the default model reference used when formatting points.
   *
   * @return the current model reference
   * @see #setDefaultModelReference(com.luciad.model.ILcdModelReference)
   */
  public ILcdModelReference getDefaultModelReference() {
    return formatter.getModelReference();
  }

  /**
   * Sets the default model reference used when formatting points.
   *
   * @param modelRef any model reference
   * @see #getDefaultModelReference
   */
  public void setDefaultModelReference(ILcdModelReference modelRef) {
    ILcdModelReference old = getDefaultModelReference();
    formatter.setModelReference(modelRef);
    updateFormattedText();
    propertySupport.firePropertyChange("defaultModelReference", old, modelRef);
  }

  /**
   * Retrieves the last textual coordinates representation.
   *
   * @return the formatted location
   */
  public String valueAsString() {
    return formatPattern;
  }

  /**
   * @see java.beans.PropertyChangeSupport#addPropertyChangeListener
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertySupport.addPropertyChangeListener(listener);
  }

  /**
   * @see java.beans.PropertyChangeSupport#removePropertyChangeListener
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertySupport.removePropertyChangeListener(listener);
  }

  public double getLon() {
    return lon;
  }

  public double getLat() {
    return lat;
  }

  /**
   * Sets the current view on which mouse event coordinates are retrieved
   *
   * @param view view to listen to
   * @see #getGXYView
   */
  public void setGXYView(ILcdGXYView view) {
    ILcdGXYView oldView = this.view;
    this.view = view;
    // Only Component views can carry the motion listener; the old view's listener is removed only
    // when the new view is also a Component.
    if (this.view instanceof Component) {
      if (oldView instanceof Component) {
        ((Component) oldView).removeMouseMotionListener(this);
      }
      ((Component) this.view).addMouseMotionListener(this);
    }
    // The event fires only when the view reference actually changes.
    if (oldView != this.view) {
      propertySupport.firePropertyChange("GXYView", oldView, this.view);
    }
  }

  /**
   * Retrieves the observed view
   *
   * @return the current observed view
   * @see #setGXYView
   */
  public ILcdGXYView getGXYView() {
    return view;
  }

  private void updateViewFromEvent(MouseEvent e) {
    // The first event's source is adopted only when no view is set; a view that is already set is
    // never replaced this way.
    if (view == null && e.getSource() instanceof ILcdGXYView) {
      setGXYView((ILcdGXYView) e.getSource());
    }
  }

  protected void updateWithLocation(int x, int y) {
    if (getGXYView() == null){
      return;
    }

    // Reset first, so a point that cannot be converted leaves empty text and 0,0 instead of the
    // previous location.
    formatPattern = "";
    lon = 0;
    lat = 0;
    ILcdXYZWorldReference viewState = getGXYView().getXYWorldReference();
    try {
      view.getViewTransformation().viewToWorld(x, y, viewPoint);
      // The view's world reference is read again on each event, so changes to it are followed.
      gridConverter.setWorldReference(viewState);
      gridConverter.worldToModel(viewPoint, geoPoint);
      lon = geoPoint.getX();
      lat = geoPoint.getY();
      updateFormattedText();
    } catch (NotVisibleException ex) {
    }
  }

  private void updateFormattedText() {
    formatPattern = formatter.format(new LonLatPoint(lon, lat));
  }

  /**
   * Only pressed, moved and dragged events update the location; the other mouse callbacks do
   * nothing.
   */
  protected void processMouseEvent(MouseEvent e){
    updateViewFromEvent(e);
    updateWithLocation(e.getX(), e.getY());
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    processMouseEvent(e);
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    processMouseEvent(e);
  }

  @Override
  public void mousePressed(MouseEvent e) {
    processMouseEvent(e);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
  }

  @Override
  public void mouseReleased(MouseEvent e) {
  }

  @Override
  public void mouseEntered(MouseEvent e) {
  }

  @Override
  public void mouseExited(MouseEvent e) {
  }
}
