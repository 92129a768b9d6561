/*
 * Type unmarshaller that consumes the stream up to an element named SchemaDescriptionLanguage and
 * returns the given data object unchanged, so the content it passes is not decoded. unmarshalType
 * casts its argument and hands it to the skipping method.
 */
package com.luciad.internal.ogc.wfs.common.codec;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class SchemaDescriptionHandler implements ILcdXMLTypeUnmarshaller<ILcdDataObject> {
  public ILcdDataObject skipToSchemaDescription( ILcdDataObject aO, XMLStreamReader aXMLStreamReader, ILcdXMLDocumentContext aCodecContext ) throws XMLStreamException {
    aXMLStreamReader.nextTag();
    // Only the local name is compared, so a start or end tag with this name in any namespace ends
    // the loop. nextTag throws XMLStreamException if non-whitespace text or the document end comes
    // first.
    while ( !aXMLStreamReader.getName().getLocalPart().equals("SchemaDescriptionLanguage")) {
      aXMLStreamReader.nextTag();
    }
    //ignore the actual namespace.
    return aO;
  }

  @Override
  public Object unmarshalType( Object aO, XMLStreamReader aXMLStreamReader, ILcdXMLDocumentContext aCodecContext ) throws XMLStreamException {
    return skipToSchemaDescription((ILcdDataObject) aO, aXMLStreamReader, aCodecContext);
  }
}
