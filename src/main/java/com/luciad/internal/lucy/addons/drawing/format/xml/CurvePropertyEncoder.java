/*
 * Writes a curve property as a GML curve whose segments element holds the same curve object,
 * written a second time as a curve segment. The constructor gives the superclass the GML curve
 * element and type together with CURVE_MARSHALLER_FACTORY. configureEncoder registers the
 * marshaller from the caller's factory for the segment type. CurveSegmentMarshaller then marshals
 * the object under the abstract curve segment name, and the encoder picks the marshaller
 * registered for the segment type. This mirrors CurvePropertyDecoder.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider;
import com.luciad.shape.ILcdCurve;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class CurvePropertyEncoder extends ShapeEncoderLibrary {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( CurvePropertyEncoder.class );

  private QName CURVE_SEGMENT;
  private QName CURVE_SEGMENT_TYPE;
  private MarshallerFactory<?> CURVE_SEGMENT_MARSHALLER_FACTORY;

  public CurvePropertyEncoder( QName aProperty, QName aPropertyType,
                               QName aCurveSegment, QName aCurveSegmentType, Class aGeometryClass, MarshallerFactory aCurveSegmentMarshallerFactory ) {
    // The curve level always uses CurveSegmentMarshaller, while aCurveSegmentMarshallerFactory
    // covers only the segment type.
    super( aProperty, aPropertyType, GmlNames.curve, GmlNames.curveType, aGeometryClass, CurveSegmentMarshaller.CURVE_MARSHALLER_FACTORY );

    CURVE_SEGMENT = aCurveSegment;
    CURVE_SEGMENT_TYPE = aCurveSegmentType;
    CURVE_SEGMENT_MARSHALLER_FACTORY = aCurveSegmentMarshallerFactory;
  }

  @Override
  public void configureEncoder( TLcdXMLSchemaBasedEncoder aMarshallerContext ) {
    super.configureEncoder( aMarshallerContext );

    TLcdXMLTypeMarshallerProvider typeMarshallerProvider = aMarshallerContext.getTypeMarshallerProvider();

    TLcdXMLSchemaTypeIdentifier curveSegmentTypeId = TLcdXMLSchemaTypeIdentifier.newInstance( CURVE_SEGMENT_TYPE, null, null );

    try {
      ILcdXMLTypeMarshaller marshaller = CURVE_SEGMENT_MARSHALLER_FACTORY.createMarshaller( aMarshallerContext );
      typeMarshallerProvider.registerTypeMarshaller( curveSegmentTypeId, getGeometryClass(), marshaller );
    } catch ( Exception ex ) {
      // As in the decoder, a factory failure is only logged, which leaves the segment type without
      // this marshaller.
      LOGGER.error( ex.getMessage(), ex );
    }
  }

  /**
   * Marshals a curve as a GML curve: an id attribute and a segments element holding the curve segment.
   */
  public static class CurveSegmentMarshaller extends TLcyXMLSchemaTypeMarshaller {

    public static final MarshallerFactory<ILcdCurve> CURVE_MARSHALLER_FACTORY = new MarshallerFactory<ILcdCurve>() {
      @Override
      public ILcdXMLTypeMarshaller<ILcdCurve> createMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
        return new CurveSegmentMarshaller( aEncoder );
      }
    };

    public CurveSegmentMarshaller( TLcdXMLSchemaBasedEncoder aEncoder ) {
      super( aEncoder, GmlNames.curve );
    }

    @Override
    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      // The id has to be written before any child element, because a StAX attribute attaches to
      // the start tag that is still open. Each curve draws its id from the document context.
      marshalAttribute_0_1( aWriter, GmlNames.id, GmlIdUtil.nextId( aContext ) );
      writeStartElement( GmlNames.segments, aWriter );
      // The whole object, not a part of it, is written as the segment, so each curve yields one
      // segment element. The encoder decides which element name and marshaller to use for
      // GmlNames.abstractCurveSegment.
      marshal_1( aObject, GmlNames.abstractCurveSegment, aWriter, aContext );
      // This method opened only the segments element, so it closes just that one.
      aWriter.writeEndElement();
    }
  }
}
