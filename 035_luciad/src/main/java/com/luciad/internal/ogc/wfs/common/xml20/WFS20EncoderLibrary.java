/*
 * Builds the encoder side of the WFS 2.0 binding, writing the WFS 2.0 data model with the "wfs"
 * prefix and the given schema location. doConfigureEncoder mirrors the decoder. It installs the
 * XPath encoder library, then the defaults, then a ValueReference marshaller that writes the
 * "action" attribute and the "value" XPath string as text. It then maps PropertyType data objects
 * to the wfs:Property element name. It also registers a marshaller that writes TLinWFSProperty
 * objects as wfs:Property, using ValueReference and Value as child element names.
 */
package com.luciad.internal.ogc.wfs.common.xml20;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLMarshallerAdapter;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.xpath.TLcdXMLXPathEncoderLibrary;
import com.luciad.format.xml.xpath.TLcdXMLXPathString;
import com.luciad.internal.format.xml.bind.schema.dataobject.ALinXMLTypeMarshaller;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLDataObjectEncoderLibrary;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLNameProvider;
import com.luciad.internal.ogc.wfs.common.model.TLinWFS20DataTypes;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSProperty;
import com.luciad.internal.ogc.wfs.common.xml.TLinWFSPropertyTypeMarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * WFS 2.0 encoder library.
 */
public class WFS20EncoderLibrary extends TLinXMLDataObjectEncoderLibrary {
  /**
   * One XPath encoder library instance, reused for every encoder this library configures.
   */
  private final TLcdXMLXPathEncoderLibrary xpathEncoderLibrary = new TLcdXMLXPathEncoderLibrary();

  public WFS20EncoderLibrary() {
    // The prefix "wfs" and the schema location are passed to the superclass along with the WFS 2.0
    // data model.
    super(TLinWFS20DataTypes.getDataModel(), "wfs", "http://schemas.opengis.net/wfs/2.0/wfs.xsd");
  }

  @Override
  protected void doConfigureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
    // Runs first so the encoder's provider holds the XPath-aware xs:string marshaller that the
    // ValueReference marshaller looks up at write time.
    xpathEncoderLibrary.configureEncoder(aEncoder);
    super.doConfigureEncoder(aEncoder);
    // Custom marshaller for the ValueReference of PropertyType: writes the action attribute and the XPath text.
    aEncoder.getTypeMarshallerProvider().registerTypeMarshaller(
        TLinWFS20Constants.WFS.Type.PropertyType_ValueReference.getIdentifier(),
        ILcdDataObject.class,
        new ALinXMLTypeMarshaller<ILcdDataObject>(aEncoder, ILcdDataObject.class) {

          @Override
          protected void marshalTypePrivate(Object aDataObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException {
            marshalPropertyValueReference((ILcdDataObject) aDataObject, aWriter, aDocumentContext);
          }

          protected void marshalPropertyValueReference(ILcdDataObject aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
            // Must come before writeCharacters, because StAX allows attributes only before any
            // element content. The cast requires "action" to hold a String or null.
            marshalAttributeOrNot(aWriter, TLinWFS20Constants.WFS.Name.action_unqual, (String) aObject.getValue("action"));
            // Write the XPath string out as text.
            ILcdXMLDatatypeMarshaller<? super TLcdXMLXPathString> xpathMarshaller = aEncoder.getTypeMarshallerProvider().getDatatypeMarshaller(
                TLcdXMLBuiltInConstants.XSD.Type.string.getIdentifier(), TLcdXMLXPathString.class);
            // The marshaller turns the "value" property into a string, which becomes the element's
            // text. "value" must hold a TLcdXMLXPathString, as the decoder stores it, or the cast
            // fails.
            aWriter.writeCharacters(
                xpathMarshaller.marshal((TLcdXMLXPathString) aObject.getValue("value"), aWriter, aContext)
            );
          }
        }
    );
    // Gives PropertyType data objects the element name wfs:Property when they are encoded.
    TLinXMLNameProvider.fromMapping(aEncoder.getMapping()).add(TLinWFS20DataTypes.PropertyType, TLinWFS20Constants.WFS.Name.Property);
    // Registers a separate marshaller for TLinWFSProperty instances under the same wfs:Property
    // element, with ValueReference and Value as the names of its children.
    aEncoder.getMarshallerProvider().registerMarshaller(
        TLinWFS20Constants.WFS.Name.Property,
        TLinWFSProperty.class,
        new TLcdXMLMarshallerAdapter(
            TLinWFS20Constants.WFS.Name.Property,
            new TLinWFSPropertyTypeMarshaller(
                aEncoder,
                TLinWFS20Constants.WFS.Name.ValueReference,
                TLinWFS20Constants.WFS.Name.Value
            )
        )
    );

  }
}
