/*
 * Builds a PhongShading from a COLLADA technique element. The attributes supply an optional id,
 * which is registered in the document context, and a required sid. The children then choose the
 * shading model: each recognised constant, lambert, phong or blinn child is decoded by its own
 * cached type unmarshaller and passed to setShading, and other children are skipped. The
 * element-to-unmarshaller pairing is set in the getters: lambert goes through
 * getConstant2Unmarshaller to PlainShading, and phong goes through getLambertUnmarshaller to
 * LambertShading.
 */
package com.luciad.internal.format.collada.unmarshall.effects;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.effects.BlinnShading;
import com.luciad.internal.format.collada.elements.effects.ConstantShading;
import com.luciad.internal.format.collada.elements.effects.PlainShading;
import com.luciad.internal.format.collada.elements.effects.LambertShading;
import com.luciad.internal.format.collada.elements.effects.PhongShading;
import com.luciad.internal.format.collada.elements.effects.RenderingTechnique;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * <p>Unmarshaller of a <code>technique</code> element in a COLLADA source.</p>
 */
public class TechniqueUnmarshaller extends AbstractTypeUnmarshaller {

  /**
   * Each of these four cached unmarshallers stays null until its public getter resolves it from
   * the decoder on first use.
   */
  private ILcdXMLTypeUnmarshaller constantUnmarshaller;
  private ILcdXMLTypeUnmarshaller lambertUnmarshaller;
  private ILcdXMLTypeUnmarshaller blinnUnmarshaller;
  private ILcdXMLTypeUnmarshaller constant2Unmarshaller;

  public TechniqueUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder ) {
    super( aDecoder );
  }

  protected void readAttributes( PhongShading aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    String id = aReader.getAttributeValue( "", "id" );
    aResult.setID( id );
    // Storing the result under its id with GLOBAL scope lets later lookups in the same document
    // context find it; without an id the technique is not registered.
    if ( id != null ) {
      aContext.put( id, ILcdXMLDocumentContext.Scope.GLOBAL, aResult );
    }
    String sid = aReader.getAttributeValue( "", "sid" );
    // The id is already set and registered before this check, so a technique without a sid is
    // still in the context when the exception is thrown.
    if ( sid == null ) {
      throw new IllegalArgumentException( "the technique sid is mandatory" );
    }
    aResult.setSid( sid );
  }

  protected void readChildren( PhongShading aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    //We need to manually read all the children to see what type of children it is.
    TLinXMLStreamUtil.skipSpacesAndComments( aReader );
    while ( aReader.isStartElement() ) {
      // Names are compared as full QNames against the first element name of each constant, so the
      // namespace must match as well as the local name.
      if ( aReader.getName().equals( ColladaConstants.CONSTANT_ELEMENT.getElementNames()[0] ) ) {
        RenderingTechnique renderingTechnique =
            (RenderingTechnique) getConstantUnmarshaller().unmarshalType( null, aReader, aContext );
        aResult.setShading( renderingTechnique );
      }
      else if ( aReader.getName().equals( ColladaConstants.LAMBERT_ELEMENT.getElementNames()[0] ) ) {
        // The lambert element is read with the constant2 unmarshaller, which is keyed to
        // LAMBERT_ELEMENT and builds PlainShading.
        RenderingTechnique renderingTechnique =
            (RenderingTechnique) getConstant2Unmarshaller().unmarshalType( null, aReader, aContext );
        aResult.setShading( renderingTechnique );
      }
      else if ( aReader.getName().equals( ColladaConstants.PHONG_ELEMENT.getElementNames()[0] ) ) {
        // The phong element is read with the lambert unmarshaller, which is keyed to PHONG_ELEMENT
        // and builds LambertShading.
        RenderingTechnique renderingTechnique =
            (RenderingTechnique) getLambertUnmarshaller().unmarshalType( null, aReader, aContext );
        aResult.setShading( renderingTechnique );
      }
      else if ( aReader.getName().equals( ColladaConstants.BLINN_ELEMENT.getElementNames()[0] ) ) {
        RenderingTechnique renderingTechnique =
            (RenderingTechnique) getBlinnUnmarshaller().unmarshalType( null, aReader, aContext );
        // Every matching shading child calls setShading in document order, whatever its kind.
        aResult.setShading( renderingTechnique );
      }
      else {
        // Unrecognised children are skipped whole so the loop stays on sibling elements of the
        // technique.
        skipElement( aReader );
      }
      // Moves to the next child's start tag or to the technique's end tag, which ends the loop.
      aReader.nextTag();
    }
  }

  protected PhongShading createResult() {
    return new PhongShading();
  }

  /**
   * The getters are public, and any caller gets the same cached instance that readChildren uses.
   */
  public ILcdXMLTypeUnmarshaller getConstantUnmarshaller() {
    if ( constantUnmarshaller == null ) {
      constantUnmarshaller = getTypeUnmarshaller2( ColladaConstants.CONSTANT_ELEMENT, ConstantShading.class );
    }
    return constantUnmarshaller;
  }

  public ILcdXMLTypeUnmarshaller getConstant2Unmarshaller() {
    if ( constant2Unmarshaller == null ) {
      constant2Unmarshaller = getTypeUnmarshaller2( ColladaConstants.LAMBERT_ELEMENT, PlainShading.class );
    }
    return constant2Unmarshaller;
  }

  public ILcdXMLTypeUnmarshaller getLambertUnmarshaller() {
    if ( lambertUnmarshaller == null ) {
      lambertUnmarshaller = getTypeUnmarshaller2( ColladaConstants.PHONG_ELEMENT, LambertShading.class );
    }
    return lambertUnmarshaller;
  }

  public ILcdXMLTypeUnmarshaller getBlinnUnmarshaller() {
    if ( blinnUnmarshaller == null ) {
      blinnUnmarshaller = getTypeUnmarshaller2( ColladaConstants.BLINN_ELEMENT, BlinnShading.class );
    }
    return blinnUnmarshaller;
  }

  /**
   * Creates a new Technique.
   */
  @Override
  protected Object createObject() {
    return createResult();
  }

  @Override
  protected void readAttributes( Object object, XMLStreamReader reader, ILcdXMLDocumentContext context ) throws XMLStreamException {
    // The cast relies on createObject, which always returns a PhongShading.
    readAttributes( (PhongShading) object, reader, context );
  }

  @Override
  protected void readContent( Object object, XMLStreamReader reader, ILcdXMLDocumentContext context ) throws XMLStreamException {
    readChildren( (PhongShading) object, reader, context );
  }
}
