/*
 * Builds one shared schema set and decoder registry for WCS 1.0.0 documents and hands out XML
 * parsers wired to them. The static block first resolves schemas and registers object factories
 * from the GML and WCS codec maps, then creates the root registry. It then adds GML element
 * decoders, then the decoders from the GML and WCS descriptor arrays, and last the XML Schema
 * simple-type decoders. Each CoverageCodec instance holds its own parser from createParser, and
 * decode parses a URL through it.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import java.io.IOException;

import com.luciad.format.gml3.GMLSchemaLocations;
import com.luciad.format.gml3.decoder.GMLDecoderFactory;
import com.luciad.format.gml3.factory.GMLObjectFactories;
import com.luciad.format.xml.XMLDocumentParser;
import com.luciad.format.xml.XMLNodeDecoder;
import com.luciad.format.xml.XMLObjectFactory;
import com.luciad.format.xml.bind.XMLDecoderRegistry;
import com.luciad.format.xml.bind.XMLObjectFactoryRegistry;
import com.luciad.format.xml.bind.XMLSchemaResolver;
import com.luciad.format.xml.bind.XMLSchemaSet;
import com.luciad.internal.ogc.gml.codec.GMLCodecRegistry;
import com.luciad.internal.ogc.gml.codec.GMLElementNames;
import com.luciad.internal.ogc.util.ResourceUtil;
import com.luciad.internal.ogc.util.xml.AnyURIDecoder;
import com.luciad.internal.ogc.util.xml.BasicTypeDecoder;
import com.luciad.internal.ogc.util.xml.DecoderDescriptor;
import com.luciad.internal.ogc.util.xml.ObjectFactoryMap;
import com.luciad.internal.ogc.util.xml.PrimitiveTypeDecoder;
import com.luciad.internal.ogc.util.xml.SimpleTypeDecoder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Decodes WCS XML documents using the WCS 1.0.0 and gml4wcs schemas.
 */
public class CoverageCodec {
  private static Logger sLogger = LoggerFactory.getLogger(CoverageCodec.class.getName());
  /**
   * This is an instance field initializer, so it runs after the static block has finished;
   * createParser therefore always sees rootFactory and schemaSet assigned. Each CoverageCodec owns
   * a separate parser.
   */
  private XMLDocumentParser parser = createParser();

  static final String WCS_NAMESPACE = "http://www.opengis.net/wcs";
  static final String GML_NAMESPACE = "http://www.opengis.net/gml";

  private static final XMLSchemaSet schemaSet;
  private static final XMLDecoderRegistry rootFactory;

  /**
   * These are the GML elements that get a decoder and an object factory from the GML library in
   * the static block. Static initializers run in text order, so this array must stay above the
   * block; moved below it, the array would still be null when the loop reads it.
   */
  private static final TLcdXMLName[] elementNames = new TLcdXMLName[]{
          GMLElementNames.GML_ELEMENT_1,
          GMLElementNames.GML_ELEMENT_2,
          GMLElementNames.GML_ELEMENT_3,
          GMLElementNames.GML_ELEMENT_4,
          GMLElementNames.GML_ELEMENT_5,
          GMLElementNames.GML_ELEMENT_6,
          GMLElementNames.GML_ELEMENT_7,
          GMLElementNames.GML_ELEMENT_8,
          GMLElementNames.GML_ELEMENT_9,
          GMLElementNames.GML_ELEMENT_10,
          GMLElementNames.GML_ELEMENT_11,
          GMLElementNames.GML_ELEMENT_12,
          GMLElementNames.GML_ELEMENT_13,
          GMLElementNames.GML_ELEMENT_14,
          GMLElementNames.GML_ELEMENT_15,
          GMLElementNames.GML_ELEMENT_16,
  };

  static {
    schemaSet = new XMLSchemaSet();
    GMLSchemaLocations aSchemas = new GMLSchemaLocations();
    for (int i = 0; i < aSchemas.getNamespaceCount(); i++) {
      // The GML namespace is skipped here; it is mapped to gml4wcs.xsd below.
      String ns = aSchemas.getNamespaceURI(i);
      if (!GML_NAMESPACE.equals(ns)) {
        int nloc = aSchemas.getLocationCount(ns);
        for (int j = 0; j < nloc; j++) {
          String url = aSchemas.getLocation(ns, j);
          schemaSet.addSchemaLocation(ns, url);
        }
      }
    }

    // These lines run after the copy loop, so the WCS namespace resolves to the bundled
    // getCoverage.xsd, and the GML namespace, which the loop left out, resolves only to
    // gml4wcs.xsd.
    schemaSet.addSchemaLocation(WCS_NAMESPACE, ResourceUtil.getResourceLocation(CoverageCodec.class, "/net/opengis/wcs/1.0.0/getCoverage.xsd"));
    schemaSet.addSchemaLocation(GML_NAMESPACE, ResourceUtil.getResourceLocation(CoverageCodec.class, "/net/opengis/wcs/1.0.0/gml4wcs.xsd"));
    XMLSchemaResolver aSchemaResolver = new XMLSchemaResolver(schemaSet);
    XMLObjectFactoryRegistry aDecoderProvider = new XMLObjectFactoryRegistry(aSchemaResolver);

    // Object factories are registered before any decoder exists, GML entries first and WCS entries
    // second, so the provider already holds them when decoders are created from it below.
    registerAll(GMLCodecRegistry.codecMap, aDecoderProvider);
    registerAll(CodecRegistry.codecMap, aDecoderProvider);
    // The root registry is an ExceptionReportReader built on the same resolver and provider; every
    // decoder registered below goes into it, and createParser installs it on each parser.
    rootFactory = new ExceptionReportReader(aSchemaResolver, aDecoderProvider);
    XMLDecoderRegistry aDecoderRegistry = rootFactory;

    // Register the GML decoders and object factories for the GML elements used in WCS documents.
    for (int i = 0; i < elementNames.length; i++) {
      TLcdXMLName aName = elementNames[i];
      // Either lookup may return null for a name, and a null result is not registered, so one
      // element can end up with a decoder but no factory, or the reverse.
      XMLNodeDecoder aDecoder = GMLDecoderFactory.createDecoder(aName, aDecoderRegistry, aDecoderProvider, aSchemaResolver);
      if (aDecoder != null) {
        aDecoderRegistry.registerElementDecoder(aName, aDecoder);
      }
      XMLObjectFactory aEncoder = GMLObjectFactories.getFactory(aName);
      if (aEncoder != null) {
        aDecoderProvider.registerElementFactory(aName, aEncoder);
      }
    }

    registerDescriptors(GMLCodecRegistry.codecs, aDecoderRegistry, aDecoderProvider, aSchemaResolver);
    registerDescriptors(CodecRegistry.codecs, aDecoderRegistry, aDecoderProvider, aSchemaResolver);
    registerCoreTypes(aDecoderRegistry, aDecoderProvider, aSchemaResolver);
  }

  /**
   * Creates one decoder per descriptor and registers it under that descriptor's type name and
   * element path; either part may be null, as RangeSetFactory leaves the path null and
   * DescriptionFactory the type.
   */
  private static void registerDescriptors(DecoderDescriptor[] aDecoderDesc, XMLDecoderRegistry aDecoderRegistry, XMLObjectFactoryRegistry aDecoderProvider, XMLSchemaResolver aSchemaResolver) {
    for (int i = 0; i < aDecoderDesc.length; i++) {
      DecoderDescriptor aDesc = aDecoderDesc[i];
      aDecoderRegistry.registerDecoder(aDesc.getTypeName(), aDesc.getElementPath(),
              aDesc.createDecoder(aDecoderRegistry, aDecoderProvider, aSchemaResolver));
    }
  }

  /**
   * Walks the map by index, reading the type name and element path at position i, and looks the
   * factory back up with that same pair before registering it.
   */
  private static void registerAll(ObjectFactoryMap aCodecs, XMLObjectFactoryRegistry aDecoderProvider) {
    for (int i = 0; i < aCodecs.size(); i++) {
      aDecoderProvider.registerFactory(aCodecs.getTypeName(i), aCodecs.getElementPath(i),
              aCodecs.getFactory(aCodecs.getTypeName(i), aCodecs.getElementPath(i)));
    }
  }

  /**
   * The anyURI descriptor is registered twice: once under the XML Schema anyURI type name with no
   * element path, and once under its own key, each time with a fresh decoder.
   */
  private static void registerCoreTypes(XMLDecoderRegistry aDecoderRegistry, XMLObjectFactoryRegistry aDecoderProvider, XMLSchemaResolver aSchemaResolver) {
    aDecoderRegistry.registerDecoder(TLcdXMLName.getInstance("http://www.w3.org/2001/XMLSchema", "anyURI"), null,
            AnyURIDecoder.DESCRIPTOR.createDecoder(aDecoderRegistry, aDecoderProvider, aSchemaResolver));
    aDecoderRegistry.registerDecoder(AnyURIDecoder.DESCRIPTOR.getTypeName(), AnyURIDecoder.DESCRIPTOR.getElementPath(),
            AnyURIDecoder.DESCRIPTOR.createDecoder(aDecoderRegistry, aDecoderProvider, aSchemaResolver));
    aDecoderRegistry.registerDecoder(BasicTypeDecoder.DESCRIPTOR.getTypeName(), BasicTypeDecoder.DESCRIPTOR.getElementPath(),
            BasicTypeDecoder.DESCRIPTOR.createDecoder(aDecoderRegistry, aDecoderProvider, aSchemaResolver));
    aDecoderRegistry.registerDecoder(SimpleTypeDecoder.DESCRIPTOR.getTypeName(), SimpleTypeDecoder.DESCRIPTOR.getElementPath(),
            SimpleTypeDecoder.DESCRIPTOR.createDecoder(aDecoderRegistry, aDecoderProvider, aSchemaResolver));
    aDecoderRegistry.registerDecoder(PrimitiveTypeDecoder.DESCRIPTOR.getTypeName(), PrimitiveTypeDecoder.DESCRIPTOR.getElementPath(),
            PrimitiveTypeDecoder.DESCRIPTOR.createDecoder(aDecoderRegistry, aDecoderProvider, aSchemaResolver));
  }

  /**
   * The document at aURL is parsed with this instance's parser, so decoding goes through the
   * shared registry and schema set; read errors propagate as IOException.
   */
  public Object decode(String aURL) throws IOException {
    return parser.parse(aURL);
  }

  /**
   * Each call builds a new parser on the static rootFactory and schemaSet, so every parser uses
   * the same registrations.
   */
  public static XMLDocumentParser createParser() {
    XMLDocumentParser parser = new XMLDocumentParser();
    parser.setDecoderRegistry(rootFactory);
    parser.setSchemaSet(schemaSet);
    return parser;
  }

}
