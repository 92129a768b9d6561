/*
 * Builds XY shapes from parsed SVG geometry, each as a private subclass that is also an
 * ILcdDataObject and reports a fixed type from TLcdSVGDataTypes. The create methods only forward
 * their arguments to these subclasses. createText gets its anchor from createPoint and starts with
 * empty text, which setText fills in later. appendArc turns SVG endpoint arc parameters into
 * center form, samples the arc with createPoint, and appends the points to the caller's list,
 * ending with the exact end point. The data-object methods hold no property values: by-property
 * getters validate and return null, by-property setters validate and drop the value, and by-name
 * calls go to TLinDataObjectHelper.
 */
package com.luciad.format.svg;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdText;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditableText;
import com.luciad.shape.shape2D.TLcdXYArcBand;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYCircle;
import com.luciad.shape.shape2D.TLcdXYEllipse;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.shape.shape2D.TLcdXYText;

import java.util.List;

/**
 * <p>Implementation of {@link com.luciad.format.svg.ALcdSVGShapeFactory} based on XY shapes/objects.</p>
 * <p/>
 * <p>Each object is of type {@link com.luciad.datamodel.ILcdDataObject} and has a custom type. These custom types can be requested
 * from {@link TLcdSVGDataTypes}.</p>
 * <p/>
 * <p>The styling of the objects is not preserved.</p>
 */
public class TLcdSVGUnStyledXYShapeFactory extends ALcdSVGShapeFactory {

  /**
   * Create a point in the factory
   */
  @Override
  ILcd2DEditablePoint createPoint(double aX, double aY) {
    // Returns a DataPoint, so each point is also a data object of the point type; createText and
    // appendArc build their points through this method.
    return new DataPoint(aX, aY);
  }

  /**
   * Create a circle in the factory
   */
  @Override
  ILcdCircle createCircle(ILcd2DEditablePoint aCenterpoint, double aRadius) {
    // The given center point object is passed to the circle as it is.
    return new DataCircle(aCenterpoint, aRadius);
  }

  /**
   * Create a bounds in the factory
   */
  @Override
  ILcdBounds createBounds(ILcd2DEditablePoint aBottomLeftPoint, double aWidth, double aHeight) {
    return new DataBounds(aBottomLeftPoint, aWidth, aHeight);
  }

  /**
   * Create a polygon with a list of points in the factory
   */
  @Override
  ILcdPolygon createPolygon(ILcd2DEditablePointList aPoints) {
    return new DataPolygon(aPoints);
  }

  /**
   * Create a polyline with a list of points in the factory
   */
  @Override
  ILcdPolyline createPolyline(ILcd2DEditablePointList aPoints) {
    return new DataPolyline(aPoints);
  }

  /**
   * Create an ellipse in the factory
   */
  @Override
  ILcdEllipse createEllipse(double aCx, double aCy, double aRx, double aRy, double aRotation) {
    return new DataEllipse(aCx, aCy, aRx, aRy, aRotation);
  }

  /**
   * Create an ArcBand in the factory
   */
  @Override
  ILcdArcBand createArcBand(double aX, double aY, double aMinradius, double aMaxradius, double aStartangle, double aEndangle) {
    // The factory receives a start angle and an end angle, but the arc band takes a start angle
    // and an extent, so the extent is end minus start. For example, start 30 and end 120 give an
    // extent of 90, while start 120 and end 90 give -30, which is passed on as it is.
    return new DataArcBand(aX, aY, aMinradius, aMaxradius, aStartangle, aEndangle - aStartangle);
  }

  /**
   * Create a Text shape in the factory
   */
  @Override
  ILcdText createText(double aX, double aY, double aCharacterwidth, double aCharacterheight, int aHor_alignment, int aVert_alignment, double aRotation) {
    // The text starts as an empty string and the caller sets the real string afterwards through
    // setText; the anchor comes from createPoint, so it is a DataPoint.
    return new DataText("", createPoint(aX, aY), aCharacterwidth, aCharacterheight, aHor_alignment, aVert_alignment, aRotation);
  }

  /**
   * Sets the text string of the text shape
   */
  @Override
  public void setText(ILcdText aTextObject, String aText) {
    ((ILcd2DEditableText) aTextObject).setTextString(aText);
  }


  /**
   * Target spacing in degrees between sampled arc points. The actual step is extent / (count + 1),
   * so a 90-degree arc gets 18 points spaced about 4.74 degrees apart.
   */
  private static final double ARC_STEP_DEGREES = 5.0;

  /**
   * Calculates the points of an arc between two end points, and appends them to the given list of points.
   */
  @Override
  @SuppressWarnings("unchecked")
  void appendArc(List aPoints, double aXAxisRotation, double aX1, double aY1, double aRx, double aRy, boolean aLargeArc, boolean aSweep, double aX2, double aY2) {
    // conversion from endpoint to center parameterization

    // x1', y1'
    double cosXAxisRotation = Math.cos(aXAxisRotation);
    // Math.cos and Math.sin take the rotation as given, so aXAxisRotation must be in radians,
    // while the arc angles computed below are in degrees.
    double sinXAxisRotation = Math.sin(aXAxisRotation);
    // Half the vector from the end point to the start point. Rotating it by minus the x-axis
    // rotation gives the start point in a frame centered on the chord midpoint and aligned with
    // the ellipse axes.
    double halfDX = (aX1 - aX2) / 2;
    double halfDY = (aY1 - aY2) / 2;
    double x1_ = cosXAxisRotation * halfDX + sinXAxisRotation * halfDY;
    double y1_ = -sinXAxisRotation * halfDX + cosXAxisRotation * halfDY;

    // The squares are used by the radius check below and by the center coefficient.
    double rxSquared = aRx * aRx;
    double rySquared = aRy * aRy;
    double x1_Squared = x1_ * x1_;
    double y1_Squared = y1_ * y1_;

    // check if radii are large enough
    double radiiCheck = x1_Squared / rxSquared + y1_Squared / rySquared;
    // A sum above 1 means the ellipse is too small to pass through both end points, so both radii
    // are scaled by its square root, which keeps their ratio. For example, end points (0,0) and
    // (4,0) with radii 1 give x1' = -2, y1' = 0 and a sum of 4, so the radii become 2 and the
    // chord becomes a diameter.
    if (radiiCheck > 1) {
      aRx = Math.sqrt(radiiCheck) * aRx;
      aRy = Math.sqrt(radiiCheck) * aRy;
      rxSquared = aRx * aRx;
      rySquared = aRy * aRy;
    }

    // cx' cy'
    double sign = (aLargeArc == aSweep) ? -1.0 : 1.0;
    // Math.max clamps a numerator that rounding can push slightly below zero after rescaling,
    // where sqrt would give NaN. In the example above the numerator is 16 - 0 - 16 = 0, so the
    // center lies on the chord midpoint.
    double coef = sign * Math.sqrt(Math.max(0.0, (rxSquared * rySquared - rxSquared * y1_Squared - rySquared * x1_Squared) / (rxSquared * y1_Squared + rySquared * x1_Squared)));
    // The center in the rotated frame, perpendicular to the half chord (x1', y1').
    double cx_ = coef * ((aRx * y1_) / aRy);
    double cy_ = coef * -((aRy * x1_) / aRx);

    // cx cy
    double cx = cosXAxisRotation * cx_ - sinXAxisRotation * cy_ + (aX1 + aX2) / 2;
    double cy = sinXAxisRotation * cx_ + cosXAxisRotation * cy_ + (aY1 + aY2) / 2;

    // vectors from the center to the start and end points
    double ux = (x1_ - cx_) / aRx, uy = (y1_ - cy_) / aRy;
    double vx = (-x1_ - cx_) / aRx, vy = (-y1_ - cy_) / aRy;

    // compute startAngle and sweep extent
    double startAngle = angleBetween(1, 0, ux, uy);
    // The signed angle from u to v; in the example v = (1,0), and a zero cross product gives +180.
    double extent = angleBetween(ux, uy, vx, vy) % 360;

    // The sweep flag sets the direction: without sweep the extent must be negative and with sweep
    // positive. For example, -90 with sweep becomes 270, and the +180 of the example becomes -180
    // without sweep.
    if (!aSweep && extent > 0) {
      extent -= 360;
    } else if (aSweep && extent < 0) {
      extent += 360;
    }

    // now we can transform the angles into points 
    int nbPointsOnArc = Math.max(1, (int) Math.round(Math.abs(extent) / ARC_STEP_DEGREES));

    // now compute the control points
    double angleIncrement = extent / (nbPointsOnArc + 1);
    double angle = startAngle + angleIncrement;
    for (int point = 0; point < nbPointsOnArc; point++, angle += angleIncrement) {
      // for each arc point:
      double x = aRx * Math.cos(Math.toRadians(angle));
      double y = aRy * Math.sin(Math.toRadians(angle));
      aPoints.add(createPoint(cosXAxisRotation * x - sinXAxisRotation * y + cx,
                              sinXAxisRotation * x + cosXAxisRotation * y + cy));
    }

    // add the final point
    aPoints.add(createPoint(aX2, aY2));
  }

  /**
   * Signed angle in degrees from u to v. The magnitude is the acos of the normalized dot product,
   * and the sign comes from the 2D cross product, which is negative only for clockwise turns;
   * (1,0) to (0,-1) gives -90, and opposite vectors give +180.
   */
  private double angleBetween(double aUX, double aUY, double aVX, double aVY) {
    double lengthU = Math.sqrt(aUX * aUX + aUY * aUY);
    double lengthV = Math.sqrt(aVX * aVX + aVY * aVY);
    double dotUV = (aUX * aVX + aUY * aVY);
    double sign = aUX * aVY - aUY * aVX < 0 ? -1.0 : 1.0;
    // Clamping to [-1, 1] keeps a rounded cosine from falling outside the domain of acos, which
    // would return NaN.
    return sign * Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, dotUV / (lengthU * lengthV)))));
  }

  /**
   * An XY point that also presents itself as a data object of PointType. The other data classes
   * below follow the same pattern with their own type.
   */
  private static class DataPoint extends TLcdXYPoint implements ILcdDataObject {
    public DataPoint(double aX, double aY) {
      super(aX, aY);
    }

    @Override
    public TLcdDataType getDataType() {
      return TLcdSVGDataTypes.PointType;
    }

    @Override
    public Object getValue(TLcdDataProperty aProperty) {
      // The property is checked against this object, but no values are stored, so a valid property
      // always reads as null.
      TLinDataObjectHelper.validateProperty(this, aProperty);
      return null;
    }

    @Override
    public Object getValue(String aPropertyName) {
      // Lookup by name is left to the helper, with this object as the target.
      return TLinDataObjectHelper.getValue(this, aPropertyName);
    }

    @Override
    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      // After validation the value is discarded and nothing is kept.
      TLinDataObjectHelper.validateProperty(this, aProperty);
    }

    @Override
    public void setValue(String aPropertyName, Object aValue) {
      TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
    }

    @Override
    public boolean hasValue(TLcdDataProperty aProperty) {
      return TLinDataObjectHelper.hasValue(this,  aProperty);
    }

    @Override
    public boolean hasValue(String aPropertyName) {
      return TLinDataObjectHelper.hasValue(this,  aPropertyName);
    }
  }

  /**
   * Circle that reports CircleType; its data-object methods match DataPoint's.
   */
  private static class DataCircle extends TLcdXYCircle implements ILcdDataObject {
    public DataCircle(ILcd2DEditablePoint aCenterpoint, double aRadius) {
      super(aCenterpoint, aRadius);
    }

    @Override
    public TLcdDataType getDataType() {
      return TLcdSVGDataTypes.CircleType;
    }

    @Override
    public Object getValue(TLcdDataProperty aProperty) {
      TLinDataObjectHelper.validateProperty(this, aProperty);
      return null;
    }

    @Override
    public Object getValue(String aPropertyName) {
      return TLinDataObjectHelper.getValue(this, aPropertyName);
    }

    @Override
    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      TLinDataObjectHelper.validateProperty(this, aProperty);
    }

    @Override
    public void setValue(String aPropertyName, Object aValue) {
      TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
    }

    @Override
    public boolean hasValue(TLcdDataProperty aProperty) {
      return TLinDataObjectHelper.hasValue(this,  aProperty);
    }

    @Override
    public boolean hasValue(String aPropertyName) {
      return TLinDataObjectHelper.hasValue(this,  aPropertyName);
    }
  }

  /**
   * Bounds that reports BoundsType, built from a bottom-left point, a width and a height.
   */
  private static class DataBounds extends TLcdXYBounds implements ILcdDataObject {
    public DataBounds(ILcd2DEditablePoint aBottomLeftPoint, double aWidth, double aHeight) {
      super(aBottomLeftPoint, aWidth, aHeight);
    }

    @Override
    public TLcdDataType getDataType() {
      return TLcdSVGDataTypes.BoundsType;
    }

    @Override
    public Object getValue(TLcdDataProperty aProperty) {
      TLinDataObjectHelper.validateProperty(this, aProperty);
      return null;
    }

    @Override
    public Object getValue(String aPropertyName) {
      return TLinDataObjectHelper.getValue(this, aPropertyName);
    }

    @Override
    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      TLinDataObjectHelper.validateProperty(this, aProperty);
    }

    @Override
    public void setValue(String aPropertyName, Object aValue) {
      TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
    }

    @Override
    public boolean hasValue(TLcdDataProperty aProperty) {
      return TLinDataObjectHelper.hasValue(this,  aProperty);
    }

    @Override
    public boolean hasValue(String aPropertyName) {
      return TLinDataObjectHelper.hasValue(this,  aPropertyName);
    }
  }

  /**
   * Polygon that reports PolygonType, using the point list it is given.
   */
  private static class DataPolygon extends TLcdXYPolygon implements ILcdDataObject {
    public DataPolygon(ILcd2DEditablePointList aPoints) {
      super(aPoints);
    }

    @Override
    public TLcdDataType getDataType() {
      return TLcdSVGDataTypes.PolygonType;
    }

    @Override
    public Object getValue(TLcdDataProperty aProperty) {
      TLinDataObjectHelper.validateProperty(this, aProperty);
      return null;
    }

    @Override
    public Object getValue(String aPropertyName) {
      return TLinDataObjectHelper.getValue(this, aPropertyName);
    }

    @Override
    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      TLinDataObjectHelper.validateProperty(this, aProperty);
    }

    @Override
    public void setValue(String aPropertyName, Object aValue) {
      TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
    }

    @Override
    public boolean hasValue(TLcdDataProperty aProperty) {
      return TLinDataObjectHelper.hasValue(this,  aProperty);
    }

    @Override
    public boolean hasValue(String aPropertyName) {
      return TLinDataObjectHelper.hasValue(this,  aPropertyName);
    }
  }

  /**
   * Polyline that reports PolylineType, using the point list it is given.
   */
  private static class DataPolyline extends TLcdXYPolyline implements ILcdDataObject {

    public DataPolyline(ILcd2DEditablePointList aPoints) {
      super(aPoints);
    }

    @Override
    public TLcdDataType getDataType() {
      return TLcdSVGDataTypes.PolylineType;
    }

    @Override
    public Object getValue(TLcdDataProperty aProperty) {
      TLinDataObjectHelper.validateProperty(this, aProperty);
      return null;
    }

    @Override
    public Object getValue(String aPropertyName) {
      return TLinDataObjectHelper.getValue(this, aPropertyName);
    }

    @Override
    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      TLinDataObjectHelper.validateProperty(this, aProperty);
    }

    @Override
    public void setValue(String aPropertyName, Object aValue) {
      TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
    }

    @Override
    public boolean hasValue(TLcdDataProperty aProperty) {
      return TLinDataObjectHelper.hasValue(this,  aProperty);
    }

    @Override
    public boolean hasValue(String aPropertyName) {
      return TLinDataObjectHelper.hasValue(this,  aPropertyName);
    }
  }

  /**
   * Ellipse that reports EllipseType, built from a center, two radii and a rotation.
   */
  private static class DataEllipse extends TLcdXYEllipse implements ILcdDataObject {
    public DataEllipse(double aCx, double aCy, double aRx, double aRy, double aRotation) {
      super(aCx, aCy, aRx, aRy, aRotation);
    }

    @Override
    public TLcdDataType getDataType() {
      return TLcdSVGDataTypes.EllipseType;
    }

    @Override
    public Object getValue(TLcdDataProperty aProperty) {
      TLinDataObjectHelper.validateProperty(this, aProperty);
      return null;
    }

    @Override
    public Object getValue(String aPropertyName) {
      return TLinDataObjectHelper.getValue(this, aPropertyName);
    }

    @Override
    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      TLinDataObjectHelper.validateProperty(this, aProperty);
    }

    @Override
    public void setValue(String aPropertyName, Object aValue) {
      TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
    }

    @Override
    public boolean hasValue(TLcdDataProperty aProperty) {
      return TLinDataObjectHelper.hasValue(this,  aProperty);
    }

    @Override
    public boolean hasValue(String aPropertyName) {
      return TLinDataObjectHelper.hasValue(this,  aPropertyName);
    }
  }

  private static class DataArcBand extends TLcdXYArcBand implements ILcdDataObject {
    /**
     * The last argument is an extent, not an end angle; createArcBand computes it as end minus
     * start.
     */
    public DataArcBand(double aX, double aY, double aMinradius, double aMaxradius, double aStartangle, double aAngleExtent) {
      super(aX, aY, aMinradius, aMaxradius, aStartangle, aAngleExtent);
    }

    @Override
    public TLcdDataType getDataType() {
      return TLcdSVGDataTypes.ArcBandType;
    }

    @Override
    public Object getValue(TLcdDataProperty aProperty) {
      TLinDataObjectHelper.validateProperty(this, aProperty);
      return null;
    }

    @Override
    public Object getValue(String aPropertyName) {
      return TLinDataObjectHelper.getValue(this, aPropertyName);
    }

    @Override
    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      TLinDataObjectHelper.validateProperty(this, aProperty);
    }

    @Override
    public void setValue(String aPropertyName, Object aValue) {
      TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
    }

    @Override
    public boolean hasValue(TLcdDataProperty aProperty) {
      return TLinDataObjectHelper.hasValue(this,  aProperty);
    }

    @Override
    public boolean hasValue(String aPropertyName) {
      return TLinDataObjectHelper.hasValue(this,  aPropertyName);
    }
  }

  /**
   * Text shape that reports TextType; its string is empty when created by createText and is set
   * later through setText.
   */
  private static class DataText extends TLcdXYText implements ILcdDataObject {

    public DataText(String aText, 
                    ILcd2DEditablePoint aPoint, 
                    double aCharacterwidth, double aCharacterheight, 
                    int aHor_alignment, int aVert_alignment, 
                    double aRotation) {
      super(aText, aPoint, aCharacterwidth, aCharacterheight, aHor_alignment, aVert_alignment, aRotation);
    }

    @Override
    public TLcdDataType getDataType() {
      return TLcdSVGDataTypes.TextType;
    }

    @Override
    public Object getValue(TLcdDataProperty aProperty) {
      TLinDataObjectHelper.validateProperty(this, aProperty);
      return null;
    }

    @Override
    public Object getValue(String aPropertyName) {
      return TLinDataObjectHelper.getValue(this, aPropertyName);
    }

    @Override
    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      TLinDataObjectHelper.validateProperty(this, aProperty);
    }

    @Override
    public void setValue(String aPropertyName, Object aValue) {
      TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
    }

    @Override
    public boolean hasValue(TLcdDataProperty aProperty) {
      return TLinDataObjectHelper.hasValue(this,  aProperty);
    }

    @Override
    public boolean hasValue(String aPropertyName) {
      return TLinDataObjectHelper.hasValue(this,  aPropertyName);
    }
  }
}
