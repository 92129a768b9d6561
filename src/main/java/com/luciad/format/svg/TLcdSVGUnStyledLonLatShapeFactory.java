package com.luciad.format.svg;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.geodesy.ILcdEllipsoid;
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
import com.luciad.shape.shape2D.TLcdLonLatArcBand;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatCircle;
import com.luciad.shape.shape2D.TLcdLonLatEllipse;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdXYText;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.List;

/**
 * Factory for producing unstyled lon/lat shapes
 */
public class TLcdSVGUnStyledLonLatShapeFactory extends ALcdSVGShapeFactory {
  /**
   * The logger is never used in this class.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSVGUnStyledLonLatShapeFactory.class.getName());

  /**
   * This ellipsoid is passed to every circle, ellipse and arc band that is created, so it must be
   * set before shapes are read; setEllipsoid is called by the factory factory right after
   * construction.
   */
  private ILcdEllipsoid fEllipsoid;

  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  /**
   * Creates circles as lon-lat-shapes which implement ILcdDataObject.
   */
  protected ILcdCircle createCircle(ILcd2DEditablePoint aCenterpoint,
                                    double aRadius) {
    return new LonLatCircleDataObject(aCenterpoint, aRadius, fEllipsoid);
  }

  /**
   * Creates bounds as lon-lat-shapes which implement ILcdDataObject.
   */
  protected ILcdBounds createBounds(ILcd2DEditablePoint aBottomLeftPoint, double aWidth, double aHeight) {
    return new LonLatBoundsDataObject(aBottomLeftPoint, aWidth, aHeight);
  }

  /**
   * Creates ellipses as lon-lat-shapes which implement ILcdDataObject.
   */
  protected ILcdEllipse createEllipse(double aCx,
                                      double aCy,
                                      double aRx,
                                      double aRy,
                                      double aRotation) {
    return new LonLatEllipseDataObject(aCx, aCy, aRx, aRy, aRotation, fEllipsoid);
  }

  /**
   * Creates arc bands as lon-lat-shapes which implement ILcdDataObject.
   */
  protected ILcdArcBand createArcBand(double aX,
                                      double aY,
                                      double aMinradius,
                                      double aMaxradius,
                                      double aStartangle,
                                      double aEndangle) {
    // The arc band is built from a start angle and a sweep, so the end angle is turned into a
    // sweep here; a start of 30 and an end of 120 give a sweep of 90. The writer adds them back to
    // produce the end angle.
    return new LonLatArcBandDataObject(aX, aY, aMinradius, aMaxradius, aStartangle, aEndangle - aStartangle, fEllipsoid);
  }

  /**
   * Creates points as lon-lat-shapes which implement ILcdDataObject.
   */
  protected ILcd2DEditablePoint createPoint(double aX,
                                            double aY) {
    // Polygons, polylines and texts get their points from this method, so they are data objects as
    // well.
    return new LonLatPointDataObject(aX, aY);
  }

  /**
   * Creates polygons as lon-lat-shapes which implement ILcdDataObject.
   */
  protected ILcdPolygon createPolygon(ILcd2DEditablePointList aPoints) {
    return new LonLatPolygonDataObject(aPoints);
  }

  /**
   * Creates polylines as lon-lat-shapes which implement ILcdDataObject.
   */
  protected ILcdPolyline createPolyline(ILcd2DEditablePointList aPoints) {
    return new LonLatPolylineDataObject(aPoints);
  }

  /**
   * Creates texts as shapes which implement ILcdDataObject.
   */
  protected ILcdText createText(double aX, double aY, double aCharacterwidth, double aCharacterheight,
                                int aHor_alignment, int aVert_alignment, double aRotation) {
    // The text starts out empty and is filled in later through setText, after the element content
    // has been read.
    return new XYTextDataObject("",
                                createPoint(aX, aY),
                                aCharacterwidth, aCharacterheight,
                                aHor_alignment, aVert_alignment,
                                aRotation);
  }

  /**
   * An arc inside a path cannot be added to a lon/lat point list, so any path that holds an arc
   * command makes reading fail with this exception.
   */
  @Override
  void appendArc(final List aPoints, final double aXAxisRotation, final double aX0, final double aY0, final double aRx, final double aRy, final boolean aLargeArc, final boolean aSweep, final double aX, final double aY) {
    // Arcs are not supported for lon/lat shapes.
    throw new UnsupportedOperationException();
  }

  /**
   * Only texts that implement ILcd2DEditableText can be given here; the texts created by this
   * factory qualify, and any other kind throws a ClassCastException.
   */
  public void setText(ILcdText aTextObject, String aText) {
    ( (ILcd2DEditableText) aTextObject ).setTextString(aText);
  }

  /**
   * Shape implementation used to represent a SVG point and implementing the ILcdDataObject
   * interface.
   */
  private static class LonLatPointDataObject
          extends TLcdLonLatPoint
          implements ILcdDataObject {

    public LonLatPointDataObject(double aX, double aY) {
      super(aX, aY);
    }

    public TLcdDataType getDataType() {
      return TLcdSVGDataTypes.PointType;
    }


    /**
     * Each data object below holds no property values of its own; it only carries the SVG data
     * type that matches its shape.
     */
    public Object getValue(TLcdDataProperty aProperty) {
      // only validates the property; no values are stored
      TLinDataObjectHelper.validateProperty(this, aProperty);
      return null;
    }

    public Object getValue(String aPropertyName) {
      return TLinDataObjectHelper.getValue(this, aPropertyName);
    }


    /**
     * The property is checked against the data type but the value is dropped, so reading it back
     * through this overload still gives null.
     */
    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      // only validates the property; the value is not stored
      TLinDataObjectHelper.validateProperty(this, aProperty);
    }

    public void setValue(String aPropertyName, Object aValue) {
      TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
    }


    public boolean hasValue(TLcdDataProperty aProperty) {
      return TLinDataObjectHelper.hasValue(this, aProperty);
    }

    public boolean hasValue(String aPropertyName) {
      return TLinDataObjectHelper.hasValue(this, aPropertyName);
    }

  }

  /**
   * Shape implementation used to represent a SVG circle and implementing the ILcdDataObject
   * interface.
   */
  private static class LonLatCircleDataObject
          extends TLcdLonLatCircle
          implements ILcdDataObject {

    public LonLatCircleDataObject(ILcd2DEditablePoint aCenterpoint, double aRadius, ILcdEllipsoid aEllipsoid) {
      super(aCenterpoint, aRadius, aEllipsoid);
    }

    public TLcdDataType getDataType() {
      return TLcdSVGDataTypes.CircleType;
    }


    public Object getValue(TLcdDataProperty aProperty) {
      // only validates the property; no values are stored
      TLinDataObjectHelper.validateProperty(this, aProperty);
      return null;
    }

    public Object getValue(String aPropertyName) {
      return TLinDataObjectHelper.getValue(this, aPropertyName);
    }


    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      // only validates the property; the value is not stored
      TLinDataObjectHelper.validateProperty(this, aProperty);
    }

    public void setValue(String aPropertyName, Object aValue) {
      TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
    }

    public boolean hasValue(TLcdDataProperty aProperty) {
      return TLinDataObjectHelper.hasValue(this, aProperty);
    }

    public boolean hasValue(String aPropertyName) {
      return TLinDataObjectHelper.hasValue(this, aPropertyName);
    }

  }

  /**
   * Shape implementation used to represent SVG bounds and implementing the ILcdDataObject
   * interface.
   */
  private static class LonLatBoundsDataObject
          extends TLcdLonLatBounds
          implements ILcdDataObject {

    public LonLatBoundsDataObject(ILcd2DEditablePoint aBottomLeftPoint, double aWidth, double aHeight) {
      super(aBottomLeftPoint, aWidth, aHeight);
    }

    public TLcdDataType getDataType() {
      return TLcdSVGDataTypes.BoundsType;
    }


    public Object getValue(TLcdDataProperty aProperty) {
      // only validates the property; no values are stored
      TLinDataObjectHelper.validateProperty(this, aProperty);
      return null;
    }

    public Object getValue(String aPropertyName) {
      return TLinDataObjectHelper.getValue(this, aPropertyName);
    }


    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      // only validates the property; the value is not stored
      TLinDataObjectHelper.validateProperty(this, aProperty);
    }

    public void setValue(String aPropertyName, Object aValue) {
      TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
    }

    public boolean hasValue(TLcdDataProperty aProperty) {
      return TLinDataObjectHelper.hasValue(this, aProperty);
    }

    public boolean hasValue(String aPropertyName) {
      return TLinDataObjectHelper.hasValue(this, aPropertyName);
    }

  }

  /**
   * Shape implementation used to represent a SVG polygon and implementing the ILcdDataObject
   * interface.
   */
  private static class LonLatPolygonDataObject
          extends TLcdLonLatPolygon
          implements ILcdDataObject {

    public LonLatPolygonDataObject(ILcd2DEditablePointList aPoints) {
      super(aPoints);
    }

    public TLcdDataType getDataType() {
      return TLcdSVGDataTypes.PolygonType;
    }


    public Object getValue(TLcdDataProperty aProperty) {
      // only validates the property; no values are stored
      TLinDataObjectHelper.validateProperty(this, aProperty);
      return null;
    }

    public Object getValue(String aPropertyName) {
      return TLinDataObjectHelper.getValue(this, aPropertyName);
    }


    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      // only validates the property; the value is not stored
      TLinDataObjectHelper.validateProperty(this, aProperty);
    }

    public void setValue(String aPropertyName, Object aValue) {
      TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
    }

    public boolean hasValue(TLcdDataProperty aProperty) {
      return TLinDataObjectHelper.hasValue(this, aProperty);
    }

    public boolean hasValue(String aPropertyName) {
      return TLinDataObjectHelper.hasValue(this, aPropertyName);
    }

  }

  /**
   * Shape implementation used to represent a SVG polyline and implementing the ILcdDataObject
   * interface.
   */
  private static class LonLatPolylineDataObject
          extends TLcdLonLatPolyline
          implements ILcdDataObject {

    public LonLatPolylineDataObject(ILcd2DEditablePointList aPoints) {
      super(aPoints);
    }

    public TLcdDataType getDataType() {
      return TLcdSVGDataTypes.PolylineType;
    }


    public Object getValue(TLcdDataProperty aProperty) {
      // only validates the property; no values are stored
      TLinDataObjectHelper.validateProperty(this, aProperty);
      return null;
    }

    public Object getValue(String aPropertyName) {
      return TLinDataObjectHelper.getValue(this, aPropertyName);
    }


    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      // only validates the property; the value is not stored
      TLinDataObjectHelper.validateProperty(this, aProperty);
    }

    public void setValue(String aPropertyName, Object aValue) {
      TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
    }

    public boolean hasValue(TLcdDataProperty aProperty) {
      return TLinDataObjectHelper.hasValue(this, aProperty);
    }

    public boolean hasValue(String aPropertyName) {
      return TLinDataObjectHelper.hasValue(this, aPropertyName);
    }

  }

  /**
   * Shape implementation used to represent a SVG ellipse and implementing the ILcdDataObject
   * interface.
   */
  private static class LonLatEllipseDataObject
          extends TLcdLonLatEllipse
          implements ILcdDataObject {

    public LonLatEllipseDataObject(double aCx, double aCy, double aRx, double aRy, double aRotation, ILcdEllipsoid aEllipsoid) {
      super(aCx, aCy, aRx, aRy, aRotation, aEllipsoid);
    }

    public TLcdDataType getDataType() {
      return TLcdSVGDataTypes.EllipseType;
    }


    public Object getValue(TLcdDataProperty aProperty) {
      // only validates the property; no values are stored
      TLinDataObjectHelper.validateProperty(this, aProperty);
      return null;
    }

    public Object getValue(String aPropertyName) {
      return TLinDataObjectHelper.getValue(this, aPropertyName);
    }


    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      // only validates the property; the value is not stored
      TLinDataObjectHelper.validateProperty(this, aProperty);
    }

    public void setValue(String aPropertyName, Object aValue) {
      TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
    }

    public boolean hasValue(TLcdDataProperty aProperty) {
      return TLinDataObjectHelper.hasValue(this, aProperty);
    }

    public boolean hasValue(String aPropertyName) {
      return TLinDataObjectHelper.hasValue(this, aPropertyName);
    }

  }

  /**
   * Arc band counterpart of the shape data objects above, typed as TLcdSVGDataTypes.ArcBandType.
   */
  private static class LonLatArcBandDataObject
          extends TLcdLonLatArcBand
          implements ILcdDataObject {

    public LonLatArcBandDataObject(double aX,
                                   double aY,
                                   double aMinradius,
                                   double aMaxradius,
                                   double aStartangle,
                                   double aArcAngle,
                                   ILcdEllipsoid aEllipsoid) {
      super(aX, aY, aMinradius, aMaxradius, aStartangle, aArcAngle, aEllipsoid);
    }

    public TLcdDataType getDataType() {
      return TLcdSVGDataTypes.ArcBandType;
    }


    public Object getValue(TLcdDataProperty aProperty) {
      // only validates the property; no values are stored
      TLinDataObjectHelper.validateProperty(this, aProperty);
      return null;
    }

    public Object getValue(String aPropertyName) {
      return TLinDataObjectHelper.getValue(this, aPropertyName);
    }


    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      // only validates the property; the value is not stored
      TLinDataObjectHelper.validateProperty(this, aProperty);
    }

    public void setValue(String aPropertyName, Object aValue) {
      TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
    }

    public boolean hasValue(TLcdDataProperty aProperty) {
      return TLinDataObjectHelper.hasValue(this, aProperty);
    }

    public boolean hasValue(String aPropertyName) {
      return TLinDataObjectHelper.hasValue(this, aPropertyName);
    }

  }

  /**
   * Shape implementation used to represent a SVG text and implementing the ILcdDataObject
   * interface.
   */
  private static class XYTextDataObject
          extends TLcdXYText
          implements ILcdDataObject {

    public XYTextDataObject(String aText,
                            ILcd2DEditablePoint aPoint,
                            double aCharacterwidth,
                            double aCharacterheight,
                            int aHor_alignment,
                            int aVert_alignment,
                            double aRotation) {
      super(aText, aPoint, aCharacterwidth, aCharacterheight, aHor_alignment, aVert_alignment, aRotation);
    }

    public TLcdDataType getDataType() {
      return TLcdSVGDataTypes.TextType;
    }


    public Object getValue(TLcdDataProperty aProperty) {
      // only validates the property; no values are stored
      TLinDataObjectHelper.validateProperty(this, aProperty);
      return null;
    }

    public Object getValue(String aPropertyName) {
      return TLinDataObjectHelper.getValue(this, aPropertyName);
    }


    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      // only validates the property; the value is not stored
      TLinDataObjectHelper.validateProperty(this, aProperty);
    }

    public void setValue(String aPropertyName, Object aValue) {
      TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
    }

    public boolean hasValue(TLcdDataProperty aProperty) {
      return TLinDataObjectHelper.hasValue(this, aProperty);
    }

    public boolean hasValue(String aPropertyName) {
      return TLinDataObjectHelper.hasValue(this, aPropertyName);
    }

  }

}
