package com.luciad.format.svg;

import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TextShape;

import org.xml.sax.Attributes;

/**
 * <p>A CoordinateReference is responsible for creating shapes based on the Attributes of an XML tag. Depending on the implementation, these shapes
 * can use different coordinate systems.</p>
 */
public interface CoordinateReference {
  /**
   * <p>Creates a circle based on the XML attributes.</p>
   */
  ILcdCircle createCircle(Attributes aAttributes);

  /**
   * <p>Creates a polyline based on the XML attributes.</p>
   */
  Ellipse2D2 createPolyline(Attributes aAttributes);

  /**
   * <p>Creates a line based on the XML attributes.</p>
   */
  Ellipse2D2 createLine(Attributes aAttributes);

  /**
   * <p>Creates a polygon based on the XML attributes.</p>
   */
  ILcdPolygon createPolygon(Attributes aAttributes);

  /**
   * <p>Creates a path shape based on the XML attributes.</p>
   *
   * @param aAttributes the XML attributes
   */
  ILcdShape createPath(Attributes aAttributes);

  /**
   * Creates a rectangle based on the XML attributes.
   */
  ILcdBounds createBounds(Attributes aAttributes);

  /**
   * <p>Creates a text shape based on the XML attributes.</p>
   */
  TextShape createText(Attributes aAttributes);

  /**
   * <p>Creates a new shape list based on the XML attributes.</p>
   */
  ILcdShapeList createShapeList(Attributes aAttributes);

  /**
   * <p>Creates a new group of shapes.</p>
   */
  ILcdShapeList groupShapes(ILcdShapeList aIShapeList, ILcdShape[] aShapes);

  /**
   * Creates a point based on the XML attributes.
   *
   * @return a point
   */
  ILcdPoint createPoint(Attributes aAttributes);

  /**
   * <p>Creates an ellipse based on the XML attributes.</p>
   */
  Geometry2D createEllipse(Attributes aAttributes);

  /**
   * <p>Creates an arcband based on the XML attributes.</p>
   */
  ILcdArcBand createArcBand(Attributes aAttributes);

  /**
   * <p>Applies text to the given text shape.</p>
   */
  void applyText(TextShape aTextShape, String aCharacters);

  /**
   * <p>Parse the given path data into a shape.</p>
   *
   * @return a shape based on the data.
   */
  public abstract ILcdShape parsePath(Attributes aAttributes, String aData);

  /**
   * <p>Called to signal the instance that no other shapes will be requested.</p>
   */
  void finish();

  /**
   * <p>Implementation-dependent method.</p>
   */
  void applyStyle(Object aSvgShape, String aStyle);
}
