package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatArcBand;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdRotationCapable;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.painter.TLcdGXYArcBandPainter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.beans.PropertyChangeListener;

/**
 * Painter and editor for symbol 2.X.4.3.4.2.
 * The symbol is drawn as an arc band with dotted helper lines and a movement direction arrow.
 */
class TLcdMS2525bTacticalGXYPainter2X4342 implements ILcdMS2525bGXYLinePainter, ILcdGXYEditor, ILcdGXYPainter {

  private int touchTolerance = 5;
  private TLcdGXYArcBandPainter arcBandPainter = new TLcdGXYArcBandPainter();
  private ColorStrokeStyle lineStyle = new ColorStrokeStyle();
  private TLcdLonLatArcBand arcBand = new TLcdLonLatArcBand();
  private Object object;
  protected ILcd2DEditablePointList points = null;
  private ILinSymbologyStyle style;
  private ILinSymbologyStyle defaultStyle;
  private TLcdLonLatPoint tempPoint = new TLcdLonLatPoint();
  private TLcdAWTPath arrowPath = new TLcdAWTPath();
  private TLcdAWTPath helperPath = new TLcdAWTPath();
  private Rectangle awtBounds = new Rectangle();
  private TLcdXYBounds xyBounds = new TLcdXYBounds();
  private TLcdLonLatArcBand helperArcBand = new TLcdLonLatArcBand();

  private Font savedFont;
  private Color savedColor;
  private Stroke savedStroke;
  private Object savedAntialiasing;


  public TLcdMS2525bTacticalGXYPainter2X4342() {
    arcBandPainter.setDrawCenter(false);
    arcBandPainter.setDrawCenterWhenSelected(true);
    // Mode and creation orientation are passed as raw integers to TLcdGXYArcBandPainter.
    arcBandPainter.setMode(TLcdGXYArcBandPainter.OUTLINED);
    arcBandPainter.setObject(arcBand);
    arcBandPainter.setLineStyle(lineStyle);
    arcBandPainter.setCreationOrientation(TLcdGXYArcBandPainter.COUNTERCLOCKWISE);
  }

  @Override
  public void setObject(Object aObject) {
    object = aObject;
    // The object must be an ILcd2DEditablePointList, or this cast throws ClassCastException.
    points = (ILcd2DEditablePointList) aObject;
    style = TLinSymbologyPainterUtility.getStyle(aObject);
  }

  @Override
  public Object getObject() {
    return object;
  }

  @Override
  public ILinSymbologyStyle getStyle() {
    if (style != null) {
      return style;
    }
    if (defaultStyle == null) {
      defaultStyle = TLinSymbologyPainterUtility.getDefaultStyle(getObject());
    }
    return defaultStyle;
  }

  @Override
  public void setDefaultStyle(ILinSymbologyStyle aStyle) {
    defaultStyle = aStyle;
  }

  /**
   * Returns the stroke with which to draw the shape in case of default, unanticipated (solid line).
   */
  private Stroke solidStroke(ILinSymbologyStyle aStyle) {
    return new BasicStroke(aStyle.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
  }

  /**
   * Returns the stroke with which to draw the shape in case of anticipated (dashed).
   */
  private Stroke dashedStroke(ILinSymbologyStyle aStyle) {
    return new BasicStroke(aStyle.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f,
                           new float[]{15.0f, 6.0f}, 0.0f
    );
  }

  /**
   * Returns the dotted stroke with which to draw the helper lines.
   */
  private Stroke dottedStroke(ILinSymbologyStyle aStyle) {
    return new BasicStroke(aStyle.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f,
                           new float[]{2.0f, 8.0f}, 0.0f
    );
  }

  /**
   * Returns the stroke with which to draw the shape.
   *
   * @return the stroke with which to draw the shape.
   */
  private Stroke getStroke() {
    if (TLinGraphicStyleSupport.isAnticipated(getObject())) {
      return dashedStroke(getStyle());
    } else {
      return solidStroke(getStyle());
    }
  }

  private void saveGraphicsState(Graphics aGraphics){
    savedFont = aGraphics.getFont();
    savedColor = aGraphics.getColor();
    savedStroke = ((Graphics2D)aGraphics).getStroke();
    savedAntialiasing = ((Graphics2D)aGraphics).getRenderingHint(RenderingHints.KEY_ANTIALIASING);
  }

  private void restoreGraphicsState(Graphics aGraphics){
    if(savedFont != null){
      aGraphics.setFont(savedFont);
    }
    if(savedColor != null){
      aGraphics.setColor(savedColor);
    }
    if(savedStroke != null){
      ((Graphics2D)aGraphics).setStroke(savedStroke);
    }
    if(savedAntialiasing != null){
      ((Graphics2D)aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, savedAntialiasing);
    }
  }

  //ILcdGXYPainter

  @Override
  public void paint(Graphics aGraphics, int mode, ILcdGXYContext aGXYContext) {
    // Every entry point rebuilds the shared arcBand from the domain points first. arcBandPainter
    // holds that instance, so skipping this would paint stale geometry.
    updateArcBand(points, arcBand, getEllipsoid2(aGXYContext));
    // Saved before antialiasing is forced on, so restoreGraphicsState at the end undoes the
    // change. Text antialiasing is not saved, so it stays on.
    saveGraphicsState(aGraphics);
    ILinSymbologyStyle style = getStyle();

    ((Graphics2D)aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    ((Graphics2D)aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    // Draw the symbol with its own color and stroke
    if ((mode & 1) == 1 ||
        (mode & 0x10) == 16) {
      //retrieve point list to paint
      ILcdPointList point_list = TLinSymbologyPainterUtility.getPointList(object);

      // Retrieve and apply the color for the arc band
      Color color = TLinSymbologyPainterUtility.getColor(object, style);
      lineStyle.setColorAndStroke(color, getStroke());
      arcBandPainter.paint(aGraphics, mode, aGXYContext);

      // Paint the helper lines
      try {
        updateHelperPath(point_list, aGXYContext, helperPath);
        ((Graphics2D)aGraphics).setStroke(dottedStroke(style));
        helperPath.drawPolyline(aGraphics);
      } catch (TLcdOutOfBoundsException e) {
      }
      //paint the arrows
      try {
        updateArrowPath(point_list, object, aGXYContext, arrowPath);
        ((Graphics2D)aGraphics).setStroke(solidStroke(style));
        arrowPath.drawPolyline(aGraphics);
      } catch (TLcdOutOfBoundsException e) {
      }
    }

    // Draw the arc band in the selection color
    boolean selectedOrCreating = (mode & 0x20) == 32 |
                                 (mode & 0x100) == 256;
    if (selectedOrCreating) {
      lineStyle.setColorAndStroke(style.getSelectionColor(), solidStroke(style));
      // Repaints the band on top with the selection color and a solid stroke, forcing the selected
      // bit so the painter draws its selected form.
      arcBandPainter.paint(aGraphics, mode | 0x20, aGXYContext);
    }
    restoreGraphicsState(aGraphics);
  }

  //ILcdGXYEditor

  @Override
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Update the arc band primitive from the domain coordinates
    updateArcBand(points, arcBand, getEllipsoid2(aGXYContext));

    // In this edit mode, remove the existing points of a line
    if (aMode == 512) {
      ILcdPointList point_list = TLinSymbologyPainterUtility.getPointList(object);
      if (TLinSymbologyPainterUtility.isLine(object)) {
        TLinSymbologyPainterUtility.removeExistingPoints(point_list);
      }
    }
    // Handle the edit events of the TLcdGXYArcBandPainter
    boolean edited = arcBandPainter.edit(aGraphics, aMode, aGXYContext);

    // If the shape has been edited
    if (edited) {
      // Add a point while there are fewer points than creation clicks
      if (aMode == 512 | aMode == 256 | aMode == 1024) {
        // Adds at most one point per successful edit, at (0,0). updatePoints right after then
        // moves it onto the band.
        ensurePointCount(points, arcBandPainter.getCreationClickCount());
      }
      // Update the domain coordinates from the arc band primitive
      updatePoints(arcBand, points);
    }
    return edited;
  }

  private void ensurePointCount(ILcd2DEditablePointList aPoints, int aMaxSize) {
    // Appends only when the list is shorter than the limit, so the point count never goes past the
    // creation click count.
    if (aPoints.getPointCount() < aMaxSize) {
      aPoints.insert2DPoint(aPoints.getPointCount(), 0.0, 0.0);
    }
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    updateArcBand(points, arcBand, getEllipsoid2(aGXYContext));
    return arcBandPainter.getCursor(aGraphics, aMode, aGXYContext);
  }

  //ILcdGXYPainter

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {
    updateArcBand(points, arcBand, getEllipsoid2(aGXYContext));

    arcBandPainter.boundsSFCT(aGraphics, aMode, aGXYContext, aBounds);

    // Calculate the bounds of the arrow path
    try {
      updateArrowPath(points, object, aGXYContext, arrowPath);
      if (arrowPath.subPathCount() > 0) {
        awtBounds.setSize(0, 0);
        arrowPath.calculateAWTBoundsSFCT(awtBounds);
        // A zero-width or zero-height box (for example a vertical arrow) is not merged into the
        // bounds.
        if (awtBounds.getWidth() > 0 && awtBounds.getHeight() > 0) {
          xyBounds.move2D(awtBounds.getX(), awtBounds.getY());
          xyBounds.setWidth(awtBounds.getWidth());
          xyBounds.setHeight(awtBounds.getHeight());
          aBounds.setTo2DUnion(xyBounds);
        }
      }
    } catch (TLcdOutOfBoundsException e) {
    }
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    updateArcBand(points, arcBand, getEllipsoid2(aGXYContext));
    if (arcBandPainter.isTouched(aGraphics, aMode, aGXYContext)) {
      return true;
    }

    // Perform a special touch test for the outlines.
    // Calculate the view coordinates of the arrow path.
    try {
      updateArrowPath(points, object, aGXYContext, arrowPath);
      // The band painter's own touch test misses the dotted helper lines and the arrow, so they
      // are tested here in view pixels.
      if (arrowPath.isPolylineTouched(aGXYContext.getX(), aGXYContext.getY(), touchTolerance)) {
        return true;
      }

      updateHelperPath(points, aGXYContext, helperPath);
      if (helperPath.isPolylineTouched(aGXYContext.getX(), aGXYContext.getY(), touchTolerance)) {
        return true;
      }
    } catch (TLcdOutOfBoundsException e) {
    }
    return false;
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPoint) throws TLcdNoBoundsException {
    updateArcBand(points, arcBand, getEllipsoid2(aGXYContext));
    arcBandPainter.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPoint);
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return false;
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return null;
  }

  //Other methods

  @Override
  public String getDisplayName() {
    return arcBandPainter.getDisplayName();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    arcBandPainter.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    arcBandPainter.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public Object clone() {
    // Returns null, not a copy.
    return null;
  }

  //ILcdMS2525bGXYLinePainter

  public int getCreationClickCount() {
    return arcBandPainter.getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return false;
  }

  //Private classes

  /**
   * Simple style to specify a flat color and a stroke.
   */
  private class ColorStrokeStyle implements ILcdGXYPainterStyle {
    private Color color;
    private Stroke fStroke;

    public void setColorAndStroke(Color aColor, Stroke aStroke) {
      color = aColor;
      fStroke = aStroke;
    }

    public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
      aGraphics.setColor(color);
      ((Graphics2D)aGraphics).setStroke(fStroke);
    }
  }

  /**
   * Updates the given arc band with the coordinates from the given list of points
   * The arc band is created in geodetic coordinates on the given ellipsoid.
   *
   * @param aPoints  The point list with the coordinates.
   * @param aArcBand The arc band to update.
   */
  private void updateArcBand(ILcdPointList aPoints, TLcdLonLatArcBand aArcBand, ILcdEllipsoid aEllipsoid) {
    // Set the ellipsoid, on which the geodetic size computations should be performed.
    aArcBand.setEllipsoid(aEllipsoid);
    // A null point list leaves the band's geometry unchanged, with only the ellipsoid updated.
    if (aPoints != null) {
      // The new arc band is created from the points in the point list
      // We need at least 1 point.
      if (aPoints.getPointCount() >= 1) {
        // The first point defines the center of the arc band.
        aArcBand.move2D(aPoints.getPoint(0));
      }

      // We need at least 2 points.
      if (aPoints.getPointCount() >= 2) {
        // Use geodetic azimuth calculations, to calculate the angle at which the
        // first segment is drawn.

        double start_angle = aArcBand.getEllipsoid().forwardAzimuth2D(aPoints.getPoint(0), aPoints.getPoint(1)) * (180.0 / Math.PI);
        // The ellipsoid returns radians, so they are converted to degrees before mapping them to
        // the band's east-based counter clockwise angle.
        start_angle = azimuthToAngle(start_angle);
        aArcBand.setStartAngle(start_angle);

        // The length of the first segment defines the min radius.
        aArcBand.setMinRadius(aArcBand.getEllipsoid().geodesicDistance(aPoints.getPoint(0), aPoints.getPoint(1)));

        // We need at least 3 points.
        if (aPoints.getPointCount() >= 3) {
          // Use geodetic azimuth calculations, to calculate the angle at which the
          // second segment is drawn.

          double end_angle = aArcBand.getEllipsoid().forwardAzimuth2D(aPoints.getPoint(0), aPoints.getPoint(2)) * (180.0 / Math.PI);
          end_angle = azimuthToAngle(end_angle);
          aArcBand.setArcAngle(sweepAngle(start_angle, end_angle));

          // The length of the second segment defines the max radius.
          aArcBand.setMaxRadius(aArcBand.getEllipsoid().geodesicDistance(aPoints.getPoint(0), aPoints.getPoint(2)));
        } else {
          // With only two points the outer radius is held at zero while the third point is still
          // being placed.
          aArcBand.setMaxRadius(0);
        }
      } else {
        // We have fewer than two points, so set all values on zero.
        aArcBand.setStartAngle(0);
        aArcBand.setArcAngle(0);
        aArcBand.setMinRadius(0);
        aArcBand.setMaxRadius(0);
      }
    }
  }

  /**
   * Adjusts the points of the arcband to the domain coordinates.
   *
   * @param aArcBand The arcband determining the coordinates of the points.
   * @param aPoints  The point to update.
   */
  private void updatePoints(TLcdLonLatArcBand aArcBand,
                            ILcd2DEditablePointList aPoints) {

    if (aPoints != null) {
      tempPoint.move2D(aArcBand.getCenter());

      // Update the coordinates of the shape's points from the arc band.
      if (aPoints.getPointCount() >= 1) {
        aPoints.move2DPoint(0, aArcBand.getCenter().getX(), aArcBand.getCenter().getY());
      }

      if (aPoints.getPointCount() >= 2) {
        // Recomputes points 1 and 2 from the band, so an edit of radius or angle on the band moves
        // the domain points to match.
        aArcBand.getEllipsoid().geodesicPointSFCT(aArcBand.getCenter(), aArcBand.getMinRadius(), angleToAzimuth(aArcBand.getStartAngle()), tempPoint);
        aPoints.move2DPoint(1, tempPoint.getX(), tempPoint.getY());
      }

      if (aPoints.getPointCount() >= 3) {
        // The end direction is start plus sweep, normalized back into [0, 360) before it is
        // converted to an azimuth.
        double angle = normalize(aArcBand.getStartAngle() + aArcBand.getArcAngle());
        aArcBand.getEllipsoid().geodesicPointSFCT(aArcBand.getCenter(), aArcBand.getMaxRadius(), angleToAzimuth(angle), tempPoint);
        aPoints.move2DPoint(2, tempPoint.getX(), tempPoint.getY());
      }
    }
  }

  /**
   * Converts a forward azimuth angle to an angle between 0 and 360.
   * A forward azimuth angle starts north and goes increasingly eastward.
   * The converted angle starts east and goes counter clock wise.
   *
   * @param aForwardAzimuth the forward azimuth angle
   * @return the corresponding angle
   */
  private double azimuthToAngle(double aForwardAzimuth) {
    // Maps a forward azimuth (north, clockwise) to an angle from east, counter clockwise, in [0,
    // 360). Example: azimuth 0 gives 90, azimuth 90 gives 0, azimuth 180 gives 270. The +360 keeps
    // the % operand non-negative for inputs up to 450.
    return (360 + (90 - aForwardAzimuth)) % 360;
  }

  /**
   * Converts an angle between 0 and 360 to a forward azimuth angle.
   *
   * @param aForwardAzimuth the angle to convert
   * @return the forward azimuth angle
   */
  private double angleToAzimuth(double aForwardAzimuth) {
    // Same formula as azimuthToAngle, since the mapping a -> 90 - a is its own inverse modulo 360.
    // Example: angle 270 gives azimuth 180.
    return (360 + (90 - aForwardAzimuth)) % 360;
  }

  /**
   * Returns the angle swept from a start angle to an end angle.
   *
   * @param aStartAngle the start angle
   * @param aEndAngle   the end angle
   */
  private double sweepAngle(double aStartAngle, double aEndAngle) {
    // Counter clockwise sweep from start to end, in [0, 360). Example: start 350, end 10 gives 20,
    // not -340.
    return (360 + (aEndAngle - aStartAngle)) % 360;
  }

  /**
   * Keeps the given angle in the domain of 0 to 360.
   *
   * @param aAngle the angle
   * @return the normalized angle between 0&360[
   */
  private double normalize(double aAngle) {
    return (360 + aAngle) % 360;
  }

  /**
   * Updates the given AWT path with view coordinates for the arrow shape being edited.
   *
   * @param aPoints               The point list representing the points of the line.
   * @param aObject               the object
   * @param aGXYContext           The current context for drawing the line.
   * @param aArrowAWTPathSFCT     The AWT path of the arrow shape.
   */
  private void updateArrowPath(ILcdPointList aPoints, Object aObject, ILcdGXYContext aGXYContext, ILcdAWTPath aArrowAWTPathSFCT) throws TLcdOutOfBoundsException {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    aArrowAWTPathSFCT.reset();

    // Paint the arrows if there are at least 3 points.
    if (aPoints.getPointCount() < 3) {
      return;
    }

    // Get the center point of the arcband.
    pen.moveTo(aPoints.getPoint(0), mwt, vwt);
    double center_x = pen.getX();
    double center_y = pen.getY();

    // Get the max radius of the arcband
    pen.moveTo(aPoints.getPoint(2), mwt, vwt);
    double max_x = pen.getX();
    double max_y = pen.getY();
    double size = TLcdCartesian.distance2D(center_x, center_y, max_x, max_y);
    // The arrow reaches 20% beyond the outer radius, so it sticks out of the band. Example: a 100
    // px radius gives a 120 px arrow with a 12 px head.
    size *= 1.20;

    //get the movement direction
    String az;
    if(aObject instanceof ILcdMS2525bCoded){
      az = ((ILcdMS2525bCoded) aObject).getTextModifierValue("Movement direction");
    }
    else if(aObject instanceof ILcdAPP6ACoded){
      az = ((ILcdAPP6ACoded) aObject).getTextModifierValue("Movement direction");
    }else{
      // Only MS2525b or APP6A coded objects carry the movement direction modifier. This is thrown
      // before the try block, so it propagates out of paint, bounds and touch calls.
      throw new IllegalArgumentException("Unknown object. Expected ILcdMS2525bCoded or ILcdAPP6ACoded, but was: " + aObject);
    }

    // An empty or missing movement direction leaves the arrow path empty. A value that does not
    // parse is caught below and also leaves no arrow.
    if (az != null && az.length() > 0) {
      // convert the az to an angle for calculating points
      try {
        // The modifier is read as degrees clockwise from north. Subtracting 90 turns it into a
        // screen angle from the +x axis, which with view y pointing down turns clockwise. Example:
        // "90" gives 0, pointing right.
        double azz = (Double.parseDouble(az) % 360) - 90;
        if (aGXYContext.getGXYView() instanceof ILcdRotationCapable) {
          // Correct the angle with the rotation of the view.
          double rotation = ((ILcdRotationCapable) aGXYContext.getGXYView()).getRotation();
          azz = -rotation + azz;
        }

        double headSize = size * 0.10;
        // Perform a rotation of the points in the xy plane.
        double cos_rotation = Math.cos((azz * Math.PI) / 180);
        double sin_rotation = Math.sin((azz * Math.PI) / 180);
        double arrow_end_point_x = center_x + cos_rotation * size;
        double arrow_end_point_y = center_y + sin_rotation * size;
        // Head barbs sit headSize back from the tip, offset headSize/2 to either side, rotated by
        // the same angle as the shaft.
        double arrow_point_1_x = center_x + (cos_rotation * (size-headSize) - sin_rotation * (headSize / 2));
        double arrow_point_1_y = center_y + (sin_rotation * (size-headSize) + cos_rotation * (headSize / 2));
        double arrow_point_2_x = center_x + (cos_rotation * (size-headSize) - sin_rotation * (-headSize / 2));
        double arrow_point_2_y = center_y + (sin_rotation * (size-headSize) + cos_rotation * (-headSize / 2));

        aArrowAWTPathSFCT.moveTo((int) center_x, (int) center_y);
        aArrowAWTPathSFCT.lineTo((int) arrow_end_point_x, (int) arrow_end_point_y);
        aArrowAWTPathSFCT.moveTo((int) arrow_point_1_x, (int) arrow_point_1_y);
        aArrowAWTPathSFCT.lineTo((int) arrow_end_point_x, (int) arrow_end_point_y);
        aArrowAWTPathSFCT.moveTo((int) arrow_point_2_x, (int) arrow_point_2_y);
        aArrowAWTPathSFCT.lineTo((int) arrow_end_point_x, (int) arrow_end_point_y);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Updates the given AWT path with view coordinates for the helper lines of the shape being edited.
   *
   * @param aPoints               The point list representing the points of the line.
   * @param aGXYContext           The current context for drawing the line.
   * @param aHelperAWTPathSFCT     The AWT path of the helper lines.
   */
  private void updateHelperPath(ILcdPointList aPoints, ILcdGXYContext aGXYContext, ILcdAWTPath aHelperAWTPathSFCT) throws TLcdOutOfBoundsException {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    aHelperAWTPathSFCT.reset();

    // Update the helpers lines

    updateArcBand(aPoints, helperArcBand, getEllipsoid2(aGXYContext));

    // Paint the helper line towards the end of the inner radius.
    helperArcBand.corner2DEditablePointSFCT(0, tempPoint);
    pen.moveTo(helperArcBand.getCenter(), mwt, vwt);
    aHelperAWTPathSFCT.moveTo(pen.getX(), pen.getY());
    pen.appendLineTo(tempPoint, mwt, vwt, aHelperAWTPathSFCT);

    // Paint the helper line towards the end of the outer radius.
    helperArcBand.corner2DEditablePointSFCT(2, tempPoint);
    pen.moveTo(helperArcBand.getCenter(), mwt, vwt);
    aHelperAWTPathSFCT.moveTo(pen.getX(), pen.getY());
    pen.appendLineTo(tempPoint, mwt, vwt, aHelperAWTPathSFCT);
  }


  private ILcdEllipsoid getEllipsoid2(ILcdGXYContext aGXYContext){
    if(aGXYContext.getModelXYWorldTransformation().getModelReference() instanceof ILcdGeodeticReference){
      ILcdGeodeticReference ref = (ILcdGeodeticReference) aGXYContext.getModelXYWorldTransformation().getModelReference();
      return ref.getGeodeticDatum().getEllipsoid();
    }else{
      // With a non-geodetic model reference the ellipsoid is null, and the band's geodetic azimuth
      // and distance calls depend on it.
      return null;
    }
  }
}
