package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.context.DrawingContext;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.UnitReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcdRectangle;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeListener;
import java.text.ParseException;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Edits a rectangle through one selectable corner plus its width and height. The location is the
 * south-west corner, and the other corners are found by translating it by the width and/or height.
 * CORNER_NAMES is indexed by the corner constants, so its order must stay NORTH_WEST, NORTH_EAST,
 * SOUTH_WEST, SOUTH_EAST.
 */
public class RectangleCustomizer extends ShapeCustomizer {
  //The Strings used to label the corners and dimensions of the rectangle.
  static final String[] CORNER_NAMES = new String[]{Language.getString("North-West"), Language.getString("North-East"), Language.getString("South-West"), Language.getString("South-East")};

  //The internal identifiers for the various corners.
  private static final int NORTH_WEST = 0, NORTH_EAST = 1, SOUTH_WEST = 2, SOUTH_EAST = 3;
  private static final String[] DIMENSION_NAMES = new String[]{Language.getString("Width"), Language.getString("Height")};
  /**
   * One of the four corner constants. CornerSelectionListener sets it, and every corner-dependent
   * method reads it.
   */
  int corner = NORTH_WEST;
  private JComboBox cornerComboBox;
  /**
   * The last model reference seen by setObject. It is compared by identity to decide whether the
   * rows must be rebuilt.
   */
  private ILcdModelReference fModelReference;
  private FormattedValueField locationEditor;
  private FormattedValueField widthAzimuthEditor;
  private FormattedValueField widthDistanceEditor;
  private FormattedValueField heightAzimuthEditor;
  private FormattedValueField heightDistanceEditor;
  private PropertyChangeListener heightAzimuthListener = new HeightAzimuthListener(this);
  private PropertyChangeListener heightDistanceListener = new HeightDistanceListener(this);
  private PropertyChangeListener widthAzimuthListener = new WidthAzimuthListener(this);
  private PropertyChangeListener widthDistanceListener = new WidthDistanceListener(this);
  private PropertyChangeListener locationListener = new LocationListener2(this);

  public RectangleCustomizer(ShapeFormat aShapeFormat, ILcdFilter aLayerFilter,
                             ILcyLucyEnv aLucyEnv) {
    super(aShapeFormat, aLayerFilter, aLucyEnv);

    //Create a JComboBox that displays all corners.
    cornerComboBox = new JComboBox();
    // The items are boxed Integers. CornerCellRenderer turns them into names, and
    // CornerSelectionListener casts them back.
    cornerComboBox.addItem(NORTH_WEST);
    cornerComboBox.addItem(NORTH_EAST);
    cornerComboBox.addItem(SOUTH_WEST);
    cornerComboBox.addItem(SOUTH_EAST);
    cornerComboBox.setRenderer(new CornerCellRenderer(this));
    cornerComboBox.addActionListener(new CornerSelectionListener(this));

    locationEditor = new FormattedValueField(
        this.getEditorSupport().getCoordinateFormat(),
        getLucyEnv()
    );
    widthAzimuthEditor = new FormattedValueField(
        getEditorSupport().getAzimuthFormat(),
        getLucyEnv()
    );
    widthDistanceEditor = new FormattedValueField(
        getEditorSupport().getDistanceFormat(),
        getLucyEnv()
    );
    heightAzimuthEditor = new FormattedValueField(
        getEditorSupport().getAzimuthFormat(),
        getLucyEnv()
    );
    heightDistanceEditor = new FormattedValueField(
        getEditorSupport().getDistanceFormat(),
        getLucyEnv()
    );

    locationEditor.addPropertyChangeListener("value", locationListener);
    widthAzimuthEditor.addPropertyChangeListener("value", widthAzimuthListener);
    widthDistanceEditor.addPropertyChangeListener("value", widthDistanceListener);
    heightAzimuthEditor.addPropertyChangeListener("value", heightAzimuthListener);
    heightDistanceEditor.addPropertyChangeListener("value", heightDistanceListener);

    initGUI();
  }

  private void initGUI() {
    // setObject calls this again whenever the model reference changes, so existing rows are
    // cleared before either layout is added.
    removeAll();

    //Add the comboBox+location editor pair.
    ComponentLabels.addPair(this, cornerComboBox, locationEditor);

    //Add the width editors.
    if (isGeodetic()) {
      // A geodetic reference gets an angle row plus an unlabeled distance row for each dimension.
      // Otherwise the azimuth editors are never added to the panel.
      ComponentLabels.addLabelRow(this, DIMENSION_NAMES[0], widthAzimuthEditor);
      ComponentLabels.addPair(this, new JLabel(), widthDistanceEditor);
    } else {
      ComponentLabels.addLabelRow(this, DIMENSION_NAMES[0], widthDistanceEditor);
    }

    //Add the height editors.
    if (isGeodetic()) {
      ComponentLabels.addLabelRow(this, DIMENSION_NAMES[1], heightAzimuthEditor);
      ComponentLabels.addPair(this, new JLabel(), heightDistanceEditor);
    } else {
      ComponentLabels.addLabelRow(this, DIMENSION_NAMES[1], heightDistanceEditor);
    }

    // Fills the freshly added editors from the current rectangle.
    updateEditors();
  }

  /**
   * This method updates the editors so that they reflect the current state of
   * getRectangle(). It temporarily removes its listeners from the <code>locationEditor</code>,
   * <code>widthAzimuthEditor</code>,
   * <code>widthDistanceEditor</code>,<code>heightAzimuthEditor</code> and
   * <code>heightDistanceEditor</code>
   * in order to avoid recursive events.
   */
  final void updateEditors() {
    ILcdRectangle rectangle = getRectangle();
    // Without a shape nothing is updated, and the editors keep their previous values.
    if (rectangle != null) {
      locationEditor.removePropertyChangeListener("value",
                                                  locationListener);
      widthAzimuthEditor.removePropertyChangeListener("value",
                                                      widthAzimuthListener);
      widthDistanceEditor.removePropertyChangeListener("value",
                                                       widthDistanceListener);
      heightAzimuthEditor.removePropertyChangeListener("value",
                                                       heightAzimuthListener);
      heightDistanceEditor.removePropertyChangeListener("value",
                                                        heightDistanceListener);

      // The location editor shows the selected corner, which is not necessarily the rectangle's
      // location.
      locationEditor.setFormat(this.getEditorSupport().getCoordinateFormat(), getSelectedCorner());
      if (isGeodetic()) {
        // When isGeodetic() is true, the model reference is cast to ILcdGeodeticReference without a
        // further check.
        Ellipsoid ellipsoid = ((ILcdGeodeticReference) getModel().getModelReference()).getGeodeticDatum().getEllipsoid();

        // Width is held in degrees, but the azimuth editor works in radians. WidthAzimuthListener
        // converts the value back.
        widthAzimuthEditor.setFormat(
            getEditorSupport().getAzimuthFormat(),
            Math.toRadians(rectangle.getWidth())
        );
        // Measured along the ellipsoid between the selected corner and its width anchor. The same
        // width in degrees therefore gives a shorter distance on an edge nearer a pole.
        double widthMeters = ellipsoid.geodesicDistance(getSelectedCorner(), getWidthAnchor());
        // Meters are scaled by the reference's unit factor for display. parseValue divides by the
        // same factor.
        widthDistanceEditor.setFormat(
            getEditorSupport().getDistanceFormat(),
            widthMeters * getLengthUnitFactor()
        );

        heightAzimuthEditor.setFormat(
            getEditorSupport().getAzimuthFormat(),
            Math.toRadians(rectangle.getHeight())
        );
        double heightMeters = ellipsoid.geodesicDistance(getSelectedCorner(), getHeightAnchor());
        heightDistanceEditor.setFormat(
            getEditorSupport().getDistanceFormat(),
            heightMeters * getLengthUnitFactor()
        );
      } else {
        // Without a geodetic reference, width and height are already lengths in model units and
        // are only scaled for display.
        widthDistanceEditor.setFormat(
            getEditorSupport().getDistanceFormat(),
            rectangle.getWidth() * getLengthUnitFactor()
        );
        heightDistanceEditor.setFormat(
            getEditorSupport().getDistanceFormat(),
            rectangle.getHeight() * getLengthUnitFactor()
        );
      }
      locationEditor.setEditable(isPanelEditable());
      widthAzimuthEditor.setEditable(isPanelEditable());
      widthDistanceEditor.setEditable(isPanelEditable());
      heightAzimuthEditor.setEditable(isPanelEditable());
      heightDistanceEditor.setEditable(isPanelEditable());

      // The listeners come back only after all values are set, so none of the setFormat calls
      // above feed back into the rectangle.
      locationEditor.addPropertyChangeListener("value",
                                               locationListener);
      widthAzimuthEditor.addPropertyChangeListener("value",
                                                   widthAzimuthListener);
      widthDistanceEditor.addPropertyChangeListener("value",
                                                    widthDistanceListener);
      heightAzimuthEditor.addPropertyChangeListener("value",
                                                    heightAzimuthListener);
      heightDistanceEditor.addPropertyChangeListener("value",
                                                     heightDistanceListener);
    }
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean changingSelection) {
    updateEditors();
  }

  private ILcdRectangle getRectangle() {
    // Null when there is no shape; updateEditors checks for that.
    return (ILcdRectangle) getShapeCopy();
  }

  /**
   * Returns the currently selected corner of the rectangle (as indicated by the
   * corner combo box).
   *
   * @return the currently selected corner
   */
  private ILcdPoint getSelectedCorner() {
    // Seen from the location (south-west): the north corner is NW, the far corner NE, the origin
    // SW and the east corner SE.
    switch (corner) {
    case NORTH_WEST:
      return getNorthCorner();
    case NORTH_EAST:
      return getFarCorner();
    case SOUTH_WEST:
      return getOriginCorner();
    case SOUTH_EAST:
      return getEastCorner();
    default: //This will not happen.
      return null;
    }
  }

  /**
   * Returns the corner to which the width is measured from the selected corner, in other words,
   * the width anchor.
   *
   * @return the width anchor
   */
  private ILcdPoint getWidthAnchor() {
    // The width anchor is the other corner on the same horizontal edge; for example, NW pairs with
    // the far corner (NE).
    switch (corner) {
    case NORTH_WEST:
      return getFarCorner();
    case NORTH_EAST:
      return getNorthCorner();
    case SOUTH_WEST:
      return getEastCorner();
    case SOUTH_EAST:
      return getOriginCorner();
    default: //This will not happen.
      return null;
    }
  }

  /**
   * Returns the corner to which the height is measured from the selected corner, in other words,
   * the height anchor.
   *
   * @return the height anchor
   */
  private ILcdPoint getHeightAnchor() {
    // The height anchor is the other corner on the same vertical edge; for example, NW pairs with
    // the origin (SW).
    switch (corner) {
    case NORTH_WEST:
      return getOriginCorner();
    case NORTH_EAST:
      return getEastCorner();
    case SOUTH_WEST:
      return getNorthCorner();
    case SOUTH_EAST:
      return getFarCorner();
    default: //This will not happen.
      return null;
    }
  }

  /**
   * Returns the far corner of the rectangle, that is, the corner that is the most far away from the
   * origin.
   *
   * @return the far corner of the rectangle
   */
  private ILcdPoint getFarCorner() {
    ILcdRectangle rectangle = getRectangle();
    ILcd2DEditablePoint farCorner = rectangle.getLocation().cloneAs2DEditablePoint();
    // Works on a clone of the location. Example: location (10, 50) with width 4 and height 2 gives
    // the far corner (14, 52).
    farCorner.translate2D(rectangle.getWidth(), rectangle.getHeight());
    return farCorner;
  }

  /**
   * Returns the east corner of the rectangle, that is, the corner east of the origin.
   *
   * @return the east corner of the rectangle
   */
  private ILcdPoint getEastCorner() {
    ILcdRectangle rectangle = getRectangle();
    ILcd2DEditablePoint eastCorner = rectangle.getLocation().cloneAs2DEditablePoint();
    eastCorner.translate2D(rectangle.getWidth(), 0);
    return eastCorner;
  }

  /**
   * Returns the north corner of the rectangle, that is, the corner north of the origin.
   *
   * @return the north corner of the rectangle
   */
  private ILcdPoint getNorthCorner() {
    ILcdRectangle rectangle = getRectangle();
    ILcd2DEditablePoint northCorner = rectangle.getLocation().cloneAs2DEditablePoint();
    northCorner.translate2D(0, rectangle.getHeight());
    return northCorner;
  }

  /**
   * Returns the origin corner of the rectangle, that is, the corner associated with the location of
   * the rectangle
   *
   * @return the origin corner of the rectangle
   */
  private ILcdPoint getOriginCorner() {
    return getRectangle().getLocation(); //The location is already an ILcdPoint and needs no cloning.
  }

  /**
   * Lets the selected corner move to a new location, the rest of the rectangle remaining at the
   * same place.
   *
   * @param newCornerLocation the new location of the selected corner
   */
  final void moveSelectedCorner(ILcdPoint newCornerLocation) {
    // The argument is cloned, then shifted back to the south-west location the rectangle is moved
    // to. SOUTH_WEST needs no shift. Example: NE set to (14, 52) with width 4 and height 2 puts
    // the location at (10, 50).
    ILcd2DEditablePoint origin = newCornerLocation.cloneAs2DEditablePoint();
    ILcdRectangle rectangle = getRectangle();
    switch (corner) {
    case NORTH_WEST:
      origin.translate2D(0, -rectangle.getHeight());
      break;
    case NORTH_EAST:
      origin.translate2D(-rectangle.getWidth(), -rectangle.getHeight());
      break;
    case SOUTH_EAST:
      origin.translate2D(-rectangle.getWidth(), 0);
      break;
    }

    rectangle.move2D(origin);
  }

  /**
   * Sets a new value for the width that may be used by the various width editors. Takes into
   * account the fact that not the most WEST corner may be selected, that is, if another corner is
   * selected, care is taken to make the arbitrary corner stay in place.
   *
   * @param newValue the new width
   */
  final void setWidthKeepingAnchor(double newValue) {
    ILcdRectangle rectangle = getRectangle();
    double oldWidth = rectangle.getWidth();
    // For an east corner the west edge moves instead, so the east edge stays put. Example:
    // location x 10, width 5 (east edge 15); a new width of 8 shifts x to 7, keeping the east edge
    // at 15.
    if (corner == NORTH_EAST || corner == SOUTH_EAST) {
      ILcd2DEditablePoint newOrigin = rectangle.getLocation().cloneAs2DEditablePoint();
      newOrigin.translate2D(oldWidth - newValue, 0);
      rectangle.move2D(newOrigin);
    }
    rectangle.setWidth(newValue);
  }

  /**
   * Sets a new value for the height that may be used by the various height editors. Takes into
   * account the fact that not the most northern corner may be selected, that is, if another corner
   * is selected, care is taken to make the arbitrary corner stay in place.
   *
   * @param newValue the new height.
   */
  final void setHeightKeepingAnchor(double newValue) {
    ILcdRectangle rectangle = getRectangle();
    double oldHeight = rectangle.getHeight();
    // For a north corner the south edge moves instead. Example: location y 50, height 2 (top 52);
    // a new height of 3 shifts y to 49, keeping the top at 52.
    if (corner == NORTH_EAST || corner == NORTH_WEST) {
      ILcd2DEditablePoint newOrigin = rectangle.getLocation().cloneAs2DEditablePoint();
      newOrigin.translate2D(0, oldHeight - newValue);
      rectangle.move2D(newOrigin);
    }
    rectangle.setHeight(newValue);
  }

  /**
   * Sets a new value for the width that may be used by any of the width Editors. This value is
   * calculated by finding the point east or west of the selected corner at the given distance and
   * then taking the longitude difference (in degrees) to that point as the new width.
   *
   * @param newValue the new width
   */
  final void setWidthFromGeodesic(double newValue) {
    Ellipsoid ellipsoid = ((ILcdGeoReference) getEditorSupport().getModelReference()).getGeodeticDatum().getEllipsoid();
    ILcdPoint anchorPoint = getSelectedCorner();
    ILcd2DEditablePoint northPole = anchorPoint.cloneAs2DEditablePoint();
    double width;
    // East corners step westward (azimuth -90) and west corners eastward (azimuth 90). Either way
    // the width is the longitude difference toward the anchor.
    if ((corner == NORTH_EAST) || (corner == SOUTH_EAST)) {
      ellipsoid.geodesicPoint(anchorPoint, newValue, -90.0, northPole);
      width = anchorPoint.getX() - northPole.getX();
    } else {
      ellipsoid.geodesicPoint(anchorPoint, newValue, 90.0, northPole);
      width = northPole.getX() - anchorPoint.getX();
    }
    // Crossing the 180th meridian gives a negative difference. Example: anchor at 179 and target
    // at -179 give -358, plus 360, so 2 degrees.
    if (width < 0.0) {
      width += 360.0;
    }
    setWidthKeepingAnchor(width);
  }

  /**
   * Sets a new value for the height that may be used by any of the height Editors. This value is
   * calculated by moving the given distance north or south from the selected corner, at most up to
   * the pole, and taking the latitude difference as the new height.
   *
   * @param newValue the new height
   */
  final void setHeightFromGeodesic(double newValue) {
    Ellipsoid ellipsoid = ((ILcdGeoReference) getEditorSupport().getModelReference()).getGeodeticDatum().getEllipsoid();
    ILcdPoint anchorPoint = getSelectedCorner(); //From point
    ILcd2DEditablePoint toPoint = anchorPoint.cloneAs2DEditablePoint(); //To point
    ILcd2DEditablePoint anchorPole = anchorPoint.cloneAs2DEditablePoint();
    // North corners extend southward, and the height is capped at the distance to the south pole.
    // A corner at latitude 80 can reach at most 170 degrees.
    if ((corner == NORTH_EAST) || (corner == NORTH_WEST)) {
      anchorPole.move2D(anchorPole.getX(), -90);
      if (newValue < ellipsoid.geodesicDistance(anchorPoint, anchorPole)) {
        ellipsoid.geodesicPoint(anchorPoint, newValue, 180.0, toPoint);
        double newHeight = anchorPoint.getY() - toPoint.getY();
        setHeightKeepingAnchor(newHeight);
      } else {
        double newHeight = anchorPoint.getY() - anchorPole.getY();
        setHeightKeepingAnchor(newHeight);
      }
    } else {
      // South corners extend northward, capped at the north pole in the same way.
      anchorPole.move2D(anchorPole.getX(), 90);
      if (newValue < ellipsoid.geodesicDistance(anchorPoint, anchorPole)) {
        ellipsoid.geodesicPoint(anchorPoint, newValue, 0.0, toPoint);
        double newHeight = toPoint.getY() - anchorPoint.getY();
        setHeightKeepingAnchor(newHeight);
      } else {
        double newHeight = anchorPole.getY() - anchorPoint.getY();
        setHeightKeepingAnchor(newHeight);
      }
    }
  }

  /**
   * Returns false when there is no model, which also selects the non-geodetic layout.
   */
  final boolean isGeodetic() {
    ILcdModel model = getModel();
    if (model != null) {
      return TLinReferenceUtil.isGeodeticReference(model.getModelReference());
    } else {
      return false;
    }
  }

  /**
   * Returns the length unit conversion factor of the model reference.
   *
   * @return the conversion factor of the model reference, or 1.0 if the model reference has none.
   */
  private double getLengthUnitFactor() {
    // getModel() is dereferenced without a null check.
    double geoUnit = 1.0;
    if (getModel().getModelReference() instanceof UnitReference) {
      geoUnit = ((UnitReference) getModel().getModelReference()).getUnitFactor();
    }
    return geoUnit;
  }

  /**
   * Converts editor text to model units. Azimuth text is read as radians and returned in degrees,
   * accepted only from 0 to 360 inclusive. Length text is divided by the unit factor, the inverse
   * of the scaling in updateEditors.
   */
  final double parseValue(String valueAsString, boolean isAzimuth) throws ParseException {
    double value;
    if (isAzimuth) {
      Number number = (Number) getEditorSupport().getAzimuthFormat().parseObject(valueAsString);
      if (number == null) {
        throw new ParseException("Parser returned null", 0);
      }
      value = Math.toDegrees(number.doubleValue());
      if ((value < 0.0) || (value > 360.0)) {
        throw new ParseException("Angle not in interval 0 <= angle < 360", 0);
      }
    } else {
      double lengthUnitFactor = getLengthUnitFactor();
      value = getEditorSupport().parseLength(valueAsString) / lengthUnitFactor;
    }
    return value;
  }

  @Override
  public void setObject(Object aObject) {
    // Runs first, so the editor support already holds the new model reference when initGUI
    // rebuilds the rows.
    super.setObject(aObject);
    if (aObject != null) {
      DrawingContext drawingContext = (DrawingContext) aObject;
      // Identity comparison: only a different reference instance triggers a rebuild.
      if (drawingContext.getLayer().getModel().getModelReference() != fModelReference) {
        fModelReference = drawingContext.getLayer().getModel().getModelReference();

        initGUI();
      }
    }
  }
}
