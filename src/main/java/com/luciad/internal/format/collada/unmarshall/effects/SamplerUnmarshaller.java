/*
 * Fills an FxSample2DCommon from a COLLADA sampler element by reading its children one at a time
 * and turning each recognised child's trimmed text into the matching field. Wrap and filter
 * children become enum constants looked up by exact name, the mip max level is parsed as an int,
 * and the source text is stored unchanged. Unknown children are skipped. No typed readAttributes
 * override exists here, so attributes are left to the inherited handling.
 */
package com.luciad.internal.format.collada.unmarshall.effects;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.elements.effects.FxSample2DCommon;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * <p>Utility class for unmarshalling a sampler in a Collada file.</p>
 */
public class SamplerUnmarshaller extends AbstractTypeUnmarshaller {
  public SamplerUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder ) {
    super( aDecoder );
  }

  protected void readChildren( FxSample2DCommon aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments( aReader );
    while ( aReader.isStartElement() ) {
      // source is matched on local name only, so it matches in any namespace, while every other
      // child must be in the COLLADASchema namespace.
      if ( aReader.getName().getLocalPart().equals( "source" ) ) {
        // getElementText reads all of the child's text and leaves the reader on its end tag, so
        // nextTag below can move to the next sibling.
        aResult.setSource( aReader.getElementText().trim() );
      }
      else if ( aReader.getName().equals( new QName( "http://www.collada.org/2005/11/COLLADASchema", "wrap_s" ) ) ) {
        String wrapS = aReader.getElementText().trim();
        // valueOf needs the exact constant name after trimming; an unknown or differently cased
        // value throws IllegalArgumentException and ends the decode.
        aResult.setWrapS( FxSample2DCommon.WrapMode.valueOf( wrapS ) );
      }
      else if ( aReader.getName().equals( new QName( "http://www.collada.org/2005/11/COLLADASchema", "wrap_t" ) ) ) {
        String wrapT = aReader.getElementText().trim();
        aResult.setWrapT( FxSample2DCommon.WrapMode.valueOf( wrapT ) );
      }
      else if ( aReader.getName().equals( new QName( "http://www.collada.org/2005/11/COLLADASchema", "minfilter" ) ) ) {
        String minFilter = aReader.getElementText().trim();
        aResult.setMinFilter( FxSample2DCommon.FilterType.valueOf( minFilter ) );
      }
      else if ( aReader.getName().equals( new QName( "http://www.collada.org/2005/11/COLLADASchema", "magfilter" ) ) ) {
        String magFilter = aReader.getElementText().trim();
        aResult.setMagFilter( FxSample2DCommon.FilterType.valueOf( magFilter ) );
      }
      else if ( aReader.getName().equals( new QName( "http://www.collada.org/2005/11/COLLADASchema", "mipfilter" ) ) ) {
        String mipFilter = aReader.getElementText().trim();
        aResult.setMipFilter( FxSample2DCommon.FilterType.valueOf( mipFilter ) );
      }
      else if ( aReader.getName().equals( new QName( "http://www.collada.org/2005/11/COLLADASchema", "mipmap_maxlevel" ) ) ) {
        String maxLevel = aReader.getElementText().trim();
        // parseInt throws NumberFormatException on text that is not a whole number or does not fit
        // in an int, such as "1.5".
        aResult.setMipMaxLevel( Integer.parseInt( maxLevel ) );
      }
      else {
        skipElement( aReader );
      }
      // Moves to the next child's start tag or to the sampler's end tag, which stops the loop.
      aReader.nextTag();
    }
  }

  protected FxSample2DCommon createResult() {
    return new FxSample2DCommon();
  }

  @Override
  protected Object createObject() {
    return createResult();
  }

  @Override
  protected void readContent( Object object, XMLStreamReader reader, ILcdXMLDocumentContext context ) throws XMLStreamException {
    // The cast relies on createObject, which always returns an FxSample2DCommon.
    readChildren( (FxSample2DCommon) object, reader, context );
  }
}
