package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.addons.drawing.util.context.TLcyShapeContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdFilter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * This class can be used to visualize the bounds of an ILcdBounds Shape and manipulate its size and
 * location. The size and location are formatted in the current format, the user interface update
 * automatically when the format changes.
 */
public class BoundsCustomizer extends ShapeCustomizer {

  /**
   * Corner codes double as indices into cornerNames and must stay 0..3 in the same order, since
   * the combo renderer looks names up by these values.
   */
  private static final int NORTH_WEST_CORNER = 0;
  private static final int NORTH_EAST_CORNER = 1;
  private static final int SOUTH_WEST_CORNER = 2;
  private static final int SOUTH_EAST_CORNER = 3;
  private static final String[] cornerNames = {
      TLcyLang.getString( "North-West" ),
      TLcyLang.getString( "North-East" ),
      TLcyLang.getString( "South-West" ),
      TLcyLang.getString( "South-East" ),
  };
  private static final String[] labels = {
      TLcyLang.getString( "Width" ),
      TLcyLang.getString( "Height" ),
  };

  /**
   * Starts at the north-west corner, so the location field first shows location plus height, not
   * the bounds' own location.
   */
  private int selectedCorner = NORTH_WEST_CORNER;
  private JComboBox cornerSelector;
  private ILcdModelReference modelReference;
  private FormattedValueField locationField;
  private FormattedValueField widthAngleField;
  private FormattedValueField widthField;
  private FormattedValueField heightAngleField;
  private FormattedValueField heightField;

  /**
   * Creates a BoundsCustomizer.
   *
   * @param aShapeSupplier     The editing helper for this customizer.
   * @param aShapeContextFilter Filter used to determine if an event on a shape context should activate this editing helper
   * @param aLucyEnv           A reference to the Lucy environment.
   */
  public BoundsCustomizer( final ALcyShapeSupplier aShapeSupplier, final ILcdFilter aShapeContextFilter, final ILcyLucyEnv aLucyEnv ) {
    super( aShapeSupplier, aShapeContextFilter, aLucyEnv );

    cornerSelector = new JComboBox();
    cornerSelector.addItem( NORTH_WEST_CORNER );
    cornerSelector.addItem( NORTH_EAST_CORNER );
    cornerSelector.addItem( SOUTH_WEST_CORNER );
    cornerSelector.addItem( SOUTH_EAST_CORNER );
    // The combo holds the Integer corner codes; the renderer maps each to its translated name, so
    // the selected item can be cast back to Integer.
    cornerSelector.setRenderer( new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Integer corner = (Integer) value;
        return super.getListCellRendererComponent( list, cornerNames[ corner ], index, isSelected, cellHasFocus );
      }
    } );
    cornerSelector.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        JComboBox cb = (JComboBox) e.getSource();
        selectedCorner = (Integer) cb.getSelectedItem();
        updateFields();
        // Switching corner changes no geometry, yet it still flags changes pending.
        setChangesPending( true );
      }
    } );

    locationField = new FormattedValueField( getCustomizer().getCoordinateFormats(), getLucyEnv() );
    widthAngleField = new FormattedValueField( getCustomizer().getAzimuthFormat(), getLucyEnv() );
    widthField = new FormattedValueField( getCustomizer().getDistanceFormat(), getLucyEnv() );
    heightAngleField = new FormattedValueField( getCustomizer().getAzimuthFormat(), getLucyEnv() );
    heightField = new FormattedValueField( getCustomizer().getDistanceFormat(), getLucyEnv() );

    // Listeners are attached here and again in every updateFields call after being removed there,
    // so each field holds one registration at a time.
    locationField.addPropertyChangeListener( "value", locationListener );
    widthAngleField.addPropertyChangeListener( "value", widthAngleListener );
    widthField.addPropertyChangeListener( "value", widthListener );
    heightAngleField.addPropertyChangeListener( "value", heightAngleListener );
    heightField.addPropertyChangeListener( "value", heightListener );

    initGUI();
  }

  private void initGUI() {
    // Clears the panel first because setObject calls this again when the model reference changes,
    // and rows would otherwise pile up.
    this.removeAll();
    ALinGUIUtil.addRow( this, cornerSelector, locationField );
    // Geodetic models get an extra row per dimension: an angle in degrees of longitude or latitude
    // and a rhumbline distance under it.
    if ( isGeodetic() ) {
      ALinGUIUtil.addRow( this, labels[ 0 ], widthAngleField );
      ALinGUIUtil.addRow( this, new JLabel(), widthField );
    } else {
      ALinGUIUtil.addRow( this, labels[ 0 ], widthField );
    }

    if ( isGeodetic() ) {
      ALinGUIUtil.addRow( this, labels[ 1 ], heightAngleField );
      ALinGUIUtil.addRow( this, new JLabel(), heightField );
    } else {
      ALinGUIUtil.addRow( this, labels[ 1 ], heightField );
    }
    updateFields();
  }

  /**
   * Does nothing while no shape is set; getModel and getShape are only touched when a bounds is
   * present.
   */
  private void updateFields() {
    ILcd2DEditableBounds bounds = getEditableBounds();
    if ( bounds != null ) {

      // Listeners are detached while fields are filled in so that programmatic setFormat calls are
      // not taken as user edits that rewrite the bounds.
      locationField.removePropertyChangeListener( "value", locationListener );
      widthAngleField.removePropertyChangeListener( "value", widthAngleListener );
      widthField.removePropertyChangeListener( "value", widthListener );
      heightAngleField.removePropertyChangeListener( "value", heightAngleListener );
      heightField.removePropertyChangeListener( "value", heightListener );

      locationField.setFormat( getCustomizer().getCoordinateFormats(), getSelectedCorner() );

      // Update the dimensions
      if ( isGeodetic() ) {
        ILcdGeodeticReference geodetic_reference = (ILcdGeodeticReference) getModel().getModelReference();
        ILcdEllipsoid ellipsoid = geodetic_reference.getGeodeticDatum().getEllipsoid();

        // Bounds width is in degrees; the azimuth format works in radians, e.g. a 10 degree width
        // is shown from 0.1745 radians.
        widthAngleField.setFormat( getCustomizer().getAzimuthFormat(), Math.toRadians( bounds.getWidth() ) );
        // The distance is measured along the edge from the selected corner to its horizontal
        // neighbour, so it depends on the chosen corner's latitude.
        double width = ellipsoid.rhumblineDistance( getSelectedCorner(), getWidthCorner() );
        // Multiplied by the unit of measure to turn model units into meters; for geodetic models
        // that factor is always 1.0.
        widthField.setFormat( getCustomizer().getDistanceFormat(), width * getUnitOfMeasure() );

        heightAngleField.setFormat( getCustomizer().getAzimuthFormat(), Math.toRadians( bounds.getHeight() ) );
        double height = ellipsoid.rhumblineDistance( getSelectedCorner(), getHeightCorner() );
        heightField.setFormat( getCustomizer().getDistanceFormat(), height * getUnitOfMeasure() );
      } else {
        // Grid model units are scaled to meters, e.g. width 2 with a unit of 1000 shows 2000 m.
        widthField.setFormat( getCustomizer().getDistanceFormat(), bounds.getWidth() * getUnitOfMeasure() );
        heightField.setFormat( getCustomizer().getDistanceFormat(), bounds.getHeight() * getUnitOfMeasure() );
      }

      locationField.setEditable( isPanelEditable() );
      widthAngleField.setEditable( isPanelEditable() );
      widthField.setEditable( isPanelEditable() );
      heightAngleField.setEditable( isPanelEditable() );
      heightField.setEditable( isPanelEditable() );

      locationField.addPropertyChangeListener( "value", locationListener );
      widthAngleField.addPropertyChangeListener( "value", widthAngleListener );
      widthField.addPropertyChangeListener( "value", widthListener );
      heightAngleField.addPropertyChangeListener( "value", heightAngleListener );
      heightField.addPropertyChangeListener( "value", heightListener );
    }
  }

  @Override
  protected void updateCustomizerPanelFromObject( boolean aPanelEditable ) {
    updateFields();
  }

  private ILcd2DEditableBounds getEditableBounds() {
    return (ILcd2DEditableBounds) getShape();
  }

  /**
   * Returns the corner that is used for the calculation of location, width and height.
   *
   * @return the corner that is used for the calculation of location, width and height.
   */
  private ILcdPoint getSelectedCorner() {
    switch ( selectedCorner ) {
    case NORTH_WEST_CORNER:
      return getNorthWestCorner();
    case NORTH_EAST_CORNER:
      return getNorthEastCorner();
    case SOUTH_WEST_CORNER:
      return getSouthWestCorner();
    case SOUTH_EAST_CORNER:
      return getSouthEastCorner();
    }
    // Reached only if selectedCorner holds a value other than the four corner codes.
    return null;
  }

  /**
   * Returns a corner that is used to calculate the width of the bounds. The returned corner is the
   * corner that the shape will expand to if the width is set.
   *
   * @return the corner that is used to calculate the width of the bounds.
   */
  private ILcdPoint getWidthCorner() {
    // Returns the corner on the same horizontal edge as the selected one, so the width is the
    // distance between the two.
    switch ( selectedCorner ) {
    case NORTH_WEST_CORNER:
      return getNorthEastCorner();
    case NORTH_EAST_CORNER:
      return getNorthWestCorner();
    case SOUTH_WEST_CORNER:
      return getSouthEastCorner();
    case SOUTH_EAST_CORNER:
      return getSouthWestCorner();
    }
    return null;
  }

  /**
   * Returns a corner that is used to calculate the height of the bounds. The returned corner is the
   * corner that the shape will expand to if the height is set.
   *
   * @return the corner that is used to calculate the height of the bounds.
   */
  private ILcdPoint getHeightCorner() {
    // Returns the corner on the same vertical edge as the selected one.
    switch ( selectedCorner ) {
    case NORTH_WEST_CORNER:
      return getSouthWestCorner();
    case NORTH_EAST_CORNER:
      return getSouthEastCorner();
    case SOUTH_WEST_CORNER:
      return getNorthWestCorner();
    case SOUTH_EAST_CORNER:
      return getNorthEastCorner();
    }
    return null;
  }

  /**
   * Returns the north east corner of the bounds. In a mathematical coordinate system the north east
   * corner is the corner with the largest x and largest y value of the bounds.
   *
   * @return the north east corner of the bounds.
   */
  private ILcdPoint getNorthEastCorner() {
    ILcd2DEditableBounds bounds = getEditableBounds();
    // Cloned so translating does not move the bounds' own location point.
    ILcd2DEditablePoint north_east_corner = bounds.getLocation().cloneAs2DEditablePoint();
    north_east_corner.translate2D( bounds.getWidth(), bounds.getHeight() );
    return north_east_corner;
  }

  /**
   * Returns the south east corner of the bounds. In a mathematical coordinate system the south east
   * corner is the corner with the largest x value and smallest y value of the bounds.
   *
   * @return the south east corner of the bounds.
   */
  private ILcdPoint getSouthEastCorner() {
    ILcd2DEditableBounds bounds = getEditableBounds();
    ILcd2DEditablePoint south_east_corner = bounds.getLocation().cloneAs2DEditablePoint();
    south_east_corner.translate2D( bounds.getWidth(), 0 );
    return south_east_corner;
  }

  /**
   * Returns the north west corner of the bounds. In a mathematical coordinate system the north west
   * corner is the corner with the smallest x and largest y value of the bounds.
   *
   * @return the north west corner of the bounds.
   */
  private ILcdPoint getNorthWestCorner() {
    ILcd2DEditableBounds bounds = getEditableBounds();
    ILcd2DEditablePoint north_west_corner = bounds.getLocation().cloneAs2DEditablePoint();
    north_west_corner.translate2D( 0, bounds.getHeight() );
    return north_west_corner;
  }

  /**
   * Returns the south west corner of the bounds. In a mathematical coordinate system the south west
   * corner is the corner with the smallest x and smallest y value of the bounds.
   *
   * @return the south west corner of the bounds.
   */
  private ILcdPoint getSouthWestCorner() {
    // The bounds location is the south-west corner itself; it is returned without a copy, unlike
    // the other corners.
    return getEditableBounds().getLocation();
  }

  /**
   * Sets the location of the currently selected corner of this BoundsCustomizer's bounds.
   *
   * @param aLocation the location for the selected corner.
   */
  private void setCornerLocation( ILcdPoint aLocation ) {
    // Converts the chosen corner position back to the south-west location, e.g. north-east at
    // (10,20) with width 4 and height 3 gives location (6,17). South-west needs no shift.
    ILcd2DEditablePoint point = aLocation.cloneAs2DEditablePoint();
    ILcd2DEditableBounds rectangle = getEditableBounds();
    switch ( selectedCorner ) {
    case NORTH_WEST_CORNER:
      point.translate2D( 0, -rectangle.getHeight() );
      break;
    case NORTH_EAST_CORNER:
      point.translate2D( -rectangle.getWidth(), -rectangle.getHeight() );
      break;
    case SOUTH_EAST_CORNER:
      point.translate2D( -rectangle.getWidth(), 0 );
      break;
    }
    rectangle.move2D( point );
  }

  /**
   * Sets the width of this bounds. If the north east or south east corner is selected the anchor
   * point of this bounds is changed accordingly. The width change is relative to the current
   * position of the anchor.
   *
   * @param aWidth the new width of this customizer.
   *
   * @see #selectedCorner
   * @see ILcdBounds#getLocation()
   */
  private void setWidth( double aWidth ) {
    ILcd2DEditableBounds rectangle = getEditableBounds();
    double old_width = rectangle.getWidth();

    // For an east corner the east edge stays put: location x moves by old minus new width, e.g. x
    // 5, width 4 to 6 gives x 3.
    if ( selectedCorner == NORTH_EAST_CORNER || selectedCorner == SOUTH_EAST_CORNER ) {
      ILcd2DEditablePoint point = rectangle.getLocation().cloneAs2DEditablePoint();
      point.translate2D( old_width - aWidth, 0 );
      rectangle.move2D( point );
    }

    // Must run after the move, which uses the old width to keep the anchored edge fixed.
    rectangle.setWidth( aWidth );
  }

  /**
   * Sets the height of this bounds. If the north east or north west corner is selected the anchor
   * point of this bounds is changed accordingly. The height change is relative to the current
   * position of the anchor.
   *
   * @param aHeight the new height of this customizer.
   *
   * @see #selectedCorner
   * @see ILcdBounds#getLocation()
   */
  private void setHeight( double aHeight ) {
    ILcd2DEditableBounds rectangle = getEditableBounds();
    double old_height = rectangle.getHeight();

    // For a north corner the north edge stays put and location y shifts by old minus new height.
    if ( selectedCorner == NORTH_EAST_CORNER || selectedCorner == NORTH_WEST_CORNER ) {
      ILcd2DEditablePoint point = rectangle.getLocation().cloneAs2DEditablePoint();
      point.translate2D( 0, old_height - aHeight );
      rectangle.move2D( point );
    }

    rectangle.setHeight( aHeight );
  }

  /**
   * Sets the width of this bounds on geodetic reference.
   *
   * @param aRhumblineDistance the geodetic rhumbline distance
   */
  private void setWidthFromDistance( double aRhumblineDistance ) {
    ILcdEllipsoid ellipsoid = ( (ILcdGeoReference) getCustomizer().getModelReference() ).getGeodeticDatum().getEllipsoid();

    ILcdPoint corner = getSelectedCorner();
    ILcd2DEditablePoint adjacent_corner = corner.cloneAs2DEditablePoint();
    double width;
    if ( ( selectedCorner == NORTH_EAST_CORNER ) || ( selectedCorner == SOUTH_EAST_CORNER ) ) {
      // From an east corner the new west edge is found by going west the given distance.
      ellipsoid.rhumblinePointSFCT( corner, aRhumblineDistance, -90, adjacent_corner ); // West
      width = corner.getX() - adjacent_corner.getX();
    } else {
      ellipsoid.rhumblinePointSFCT( corner, aRhumblineDistance, 90, adjacent_corner ); // East
      width = adjacent_corner.getX() - corner.getX();
    }
    // Corrects a result that crosses the date line, e.g. -350 becomes 10 degrees.
    if ( width < 0 ) {
      width = ( width + 360 );
    }
    setWidth( width );
  }

  /**
   * Sets the height of this bounds on geodetic reference.
   *
   * @param aRhumblineDistance the geodetic rhumbline distance
   */
  private void setHeightFromDistance( double aRhumblineDistance ) {
    ILcdEllipsoid ellipsoid = ( (ILcdGeoReference) getCustomizer().getModelReference() ).getGeodeticDatum().getEllipsoid();
    ILcdPoint corner = getSelectedCorner();
    ILcd2DEditablePoint adjacent_corner = corner.cloneAs2DEditablePoint();
    ILcd2DEditablePoint pole = corner.cloneAs2DEditablePoint();
    // From a north corner the bounds grow south; a distance reaching the south pole is capped to
    // the pole's latitude.
    if ( ( selectedCorner == NORTH_EAST_CORNER ) || ( selectedCorner == NORTH_WEST_CORNER ) ) {
      pole.move2D( pole.getX(), -90 ); // South pole
      double distance_to_pole = ellipsoid.rhumblineDistance( corner, pole );
      if ( aRhumblineDistance < distance_to_pole ) {
        ellipsoid.rhumblinePointSFCT( corner, aRhumblineDistance, 180, adjacent_corner );// South
        setHeight( corner.getY() - adjacent_corner.getY() );
      } else {
        setHeight( corner.getY() - pole.getY() );
      }
    } else {
      // From a south corner the bounds grow north, capped at the north pole.
      pole.move2D( pole.getX(), 90 ); // North pole
      double distance_to_pole = ellipsoid.rhumblineDistance( corner, pole );
      if ( aRhumblineDistance < distance_to_pole ) {
        ellipsoid.rhumblinePointSFCT( corner, aRhumblineDistance, 0, adjacent_corner ); // North
        setHeight( adjacent_corner.getY() - corner.getY() );
      } else {
        setHeight( pole.getY() - corner.getY() );
      }
    }
  }

  /**
   * Returns true if this ILcdBounds is geodetic.
   *
   * @return true if this ILcdBounds is geodetic.
   */
  private boolean isGeodetic() {
    ILcdModel model = getModel();
    if ( model != null ) {
      return TLinReferenceUtil.isGeodeticReference( model.getModelReference() );
    }
    return false;
  }

  /**
   * Gets the unit of measure in meters. If the objects on the model are coordinates in meter, the
   * unit is 1. If the objects are coordinates in kilometer, the unit is 1000.
   *
   * @return the unit of measure in meters.
   */
  private double getUnitOfMeasure() {
    // Grid references supply their own unit; any other reference counts as meters.
    ILcdModelReference model_reference = getModel().getModelReference();
    if ( model_reference instanceof ILcdGridReference ) {
      ILcdGridReference grid_reference = (ILcdGridReference) model_reference;
      return grid_reference.getUnitOfMeasure();
    }
    return 1.0;
  }

  private double parseDimension( String aBoundsDimensionString, boolean aGeodetic ) throws ParseException {
    if ( aGeodetic ) {
      Number angle_as_number = (Number) getCustomizer().getAzimuthFormat().parseObject( aBoundsDimensionString );
      if ( angle_as_number == null ) {
        throw new ParseException( "Parser returned null", 0 );
      }
      double angle = Math.toDegrees( angle_as_number.doubleValue() );
      // Accepts 0 to 360 degrees inclusive; values outside throw ParseException.
      if ( angle >= 0 && angle <= 360 ) {
        return angle;
      }
      throw new ParseException( "Angle not in interval 0 <= angle < 360", 0 );
    } else {
      double uom = getUnitOfMeasure();
      // Meters are divided by the unit to get model units, the inverse of the display scaling.
      return getCustomizer().parseDistance( aBoundsDimensionString ) / uom;
    }
  }

  private PropertyChangeListener heightAngleListener = new PropertyChangeListener() {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      if ( isGeodetic() ) {
        double heightInRadians = (Double) evt.getNewValue();
        setHeight( Math.toDegrees( heightInRadians ) );
        setChangesPending( true );
      }
    }
  };

  private PropertyChangeListener heightListener = new PropertyChangeListener() {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      try {
        if ( isGeodetic() ) {
          setHeightFromDistance( ( (Number) evt.getNewValue() ).doubleValue() );
        } else {
          // The value is formatted and then parsed again to go from meters to model units; a
          // ParseException here becomes a RuntimeException.
          setHeight( parseDimension( getCustomizer().getDistanceFormat().format( evt.getNewValue() ), false ) );
        }
        setChangesPending( true );
      } catch ( ParseException e ) {
        // This should never happen!
        throw new RuntimeException( e );
      }
    }
  };

  private PropertyChangeListener widthAngleListener = new PropertyChangeListener() {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      if ( isGeodetic() ) {
        double widthInRadians = ( (Number) evt.getNewValue() ).doubleValue();
        setWidth( Math.toDegrees( widthInRadians ) );
        setChangesPending( true );
      }
    }
  };

  private PropertyChangeListener widthListener = new PropertyChangeListener() {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      try {
        if ( isGeodetic() ) {
          // Passes false so the distance stays in meters; geodetic references get a unit of 1.0.
          double rhumblineDistance = parseDimension( getCustomizer().getDistanceFormat().format( evt.getNewValue() ), false );
          setWidthFromDistance( rhumblineDistance );
        } else {
          setWidth( parseDimension( getCustomizer().getDistanceFormat().format( evt.getNewValue() ),false ) );
        }
        setChangesPending( true );
      } catch ( ParseException e ) {
        // This should never happen!
        throw new RuntimeException( e );
      }
    }
  };

  private PropertyChangeListener locationListener = new PropertyChangeListener() {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        setCornerLocation( (ILcdPoint) evt.getNewValue() );
        setChangesPending( true );
    }
  };

  /**
   * Rebuilds the panel only when the model reference differs by identity, since geodetic and grid
   * layouts differ.
   */
  public void setObject( Object aObject ) {
    super.setObject( aObject );
    if ( aObject != null ) {
      // Assumes any non-null object is a TLcyShapeContext with a layer and model.
      TLcyShapeContext context = (TLcyShapeContext) aObject;
      if ( context.getLayer().getModel().getModelReference() != modelReference ) {
        modelReference = context.getLayer().getModel().getModelReference();
        initGUI();
      }
    }

  }
}
