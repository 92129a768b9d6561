/*
 * Reads a unit element's attributes into an AssetUnit, filling in defaults when they are absent.
 * The generic readAttributes override casts and forwards to the typed one.
 */
package com.luciad.internal.format.collada.unmarshall.general;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.elements.general.AssetUnit;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * This class unmarshalls a unit.
 */
public class UnitUnmarshaller extends AbstractTypeUnmarshaller {

  public UnitUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder ) {
    super( aDecoder );
  }

  protected void readAttributes( AssetUnit aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    String name = aReader.getAttributeValue( "", "name" );
    // A missing name attribute defaults to "meter".
    aResult.setName( name != null ? name : "meter" );

    String meter = aReader.getAttributeValue( "", "meter" );
    // A missing meter attribute defaults to 1.0. A present one is parsed, so meter="0.01" gives
    // 0.01, and a non-numeric value makes parseDouble throw NumberFormatException.
    aResult.setMeter( meter != null ? Double.parseDouble( meter ) : 1.0 );
  }

  protected AssetUnit createUnit() {
    return new AssetUnit();
  }

  @Override
  protected Object createObject() {
    return createUnit();
  }

  @Override
  protected void readAttributes( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    readAttributes( ( AssetUnit ) aObject, aReader, aContext );
  }

}
