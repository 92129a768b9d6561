/*
 * Sets up, once per class load, a shared XML parsing configuration for WCS 1.0.0 and GML
 * documents, then decodes XML strings with it. The static initializer builds a schema locations
 * map, a schema provider over that map, and the object factory and element reader providers,
 * filled from GML libraries, WCS registries and a fixed set of primitive readers. createDecoder10
 * plugs the static map and reader provider into a new TLcdXMLDecoder. Each instance keeps one such
 * decoder and decode passes the string straight to it. ServiceExceptionReport elements are sent to
 * a dedicated reader before the type-based lookup runs.
 */
package com.luciad.internal.ogc.wcs.common.xml;

import com.luciad.format.gml3.TLcdGML3SchemaLocationsMap;
import com.luciad.format.gml3.factory.TLcdGML3ObjectFactoryLibrary;
import com.luciad.format.gml3.reader.TLcdGML3ElementReaderLibrary;
import com.luciad.format.xml.ILcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectFactory;
import com.luciad.format.xml.TLcdXMLDecoder;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.schema.TLcdXMLSchemaLocationsMap;
import com.luciad.format.xml.schema.TLcdXMLSchemaProvider;
import com.luciad.format.xml.schema.TLcdXMLTypedElementReaderProvider;
import com.luciad.format.xml.schema.TLcdXMLTypedObjectFactoryProvider;
import com.luciad.internal.ogc.common.client.util.xml.TLinOGCServiceExceptionReportReader;
import com.luciad.internal.ogc.gml.xml.ILinGMLConstants311;
import com.luciad.internal.ogc.gml.xml.TLinGMLXMLElementReaderLibrary;
import com.luciad.internal.ogc.util.TLinResourceUtil;
import com.luciad.internal.ogc.util.xml.ILinXMLElementReaderFactory;
import com.luciad.internal.ogc.util.xml.TLinBooleanReader;
import com.luciad.internal.ogc.util.xml.TLinDoubleReader;
import com.luciad.internal.ogc.util.xml.TLinQNameReader;
import com.luciad.internal.ogc.util.xml.TLinStringReader;
import com.luciad.internal.ogc.util.xml.TLinXMLObjectFactoryLibrary;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;

/**
 * Utility class to decode WCS and GML XML documents.
 */
public class TLinWCSDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLinWCSDecoder.class.getName() );

  /**
   * Namespace keys for the schema locations map; GML_NS is also compared against each namespace
   * copied from the GML3 map, so the two must match exactly.
   */
  static final String WCS_NS = "http://www.opengis.net/wcs";
  static final String GML_NS = "http://www.opengis.net/gml";

  /**
   * Instance creation only happens after class initialization, so the static map and reader
   * provider are already assigned when this runs.
   */
  private TLcdXMLDecoder decoder = createDecoder10();

  /**
   * Schema location map, which points on the wcs schema xsd files
   */
  private static final TLcdXMLSchemaLocationsMap schemaLocationsMap;

  /**
   * Element reader provider
   */
  private static final TLcdXMLTypedElementReaderProvider elementReaderProvider;

  /**
   * Returns a new XML decoder for WCS
   */
  public static TLcdXMLDecoder createDecoder10() {
    // Each call builds a new decoder, but every decoder shares the same static reader provider and
    // schema map, so registrations made in the static block apply to all of them.
    TLcdXMLDecoder decoder = new TLcdXMLDecoder();
    decoder.setElementReaderProvider( elementReaderProvider );
    decoder.setSchemaLocationsMap( schemaLocationsMap );
    return decoder;
  }

  /**
   * The GML types for which element readers and object factories are registered.
   */
  private static final TLcdXMLName[] gmlTypes = new TLcdXMLName[]{
      ILinGMLConstants311.GML_AbstractMetaDataType,
      ILinGMLConstants311.GML_EnvelopeType,
      ILinGMLConstants311.GML_StringOrRefType,
      ILinGMLConstants311.GML_CodeListType,
      ILinGMLConstants311.GML_AbstractGeometryType,
      ILinGMLConstants311.GML_PolygonType,
      ILinGMLConstants311.GML_ReferenceType,
      ILinGMLConstants311.GML_MetaDataPropertyType,
      ILinGMLConstants311.GML_CodeType,
      ILinGMLConstants311.GML_DirectPositionType,
      ILinGMLConstants311.GML_PointType,
      ILinGMLConstants311.GML_LinearRingType,
      ILinGMLConstants311.GML_AbstractGMLType,
      ILinGMLConstants311.GML_AbstractRingPropertyType,
      ILinGMLConstants311.GML_BoundingShapeType,
      ILinGMLConstants311.GML_VectorType,
  };

  // Here the maps are initialized which are used in the parser
  static {
    // Static initializers run in textual order, so gmlTypes is already filled when this block
    // starts; moving that array below the block would leave it null in the reader loop.
    schemaLocationsMap = new TLcdXMLSchemaLocationsMap();

    // Used only as a source of namespace and location pairs to copy; it is not handed to the
    // decoder itself.
    TLcdGML3SchemaLocationsMap gmlSchemaLocationsMap = new TLcdGML3SchemaLocationsMap();

    // Place the schema locations of the GML related namespaces into the schema locations map of the parser.
    // The GML namespace itself is skipped; it is mapped to the gml4wcs schema below.
    for (int i = 0; i < gmlSchemaLocationsMap.getNamespaceCount(); i++) {
      String namespaceURI = gmlSchemaLocationsMap.getNamespaceURI(i);
      // Skipping GML_NS here means the only location registered for that namespace is the gml4wcs
      // schema added below.
      if (!GML_NS.equals(namespaceURI)) {
        int locationCount = gmlSchemaLocationsMap.getLocationCount(namespaceURI);
        // A namespace with several locations gets all of them copied, in the source map's index
        // order.
        for (int j = 0; j < locationCount; j++) {
          String location = gmlSchemaLocationsMap.getLocation(namespaceURI, j);
          schemaLocationsMap.addSchemaLocation(namespaceURI, location);
        }
      }
    }

    // add the locations of the wcs schemas
    schemaLocationsMap.addSchemaLocation(WCS_NS, TLinResourceUtil.getResourceURL(TLinWCSDecoder.class, "/net/opengis/wcs/1.0.0/getCoverage.xsd"));
    // Maps the GML namespace to the WCS-bundled gml4wcs schema in place of the GML3 schemas
    // skipped in the loop above.
    schemaLocationsMap.addSchemaLocation(GML_NS, TLinResourceUtil.getResourceURL(TLinWCSDecoder.class, "/net/opengis/wcs/1.0.0/gml4wcs.xsd"));

    // Create an XML schema provider the provide XML schema information required by the parser
    TLcdXMLSchemaProvider schemaProvider = new TLcdXMLSchemaProvider(schemaLocationsMap);

    // Create an XML typed object factory provider allowing creating typed objects corresponding with an XML type
    TLcdXMLTypedObjectFactoryProvider typedObjectFactoryProvider = new TLcdXMLTypedObjectFactoryProvider(schemaProvider);
    // GML factories are registered first, then the WCS registry's, both into the same factory
    // provider that the readers below are given.
    registerObjectFactories(TLinGMLXMLElementReaderLibrary.fObjectFactoryLibrary, typedObjectFactoryProvider);
    registerObjectFactories(WcsReaderRegistry.fObjectFactoryLibrary, typedObjectFactoryProvider);

    // Create an XML typed element reader provider allowing to read the XML
    // elements corresponding with an XML type
    elementReaderProvider = new TLcdXMLTypedElementReaderProvider(schemaProvider) {
      // A single exception reader per provider, built with the provider itself and the shared
      // factory provider so it can resolve nested elements through the same registrations.
      final TLinOGCServiceExceptionReportReader serviceExceptionReader = new TLinOGCServiceExceptionReportReader(this, typedObjectFactoryProvider);

      @Override
      public ILcdXMLElementReader getReaderForElement(ILcdXMLNameStack aNameStack) {
        // Only the local name is checked, so an element named ServiceExceptionReport is caught
        // here in any namespace; every other element falls through to the type-based lookup.
        TLcdXMLName xmlName = aNameStack.peekName();
        if (xmlName.getLocalName().equals("ServiceExceptionReport")) {
          return serviceExceptionReader;
        }
        return super.getReaderForElement(aNameStack);
      }
    };
    // Alias for the anonymous provider, so the registrations below act on the same object that
    // createDecoder10 installs.
    TLcdXMLTypedElementReaderProvider typedElementReaderProvider = elementReaderProvider;

    // GML element readers
    for (TLcdXMLName gmlType : gmlTypes) {
      // For each listed GML type, the GML3 library may build a reader; a null result means it has
      // none for that type, and nothing is registered.
      ILcdXMLElementReader elementReader = TLcdGML3ElementReaderLibrary.createElementReader(
          gmlType,
          typedElementReaderProvider,
          typedObjectFactoryProvider,
          schemaProvider);
      if (elementReader != null) {
        typedElementReaderProvider.registerReader(gmlType, elementReader);
      }

      // factory
      ILcdXMLObjectFactory objectFactory = TLcdGML3ObjectFactoryLibrary.createObjectFactory(gmlType);
      // The object factory is registered independently of the reader, so a type can end up with
      // only one of the two.
      if (objectFactory != null) {
        typedObjectFactoryProvider.registerFactory(gmlType, objectFactory);
      }
    }

    // GML and WCS element readers
    registerElementReaderFactories(TLinGMLXMLElementReaderLibrary.fElementReaderFactories, typedElementReaderProvider, typedObjectFactoryProvider, schemaProvider);
    // WCS reader factories are registered after the GML ones, all into the shared reader provider.
    registerElementReaderFactories(WcsReaderRegistry.fElementReaderFactories, typedElementReaderProvider, typedObjectFactoryProvider, schemaProvider);

    // primitive readers
    registerPrimitiveReaders(typedElementReaderProvider, typedObjectFactoryProvider, schemaProvider);
  }

  /**
   * For each factory, creates a reader bound to the shared providers and registers it under the
   * factory's type and element names; an empty array registers nothing.
   */
  private static void registerElementReaderFactories(ILinXMLElementReaderFactory[] aElementReaderFactories,
                                                     TLcdXMLTypedElementReaderProvider typedElementReaderProvider, 
                                                     TLcdXMLTypedObjectFactoryProvider typedObjectFactoryProvider,
                                                     TLcdXMLSchemaProvider schemaProvider) {
    for (ILinXMLElementReaderFactory elementReaderFactory : aElementReaderFactories) {
      typedElementReaderProvider.registerReader(elementReaderFactory.getType(),
                                                elementReaderFactory.getElementNames(),
                                                elementReaderFactory.createElementReader(
                                                    typedElementReaderProvider,
                                                    typedObjectFactoryProvider,
                                                    schemaProvider));
    }
  }

  private static void registerObjectFactories(TLinXMLObjectFactoryLibrary aObjectFactoryLibrary,
                                              TLcdXMLTypedObjectFactoryProvider typedObjectFactoryProvider) {
    // Each index i yields a type and its element names; both are passed to the library so it can
    // build the factory for that pair, which is then registered under the same type and names.
    for (int i = 0; i < aObjectFactoryLibrary.getXMLTypeCount(); i++) {
      typedObjectFactoryProvider.registerFactory(aObjectFactoryLibrary.getXMLType(i),
                                                 aObjectFactoryLibrary.getXMLElementNames(i),
                                                 aObjectFactoryLibrary.createObjectFactory(aObjectFactoryLibrary.getXMLType(i),
                                                                                           aObjectFactoryLibrary.getXMLElementNames(i)));
    }
  }

  private static void registerPrimitiveReaders(TLcdXMLTypedElementReaderProvider typedElementReaderProvider,
                                               TLcdXMLTypedObjectFactoryProvider typedObjectFactoryProvider,
                                               TLcdXMLSchemaProvider schemaProvider) {
    // anyURI
    typedElementReaderProvider.registerReader(TLcdXMLName.getInstance("http://www.w3.org/2001/XMLSchema", "anyURI"),
                                              null,
                                              TLinStringReader.FACTORY.createElementReader(
                                                  typedElementReaderProvider,
                                                  typedObjectFactoryProvider,
                                                  schemaProvider));
    // string
    typedElementReaderProvider.registerReader(TLinStringReader.FACTORY.getType(),
                                              TLinStringReader.FACTORY.getElementNames(),
                                              TLinStringReader.FACTORY.createElementReader(
                                                  typedElementReaderProvider,
                                                  typedObjectFactoryProvider,
                                                  schemaProvider));
    // double
    typedElementReaderProvider.registerReader(TLinDoubleReader.FACTORY.getType(),
                                              TLinDoubleReader.FACTORY.getElementNames(),
                                              TLinDoubleReader.FACTORY.createElementReader(
                                                  typedElementReaderProvider,
                                                  typedObjectFactoryProvider,
                                                  schemaProvider));
    // boolean
    typedElementReaderProvider.registerReader(TLinBooleanReader.FACTORY.getType(),
                                              TLinBooleanReader.FACTORY.getElementNames(),
                                              TLinBooleanReader.FACTORY.createElementReader(
                                                  typedElementReaderProvider,
                                                  typedObjectFactoryProvider,
                                                  schemaProvider));
    // qName
    typedElementReaderProvider.registerReader(TLinQNameReader.FACTORY.getType(),
                                              TLinQNameReader.FACTORY.getElementNames(),
                                              TLinQNameReader.FACTORY.createElementReader(
                                                  typedElementReaderProvider,
                                                  typedObjectFactoryProvider,
                                                  schemaProvider));
  }

  /**
   * Hands the whole XML string to this instance's decoder; the result is whatever object the
   * registered readers and factories build for the root element, and IOException comes from that
   * decoder.
   */
  public Object decode(String xml) throws IOException {
    return decoder.decodeXML(xml);
  }
}
