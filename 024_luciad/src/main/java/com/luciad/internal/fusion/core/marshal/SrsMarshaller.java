/*
 * Wraps another asset metadata type marshaller. Before delegating, it applies the SRS name of the
 * metadata's source to the binding context; the wrapper itself writes nothing.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.format.xml.bind.XMLBindingContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.internal.format.gmlcommon.SrsNameSupport;
import com.luciad.internal.fusion.core.schema.AssetMetadataData;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class SrsMarshaller implements ILcdXMLTypeMarshaller<AssetMetadataData> {

  private ILcdXMLTypeMarshaller<AssetMetadataData> delegate;

  SrsMarshaller(ILcdXMLTypeMarshaller<AssetMetadataData> delegate) {
    this.delegate = delegate;
  }

  public void marshalReference(AssetMetadataData srs, XMLStreamWriter writer, XMLBindingContext context) throws XMLStreamException {
    // pass the SRS name on to the context before the delegate writes the object
    String srsName = srs.getSource().getSrsName();
    // The delegate only sees the context after applySrsName has run. Unlike the adapters, this
    // code makes no null check, so a null srs or a null source throws before anything is written.
    SrsNameSupport.applySrsName(srsName, context);
    delegate.marshalType(srs, writer, context);
  }

  @Override
  public void marshalType(Object object, XMLStreamWriter writer, XMLBindingContext context) throws XMLStreamException {
    marshalReference((AssetMetadataData) object, writer, context);
  }
}
