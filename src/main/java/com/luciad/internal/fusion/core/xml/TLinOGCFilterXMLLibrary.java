/*
 * Plugs custom handling for the OGC filter PropertyNameType into an XML schema based decoder,
 * encoder and mapping. The mapping builds OGCFilterPropertyName objects typed with the data type
 * found in the model given to the constructor. The decoder fills each object with an XPath parsed
 * from the element text and the reader's namespace context. The encoder writes that XPath back as
 * text, declaring a prefix for each namespace the writer has not yet bound.
 */
package com.luciad.internal.fusion.core.xml;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLObjectFactory;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.ogc.filter.TLinOGCXPathToString;
import com.luciad.ogc.filter.model.TLcdOGCXPath;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * A MappingLibrary & EncoderLibrary & DecoderLibrary implementation for OGC filter info.
 * <p/>
 * Note that we currently only support unmarshalling and marshalling of the PropertyNameType tags.
 */
public class TLinOGCFilterXMLLibrary implements ILcdXMLSchemaBasedDecoderLibrary, ILcdXMLSchemaBasedEncoderLibrary, ILcdXMLSchemaBasedMappingLibrary {

  public static final String FILTER_NAMESPACE = "http://www.opengis.net/ogc";

  private static final String propertyNameTypeName = "PropertyNameType";

  /**
   * propertyNameTypeName is both the schema type's local name here and the lookup key in the data
   * model, so both must use the same name.
   */
  static final TLcdXMLSchemaTypeIdentifier propertyNameTypeId = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(
      new QName(FILTER_NAMESPACE, propertyNameTypeName));

  private TLcdDataType propertyNameDataType;

  public TLinOGCFilterXMLLibrary(TLcdDataModel aFilterDataModel) {
    propertyNameDataType = aFilterDataModel.getDeclaredType(propertyNameTypeName);
  }


  /**
   * xPath stays null until the unmarshaller sets it.
   */
  public static class OGCFilterPropertyName extends TLcdDataObject {

    private TLcdOGCXPath xPath;

    public OGCFilterPropertyName(TLcdDataType aDataType) {
      super(aDataType);
    }

    public TLcdOGCXPath getXPath() {
      return xPath;
    }

    public void setXPath(TLcdOGCXPath aXPath) {
      xPath = aXPath;
    }
  }

  /**
   * Registers the unmarshaller and the object factory for the type, then runs configureMapping,
   * which registers the same factory again on the decoder's mapping.
   */
  public void configureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
    aDecoder.getTypeUnmarshallerProvider().registerTypeUnmarshaller(propertyNameTypeId, OGCFilterPropertyName.class, new OGCFilterPropertyUnmarshaller());
    aDecoder.getMapping().getTypeObjectFactoryProvider().registerTypeObjectFactory(propertyNameTypeId, OGCFilterPropertyName.class, new OGCFilterPropertyObjectFactory());
    configureMapping(aDecoder.getMapping());
  }

  public void configureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
    aEncoder.getTypeMarshallerProvider().registerTypeMarshaller(propertyNameTypeId, OGCFilterPropertyName.class, new OGCFilterPropertyMarshaller());
  }

  public void configureMapping(TLcdXMLSchemaBasedMapping aMapping) {
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(propertyNameTypeId, OGCFilterPropertyName.class, new OGCFilterPropertyObjectFactory());
  }


  /**
   * Non-static because it reads propertyNameDataType from the enclosing library. resolveObject
   * hands back the object unchanged.
   */
  private class OGCFilterPropertyObjectFactory implements ILcdXMLObjectFactory<OGCFilterPropertyName> {
    @Override
    public OGCFilterPropertyName createObject(ILcdXMLDocumentContext aXMLDocumentContext) {
      return new OGCFilterPropertyName(propertyNameDataType);
    }

    @Override
    public OGCFilterPropertyName resolveObject(OGCFilterPropertyName aObject, ILcdXMLDocumentContext aXMLDocumentContext) {
      return aObject;
    }
  }

  private static class OGCFilterPropertyUnmarshaller implements ILcdXMLTypeUnmarshaller<OGCFilterPropertyName>{
    @Override
    public OGCFilterPropertyName unmarshalType(OGCFilterPropertyName aObject, XMLStreamReader aXMLStreamReader, ILcdXMLDocumentContext aXMLDocumentContext) throws XMLStreamException {
      // Expects the reader on the start tag with the content as a single text event. This next()
      // steps onto the text, and the one after reading it moves on to the end tag.
      aXMLStreamReader.next();
      String xpathString = aXMLStreamReader.getText();
      // Keeping the reader's namespace context lets the prefixes inside the XPath string be
      // resolved against the document's bindings.
      aObject.setXPath(new TLcdOGCXPath(xpathString, aXMLStreamReader.getNamespaceContext()));
      aXMLStreamReader.next();
      return aObject;
    }
  }

  private static class OGCFilterPropertyMarshaller implements ILcdXMLTypeMarshaller<OGCFilterPropertyName> {
    @Override
    public void marshalType(OGCFilterPropertyName aOGCFilterPropertyName, XMLStreamWriter aXMLStreamWriter, ILcdXMLDocumentContext aILcdXMLDocumentContext) throws XMLStreamException {
      XPathNamespaceWriter converter = new XPathNamespaceWriter(aXMLStreamWriter);
      // convertXPath runs before writeCharacters, so any namespace declared during conversion is
      // written while the start tag is still open, ahead of the text.
      aXMLStreamWriter.writeCharacters(converter.convertXPath(aOGCFilterPropertyName.getXPath()));
    }
  }

  /**
   * Converts an XPath to a string, declaring a new namespace prefix on the writer
   * for every namespace that has none yet.
   */
  private static class XPathNamespaceWriter extends TLinOGCXPathToString {

    private XMLStreamWriter writer;

    private XPathNamespaceWriter(XMLStreamWriter aXMLStreamWriter) {
      this.writer = aXMLStreamWriter;
    }

    /**
     * setPrefix binds the new prefix in the writer, so a later call for the same URI gets it from
     * getPrefix instead of declaring it again.
     */
    protected String getPrefix(String aNameSpaceURI) throws XMLStreamException {
      String prefix = writer.getPrefix(aNameSpaceURI);
      if (prefix == null) {
        prefix = findFreePrefix(writer);
        writer.writeNamespace(prefix, aNameSpaceURI);
        writer.setPrefix(prefix, aNameSpaceURI);
      }
      return prefix;
    }

    /**
     * Tries ns0, ns1 and so on, and returns the first prefix that the writer's context maps to no
     * URI or to an empty one. With ns0 already bound and ns1 free, it returns ns1.
     */
    private String findFreePrefix(XMLStreamWriter aWriter) {
      int i = 0;
      while (true) {
        String prefix = "ns" + i;
        String namespaceURI = aWriter.getNamespaceContext().getNamespaceURI(prefix);
        if (namespaceURI == null || namespaceURI.equals("")) {
          return prefix;
        }
        i++;
      }
    }
  }
}
