package com.luciad.internal.ogc.wfs.common.xml10;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataObjectDecoderLibrary;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataObjectSchemaHandler;
import com.luciad.format.xml.xpath.TLcdXMLXPathDecoderLibrary;
import com.luciad.internal.format.xml.bind.schema.TLinXMLXSOMSchemaParserProvider;
import com.luciad.internal.ogc.wfs.common.xml.TLinWFS10DataTypes;
import com.luciad.internal.ogc.wfs.common.xml11.TLinWFS11Constants;
import com.luciad.ogc.filter.xml.TLcdOGCFilterDecoderLibrary;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * WFS1.0 decoder library.
 */
public class Wfs10DecoderLibrary
    extends TLcdXMLDataObjectDecoderLibrary {

  private final TLcdXMLXPathDecoderLibrary xpathDecoder = new TLcdXMLXPathDecoderLibrary();

  /**
   * This library works with the transaction data model. Capabilities use a separate model, decoded
   * by the unmarshaller built below.
   */
  public Wfs10DecoderLibrary() {
    super(TLinWFS10DataTypes.getTransactionDataModel());
  }

  @Override
  public void configureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
    // The XPath library configures the decoder first, then the data-object library. The
    // WFS-specific unmarshallers are registered only after both.
    xpathDecoder.configureDecoder(aDecoder);
    super.configureDecoder(aDecoder);

    // register WFS specific elements
    aDecoder.getUnmarshallerProvider().registerUnmarshaller(TLinWFS11Constants.WFS.Name.WFS_Capabilities, ILcdDataObject.class, createCapabilitiesUnmarshaller());
    aDecoder.getUnmarshallerProvider().registerUnmarshaller(TLinWFS11Constants.WFS.Name.Insert, ILcdDataObject.class, createInsertUnmarshaller());
  }

  /**
   * Each call builds a new decoder with its own handler and mapping. It uses the capabilities data
   * model and the OGC filter library instead of the transaction model this library is configured
   * with.
   */
  private static ILcdXMLUnmarshaller<ILcdDataObject> createCapabilitiesUnmarshaller() {
    return new ILcdXMLUnmarshaller<ILcdDataObject>() {
      @Override
      public ILcdDataObject unmarshal(XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
        TLcdXMLDataObjectSchemaHandler runtimeHandler = new TLcdXMLDataObjectSchemaHandler();
        TLcdXMLSchemaBasedMapping mapping = new TLcdXMLSchemaBasedMapping();
        // Lets schemas met while decoding capabilities be added to this mapping's schema pool.
        TLinXMLXSOMSchemaParserProvider.setAddToSchemaPoolAllowed(mapping, true);
        TLcdXMLSchemaBasedDecoder xmlDecoder = new TLcdXMLSchemaBasedDecoder(runtimeHandler, mapping);
        xmlDecoder.configure(TLinWFS10DataTypes.getCapabilitiesDataModel());
        new TLcdOGCFilterDecoderLibrary().configureDecoder(xmlDecoder);

        // for the schema description language type, just skip to the actual schema description language tag instead of trying to figure out its type
        xmlDecoder.getTypeUnmarshallerProvider().registerTypeUnmarshaller(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(
                new QName("http://www.opengis.net/wfs", "SchemaDescriptionLanguageType")), ILcdDataObject.class, new ILcdXMLTypeUnmarshaller<ILcdDataObject>() {
          @Override
          public ILcdDataObject unmarshalType(ILcdDataObject aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
            return skipToSchemaDescriptionLanguage(aObject, aReader, aContext);
          }

          public ILcdDataObject skipToSchemaDescriptionLanguage(ILcdDataObject aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
            // Moves to the first child tag, then on through tags until one whose local name is
            // "SchemaDescriptionLanguage"; the namespace is not compared. Everything before it is
            // skipped undecoded and the object is returned unchanged. nextTag throws if it meets
            // non-whitespace text.
            aReader.nextTag();
            while (!aReader.getName().getLocalPart().equals("SchemaDescriptionLanguage")) {
              aReader.nextTag();
            }
            return aObject;
          }
        });

        // for the result format type, just skip to the result format tag
        xmlDecoder.getTypeUnmarshallerProvider().registerTypeUnmarshaller(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(
                new QName("http://www.opengis.net/wfs", "ResultFormatType")), ILcdDataObject.class, new ILcdXMLTypeUnmarshaller<ILcdDataObject>() {
          @Override
          public ILcdDataObject unmarshalType(ILcdDataObject aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
            return skipToResultFormat(aObject, aReader, aContext);
          }

          public ILcdDataObject skipToResultFormat(ILcdDataObject aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
            // Same skipping as above, stopping at the first tag with local name "ResultFormat".
            // Content before it is left undecoded and the object is returned unchanged.
            aReader.nextTag();
            while (!aReader.getName().getLocalPart().equals("ResultFormat")) {
              aReader.nextTag();
            }
            return aObject;
          }
        });
        // The handler gets its decoder after all registrations are in place and before any
        // decoding starts.
        runtimeHandler.setDecoder(xmlDecoder);

        // The new decoder decodes the whole capabilities element from the reader's current
        // position, sharing the caller's context.
        return xmlDecoder.getUnmarshallerProvider().getUnmarshaller(TLinWFS11Constants.WFS.Name.WFS_Capabilities, ILcdDataObject.class).unmarshal(aReader, aContext);
      }
    };
  }

  private static ILcdXMLUnmarshaller<ILcdDataObject> createInsertUnmarshaller() {
    return new ILcdXMLUnmarshaller<ILcdDataObject>() {
      @Override
      public ILcdDataObject unmarshal(XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
        // Only the handle attribute of an Insert is kept; the inserted content is skipped, not
        // decoded.
        TLcdDataType insertType = TLinWFS10DataTypes.getTransactionDataModel().getDeclaredType("InsertElementType");
        ILcdDataObject aObject = insertType.newInstance();
        // The empty namespace URI selects the unqualified attribute. When the attribute is absent,
        // the handle is stored as null.
        String handle = aReader.getAttributeValue("", "handle");
        aObject.setValue(insertType.getProperty("handle"), handle);
        aReader.next();
        // Stops on the first end tag with local name "Insert" and leaves the reader there.
        while (!(aReader.isEndElement() && aReader.getName().getLocalPart().equals("Insert"))) {
          try {
            aReader.next();
          } catch (XMLStreamException e) {
            // end of the document reached?
          }
        }
        return aObject;
      }
    };
  }
}
