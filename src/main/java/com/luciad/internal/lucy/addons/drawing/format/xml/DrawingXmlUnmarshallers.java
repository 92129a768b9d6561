/*
 * Turns the XML elements of the drawing format into shape objects, with one nested unmarshaller
 * for each element type. Each unmarshalType walks the element's children with nextTag. It reads
 * nested geometries through unmarshal_1 and scalar child values through unmarshalSimpleElement_1,
 * strictly in document order, so the order of reads in each method must match the element order in
 * the XML. The shape is then built directly or obtained from createShape and filled in through
 * setters. The point, point-list, polyline and polygon unmarshallers choose lon/lat or XY classes
 * from hasGeodeticReference, and 2D or 3D classes from the coordinate count. Most classes also
 * expose a static FACTORY that builds an instance for a given decoder and shape supplier.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.gml32.xml.TLinGML32Constants;
import com.luciad.internal.lucy.addons.drawing.shape.MeridianShape;
import com.luciad.internal.lucy.addons.drawing.shape.NorthArrowPoint;
import com.luciad.internal.lucy.addons.drawing.shape.ParallelShape;
import com.luciad.internal.lucy.shape.EditableComplexPolygon;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableArc;
import com.luciad.shape.shape2D.ILcd2DEditableArcBand;
import com.luciad.shape.shape2D.ILcd2DEditableCircle;
import com.luciad.shape.shape2D.ILcd2DEditableCircleBy3Points;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcBy3Points;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByBulge;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByCenterPoint;
import com.luciad.shape.shape2D.ILcd2DEditableEllipse;
import com.luciad.shape.shape2D.ILcd2DEditableGeoBuffer;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditableText;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolygon;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolyline;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdExtrudedShape;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.shape.shape3D.TLcdLonLatHeightDome;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolygon;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.shape.shape3D.TLcdLonLatHeightSphere;
import com.luciad.shape.shape3D.TLcdLonLatHeightVariableGeoBuffer;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZPolygon;
import com.luciad.shape.shape3D.TLcdXYZPolyline;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * <p>Container class that defines the unmarshallers for the Drawing XML Format.</p>
 */
public class DrawingXmlUnmarshallers {

  /**
   * Shared logger used by ExtrudedShapeUnmarshaller to warn when a base shape cannot be decoded;
   * CompositeCurveUnmarshaller declares its own logger that hides this one.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(DrawingXmlUnmarshallers.class.getName());

  /**
   * Decodes a single position given as whitespace-separated numbers; it has no FACTORY and is
   * built only from a decoder.
   */
  public static class PointUnmarshaller extends BoundsTypeUnmarshaller {

    public PointUnmarshaller(TLcdXMLSchemaBasedDecoder aUnmarshallerContext) {
      super(aUnmarshallerContext);
    }

    /**
     * Ignores aObject and always returns a new point. Two tokens give a 2D point and three give a
     * 3D point; any tokens after the third are not read. For example "4.5 51.2 100" under a
     * geodetic reference becomes TLcdLonLatHeightPoint(4.5, 51.2, 100), and "10 20" without one
     * becomes TLcdXYPoint(10, 20). Text with fewer than two tokens makes nextToken throw
     * NoSuchElementException, and a non-numeric token makes parseDouble throw
     * NumberFormatException.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      String string = readText(aReader);
      StringTokenizer tokenizer = new StringTokenizer(string);

      double x = Double.parseDouble(tokenizer.nextToken());
      double y = Double.parseDouble(tokenizer.nextToken());
      ILcdPoint point;
      // The presence of a third token, not any attribute, decides between a 2D and a 3D point.
      if (tokenizer.hasMoreTokens()) {
        double z = Double.parseDouble(tokenizer.nextToken());
        // hasGeodeticReference is asked separately in each branch, so the reference in aContext
        // picks lon/lat classes over plain XY ones.
        if (hasGeodeticReference(aContext)) {
          point = new TLcdLonLatHeightPoint(x, y, z);
        } else {
          point = new TLcdXYZPoint(x, y, z);
        }
      } else {
        if (hasGeodeticReference(aContext)) {
          point = new TLcdLonLatPoint(x, y);
        } else {
          point = new TLcdXYPoint(x, y);
        }
      }

      return point;
    }
  }

  /**
   * Decodes a flat list of coordinates into an editable 2D or 3D point list, using the
   * srsDimension attribute to split the numbers into points.
   */
  public static class PointListUnmarshaller extends BoundsTypeUnmarshaller {

    public PointListUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
      super(aDecoder);
    }

    /**
     * The returned list type follows the dimension: a dimension of 2 gives a
     * TLcd2DEditablePointList, and any other value gives a TLcd3DEditablePointList. For example "0
     * 0 10 0 10 10" with dimension 2 gives three points, but with dimension 3 it gives two points,
     * (0,0,10) and (0,10,10). Empty text gives an empty list. A coordinate count that does not
     * divide evenly makes nextToken throw NoSuchElementException partway through a point.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // The attribute is read before the element text is consumed, because StAX only exposes
      // attributes while the reader is on the start tag. A missing attribute passes null to
      // parseInt, which throws NumberFormatException.
      int dimension = Integer.parseInt(getAttributeValue(aReader, GmlNames.srsDimensionAttr));

      // The list is left raw because it holds 2D or 3D points depending on the dimension. Each
      // branch below copies it into the matching typed array.
      List points = new ArrayList();

      String string = readText(aReader);
      StringTokenizer tokenizer = new StringTokenizer(string);

      // Computed once outside the loop so that every point in the list gets the same lon/lat or XY
      // class.
      boolean geodetic = hasGeodeticReference(aContext);
      while (tokenizer.hasMoreTokens()) {
        double x = Double.parseDouble(tokenizer.nextToken());
        double y = Double.parseDouble(tokenizer.nextToken());
        // Any dimension other than 2 reads a third number for each point, so a dimension of 1 or 4
        // is still treated as 3D.
        if (dimension == 2) {
          if (geodetic) {
            points.add(new TLcdLonLatPoint(x, y));
          } else {
            points.add(new TLcdXYPoint(x, y));
          }
        } else {
          double z = Double.parseDouble(tokenizer.nextToken());
          if (geodetic) {
            points.add(new TLcdLonLatHeightPoint(x, y, z));
          } else {
            points.add(new TLcdXYZPoint(x, y, z));
          }
        }
      }
      if (dimension == 2) {
        ILcd2DEditablePoint[] points_array = new ILcd2DEditablePoint[points.size()];
        points.toArray(points_array);
        if (geodetic) {
          // The anonymous subclass overrides create2DEditablePoint so that points the list creates
          // for itself are TLcdLonLatPoint instances, matching the geodetic points decoded above.
          return new TLcd2DEditablePointList(points_array, false) {
            protected ILcd2DEditablePoint create2DEditablePoint(double aX, double aY) {
              return new TLcdLonLatPoint(aX, aY);
            }
          };
        } else {
          return new TLcd2DEditablePointList(points_array, false);
        }
      } else {
        ILcd3DEditablePoint[] points_array = new ILcd3DEditablePoint[points.size()];
        points.toArray(points_array);
        if (geodetic) {
          // Same override as the 2D case, so that points the list creates for itself are
          // TLcdLonLatHeightPoint instances.
          return new TLcd3DEditablePointList(points_array, false) {
            protected ILcd3DEditablePoint create3DEditablePoint(double aX, double aY, double aZ) {
              return new TLcdLonLatHeightPoint(aX, aY, aZ);
            }
          };
        } else {
          return new TLcd3DEditablePointList(points_array, false);
        }
      }
    }
  }

  /**
   * Decodes an extruded element, made of a base geometry followed by a minimum Z and a maximum Z,
   * into a TLcdExtrudedShape.
   */
  public static class ExtrudedShapeUnmarshaller extends TLcyXMLSchemaTypeUnmarshaller {

    public ExtrudedShapeUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
      super(aDecoder);
    }

    /**
     * Fills aObject when the caller passes an existing TLcdExtrudedShape and otherwise creates a
     * new one. A non-null aObject of another type throws ClassCastException. The method returns
     * null, and logs a warning, when the base geometry decodes to null.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      TLcdExtrudedShape extrudedShape = aObject == null ? new TLcdExtrudedShape() : (TLcdExtrudedShape) aObject;
      // The first nextTag enters the extruded element's first child. The second steps into that
      // child's content, so the reader sits on the geometry element itself, which the check below
      // verifies.
      aReader.nextTag();
      aReader.nextTag();
      QName name = aReader.getName();
      // Rejects an element that the schema does not allow in place of an abstract geometry, before
      // any decoding is tried.
      TLinCheck.checkTrue(isSubstitutableBy(GmlNames.abstractGeometry, name),
                          "The sub elements of an extruded element must represent a geometry");
      ILcdShape shape = (ILcdShape) unmarshal_1(aReader.getName(), ILcdShape.class, aReader, aContext);
      // Both Z values are read whether or not the base shape was decoded, so the reader reaches
      // the closing tag in either case. For example, "0" and "250" give minZ 0.0 and maxZ 250.0.
      String minZString = unmarshalSimpleElement_1(aReader);
      String maxZString = unmarshalSimpleElement_1(aReader);
      double minZ = Double.valueOf(minZString);
      double maxZ = Double.valueOf(maxZString);

      // On a null base shape the extruded shape is left unchanged and is not returned, so the
      // caller receives null instead of an extrusion with no base.
      if (shape == null) {
        sLogger.warn("Could not decode base shape for extruded element (XML base shape element " + name + ").");
      } else {
        extrudedShape.setBaseShape(shape);
        extrudedShape.setMinimumZ(minZ);
        extrudedShape.setMaximumZ(maxZ);
      }

      aReader.nextTag(); // End element extruded

      return shape == null ? null : extrudedShape;
    }
  }

  /**
   * Decodes a text element into an ILcd2DEditableText built through createShape.
   */
  public static class TextUnmarshaller extends BoundsTypeUnmarshaller {

    public static final UnmarshallerFactory FACTORY = new UnmarshallerFactory() {
      @Override
      public ILcdXMLTypeUnmarshaller createUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
        return new TextUnmarshaller(aDecoder, aShapeSupplier);
      }
    };

    public TextUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
      super(aDecoder, aShapeSupplier);
    }

    /**
     * Reads seven child elements in a fixed order: text, location, character width, character
     * height, horizontal alignment, vertical alignment and rotation angle. Each read consumes one
     * element, so reordering these calls would assign values to the wrong properties. createShape
     * must return an ILcd2DEditableText or the cast fails.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // Moves from the text element's start tag to its first child, where the sequential reads
      // begin.
      aReader.nextTag();

      String text_string = TLcdXMLBuiltInDatatypeConverter.parseString(unmarshalSimpleElement_1(aReader));
      ILcdPoint location = (ILcdPoint) unmarshal_1(aReader.getName(), ILcdPoint.class, aReader, aContext);
      double char_width = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));
      double char_height = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));
      int halign = parseHorizontalAlignment(TLcdXMLBuiltInDatatypeConverter.parseString(unmarshalSimpleElement_1(aReader)));
      int valign = parseVerticalAlignment(TLcdXMLBuiltInDatatypeConverter.parseString(unmarshalSimpleElement_1(aReader)));
      double rot_angle = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));

      ILcd2DEditableText text = (ILcd2DEditableText) createShape(aContext);
      text.setTextString(text_string);
      // The location is applied with move2D, so only its X and Y are used even if a 3D point was
      // decoded.
      text.move2D(location);
      text.setCharacterWidth(char_width);
      text.setCharacterHeight(char_height);
      text.setHorizontalAlignment(halign);
      text.setVerticalAlignment(valign);
      text.setRotAngle(rot_angle);

      return text;
    }

    /**
     * Maps "LEFT" to 0, "CENTER" to 1 and "RIGHT" to 2. Any other string, including null, falls
     * back to 0, the same as "LEFT"; for example "JUSTIFY" gives 0.
     */
    private int parseHorizontalAlignment(String aHAlignString) {
      if ("LEFT".equals(aHAlignString)) {
        return 0;
      } else if ("CENTER".equals(aHAlignString)) {
        return 1;
      } else if ("RIGHT".equals(aHAlignString)) {
        return 2;
      } else {
        return 0;
      }
    }

    /**
     * Maps "TOP" to 0, "CENTER" to 1 and "BOTTOM" to 2. Any other string, including null, gives 0,
     * the same as "TOP".
     */
    private int parseVerticalAlignment(String aHAlignString) {
      if ("TOP".equals(aHAlignString)) {
        return 0;
      } else if ("CENTER".equals(aHAlignString)) {
        return 1;
      } else if ("BOTTOM".equals(aHAlignString)) {
        return 2;
      } else {
        return 0;
      }
    }
  }

  /**
   * Decodes a sphere from a center point and a radius into the TLcdLonLatHeightSphere returned by
   * createShape.
   */
  public static class SphereUnmarshaller extends BoundsTypeUnmarshaller {

    public static final UnmarshallerFactory FACTORY = new UnmarshallerFactory() {
      @Override
      public ILcdXMLTypeUnmarshaller createUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
        return new SphereUnmarshaller(aDecoder, aShapeSupplier);
      }
    };

    public SphereUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
      super(aDecoder, aShapeSupplier);
    }

    /**
     * The center is applied with move3D, so a height in the decoded point is kept. For example,
     * center (4, 51, 1000) with radius 500 yields a sphere centered there with radius 500.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      aReader.nextTag();
      ILcdPoint point = (ILcdPoint) unmarshal_1(aReader.getName(), ILcdPoint.class, aReader, aContext);

      double radius = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));

      TLcdLonLatHeightSphere sphere = (TLcdLonLatHeightSphere) createShape(aContext);
      sphere.move3D(point);
      sphere.setRadius(radius);

      return sphere;
    }
  }

  /**
   * Wraps a decoded point list in the polyline class that matches the reference and the dimension.
   */
  public static class PolylineUnmarshaller extends BoundsTypeUnmarshaller {

    public PolylineUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
      super(aDecoder);
    }

    /**
     * There are four outcomes. Geodetic with a 3D list gives TLcdLonLatHeightPolyline, geodetic
     * with a 2D list gives TLcdLonLatPolyline, and the non-geodetic cases give TLcdXYZPolyline or
     * TLcdXYPolyline. A decoded list that is neither a 2D nor a 3D editable list fails with
     * ClassCastException on the 2D cast.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // Moves from the polyline element to its child point-list element, whose name selects the
      // nested unmarshaller.
      aReader.nextTag();
      ILcdPointList point_list = (ILcdPointList) unmarshal_1(aReader.getName(), ILcdPointList.class, aReader, aContext);
      Object polyline;
      if (hasGeodeticReference(aContext)) {
        if (point_list instanceof ILcd3DEditablePointList) {
          polyline = new TLcdLonLatHeightPolyline((ILcd3DEditablePointList) point_list);
        } else {
          polyline = new TLcdLonLatPolyline((ILcd2DEditablePointList) point_list);
        }
      } else {
        if (point_list instanceof ILcd3DEditablePointList) {
          polyline = new TLcdXYZPolyline((ILcd3DEditablePointList) point_list);
        } else {
          polyline = new TLcdXYPolyline((ILcd2DEditablePointList) point_list);
        }
      }
      return polyline;
    }
  }

  /**
   * Wraps a decoded point list in the polygon class that matches the dimension and the reference.
   */
  public static class PolygonUnmarshaller extends BoundsTypeUnmarshaller {

    public PolygonUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
      super(aDecoder);
    }

    /**
     * Checks the dimension first and the reference second, which is the reverse of
     * PolylineUnmarshaller. Only the 2D geodetic polygon receives the ellipsoid from
     * getEllipsoid2; the 3D geodetic polygon is built from the point list alone.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      aReader.nextTag();
      ILcdPointList point_list = (ILcdPointList) unmarshal_1(aReader.getName(), ILcdPointList.class, aReader, aContext);
      if (point_list instanceof ILcd3DEditablePointList) {
        if (hasGeodeticReference(aContext)) {
          return new TLcdLonLatHeightPolygon((ILcd3DEditablePointList) point_list);
        } else {
          return new TLcdXYZPolygon((ILcd3DEditablePointList) point_list);
        }
      } else {
        if (hasGeodeticReference(aContext)) {
          return new TLcdLonLatPolygon((ILcd2DEditablePointList) point_list, getEllipsoid2(aContext));
        } else {
          return new TLcdXYPolygon((ILcd2DEditablePointList) point_list);
        }
      }
    }
  }

  /**
   * Decodes a parallel, given as a latitude and a longitude range, into the ParallelShape returned
   * by createShape.
   */
  public static class ParallelUnmarshaller extends BoundsTypeUnmarshaller {

    public static final UnmarshallerFactory FACTORY = new UnmarshallerFactory() {
      @Override
      public ILcdXMLTypeUnmarshaller createUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
        return new ParallelUnmarshaller(aDecoder, aShapeSupplier);
      }
    };

    public ParallelUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
      super(aDecoder, aShapeSupplier);
    }

    /**
     * The three values must appear in the order latitude, start longitude, end longitude. For
     * example 50, -10, 30 sets lat 50 and a longitude span from -10 to 30.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      aReader.nextTag();
      double lat = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));
      double start_lon = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));
      double end_lon = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));

      ParallelShape parallelShape = (ParallelShape) createShape(aContext);
      parallelShape.setLat(lat);
      parallelShape.setStartLon(start_lon);
      parallelShape.setEndLon(end_lon);
      return parallelShape;
    }
  }

  /**
   * Decodes a single point into the NorthArrowPoint returned by createShape. This class has no
   * FACTORY.
   */
  public static class ArrowUnmarshaller extends BoundsTypeUnmarshaller {

    public ArrowUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
      super(aDecoder, aShapeSupplier);
    }

    /**
     * Only the location is read. The decoded point is applied with move3D, so its height carries
     * over to the arrow point.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      aReader.nextTag();

      ILcdPoint point = (ILcdPoint) unmarshal_1(aReader.getName(), ILcdPoint.class, aReader, aContext);

      NorthArrowPoint arrow_point = (NorthArrowPoint) createShape(aContext);
      arrow_point.move3D(point);

      return arrow_point;
    }
  }

  /**
   * Decodes a meridian, given as a longitude and a latitude range, into the MeridianShape returned
   * by createShape.
   */
  public static class MeridianUnmarshaller extends BoundsTypeUnmarshaller {

    public static final UnmarshallerFactory FACTORY = new UnmarshallerFactory() {
      @Override
      public ILcdXMLTypeUnmarshaller createUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
        return new MeridianUnmarshaller(aDecoder, aShapeSupplier);
      }
    };

    public MeridianUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
      super(aDecoder, aShapeSupplier);
    }

    /**
     * The values must appear in the order longitude, start latitude, end latitude. For example 4,
     * -20, 60 gives a meridian at longitude 4 from latitude -20 to 60.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      aReader.nextTag();
      double lon = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));
      double start_lat = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));
      double end_lat = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));

      MeridianShape meridian = (MeridianShape) createShape(aContext);
      meridian.setLon(lon);
      meridian.setStartLat(start_lat);
      meridian.setEndLat(end_lat);

      return meridian;
    }
  }

  /**
   * Decodes a fixed-width geo buffer around an axis polyline into a new TLcdLonLatHeightBuffer.
   */
  public static class GeoBufferUnmarshaller extends BoundsTypeUnmarshaller {

    public static final UnmarshallerFactory FACTORY = new UnmarshallerFactory() {
      @Override
      public ILcdXMLTypeUnmarshaller createUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
        return new GeoBufferUnmarshaller(aDecoder, aShapeSupplier);
      }
    };

    public GeoBufferUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
      super(aDecoder);
    }

    /**
     * Builds the buffer directly with its constructor instead of calling createShape. The axis
     * must decode to a TLcdLonLatHeightPolyline or the cast fails. The ellipsoid comes from
     * aContext through getEllipsoid2.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // The first nextTag enters the axis child and the second reaches the polyline element inside
      // it.
      aReader.nextTag();
      aReader.nextTag();

      TLcdLonLatHeightPolyline axis_polyline = (TLcdLonLatHeightPolyline)
          unmarshal_1(aReader.getName(), ILcdPolyline.class, aReader, aContext);

      // Steps past the closing tag of the axis wrapper so that the width element comes next.
      aReader.nextTag();

      double width = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));

      double height = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));

      TLcdLonLatHeightBuffer buffer = new TLcdLonLatHeightBuffer(axis_polyline, width, height, getEllipsoid2(aContext));

      return buffer;
    }
  }

  /**
   * Decodes a geo buffer whose width and height vary along the axis into a new
   * TLcdLonLatHeightVariableGeoBuffer.
   */
  public static class VariableGeoBufferUnmarshaller extends BoundsTypeUnmarshaller {

    public static final UnmarshallerFactory FACTORY = new UnmarshallerFactory() {
      @Override
      public ILcdXMLTypeUnmarshaller createUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
        return new VariableGeoBufferUnmarshaller(aDecoder, aShapeSupplier);
      }
    };

    public VariableGeoBufferUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
      super(aDecoder);
    }

    /**
     * Follows the same axis handling as GeoBufferUnmarshaller, then reads three arrays of doubles
     * in order: widths, heights below and heights above. The axis must decode to a
     * TLcdLonLatHeightPolyline.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      aReader.nextTag();
      aReader.nextTag();

      TLcdLonLatHeightPolyline axis_polyline = (TLcdLonLatHeightPolyline)
          unmarshal_1(aReader.getName(), ILcdPolyline.class, aReader, aContext);

      aReader.nextTag();

      // The GML 3.2 doubleList type identifier tells unmarshalDataType_1 to parse each element's
      // text as a list of doubles returned as a double[].
      TLcdXMLSchemaTypeIdentifier doubleListType = TLinGML32Constants.GML32.Type.doubleList.getIdentifier();
      double[] widths = (double[]) unmarshalDataType_1(doubleListType, double[].class, aReader, aContext);
      double[] heightsBelow = (double[]) unmarshalDataType_1(doubleListType, double[].class, aReader, aContext);
      double[] heightsAbove = (double[]) unmarshalDataType_1(doubleListType, double[].class, aReader, aContext);

      return new TLcdLonLatHeightVariableGeoBuffer(axis_polyline, widths, heightsBelow, heightsAbove, getEllipsoid2(aContext));
    }
  }

  /**
   * Decodes an ellipse, given as a center, two semi-axes and a rotation, into the
   * ILcd2DEditableEllipse returned by createShape.
   */
  public static class EllipseUnmarshaller extends BoundsTypeUnmarshaller {

    public static final UnmarshallerFactory FACTORY = new UnmarshallerFactory() {
      @Override
      public ILcdXMLTypeUnmarshaller createUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
        return new EllipseUnmarshaller(aDecoder, aShapeSupplier);
      }
    };

    public EllipseUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
      super(aDecoder, aShapeSupplier);
    }

    /**
     * Values are read in the order semi-major, semi-minor, rotation angle and set with setA, setB
     * and setRotAngle. The center is applied with move2D, so any Z value is dropped.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      aReader.nextTag();
      ILcdPoint aCenterPoint = (ILcdPoint) unmarshal_1(aReader.getName(), ILcdPoint.class, aReader, aContext);

      double semi_major = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));
      double semi_minor = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));
      double rotation_angle = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));

      ILcd2DEditableEllipse ellipse = (ILcd2DEditableEllipse) createShape(aContext);

      ellipse.move2D(aCenterPoint);
      ellipse.setA(semi_major);
      ellipse.setB(semi_minor);
      ellipse.setRotAngle(rotation_angle);

      return ellipse;
    }
  }

  /**
   * Decodes a sequence of polygon elements into the EditableComplexPolygon returned by
   * createShape.
   */
  public static class MultiPolygonUnmarshaller extends BoundsTypeUnmarshaller {

    public static final UnmarshallerFactory FACTORY = new UnmarshallerFactory() {
      @Override
      public ILcdXMLTypeUnmarshaller createUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
        return new MultiPolygonUnmarshaller(aDecoder, aShapeSupplier);
      }
    };

    public MultiPolygonUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
      super(aDecoder, aShapeSupplier);
    }

    /**
     * Collects polygons until the reader stops on a start tag, which happens at the closing tag of
     * the container. A container with no children gives an empty polygon array. Each unmarshal_1
     * call has to leave the reader on the next tag after its polygon, or the loop would never end.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      aReader.nextTag();
      List<ILcdPolygon> polygons = new ArrayList<ILcdPolygon>();
      while (aReader.isStartElement()) {
        polygons.add((ILcdPolygon) unmarshal_1(aReader.getName(), ILcdPolygon.class, aReader, aContext));
      }
      EditableComplexPolygon result = (EditableComplexPolygon) createShape(aContext);
      // The polygons are passed in document order, so the first polygon element becomes index 0.
      result.setPolygons(polygons.toArray(new ILcdPolygon[polygons.size()]));
      return result;
    }
  }

  /**
   * Decodes a dome from a center point and a radius into the TLcdLonLatHeightDome returned by
   * createShape.
   */
  public static class DomeUnmarshaller extends BoundsTypeUnmarshaller {

    public static final UnmarshallerFactory FACTORY = new UnmarshallerFactory() {
      @Override
      public ILcdXMLTypeUnmarshaller createUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
        return new DomeUnmarshaller(aDecoder, aShapeSupplier);
      }
    };

    public DomeUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
      super(aDecoder, aShapeSupplier);
    }

    /**
     * Works like SphereUnmarshaller. The center is applied with move3D, which keeps its height,
     * and then the radius is set.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      aReader.nextTag();
      ILcdPoint point = (ILcdPoint) unmarshal_1(aReader.getName(), ILcdPoint.class, aReader, aContext);

      double radius = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));

      TLcdLonLatHeightDome dome = (TLcdLonLatHeightDome) createShape(aContext);
      dome.move3D(point);
      dome.setRadius(radius);

      return dome;
    }
  }

  /**
   * Decodes a circle, given as a center and a radius with an optional unit attribute, into an
   * ILcd2DEditableCircle. Unlike the other factories, its FACTORY is typed with the class.
   */
  public static class CircleUnmarshaller extends BoundsTypeUnmarshaller {

    public static final UnmarshallerFactory<CircleUnmarshaller> FACTORY = new UnmarshallerFactory<CircleUnmarshaller>() {
      @Override
      public ILcdXMLTypeUnmarshaller<CircleUnmarshaller> createUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
        return new CircleUnmarshaller(aDecoder, aShapeSupplier);
      }
    };

    public CircleUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
      super(aDecoder, aShapeSupplier);
    }

    /**
     * After the center point is decoded, the reader is on the radius start tag. The uom attribute
     * is therefore checked there, before unmarshalSimpleElement_1 consumes the element. The center
     * is applied with move2D, so any Z value is dropped.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      aReader.nextTag();
      ILcdPoint aCenterPoint = (ILcdPoint) unmarshal_1(aReader.getName(), ILcdPoint.class, aReader, aContext);

      // check the uom attribute
      checkUom(getAttributeValue(aReader, GmlNames.uomAttr));

      double radius = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));

      ILcd2DEditableCircle circle = (ILcd2DEditableCircle) createShape(aContext);

      circle.move2D(aCenterPoint);
      circle.setRadius(radius);

      return circle;
    }

    /**
     * A missing attribute (null) passes. Any value other than DrawingXmlNames.UOM_NAMESPACE aborts
     * decoding with IllegalArgumentException, and the message names both the expected and the
     * found value.
     */
    private void checkUom(String aAttributeValue) {
      if (aAttributeValue != null &&
          !aAttributeValue.equals(DrawingXmlNames.UOM_NAMESPACE)) {
        throw new IllegalArgumentException("The value of the uom attribute for circles should be " + DrawingXmlNames.UOM_NAMESPACE + " and not " + aAttributeValue);
      }
    }
  }

  /**
   * Decodes a buffer around a base shape, given as a width, a join style and an end cap style,
   * into the ILcd2DEditableGeoBuffer returned by createShape.
   */
  public static class BufferUnmarshaller extends BoundsTypeUnmarshaller {

    public static final UnmarshallerFactory FACTORY = new UnmarshallerFactory() {
      @Override
      public ILcdXMLTypeUnmarshaller createUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
        return new BufferUnmarshaller(aDecoder, aShapeSupplier);
      }
    };

    public BufferUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
      super(aDecoder, aShapeSupplier);
    }

    /**
     * The two nextTag calls reach the base geometry inside its wrapper, and the nextTag after
     * decoding leaves that wrapper. The join-style element is still read, even though its value is
     * ignored, so that the end-cap element is the next one read.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      aReader.nextTag();
      aReader.nextTag();

      ILcdShape base_shape = (ILcdShape) unmarshal_1(aReader.getName(), ILcdShape.class, aReader, aContext);

      aReader.nextTag();

      double width = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));

      int join_style =
          parseJoinStyle(TLcdXMLBuiltInDatatypeConverter.parseString(unmarshalSimpleElement_1(aReader)));

      int end_cap_style =
          parseEndCapStyle(TLcdXMLBuiltInDatatypeConverter.parseString(unmarshalSimpleElement_1(aReader)));

      ILcd2DEditableGeoBuffer buffer = (ILcd2DEditableGeoBuffer) createShape(aContext);
      buffer.setBaseShape(base_shape);
      buffer.setWidth(width);
      buffer.setJoinStyle(join_style);
      buffer.setEndCapStyle(end_cap_style);

      return buffer;
    }

    private int parseJoinStyle(String aValue) {
      // the join style is fixed, the value is ignored
      return 1;
    }

    /**
     * "CAP_BUTT" maps to 2 and any other string maps to 1. For example "CAP_ROUND" gives 1. The
     * comparison calls equals on aValue, so the value must not be null.
     */
    private int parseEndCapStyle(String aValue) {
      if (aValue.equals("CAP_BUTT")) {
        return 2;
      } else {
        return 1;
      }
    }
  }

  /**
   * Decodes an elliptical arc into the ILcd2DEditableArc returned by createShape.
   */
  public static class ArcUnmarshaller extends BoundsTypeUnmarshaller {

    public static final UnmarshallerFactory FACTORY = new UnmarshallerFactory() {
      @Override
      public ILcdXMLTypeUnmarshaller createUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
        return new ArcUnmarshaller(aDecoder, aShapeSupplier);
      }
    };

    public ArcUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
      super(aDecoder, aShapeSupplier);
    }

    /**
     * Reads the center, then five values in order: semi-major, semi-minor, rotation, start angle
     * and arc angle. The arc angle is stored as read; for example start 45 with arc 90 spans from
     * 45 to 135. The center is applied with move2D, so any Z value is dropped.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      aReader.nextTag();
      ILcdPoint aCenterPoint = (ILcdPoint) unmarshal_1(aReader.getName(), ILcdPoint.class, aReader, aContext);

      double semi_major = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));
      double semi_minor = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));
      double rotation_angle = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));
      double start_angle = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));
      double arc_angle = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));

      ILcd2DEditableArc arc = (ILcd2DEditableArc) createShape(aContext);

      arc.move2D(aCenterPoint);
      arc.setA(semi_major);
      arc.setB(semi_minor);
      arc.setRotAngle(rotation_angle);
      arc.setStartAngle(start_angle);
      arc.setArcAngle(arc_angle);

      return arc;
    }
  }

  /**
   * Decodes an arc band into the ILcd2DEditableArcBand returned by createShape.
   */
  public static class ArcBandUnmarshaller extends BoundsTypeUnmarshaller {

    public static final UnmarshallerFactory FACTORY = new UnmarshallerFactory() {
      @Override
      public ILcdXMLTypeUnmarshaller createUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
        return new ArcBandUnmarshaller(aDecoder, aShapeSupplier);
      }
    };

    public ArcBandUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
      super(aDecoder, aShapeSupplier);
    }

    /**
     * Reads the center, then the minimum radius, maximum radius, start angle and arc angle, in
     * that order. The values are set as read, with no check that the minimum radius is below the
     * maximum.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      aReader.nextTag();
      ILcdPoint aCenterPoint = (ILcdPoint) unmarshal_1(aReader.getName(), ILcdPoint.class, aReader, aContext);

      double min_radius = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));
      double max_radius = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));
      double start_angle = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));
      double arc_angle = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));

      ILcd2DEditableArcBand arc_band = (ILcd2DEditableArcBand) createShape(aContext);

      arc_band.move2D(aCenterPoint);
      arc_band.setMinRadius(min_radius);
      arc_band.setMaxRadius(max_radius);
      arc_band.setStartAngle(start_angle);
      arc_band.setArcAngle(arc_angle);

      return arc_band;
    }
  }

  /**
   * Decodes a circular arc defined by three points into the ILcd2DEditableCircularArcBy3Points
   * returned by createShape.
   */
  public static class ArcBy3PointsUnmarshaller extends BoundsTypeUnmarshaller {

    public static final UnmarshallerFactory FACTORY = new UnmarshallerFactory() {
      @Override
      public ILcdXMLTypeUnmarshaller createUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
        return new ArcBy3PointsUnmarshaller(aDecoder, aShapeSupplier);
      }
    };

    public ArcBy3PointsUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
      super(aDecoder, aShapeSupplier);
    }

    /**
     * Three point elements are read in order as start, intermediate and end. Each call takes the
     * name of the element the reader is on at that moment. Only X and Y of each point are passed
     * on, so heights are dropped.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      aReader.nextTag();
      ILcdPoint startPoint = (ILcdPoint) unmarshal_1(aReader.getName(), ILcdPoint.class, aReader, aContext);
      ILcdPoint intermediatePoint = (ILcdPoint) unmarshal_1(aReader.getName(), ILcdPoint.class, aReader, aContext);
      ILcdPoint endPoint = (ILcdPoint) unmarshal_1(aReader.getName(), ILcdPoint.class, aReader, aContext);
      ILcd2DEditableCircularArcBy3Points arc = (ILcd2DEditableCircularArcBy3Points) createShape(aContext);
      arc.moveStartPoint2D(startPoint.getX(), startPoint.getY());
      arc.moveIntermediatePoint2D(intermediatePoint.getX(), intermediatePoint.getY());
      arc.moveEndPoint2D(endPoint.getX(), endPoint.getY());

      return arc;
    }
  }

  /**
   * Decodes a circular arc, given as start and end points plus a bulge, into the
   * ILcd2DEditableCircularArcByBulge returned by createShape.
   */
  public static class ArcByBulgeUnmarshaller extends BoundsTypeUnmarshaller {

    public static final UnmarshallerFactory FACTORY = new UnmarshallerFactory() {
      @Override
      public ILcdXMLTypeUnmarshaller createUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
        return new ArcByBulgeUnmarshaller(aDecoder, aShapeSupplier);
      }
    };

    public ArcByBulgeUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
      super(aDecoder, aShapeSupplier);
    }

    /**
     * Reads the start point, the end point, the bulge and then one more element, so that the
     * reader ends after all four children. The bulge is boxed as a Double and unboxed again by
     * setBulge. Only the X and Y of the points are used.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      aReader.nextTag();
      ILcdPoint startPoint = (ILcdPoint) unmarshal_1(aReader.getName(), ILcdPoint.class, aReader, aContext);
      ILcdPoint endPoint = (ILcdPoint) unmarshal_1(aReader.getName(), ILcdPoint.class, aReader, aContext);
      Double bulge = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));
      // the next element is read but not used
      unmarshalSimpleElement_1(aReader);

      ILcd2DEditableCircularArcByBulge arc = (ILcd2DEditableCircularArcByBulge) createShape(aContext);
      arc.moveStartPoint2D(startPoint.getX(), startPoint.getY());
      arc.moveEndPoint2D(endPoint.getX(), endPoint.getY());
      arc.setBulge(bulge);

      return arc;
    }
  }

  /**
   * Decodes a circular arc, given as a center, a radius and start and end angles, into the
   * ILcd2DEditableCircularArcByCenterPoint returned by createShape.
   */
  public static class ArcByCenterPointUnmarshaller extends BoundsTypeUnmarshaller {

    public static final UnmarshallerFactory FACTORY = new UnmarshallerFactory() {
      @Override
      public ILcdXMLTypeUnmarshaller createUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
        return new ArcByCenterPointUnmarshaller(aDecoder, aShapeSupplier);
      }
    };

    public ArcByCenterPointUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
      super(aDecoder, aShapeSupplier);
    }

    /**
     * The input gives an end angle, but the shape stores a span. The arc angle is therefore
     * computed as end minus start, with no wrapping: start 30 and end 120 give 90, while start 350
     * and end 10 give -340.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      aReader.nextTag();
      ILcdPoint center = (ILcdPoint) unmarshal_1(aReader.getName(), ILcdPoint.class, aReader, aContext);
      Double radius = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));
      Double startAngle = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));
      Double endAngle = TLcdXMLBuiltInDatatypeConverter.parseDouble(unmarshalSimpleElement_1(aReader));

      ILcd2DEditableCircularArcByCenterPoint arc = (ILcd2DEditableCircularArcByCenterPoint) createShape(aContext);
      arc.move2D(center);
      arc.setRadius(radius);
      arc.setStartAngle(startAngle);
      arc.setArcAngle(endAngle - startAngle);

      return arc;
    }
  }

  /**
   * Decodes a sequence of curve elements into the ILcdCompositeCurve returned by createShape.
   * Curves that cannot be decoded are logged and skipped.
   */
  public static class CompositeCurveUnmarshaller extends BoundsTypeUnmarshaller {

    public static final UnmarshallerFactory FACTORY = new UnmarshallerFactory() {
      @Override
      public ILcdXMLTypeUnmarshaller createUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
        return new CompositeCurveUnmarshaller(aDecoder, aShapeSupplier);
      }
    };

    /**
     * Hides the outer sLogger, so errors from this class are logged under TLcyDrawingFormat's
     * logger name.
     */
    private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyDrawingFormat.class.getName());

    public CompositeCurveUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
      super(aDecoder, aShapeSupplier);
    }

    /**
     * The composite is created before the loop, so a container with no members returns an empty
     * composite. Each pass uses one nextTag to enter a member wrapper and reach its curve element,
     * decodes the curve, and uses another nextTag to leave the wrapper. The loop stops once the
     * reader lands on the container's closing tag.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      aReader.nextTag();
      ILcdCompositeCurve compositeCurve = (ILcdCompositeCurve) createShape(aContext);
      while (!aReader.isEndElement()) {
        aReader.nextTag();
        QName curveElemName = aReader.getName();
        // Looks up an unmarshaller for the curve element's name first, so an element with no
        // registered curve unmarshaller is reported instead of passed to unmarshal_1.
        ILcdXMLUnmarshaller<ILcdCurve> curveUnmarshaller = getUnmarshaller(aReader.getName(), ILcdCurve.class);
        ILcdCurve curve = null;
        if (curveUnmarshaller != null) {
          curve = (ILcdCurve) unmarshal_1(curveUnmarshaller, aReader, aContext);
        }
        if (curve != null) {
          // Decoded curves are appended in document order to the composite's own curve list.
          compositeCurve.getCurves().add(curve);
        } else {
          // The message includes the shape supplier's display name and the element name, so a
          // failed member can be traced to its drawing type.
          sLogger.error("Error while decoding " + getShapeSupplier().getDisplayName() +
                        ": Failed to decode element " + curveElemName + " as " + ILcdCurve.class + ".");
        }
        aReader.nextTag();
      }
      return compositeCurve;
    }
  }

  /**
   * Inherits the decoding of CompositeCurveUnmarshaller unchanged. Its only addition is a FACTORY
   * that creates this subclass.
   */
  public static class DefaultCompositeCurveUnmarshaller extends CompositeCurveUnmarshaller {

    public static final UnmarshallerFactory FACTORY = new UnmarshallerFactory() {
      @Override
      public ILcdXMLTypeUnmarshaller createUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
        return new DefaultCompositeCurveUnmarshaller(aDecoder, aShapeSupplier);
      }
    };

    public DefaultCompositeCurveUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
      super(aDecoder, aShapeSupplier);
    }
  }

  /**
   * Decodes a point list into the TLcdLonLatRhumbPolyline returned by createShape.
   */
  public static class RhumbPolylineUnmarshaller extends BoundsTypeUnmarshaller{

    public static final UnmarshallerFactory FACTORY = new UnmarshallerFactory() {
      @Override
      public ILcdXMLTypeUnmarshaller createUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
        return new RhumbPolylineUnmarshaller(aDecoder, aShapeSupplier);
      }
    };

    public RhumbPolylineUnmarshaller(final TLcdXMLSchemaBasedDecoder aDecoder, final ALcyShapeSupplier aShapeSupplier) {
      super(aDecoder, aShapeSupplier);
    }

    /**
     * Copies each decoded point into the created polyline with insert2DPoint at index i. Only X
     * and Y are kept, and the points stay in document order; for example, three points give
     * indices 0, 1 and 2. An empty list leaves the shape as createShape returned it.
     */
    @Override
    public Object unmarshalType(final Object aObject, final XMLStreamReader aReader, final ILcdXMLDocumentContext aContext) throws XMLStreamException {
      aReader.nextTag();

      //base geometry
      ILcdPointList pointList = (ILcdPointList) unmarshal_1(aReader.getName(), ILcdPointList.class, aReader, aContext);

      TLcdLonLatRhumbPolyline rhumbPolyline = (TLcdLonLatRhumbPolyline) createShape(aContext);
      // Assigning the shape to an ILcd2DEditablePointList variable makes insert2DPoint available
      // through that interface.
      ILcd2DEditablePointList editableRhumbPolyline = rhumbPolyline;
      for (int i = 0; i < pointList.getPointCount(); i++) {
        ILcdPoint point = pointList.getPoint(i);
        editableRhumbPolyline.insert2DPoint(i, point.getX(), point.getY());
      }

      return rhumbPolyline;
    }
  }

  /**
   * Decodes a point list into the TLcdLonLatRhumbPolygon returned by createShape, in the same way
   * as RhumbPolylineUnmarshaller.
   */
  public static class RhumbPolygonUnmarshaller extends BoundsTypeUnmarshaller{

    public static final UnmarshallerFactory FACTORY = new UnmarshallerFactory() {
      @Override
      public ILcdXMLTypeUnmarshaller createUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
        return new RhumbPolygonUnmarshaller(aDecoder, aShapeSupplier);
      }
    };

    public RhumbPolygonUnmarshaller(final TLcdXMLSchemaBasedDecoder aDecoder, final ALcyShapeSupplier aShapeSupplier) {
      super(aDecoder, aShapeSupplier);
    }

    /**
     * Each decoded point is inserted at its own index, with its height dropped, so the polygon's
     * vertex order follows the document.
     */
    @Override
    public Object unmarshalType(final Object aObject, final XMLStreamReader aReader, final ILcdXMLDocumentContext aContext) throws XMLStreamException {
      aReader.nextTag();

      //base geometry
      ILcdPointList pointList = (ILcdPointList) unmarshal_1(aReader.getName(), ILcdPointList.class, aReader, aContext);

      TLcdLonLatRhumbPolygon rhumbPolygon = (TLcdLonLatRhumbPolygon) createShape(aContext);
      ILcd2DEditablePointList editableRhumbPolyline = rhumbPolygon;
      for (int i = 0; i < pointList.getPointCount(); i++) {
        ILcdPoint point = pointList.getPoint(i);
        editableRhumbPolyline.insert2DPoint(i, point.getX(), point.getY());
      }

      return rhumbPolygon;
    }
  }

  /**
   * Decodes a circle through three points into the ILcd2DEditableCircleBy3Points returned by
   * createShape.
   */
  public static class CircleBy3PointsUnmarshaller extends BoundsTypeUnmarshaller {

    public static final UnmarshallerFactory FACTORY = new UnmarshallerFactory() {
      @Override
      public ILcdXMLTypeUnmarshaller createUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
        return new CircleBy3PointsUnmarshaller(aDecoder, aShapeSupplier);
      }
    };

    public CircleBy3PointsUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier) {
      super(aDecoder, aShapeSupplier);
    }

    /**
     * The three point elements are read in order. The third one, held in endPoint, becomes the
     * second intermediate point of the circle. Only X and Y are used.
     */
    @Override
    public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      aReader.nextTag();
      ILcdPoint startPoint = (ILcdPoint) unmarshal_1(aReader.getName(), ILcdPoint.class, aReader, aContext);
      ILcdPoint intermediatePoint = (ILcdPoint) unmarshal_1(aReader.getName(), ILcdPoint.class, aReader, aContext);
      ILcdPoint endPoint = (ILcdPoint) unmarshal_1(aReader.getName(), ILcdPoint.class, aReader, aContext);
      ILcd2DEditableCircleBy3Points circle = (ILcd2DEditableCircleBy3Points) createShape(aContext);
      circle.moveStartPoint2D(startPoint.getX(), startPoint.getY());
      circle.moveFirstIntermediatePoint2D(intermediatePoint.getX(), intermediatePoint.getY());
      circle.moveSecondIntermediatePoint2D(endPoint.getX(), endPoint.getY());

      return circle;
    }
  }

}
