/*
 * Fills an FxSurfaceCommon from a COLLADA surface element. The type attribute is mapped through
 * SurfaceType.fromName, and the init_from and format children in the COLLADASchema namespace are
 * stored as trimmed text. Other children are skipped. Children are read with the same start-tag
 * loop as the other effect readers, which advances with nextTag after each child.
 */
package com.luciad.internal.format.collada.unmarshall.effects;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.elements.effects.FxSurfaceCommon;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * <p>Utility class for unmarshalling a surface in a Collada file.</p>
 */
public class SurfaceUnmarshaller extends AbstractTypeUnmarshaller {
  public SurfaceUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder ) {
    super( aDecoder );
  }

  protected void readChildren( FxSurfaceCommon aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments( aReader );
    while ( aReader.isStartElement() ) {
      if ( aReader.getName().equals( new QName( "http://www.collada.org/2005/11/COLLADASchema", "init_from" ) ) ) {
        String initFrom = aReader.getElementText().trim();
        // If init_from appears more than once, setInitFrom is called for each one in document
        // order.
        aResult.setInitFrom( initFrom );
      }
      else if ( aReader.getName().equals( new QName( "http://www.collada.org/2005/11/COLLADASchema", "format" ) ) ) {
        String format = aReader.getElementText().trim();
        aResult.setFormat( format );
      }
      else {
        skipElement( aReader );
      }
      aReader.nextTag();
    }
  }

  protected void readAttributes( FxSurfaceCommon aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    // The lookup uses the empty namespace, so a namespace-qualified or missing type attribute
    // yields null, and that null is passed to fromName.
    String type = aReader.getAttributeValue( "", "type" );
    // Unlike the effect reader, this does not call the inherited readAttributes, so only the type
    // attribute is read.
    aResult.setType( FxSurfaceCommon.SurfaceType.fromName( type ) );
  }

  protected FxSurfaceCommon createResult() {
    return new FxSurfaceCommon();
  }

  @Override
  protected Object createObject() {
    return createResult();
  }

  @Override
  protected void readAttributes( Object object, XMLStreamReader reader, ILcdXMLDocumentContext context ) throws XMLStreamException {
    // The casts here and below rely on createObject, which always returns an FxSurfaceCommon.
    readAttributes( (FxSurfaceCommon) object, reader, context );
  }

  @Override
  protected void readContent( Object object, XMLStreamReader reader, ILcdXMLDocumentContext context ) throws XMLStreamException {
    readChildren( (FxSurfaceCommon) object, reader, context );
  }
}
