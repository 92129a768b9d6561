/*
 * Reads the common technique of a source into a TechniqueCommon, looking only at its children. An
 * accessor child is decoded through the decoder's Accessor binding and passed to setAccessor, and
 * every other child is skipped. The readContent override casts and forwards to readChildren.
 */
package com.luciad.internal.format.collada.unmarshall.general;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.general.Accessor;
import com.luciad.internal.format.collada.elements.general.TechniqueCommon;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * This class unmarshalls the techniqueCommon element of a source.
 */
public class SourceTechniqueCommon extends AbstractTypeUnmarshaller {

  public SourceTechniqueCommon( TLcdXMLSchemaBasedDecoder aDecoder ) {
    super( aDecoder );
  }

  /**
   * Starts after any whitespace or comments and loops while the reader is on a start tag. It stops
   * at the first end tag, normally the technique's own closing tag.
   */
  protected void readChildren( TechniqueCommon aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments( aReader );
    while ( aReader.isStartElement() ) {
      if ( aReader.getName().equals( ColladaConstants.ACCESSOR_ELEMENT.getElementNames()[ 0 ] ) ) {
        // unmarshall the element into an Accessor.
        aResult.setAccessor( (Accessor) unmarshalElement( aReader, Accessor.class, aContext ) );
      }
      else {
        skipElement( aReader );
      }

      // Advances to the next sibling's start tag, or to the closing tag that ends the loop.
      aReader.nextTag();
    }
  }

  protected TechniqueCommon createTechnique() {
    return new TechniqueCommon();
  }

  @Override
  protected Object createObject() {
    return createTechnique();
  }

  @Override
  protected void readContent( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    readChildren( ( TechniqueCommon ) aObject, aReader, aContext );
  }

}
