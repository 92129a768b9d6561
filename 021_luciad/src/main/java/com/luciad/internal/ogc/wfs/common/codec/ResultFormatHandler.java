/*
 * Type unmarshaller that consumes the stream up to an element named ResultFormat and returns the
 * given data object unchanged, so the content it passes is not decoded into the object.
 * unmarshalType casts its argument and hands it to the skipping method.
 */
package com.luciad.internal.ogc.wfs.common.codec;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class ResultFormatHandler implements ILcdXMLTypeUnmarshaller<ILcdDataObject> {
  public ILcdDataObject skipToResultFormat( ILcdDataObject aO, XMLStreamReader aXMLStreamReader, ILcdXMLDocumentContext aCodecContext ) throws XMLStreamException {
    aXMLStreamReader.nextTag();
    // Only the local name is compared, so a start or end tag named ResultFormat in any namespace
    // stops the loop. nextTag throws XMLStreamException if non-whitespace text or the document end
    // comes first.
    while ( !aXMLStreamReader.getName().getLocalPart().equals( "ResultFormat" ) ) {
      aXMLStreamReader.nextTag();
    }
    //ignore the actual namespace.
    return aO;
  }

  @Override
  public Object unmarshalType( Object aO, XMLStreamReader aXMLStreamReader, ILcdXMLDocumentContext aCodecContext ) throws XMLStreamException {
    return skipToResultFormat( (ILcdDataObject) aO, aXMLStreamReader, aCodecContext );
  }
}
