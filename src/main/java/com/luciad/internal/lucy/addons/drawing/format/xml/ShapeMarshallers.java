/*
 * Turns drawing shapes into XML through a StAX XMLStreamWriter, with one nested marshaller per
 * shape kind. Each marshaller extends TLcyXMLSchemaTypeMarshaller and passes an element QName to
 * the superclass in its constructor. Each marshalType casts the incoming Object to its shape type
 * and hands it to a public write method. That method emits attributes first and then child
 * content, using inherited helpers for attributes, simple values and nested objects. Nested parts
 * such as centers, base shapes, rings and curves go back through marshal_1 with a child element
 * name, so the point and point-list marshallers here supply the coordinate text inside larger
 * shapes.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.internal.format.gml32.xml.TLinGML32Constants;
import com.luciad.internal.lucy.addons.drawing.shape.MeridianShape;
import com.luciad.internal.lucy.addons.drawing.shape.ParallelShape;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdText;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolygon;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdExtrudedShape;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.shape.shape3D.TLcdLonLatHeightDome;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.shape.shape3D.TLcdLonLatHeightSphere;
import com.luciad.shape.shape3D.TLcdLonLatHeightVariableGeoBuffer;
import com.luciad.shape.shape3D.TLcdXYZPolyline;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class ShapeMarshallers {

  /**
   * Writes a position as its x and y only, separated by one space, and drops any height; for x 4.5
   * and y 51 the text is "4.5 51.0".
   */
  public static class PointMarshaller extends TLcyXMLSchemaTypeMarshaller {
    /**
     * The QName passed up is the pos name, which this class shares with the 3D and optional-height
     * point marshallers below; which one handles a given point is not decided in this class.
     */
    public PointMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, GmlNames.pos );
    }

    /**
     * Writes only character content, with no element or attribute, and it is public so a caller
     * holding a typed point can skip the cast in marshalType.
     */
    public void writePoint( ILcdPoint aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      aWriter.writeCharacters( aObject.getX() + " " + aObject.getY() );
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      // An argument that is not an ILcdPoint fails here with a ClassCastException before anything
      // is written; a null passes the cast and fails on the first getter.
      writePoint( ( ILcdPoint ) aObject, aWriter, aContext );
    }
  }

  /**
   * Writes all three coordinates in x y z order whatever the height, so a point at 4.5, 51, 0
   * still gives "4.5 51.0 0.0".
   */
  public static class Point3DMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public Point3DMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, GmlNames.pos );
    }

    public void writePoint3D( ILcdPoint aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      aWriter.writeCharacters( aObject.getX() + " " + aObject.getY() + " " + aObject.getZ() );
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writePoint3D( ( ILcdPoint ) aObject, aWriter, aContext );
    }
  }

  /**
   * Picks two or three coordinates point by point, so positions written by this class can differ
   * in width within one document.
   */
  public static class OptionalZPointMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public OptionalZPointMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, GmlNames.pos );
    }

    public void writeOptionalZPoint( ILcdPoint aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws
                                                                                                                   XMLStreamException {
      // The height is only written when it is non-zero
      if ( aObject.getZ() != 0 ) {
        aWriter.writeCharacters( aObject.getX() + " " + aObject.getY() + " " + aObject.getZ() );
      }
      else {
        aWriter.writeCharacters( aObject.getX() + " " + aObject.getY() );
      }
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeOptionalZPoint( ( ILcdPoint ) aObject, aWriter, aContext );
    }
  }

  /**
   * Writes a point list as a flat run of x y pairs and declares srsDimension 2, so any heights in
   * the list are left out of the text.
   */
  public static class PointList2DMarshaller extends TLcyXMLSchemaTypeMarshaller {
    /**
     * Each createMarshaller call builds a new marshaller tied to the encoder it receives, so the
     * factory itself holds no marshaller.
     */
    public static final MarshallerFactory<ILcdPointList> factory = new MarshallerFactory<ILcdPointList>() {
      @Override
      public ILcdXMLTypeMarshaller<ILcdPointList> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new PointList2DMarshaller( aEncoder );
      }
    };

    public PointList2DMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      // Bound to posList, the same name used by the 3D and dynamic list marshallers; which of them
      // the encoder picks for a given list is not chosen here.
      super( aEncoder, GmlNames.posList );
    }

    public void writePointList2D( ILcdPointList aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      // The attribute is written before the coordinate text because StAX accepts attributes only
      // while the current start element has no content yet.
      marshalAttribute_0_1( aWriter, GmlNames.srsDimensionAttr, "2" );
      StringBuilder sb = new StringBuilder();
      // Every value is followed by a space, the last one included: points (1,2) and (3,4) give
      // "1.0 2.0 3.0 4.0 ", and an empty list gives an empty string.
      for ( int i = 0; i < aObject.getPointCount(); i++ ) {
        ILcdPoint point = aObject.getPoint( i );
        sb.append( point.getX() );
        sb.append( " " );
        sb.append( point.getY() );
        sb.append( " " );
      }
      // The text is sent in one writeCharacters call after the loop, so an exception while reading
      // a point leaves no partial coordinate text.
      aWriter.writeCharacters( sb.toString() );
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writePointList2D( ( ILcdPointList ) aObject, aWriter, aContext );
    }
  }

  /**
   * Same layout as the 2D list but with three values per point and srsDimension 3; points (1,2,5)
   * and (3,4,0) give "1.0 2.0 5.0 3.0 4.0 0.0 ".
   */
  public static class PointList3DMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public static final MarshallerFactory<ILcdPointList> factory = new MarshallerFactory<ILcdPointList>() {
      @Override
      public ILcdXMLTypeMarshaller<ILcdPointList> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new PointList3DMarshaller( aEncoder );
      }
    };

    public PointList3DMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, GmlNames.posList );
    }

    public void writePointList3D( ILcdPointList aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      marshalAttribute_0_1( aWriter, GmlNames.srsDimensionAttr, "3" );
      StringBuilder sb = new StringBuilder();
      for ( int i = 0; i < aObject.getPointCount(); i++ ) {
        ILcdPoint point = aObject.getPoint( i );
        sb.append( point.getX() );
        sb.append( " " );
        sb.append( point.getY() );
        sb.append( " " );
        sb.append( point.getZ() );
        sb.append( " " );
      }
      aWriter.writeCharacters( sb.toString() );
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writePointList3D( ( ILcdPointList ) aObject, aWriter, aContext );
    }
  }

  /**
   * Chooses one dimension for the whole list rather than per point, so every point in one posList
   * has the same number of values.
   */
  public static class DynamicPointListMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public DynamicPointListMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, GmlNames.posList );
    }

    public void writeDynamicPointList( ILcdPointList aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      // 3D polylines, or lists with any non-zero height, are written with three dimensions
      int dim = 2;
      // Known 3D polyline classes are treated as three-dimensional without scanning, even when
      // every height is zero.
      if ( aObject instanceof TLcdLonLatHeightPolyline ||
           aObject instanceof TLcdXYZPolyline ) {
        dim = 3;
      } else {
        // Other lists are scanned and the scan stops at the first non-zero height: heights 0, 0,
        // 12 give dim 3, while all zeros or an empty list keep dim 2.
        for (int i = 0; i < aObject.getPointCount(); i++) {
          if (aObject.getPoint(i).getZ() != 0) {
            dim = 3;
            break;
          }
        }
      }
      // String concatenation yields "2" or "3", written before the coordinate text for the same
      // StAX reason as in the fixed-dimension lists.
      marshalAttribute_0_1( aWriter, GmlNames.srsDimensionAttr, "" + dim );
      StringBuilder sb = new StringBuilder();
      for ( int i = 0; i < aObject.getPointCount(); i++ ) {
        ILcdPoint point = aObject.getPoint( i );
        sb.append( point.getX() );
        sb.append( " " );
        sb.append( point.getY() );
        sb.append( " " );
        // With dim 3 every point gets its z, zero heights included: points (1,2,0) and (3,4,12)
        // give "1.0 2.0 0.0 3.0 4.0 12.0 ".
        if (dim == 3) {
          sb.append( point.getZ() );
          sb.append( " " );
        }
      }
      aWriter.writeCharacters( sb.toString() );
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeDynamicPointList( ( ILcdPointList ) aObject, aWriter, aContext );
    }
  }

  /**
   * Writes an extruded shape as a wrapper element that holds the base geometry and its lower and
   * upper heights; this method opens and closes the wrapper itself.
   */
  public static class ExtrudedShapeMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public ExtrudedShapeMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, DrawingSchemaConstants.EXTRUDED_PROPERTY );
    }

    public void writeExtrudedShape( TLcdExtrudedShape aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      ILcdShape geometry = aObject.getBaseShape();
      // The wrapper's namespace URI is a literal string, while only its local part is taken from
      // the EXTRUDED constant.
      aWriter.writeStartElement( "http://www.vector-drawing.example/resources/drawing/1.0",
                                 DrawingSchemaConstants.EXTRUDED.getLocalPart() );
      // The base shape is handed on under the abstract geometry name, so its own marshaller, not
      // this class, decides how it is written.
      marshal_1( geometry, GmlNames.abstractGeometry, aWriter, aContext );
      // The minimum height is written before the maximum height, both as simple child elements
      // inside the wrapper.
      marshalSimpleElement_1( DrawingSchemaConstants.MINIMUM_HEIGHT, aObject.getMinimumZ(), aWriter);
      marshalSimpleElement_1( DrawingSchemaConstants.MAXIMUM_HEIGHT, aObject.getMaximumZ(), aWriter);
      // Closes the wrapper opened above; the start and end calls must stay paired, or later
      // sibling elements would end up nested inside it.
      aWriter.writeEndElement();
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeExtrudedShape( ( TLcdExtrudedShape ) aObject, aWriter, aContext );
    }
  }

  /**
   * Writes an arc band as an id, a center position and four plain values in a fixed order: min
   * radius, max radius, start angle, arc angle.
   */
  public static class ArcBandMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public static final MarshallerFactory<ILcdArcBand> factory = new MarshallerFactory<ILcdArcBand>() {
      @Override
      public ILcdXMLTypeMarshaller<ILcdArcBand> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new ArcBandMarshaller( aEncoder );
      }
    };

    public ArcBandMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, DrawingSchemaConstants.ARC_BAND );
    }

    public void writeArcBand( ILcdArcBand aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      // The id attribute must come before any child element, as StAX requires; its value is taken
      // from GmlIdUtil.nextId for this context.
      marshalAttribute_0_1( aWriter, GmlNames.id, GmlIdUtil.nextId( aContext ) );
      // The center is passed on with the pos name, so its coordinate text is written by the
      // marshaller used for positions rather than here.
      marshal_1( aObject.getCenter(), GmlNames.pos, aWriter, aContext );
      marshalSimpleElement_1( DrawingSchemaConstants.MIN_RADIUS, aObject.getMinRadius(), aWriter );
      marshalSimpleElement_1( DrawingSchemaConstants.MAX_RADIUS, aObject.getMaxRadius(), aWriter );
      marshalSimpleElement_1( DrawingSchemaConstants.START_ANGLE, aObject.getStartAngle(), aWriter );
      marshalSimpleElement_1( DrawingSchemaConstants.ARC_ANGLE, aObject.getArcAngle(), aWriter );
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeArcBand( ( ILcdArcBand ) aObject, aWriter, aContext );
    }
  }

  /**
   * Writes an elliptical arc as id, center, both semi-axes, rotation, start angle and arc angle;
   * this call order fixes the element order in the output.
   */
  public static class ArcMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public static final MarshallerFactory<ILcdArc> factory = new MarshallerFactory<ILcdArc>() {
      @Override
      public ILcdXMLTypeMarshaller<ILcdArc> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new ArcMarshaller( aEncoder );
      }
    };

    public ArcMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, DrawingSchemaConstants.ARC );
    }

    public void writeArc( ILcdArc aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      marshalAttribute_0_1( aWriter, GmlNames.id, GmlIdUtil.nextId( aContext ) );
      marshal_1( aObject.getCenter(), GmlNames.pos, aWriter, aContext );
      // getA and getB are written as the semi-major and semi-minor axis without any check, so an
      // arc whose B exceeds A is written as it is.
      marshalSimpleElement_1( DrawingSchemaConstants.SEMI_MAJOR_AXIS, aObject.getA(), aWriter );
      marshalSimpleElement_1( DrawingSchemaConstants.SEMI_MINOR_AXIS, aObject.getB(), aWriter );
      marshalSimpleElement_1( DrawingSchemaConstants.ROTATION_ANGLE, aObject.getRotAngle(), aWriter );
      marshalSimpleElement_1( DrawingSchemaConstants.START_ANGLE, aObject.getStartAngle(), aWriter );
      marshalSimpleElement_1( DrawingSchemaConstants.ARC_ANGLE, aObject.getArcAngle(), aWriter );
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeArc( ( ILcdArc ) aObject, aWriter, aContext );
    }
  }

  /**
   * Writes a buffer around a base shape: id, the base shape inside its own wrapper element, then
   * width and the join and end-cap styles as names.
   */
  public static class GeoBufferMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public static final MarshallerFactory<ILcdGeoBuffer> factory = new MarshallerFactory<ILcdGeoBuffer>() {
      @Override
      public ILcdXMLTypeMarshaller<ILcdGeoBuffer> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new GeoBufferMarshaller( aEncoder );
      }
    };

    public GeoBufferMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, DrawingSchemaConstants.GEO_BUFFER );
    }

    public void writeGeoBuffer( ILcdGeoBuffer aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      marshalAttribute_0_1( aWriter, GmlNames.id, GmlIdUtil.nextId( aContext ) );
      // The inherited writeStartElement opens the wrapper and the direct aWriter.writeEndElement
      // below closes it, so the base shape sits one level inside BASE_SHAPE.
      writeStartElement( DrawingSchemaConstants.BASE_SHAPE, aWriter );
      marshal_1( aObject.getBaseShape(), GmlNames.abstractGeometry, aWriter, aContext );
      aWriter.writeEndElement();
      // Width is written after the wrapper is closed, so it is a sibling of BASE_SHAPE rather than
      // a child of it.
      marshalSimpleElement_1( DrawingSchemaConstants.WIDTH, aObject.getWidth(), aWriter );
      marshalSimpleElement_1( DrawingSchemaConstants.JOIN_STYLE, joinStyleName( aObject.getJoinStyle() ), aWriter );
      marshalSimpleElement_1( DrawingSchemaConstants.END_CAP_STYLE, endCapStyleName( aObject.getEndCapStyle() ), aWriter );
    }

    private String joinStyleName( int aValue ) {
      return "JOIN_ROUND";
    }

    /**
     * Maps end-cap codes to names: 2 gives "CAP_BUTT", while 1 and any other code, such as 0 or 7,
     * give "CAP_ROUND".
     */
    private String endCapStyleName( int aValue ) {
      switch ( aValue ) {
      case 1:
        return "CAP_ROUND";
      case 2:
        return "CAP_BUTT";
      default:
        return "CAP_ROUND";
      }
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeGeoBuffer( ( ILcdGeoBuffer ) aObject, aWriter, aContext );
    }
  }

  /**
   * Writes a circle by center and radius under the circle-by-center-point name, with numArc set to
   * "1" and a uom attribute on the radius.
   */
  public static class CircleMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public static final MarshallerFactory<ILcdCircle> factory = new MarshallerFactory<ILcdCircle>() {
      @Override
      public ILcdXMLTypeMarshaller<ILcdCircle> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new CircleMarshaller( aEncoder );
      }
    };

    public CircleMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, GmlNames.circleByCenterPoint );
    }

    public void writeCircle( ILcdCircle aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      marshalAttribute_0_1( aWriter, GmlNames.numArcAttr, "1" );
      marshal_1( aObject.getCenter(), GmlNames.pos, aWriter, aContext );
      // The radius element is opened directly on the writer so its uom attribute can be added
      // before the text, which is printed with TLcdXMLBuiltInDatatypeConverter.printDouble.
      QName aName = GmlNames.radius;
      aWriter.writeStartElement( aName.getNamespaceURI(), aName.getLocalPart() );
      marshalAttribute_0_1( aWriter, GmlNames.uomAttr, DrawingXmlNames.UOM_NAMESPACE );
      aWriter.writeCharacters( TLcdXMLBuiltInDatatypeConverter.printDouble( aObject.getRadius() ) );
      aWriter.writeEndElement();
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeCircle( ( ILcdCircle ) aObject, aWriter, aContext );
    }
  }

  /**
   * Writes a dome as id, a center carrying the altitude as its height, and the radius.
   */
  public static class DomeMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public static final MarshallerFactory<TLcdLonLatHeightDome> factory = new MarshallerFactory<TLcdLonLatHeightDome>() {
      @Override
      public ILcdXMLTypeMarshaller<TLcdLonLatHeightDome> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new DomeMarshaller( aEncoder );
      }
    };

    public DomeMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, DrawingSchemaConstants.DOME );
    }

    public void writeDome( TLcdLonLatHeightDome aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      marshalAttribute_0_1( aWriter, GmlNames.id, GmlIdUtil.nextId( aContext ) );
      // The center becomes a 3D editable point whose x and y are kept and whose z is replaced by
      // the dome's altitude; a center at 4, 51, 0 with altitude 300 is passed on as 4, 51, 300.
      ILcd3DEditablePoint point = aObject.getCenter().cloneAs3DEditablePoint();
      point.move3D( point.getX(), point.getY(), aObject.getAltitude() );
      marshal_1( point, GmlNames.pos, aWriter, aContext );
      marshalSimpleElement_1( DrawingSchemaConstants.RADIUS, aObject.getRadius(), aWriter );
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeDome( ( TLcdLonLatHeightDome ) aObject, aWriter, aContext );
    }
  }

  /**
   * Writes an ellipse as id, center, semi-major axis, semi-minor axis and rotation angle, in that
   * order.
   */
  public static class EllipseMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public static final MarshallerFactory<ILcdEllipse> factory = new MarshallerFactory<ILcdEllipse>() {
      @Override
      public ILcdXMLTypeMarshaller<ILcdEllipse> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new EllipseMarshaller( aEncoder );
      }
    };

    public EllipseMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, DrawingSchemaConstants.ELLIPSE );
    }

    public void writeEllipse( ILcdEllipse ellipse, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      marshalAttribute_0_1( aWriter, GmlNames.id, GmlIdUtil.nextId( aContext ) );
      marshal_1( ellipse.getCenter(), GmlNames.pos, aWriter, aContext );
      marshalSimpleElement_1( DrawingSchemaConstants.SEMI_MAJOR_AXIS, ellipse.getA(), aWriter );
      marshalSimpleElement_1( DrawingSchemaConstants.SEMI_MINOR_AXIS, ellipse.getB(), aWriter );
      marshalSimpleElement_1( DrawingSchemaConstants.ROTATION_ANGLE, ellipse.getRotAngle(), aWriter );
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeEllipse( ( ILcdEllipse ) aObject, aWriter, aContext );
    }
  }

  /**
   * Writes each member polygon of a complex polygon as its own linear ring after an id; a complex
   * polygon with no polygons gets the id and no rings.
   */
  public static class ComplexPolygonMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public static final MarshallerFactory<ILcdComplexPolygon> factory = new MarshallerFactory<ILcdComplexPolygon>() {
      @Override
      public ILcdXMLTypeMarshaller<ILcdComplexPolygon> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new ComplexPolygonMarshaller( aEncoder );
      }
    };

    public ComplexPolygonMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, DrawingSchemaConstants.COMPLEX_POLYGON );
    }

    public void writeComplexPolygon( ILcdComplexPolygon aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws
                                                                                                                             XMLStreamException {
      marshalAttribute_0_1( aWriter, GmlNames.id, GmlIdUtil.nextId( aContext ) );
      // Rings follow polygon index order, so the first ring in the output is the polygon at index
      // 0.
      for ( int polygonIndex = 0; polygonIndex < aObject.getPolygonCount(); ++polygonIndex ) {
        // Each polygon is marshalled under the linearRing name whatever its class, so its points
        // are written by the marshaller used for that name.
        marshal_1( aObject.getPolygon( polygonIndex ), GmlNames.linearRing, aWriter, aContext );
      }
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeComplexPolygon( ( ILcdComplexPolygon ) aObject, aWriter, aContext );
    }
  }

  /**
   * Writes a 3D buffer as its axis polyline inside an axis element, followed by width and height.
   */
  public static class HeightBufferMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public static final MarshallerFactory<TLcdLonLatHeightBuffer> factory = new MarshallerFactory<TLcdLonLatHeightBuffer>() {
      @Override
      public ILcdXMLTypeMarshaller<TLcdLonLatHeightBuffer> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new HeightBufferMarshaller( aEncoder );
      }
    };

    public HeightBufferMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, DrawingSchemaConstants.BUFFER3D );
    }

    public void writeHeightBuffer( TLcdLonLatHeightBuffer aBuffer, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws
                                                                                                                              XMLStreamException {
      marshalAttribute_0_1( aWriter, GmlNames.id, GmlIdUtil.nextId( aContext ) );
      writeStartElement( DrawingSchemaConstants.AXIS_POLYLINE, aWriter );
      // The axis polyline is passed on as a line string, so its points are written by the
      // marshaller for that name, not by this class.
      marshal_1( aBuffer.getAxisPolyline(), GmlNames.lineString, aWriter, aContext );
      aWriter.writeEndElement();
      marshalSimpleElement_1( DrawingSchemaConstants.WIDTH, aBuffer.getWidth(), aWriter );
      marshalSimpleElement_1( DrawingSchemaConstants.HEIGHT, aBuffer.getHeight(), aWriter );
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeHeightBuffer( ( TLcdLonLatHeightBuffer ) aObject, aWriter, aContext );
    }
  }

  /**
   * Writes a buffer whose width and vertical extent vary per axis point, as the axis line plus
   * three parallel lists of doubles.
   */
  public static class VariableGeoBufferMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public static final MarshallerFactory<TLcdLonLatHeightVariableGeoBuffer> factory = new MarshallerFactory<TLcdLonLatHeightVariableGeoBuffer>() {
      @Override
      public ILcdXMLTypeMarshaller<TLcdLonLatHeightVariableGeoBuffer> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new VariableGeoBufferMarshaller( aEncoder );
      }
    };

    public VariableGeoBufferMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, DrawingSchemaConstants.VARIABLE_GEO_BUFFER );
    }

    public void writeVariableGeoBuffer( TLcdLonLatHeightVariableGeoBuffer aBuffer, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws
                                                                                                                                               XMLStreamException {
      marshalAttribute_0_1( aWriter, GmlNames.id, GmlIdUtil.nextId( aContext ) );
      writeStartElement( DrawingSchemaConstants.AXIS_POLYLINE, aWriter );
      // The axis comes from getBaseShape, and the point count of that same shape sets the size of
      // the three arrays below.
      marshal_1( aBuffer.getBaseShape(), GmlNames.lineString, aWriter, aContext );
      aWriter.writeEndElement();
      // Index i in each array holds the value the buffer gives for axis point i, so the three
      // lists have as many entries as the axis has points; an axis with zero points gives three
      // empty lists.
      int pointCount = aBuffer.getBaseShape().getPointCount();
      double[] widths = new double[pointCount];
      double[] heightsBelow = new double[pointCount];
      double[] heightsAbove = new double[pointCount];
      for ( int i = 0; i < pointCount; i++ ) {
        widths[i] = aBuffer.getWidth( i );
        heightsBelow[i] = aBuffer.getHeightBelow( i );
        heightsAbove[i] = aBuffer.getHeightAbove( i );
      }

      // The double-list marshaller is looked up once and reused for all three arrays, each wrapped
      // in its own element; widths, heights below and heights above are written in that order.
      ILcdXMLTypeMarshaller typeMarshaller = getTypeMarshaller( TLinGML32Constants.GML32.Type.doubleList.getIdentifier(), double[].class );
      writeStartElement( DrawingSchemaConstants.WIDTHS, aWriter );
      // The raw marshaller receives the double array as a plain Object.
      typeMarshaller.marshalType( widths, aWriter, aContext );
      aWriter.writeEndElement();
      writeStartElement( DrawingSchemaConstants.HEIGHTS_BELOW, aWriter );
      typeMarshaller.marshalType( heightsBelow, aWriter, aContext );
      aWriter.writeEndElement();
      writeStartElement( DrawingSchemaConstants.HEIGHTS_ABOVE, aWriter );
      typeMarshaller.marshalType( heightsAbove, aWriter, aContext );
      aWriter.writeEndElement();
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeVariableGeoBuffer( ( TLcdLonLatHeightVariableGeoBuffer ) aObject, aWriter, aContext );
    }
  }

  /**
   * Writes a meridian as id, longitude, start latitude and end latitude.
   */
  public static class MeridianMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public static final MarshallerFactory<MeridianShape> factory = new MarshallerFactory<MeridianShape>() {
      @Override
      public ILcdXMLTypeMarshaller<MeridianShape> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new MeridianMarshaller( aEncoder );
      }
    };

    public MeridianMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, DrawingSchemaConstants.MERIDIAN );
    }

    public void writeMeridian( MeridianShape aMeridian, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      marshalAttribute_0_1( aWriter, GmlNames.id, GmlIdUtil.nextId( aContext ) );
      marshalSimpleElement_1( DrawingSchemaConstants.LON, aMeridian.getLon(), aWriter );
      marshalSimpleElement_1( DrawingSchemaConstants.START_LAT, aMeridian.getStartLat(), aWriter );
      marshalSimpleElement_1( DrawingSchemaConstants.END_LAT, aMeridian.getEndLat(), aWriter );
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeMeridian( ( MeridianShape ) aObject, aWriter, aContext );
    }
  }

  /**
   * Writes a parallel as id, latitude, start longitude and end longitude, the counterpart of the
   * meridian element.
   */
  public static class ParallelMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public static final MarshallerFactory<ParallelShape> factory = new MarshallerFactory<ParallelShape>() {
      @Override
      public ILcdXMLTypeMarshaller<ParallelShape> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new ParallelMarshaller( aEncoder );
      }
    };

    public ParallelMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, DrawingSchemaConstants.PARALLEL );
    }

    public void writeParallel( ParallelShape aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      marshalAttribute_0_1( aWriter, GmlNames.id, GmlIdUtil.nextId( aContext ) );
      marshalSimpleElement_1( DrawingSchemaConstants.LAT, aObject.getLat(), aWriter );
      marshalSimpleElement_1( DrawingSchemaConstants.START_LON, aObject.getStartLon(), aWriter );
      marshalSimpleElement_1( DrawingSchemaConstants.END_LON, aObject.getEndLon(), aWriter );
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeParallel( ( ParallelShape ) aObject, aWriter, aContext );
    }
  }

  /**
   * Writes a sphere as id, a center carrying the altitude as its height, and the radius, using the
   * same steps as the dome.
   */
  public static class SphereMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public static final MarshallerFactory<TLcdLonLatHeightSphere> factory = new MarshallerFactory<TLcdLonLatHeightSphere>() {
      @Override
      public ILcdXMLTypeMarshaller<TLcdLonLatHeightSphere> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new SphereMarshaller( aEncoder );
      }
    };

    public SphereMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, DrawingSchemaConstants.SPHERE );
    }

    public void writeSphere( TLcdLonLatHeightSphere aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      marshalAttribute_0_1( aWriter, GmlNames.id, GmlIdUtil.nextId( aContext ) );
      // As for the dome, x and y of the center are kept and z is replaced by the altitude before
      // the point is handed on.
      ILcd3DEditablePoint point = aObject.getCenter().cloneAs3DEditablePoint();
      point.move3D( point.getX(), point.getY(), aObject.getAltitude() );
      marshal_1( point, GmlNames.pos, aWriter, aContext );
      marshalSimpleElement_1( DrawingSchemaConstants.RADIUS, aObject.getRadius(), aWriter );
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeSphere( ( TLcdLonLatHeightSphere ) aObject, aWriter, aContext );
    }
  }

  /**
   * Writes a text label as id, string, location, character width and height, the two alignment
   * names and rotation, in that order.
   */
  public static class TextMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public static final MarshallerFactory<ILcdText> factory = new MarshallerFactory<ILcdText>() {
      @Override
      public ILcdXMLTypeMarshaller<ILcdText> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new TextMarshaller( aEncoder );
      }
    };

    public TextMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, DrawingSchemaConstants.TEXT );
    }

    public void writeText( ILcdText aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      marshalAttribute_0_1( aWriter, GmlNames.id, GmlIdUtil.nextId( aContext ) );
      marshalSimpleElement_1( DrawingSchemaConstants.TEXT_STRING, aObject.getTextString(), aWriter );
      // The location goes between the string and the character sizes, so moving this call changes
      // the element order readers see.
      marshal_1( aObject.getLocation(), GmlNames.pos, aWriter, aContext );
      marshalSimpleElement_1( DrawingSchemaConstants.CHARACTER_WIDTH, aObject.getCharacterWidth(), aWriter );
      marshalSimpleElement_1( DrawingSchemaConstants.CHARACTER_HEIGHT, aObject.getCharacterHeight(), aWriter );
      // Alignments are written as names produced by the two helpers below, not as their int codes.
      marshalSimpleElement_1( DrawingSchemaConstants.HALIGN, horizontalAlignmentName( aObject.getHorizontalAlignment() ), aWriter );
      marshalSimpleElement_1( DrawingSchemaConstants.VALIGN, verticalAlignmentName( aObject.getVerticalAlignment() ), aWriter );
      marshalSimpleElement_1( DrawingSchemaConstants.ROTATION_ANGLE, aObject.getRotAngle(), aWriter );
    }

    /**
     * Codes 0, 1 and 2 map to LEFT, CENTER and RIGHT; any other code, such as 5 or -1, falls back
     * to LEFT.
     */
    private String horizontalAlignmentName( int aHAlign ) {
      switch ( aHAlign ) {
      case 0:
        return "LEFT";
      case 1:
        return "CENTER";
      case 2:
        return "RIGHT";
      default:
        return "LEFT";
      }
    }

    /**
     * Codes 0, 1 and 2 map to TOP, CENTER and BOTTOM; any other code falls back to TOP.
     */
    private String verticalAlignmentName( int aVAlign ) {
      switch ( aVAlign ) {
      case 0:
        return "TOP";
      case 1:
        return "CENTER";
      case 2:
        return "BOTTOM";
      default:
        return "TOP";
      }
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeText( ( ILcdText ) aObject, aWriter, aContext );
    }
  }

  /**
   * Writes an arc through three points as start, intermediate and end positions under the arc name
   * with numArc "1"; the middle pos is the intermediate point.
   */
  public static class CircularArcBy3PointsMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public static final MarshallerFactory<ILcdCircularArcBy3Points> factory = new MarshallerFactory<ILcdCircularArcBy3Points>() {
      @Override
      public ILcdXMLTypeMarshaller<ILcdCircularArcBy3Points> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new CircularArcBy3PointsMarshaller( aEncoder );
      }
    };

    public CircularArcBy3PointsMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, GmlNames.arc );
    }

    public void writeCircularArcBy3Points( ILcdCircularArcBy3Points aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws
                                                                                                                                         XMLStreamException {
      // The numArc attribute goes before the three position children because StAX needs attributes
      // before content.
      marshalAttribute_0_1( aWriter, GmlNames.numArcAttr, "1" );
      marshal_1( aObject.getStartPoint(), GmlNames.pos, aWriter, aContext );
      marshal_1( aObject.getIntermediatePoint(), GmlNames.pos, aWriter, aContext );
      marshal_1( aObject.getEndPoint(), GmlNames.pos, aWriter, aContext );
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeCircularArcBy3Points( ( ILcdCircularArcBy3Points ) aObject, aWriter, aContext );
    }
  }

  /**
   * Writes an arc by bulge as start and end positions, the bulge value, and a normal element.
   */
  public static class CircularArcByBulgeMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public static final MarshallerFactory<ILcdCircularArcByBulge> factory = new MarshallerFactory<ILcdCircularArcByBulge>() {
      @Override
      public ILcdXMLTypeMarshaller<ILcdCircularArcByBulge> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new CircularArcByBulgeMarshaller( aEncoder );
      }
    };

    public CircularArcByBulgeMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, GmlNames.arcByBulge );
    }

    public void writeCircularArcByBulge( ILcdCircularArcByBulge aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws
                                                                                                                                         XMLStreamException {
      marshalAttribute_0_1( aWriter, GmlNames.numArcAttr, "1" );
      marshal_1( aObject.getStartPoint(), GmlNames.pos, aWriter, aContext );
      marshal_1( aObject.getEndPoint(), GmlNames.pos, aWriter, aContext );
      marshalSimpleElement_1( GmlNames.bulge, aObject.getBulge(), aWriter );
      // The normal is the literal string "1" and is not read from the shape.
      marshalSimpleElement_1( GmlNames.normal, "1", aWriter );
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeCircularArcByBulge( ( ILcdCircularArcByBulge ) aObject, aWriter, aContext );
    }
  }

  /**
   * Writes an arc by center point as interpolation and numArc attributes, the center, then radius,
   * start angle and end angle, each with a uom attribute.
   */
  public static class CircularArcByCenterPointMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public static final MarshallerFactory<ILcdCircularArcByCenterPoint> factory = new MarshallerFactory<ILcdCircularArcByCenterPoint>() {
      @Override
      public ILcdXMLTypeMarshaller<ILcdCircularArcByCenterPoint> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new CircularArcByCenterPointMarshaller( aEncoder );
      }
    };

    public CircularArcByCenterPointMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, GmlNames.arcByCenterPoint );
    }

    public void writeCircularArcByCenterPoint( ILcdCircularArcByCenterPoint aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws
                                                                                                                                                XMLStreamException {
      // Both attributes are written before the center child, as StAX allows attributes only before
      // any content.
      marshalAttribute_0_1( aWriter, GmlNames.interpolationAttr, "circularArcCenterPointWithRadius" );
      marshalAttribute_0_1( aWriter, GmlNames.numArcAttr, "1" );
      marshal_1( aObject.getCenter(), GmlNames.pos, aWriter, aContext );
      writeStartElement( GmlNames.radius, aWriter );
      // The radius is labelled "metres" here, while CircleMarshaller takes its uom value from
      // DrawingXmlNames.UOM_NAMESPACE.
      marshalAttribute_0_1( aWriter, GmlNames.uom, "metres" );
      aWriter.writeCharacters( TLcdXMLBuiltInDatatypeConverter.printDouble( aObject.getRadius() ) );
      aWriter.writeEndElement();
      writeStartElement( GmlNames.startAngle, aWriter );
      marshalAttribute_0_1( aWriter, GmlNames.uom, "degrees" );
      aWriter.writeCharacters( TLcdXMLBuiltInDatatypeConverter.printDouble( aObject.getStartAngle() ) );
      aWriter.writeEndElement();
      writeStartElement( GmlNames.endAngle, aWriter );
      marshalAttribute_0_1( aWriter, GmlNames.uom, "degrees" );
      // The shape holds a start and a sweep while this element holds an end angle, so the end is
      // their sum: start 30 with arc 90 gives 120, and start 30 with arc -45 gives -15. No
      // wrapping is done, so start 350 with arc 20 gives 370.
      aWriter.writeCharacters( TLcdXMLBuiltInDatatypeConverter.printDouble( aObject.getStartAngle() + aObject.getArcAngle() ) );
      aWriter.writeEndElement();
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeCircularArcByCenterPoint( ( ILcdCircularArcByCenterPoint ) aObject, aWriter, aContext );
    }
  }

  /**
   * Writes each curve of a composite inside its own curveMember element, picking a marshaller by
   * each curve's class.
   */
  public static class CompositeCurveMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public static final MarshallerFactory<ILcdCompositeCurve> factory = new MarshallerFactory<ILcdCompositeCurve>() {
      @Override
      public ILcdXMLTypeMarshaller<ILcdCompositeCurve> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new CompositeCurveMarshaller( aEncoder );
      }
    };
    /**
     * Static, so one logger named after TLcyDrawingFormat serves both this class and the ring
     * subclass.
     */
    private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcyDrawingFormat.class.getName() );

    public CompositeCurveMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      this( aEncoder, GmlNames.compositeCurve );
    }

    /**
     * The private constructor lets the ring subclass reuse all writing logic under a different
     * element name.
     */
    private CompositeCurveMarshaller( TLcdXMLSchemaBasedEncoder aEncoder, QName aXMLChildName ) {
      super( aEncoder, aXMLChildName );
    }

    public void writeCompositeCurve( ILcdCompositeCurve aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws
                                                                                                                            XMLStreamException {
      marshalAttribute_0_1( aWriter, GmlNames.id, GmlIdUtil.nextId( aContext ) );
      // Members follow the order of getCurves.
      for ( ILcdCurve curve : aObject.getCurves() ) {
        writeStartElement( GmlNames.curveMember, aWriter );
        // The lookup uses the abstract curve name and the curve's runtime class, and it can return
        // null when no marshaller matches.
        ILcdXMLMarshaller marshaller = getMarshaller( GmlNames.abstractCurve, curve.getClass() );
        if ( marshaller != null ) {
          marshal_1( curve, marshaller, aWriter, aContext );
        } else {
          sLogger.error( "Error while encoding " + getDisplayName() + ": Failed to encode curve " + curve + " as " + GmlNames.abstractGeometry + "." );
        }
        aWriter.writeEndElement();
      }
    }

    /**
     * Used only in the error message above; the ring subclass overrides it.
     */
    protected String getDisplayName() {
      return "Composite curve";
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeCompositeCurve( ( ILcdCompositeCurve ) aObject, aWriter, aContext );
    }
  }

  /**
   * Reuses the composite curve logic for rings, changing only the element name and the name shown
   * in error logs.
   */
  public static class CompositeRingMarshaller extends CompositeCurveMarshaller {
    public static final MarshallerFactory factory = new MarshallerFactory() {
      @Override
      public ILcdXMLTypeMarshaller createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new CompositeRingMarshaller( aEncoder );
      }
    };

    public CompositeRingMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      // Calls the private two-argument constructor, which is reachable because both classes are
      // nested in ShapeMarshallers.
      super( aEncoder, DrawingXmlNames.COMPOSITE_RING );
    }

    @Override
    protected String getDisplayName() {
      return "Composite ring";
    }
  }

  /**
   * Writes a rhumb polyline as an id and then the polyline itself under the posList name, so its
   * coordinates come from the point-list marshaller used for that name, not from this class.
   */
  public static class RhumbPolylineMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public static final MarshallerFactory<TLcdLonLatRhumbPolyline> factory = new MarshallerFactory<TLcdLonLatRhumbPolyline>() {
      @Override
      public ILcdXMLTypeMarshaller<TLcdLonLatRhumbPolyline> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new RhumbPolylineMarshaller( aEncoder );
      }
    };

    public RhumbPolylineMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, DrawingSchemaConstants.RHUMB_POLYLINE );
    }

    public void writeRhumbPolyline( TLcdLonLatRhumbPolyline aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      marshalAttribute_0_1( aWriter, GmlNames.id, GmlIdUtil.nextId( aContext ) );
      marshal_1( aObject, GmlNames.posList, aWriter, aContext );
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeRhumbPolyline( ( TLcdLonLatRhumbPolyline ) aObject, aWriter, aContext );
    }
  }

  /**
   * Writes a rhumb polygon in the same way as the rhumb polyline: an id, then the polygon itself
   * passed on under the posList name.
   */
  public static class RhumbPolygonMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public static final MarshallerFactory<TLcdLonLatRhumbPolygon> factory = new MarshallerFactory<TLcdLonLatRhumbPolygon>() {
      @Override
      public ILcdXMLTypeMarshaller<TLcdLonLatRhumbPolygon> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new RhumbPolygonMarshaller( aEncoder );
      }
    };

    public RhumbPolygonMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, DrawingSchemaConstants.RHUMB_POLYGON );
    }

    public void writeRhumbPolygon( TLcdLonLatRhumbPolygon aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      marshalAttribute_0_1( aWriter, GmlNames.id, GmlIdUtil.nextId( aContext ) );
      marshal_1( aObject, GmlNames.posList, aWriter, aContext );
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeRhumbPolygon( ( TLcdLonLatRhumbPolygon ) aObject, aWriter, aContext );
    }
  }

  /**
   * Writes a circle through three points under the circle name with numArc "1", followed by the
   * start point and the first and second intermediate points in that order.
   */
  public static class CircleBy3PointsMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public static final MarshallerFactory<ILcdCircleBy3Points> factory = new MarshallerFactory<ILcdCircleBy3Points>() {
      @Override
      public ILcdXMLTypeMarshaller<ILcdCircleBy3Points> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new CircleBy3PointsMarshaller( aEncoder );
      }
    };

    public CircleBy3PointsMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, GmlNames.circle );
    }

    public void writeCircleBy3Points( ILcdCircleBy3Points aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      marshalAttribute_0_1( aWriter, GmlNames.numArcAttr, "1" );
      marshal_1( aObject.getStartPoint(), GmlNames.pos, aWriter, aContext );
      marshal_1( aObject.getFirstIntermediatePoint(), GmlNames.pos, aWriter, aContext );
      marshal_1( aObject.getSecondIntermediatePoint(), GmlNames.pos, aWriter, aContext );
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      writeCircleBy3Points( ( ILcdCircleBy3Points ) aObject, aWriter, aContext );
    }
  }

}
