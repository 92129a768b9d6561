/*
 * Builds the decoder side of the WFS 2.0 XML binding on top of the generic data-object decoder
 * library. The constructor ties it to the WFS 2.0 data model and turns on relaxed decoding.
 * doConfigureDecoder then installs the XPath decoder library, then the data-object defaults, and
 * finally registers an unmarshaller for PropertyType_ValueReference. That unmarshaller fills the
 * given data object with the unqualified action attribute under "action" and the element text,
 * parsed as an XPath string, under "value".
 */
package com.luciad.internal.ogc.wfs.common.xml20;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.xpath.TLcdXMLXPathDecoderLibrary;
import com.luciad.format.xml.xpath.TLcdXMLXPathString;
import com.luciad.internal.format.xml.bind.schema.dataobject.ALinXMLTypeUnmarshaller;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLDataObjectDecoderLibrary;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLExtensionUtil;
import com.luciad.internal.ogc.wfs.common.model.TLinWFS20DataTypes;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * WFS 2.0 decoder library.
 */
public class WFS20DecoderLibrary extends TLinXMLDataObjectDecoderLibrary {
  /**
   * One XPath library instance per decoder library, reused each time doConfigureDecoder runs on a
   * decoder.
   */
  private final TLcdXMLXPathDecoderLibrary xpathDecoderLibrary = new TLcdXMLXPathDecoderLibrary();

  public WFS20DecoderLibrary() {
    super(TLinWFS20DataTypes.getDataModel());

    // Enable relaxed decoding for this library.
    TLinXMLExtensionUtil.setRelaxedDecoding(this, true);
  }

  @Override
  protected void doConfigureDecoder(final TLcdXMLSchemaBasedDecoder aDecoder) {
    // Sets up the XPath library on the same decoder whose provider the ValueReference unmarshaller
    // later asks for an xs:string-to-TLcdXMLXPathString datatype unmarshaller.
    xpathDecoderLibrary.configureDecoder(aDecoder);
    // Called before the custom registration below, so the ValueReference unmarshaller is the last
    // one registered for that type.
    super.doConfigureDecoder(aDecoder);

    // Custom unmarshaller for the ValueReference of PropertyType: reads the action attribute and the XPath text.
    aDecoder.getTypeUnmarshallerProvider().registerTypeUnmarshaller(
        TLinWFS20Constants.WFS.Type.PropertyType_ValueReference.getIdentifier(),
        ILcdDataObject.class,
        new ALinXMLTypeUnmarshaller<ILcdDataObject>(aDecoder) {
          @Override
          protected Object unmarshalTypePrivate(Object aDataObject, XMLStreamReader aReader, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException {
            return unmarshalPropertyValueReference((ILcdDataObject) aDataObject, aReader, aDocumentContext);
          }

          protected ILcdDataObject unmarshalPropertyValueReference(ILcdDataObject aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
            // Read while the reader still sits on the start element, since StAX exposes attributes
            // only there and readText moves the reader past it.
            String action = getAttributeValue(aReader, TLinWFS20Constants.WFS.Name.action_unqual);
            aObject.setValue("action", action);

            // Decode the element text as an XPath string.
            ILcdXMLDatatypeUnmarshaller<? extends TLcdXMLXPathString> xpathUnmarshaller = aDecoder.getTypeUnmarshallerProvider().getDatatypeUnmarshaller(
                TLcdXMLBuiltInConstants.XSD.Type.string.getIdentifier(), TLcdXMLXPathString.class);
            // The element text goes through the xs:string datatype unmarshaller typed to
            // TLcdXMLXPathString, together with the reader and document context.
            TLcdXMLXPathString xpathString = xpathUnmarshaller.unmarshal(readText(aReader), aReader, aContext);
            aObject.setValue("value", xpathString);
            // Fills and returns the same object it was handed, rather than building a new one.
            return aObject;

          }
        }
    );
  }
}
