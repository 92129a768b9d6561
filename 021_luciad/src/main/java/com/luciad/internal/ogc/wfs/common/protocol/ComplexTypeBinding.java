/*
 * Sets up a schema-based decoder for the WFS data model. A delegate configurator runs first, then
 * the superclass, and then two type unmarshallers are registered. One forwards filter objects to
 * whatever unmarshaller is registered for FilterObject. The other reads the handle, inputFormat
 * and idgen attributes of an Insert element into a data object and skips the element's content.
 */
package com.luciad.internal.ogc.wfs.common.protocol;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.SchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.internal.ogc.filter.protocol.FilterTypeBindings;
import com.luciad.internal.ogc.wfs.common.model.WfsDataModel;

import javax.xml.stream.XMLStreamException;

/**
 * Schema binding that configures the decoding of the WFS protocol.
 */
public class ComplexTypeBinding
    extends com.luciad.format.xml.bind.schema.binding.DataModelDecoderBinding {

  // Delegate that configures the decoder before this binding does
  private final com.luciad.format.xml.config.DecoderConfigurator decoderConfigurator;

  public ComplexTypeBinding() {
    super(WfsDataModel.getDataModel());
    this.decoderConfigurator = new com.luciad.format.xml.config.DecoderConfigurator();
  }

  @Override
  public void doConfigureDecoder(SchemaBasedDecoder aDecoder) {
    // The delegate and the superclass both run before the registrations below, so the two
    // unmarshallers are added to a decoder that both have already configured.
    this.decoderConfigurator.configureDecoder(aDecoder);
    super.doConfigureDecoder(aDecoder);

    aDecoder.getTypeUnmarshallers().registerTypeUnmarshaller(FilterTypeBindings.FILTER_OBJECT_TYPE_BINDING.getTypeId(), Object.class, createObjectDecoder(aDecoder));

    aDecoder.getTypeUnmarshallers().registerTypeUnmarshaller(TypeBindings.TYPE_BINDING_07.getTypeId(), ILcdDataObject.class, createDataObjectDecoder());

  }

  private static ILcdXMLTypeUnmarshaller<Object> createObjectDecoder(final SchemaBasedDecoder aDecoder) {
    // The lookup runs on each call rather than at registration, so it finds the FilterObject
    // unmarshaller that is present when decoding happens; the object passed in is ignored and null
    // is handed on instead.
    return (aObject, streamReader, aContext) -> aDecoder.getTypeUnmarshallers()
        .getTypeUnmarshaller(FilterTypeBindings.FILTER_OBJECT_TYPE_BINDING.getTypeId(), com.luciad.ogc.filter.binding.model.FilterObject.class)
        .unmarshalType(null, streamReader, aContext);
  }

  private static ILcdXMLTypeUnmarshaller<ILcdDataObject> createDataObjectDecoder() {
    return (aObject, streamReader, aContext) -> {
      TLcdDataType insertDataObjectType = WfsDataModel.INSERT_ELEMENT_TYPE;
      // Properties are looked up on INSERT_ELEMENT_TYPE even when an object is passed in, so such
      // an object must carry that type's properties.
      ILcdDataObject dataObject = ( aObject != null ? aObject : insertDataObjectType.newInstance() );
      // Decode the handle, inputFormat and idgen attributes as data fields
      String handle = streamReader.getAttributeValue("", "handle");
      dataObject.setValue(insertDataObjectType.getProperty("handle"), handle);
      String fragmentResultInputFormat = streamReader.getAttributeValue("", "inputFormat");
      dataObject.setValue(insertDataObjectType.getProperty("inputFormat"), fragmentResultInputFormat);
      String idGen = streamReader.getAttributeValue("", "idgen");
      dataObject.setValue(insertDataObjectType.getProperty("idgen"), idGen);

      // Moves past the start tag; for an empty Insert element this lands directly on its end
      // element, and the loop below does not run.
      streamReader.next();
      // Skip the content up to the closing Insert element
      while (!streamReader.isEndElement() || !streamReader.getName().getLocalPart().equals("Insert")) {
        // Reaching the end of the stream before the closing Insert tag raises an
        // XMLStreamException that carries the reader's location.
        if (!streamReader.hasNext()) {
          throw new XMLStreamException("Unexpected end of document inside Insert element", streamReader.getLocation());
        }
        streamReader.next();
      }
      // The reader is left on the closing Insert end element, and all nested content has been read
      // past without being stored.
      return dataObject;
    };
  }
}
