/*
 * Sets up reading of a curve property whose curve holds a single nested segment. The constructor
 * hands the superclass the property type, GmlNames.curveType and a CurveSegmentUnmarshallerFactory
 * for the curve level. configureDecoder then adds, for the segment type the caller names, an
 * object factory and an unmarshaller built by the caller's factory. When a curve is read,
 * CurveSegmentUnmarshaller steps down to the segment element and hands it back to the decoder,
 * which dispatches on that element's type. This mirrors CurvePropertyEncoder.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeObjectFactoryProvider;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.shape.ILcdShape;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class CurvePropertyDecoder extends ShapeDecoderLibrary {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( CurvePropertyDecoder.class );

  private QName CURVE_SEGMENT;
  private QName CURVE_SEGMENT_TYPE;
  /**
   * Serves only the segment type in configureDecoder; the curve level always uses
   * CurveSegmentUnmarshallerFactory.
   */
  private UnmarshallerFactory CURVE_SEGMENT_UNMARSHALLER_FACTORY;

  public CurvePropertyDecoder( QName aProperty, QName aPropertyType,
                               QName aCurveSegment, QName aCurveSegmentType, Class aGeometryClass, UnmarshallerFactory aCurveSegmentUnmarshallerFactory,
                               ALcyShapeSupplier aShapeSupplier ) {
    // The curve type is fixed here, so callers can vary only the segment type and its
    // unmarshaller.
    super( aPropertyType, GmlNames.curveType, aGeometryClass, new CurveSegmentUnmarshallerFactory(), aShapeSupplier );
    CURVE_SEGMENT = aCurveSegment;
    CURVE_SEGMENT_TYPE = aCurveSegmentType;
    CURVE_SEGMENT_UNMARSHALLER_FACTORY = aCurveSegmentUnmarshallerFactory;
  }

  @Override
  public void configureDecoder( TLcdXMLSchemaBasedDecoder aUnmarshallerContext ) {
    // The superclass setup runs first, and the segment registrations are then added to the same
    // providers.
    super.configureDecoder( aUnmarshallerContext );

    TLcdXMLTypeObjectFactoryProvider objectFactoryProvider =
        aUnmarshallerContext.getMapping().getTypeObjectFactoryProvider();
    TLcdXMLTypeUnmarshallerProvider typeUnmarshallerProvider =
        aUnmarshallerContext.getTypeUnmarshallerProvider();

    // Both registrations below key on this identifier, which is built from the segment type name
    // only.
    TLcdXMLSchemaTypeIdentifier curveSegmentTypeId = TLcdXMLSchemaTypeIdentifier.newInstance( CURVE_SEGMENT_TYPE, null, null );

    // Register an object factory for the curve segment type.
    objectFactoryProvider.registerTypeObjectFactory( curveSegmentTypeId, getGeometryClass(), new ShapeObjectFactory( getGeometrySupplier() ) );

    // Register the unmarshaller created by the configured factory for the curve segment type.
    try {
      ILcdXMLTypeUnmarshaller unmarshaller = CURVE_SEGMENT_UNMARSHALLER_FACTORY.createUnmarshaller(
          aUnmarshallerContext, getGeometrySupplier() );
      typeUnmarshallerProvider.registerTypeUnmarshaller( curveSegmentTypeId, getGeometryClass(), unmarshaller );
    } catch ( Exception ex ) {
      // A failing factory is logged and swallowed, so configuration goes on. The object factory
      // registered above stays in place, but this call adds no unmarshaller for the segment type.
      LOGGER.error( ex.getMessage(), ex );
    }
  }

  /**
   * Creates {@link CurveSegmentUnmarshaller} instances.
   */
  public static class CurveSegmentUnmarshallerFactory implements UnmarshallerFactory {

    @Override
    public ILcdXMLTypeUnmarshaller createUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier ) {
      return new CurveSegmentUnmarshaller( aDecoder, aShapeSupplier );
    }
  }

  /**
   * Unmarshals the shape found two tags below the current position and returns it.
   */
  public static class CurveSegmentUnmarshaller extends TLcyXMLSchemaTypeUnmarshaller {
    public CurveSegmentUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier ) {
      super( aDecoder );
    }

    @Override
    public Object unmarshalType( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      // Two nextTag calls move from the current start tag past the segments wrapper to the
      // segment's own start tag, skipping whitespace and comments in between.
      aReader.nextTag();
      aReader.nextTag();
      // The segment's element name drives the dispatch, the result only has to be an ILcdShape,
      // and aObject is not used.
      Object ret = unmarshal_1( aReader.getName(), ILcdShape.class, aReader, aContext );
      // One further nextTag advances past the segment, so only the first segment under the wrapper
      // is returned.
      aReader.nextTag();
      return ret;
    }
  }

}
