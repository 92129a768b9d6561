/*
 * Builds a CommonProfile from a COLLADA effect element by walking its child elements in document
 * order and passing each known kind to a matching reader. newparam children are added as params,
 * and the alternate technique element is set as the PhongShading technique. Image children are
 * added as images, and extra children only supply a double-sided flag taken from techniques with
 * the GOOGLEEARTH profile; any other child is skipped. The newparam, technique and extra readers
 * are looked up from the decoder on first use and cached in fields. The inherited createObject,
 * readAttributes and readContent hooks forward to the typed methods here.
 */
package com.luciad.internal.format.collada.unmarshall.effects;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.effects.CommonNewparam;
import com.luciad.internal.format.collada.elements.effects.CommonProfile;
import com.luciad.internal.format.collada.elements.effects.PhongShading;
import com.luciad.internal.format.collada.elements.general.Extra;
import com.luciad.internal.format.collada.elements.general.Technique;
import com.luciad.internal.format.collada.elements.images.Image;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * <p>Unmarshaller of a <code>effect</code> element in a Collada source.</p>
 */
public class EffectUnmarshaller
    extends AbstractTypeUnmarshaller {

  /**
   * Each of these three cached unmarshallers stays null until its private getter resolves it on
   * first use, and the getter then returns that same instance on later calls.
   */
  private ILcdXMLTypeUnmarshaller newParamUnmarshaller;
  private ILcdXMLTypeUnmarshaller techniqueUnmarshaller;
  private ILcdXMLTypeUnmarshaller extraUnmarshaller;

  public EffectUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder ) {
    super( aDecoder );
  }

  protected void readChildren( CommonProfile aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    //We need to manually read all the children to see what type of children it is.
    TLinXMLStreamUtil.skipSpacesAndComments( aReader );
    // Each branch consumes one whole child, and nextTag at the end moves to the next child's start
    // tag or to the effect's end tag, which ends the loop.
    while ( aReader.isStartElement() ) {
      if ( aReader.getName().equals( ColladaConstants.NEWPARAM_ELEMENT.getElementNames()[0] ) ) {
        // The result is cast, so the unmarshaller registered for COMMON_NEWPARAM_TYPE must produce
        // a CommonNewparam or a ClassCastException is thrown.
        CommonNewparam newParam = (CommonNewparam) getParamUnmarshaller().unmarshalType( null, aReader, aContext );
        aResult.addParam( newParam );
      }
      else if ( aReader.getName().equals( ColladaConstants.TECHNIQUE_ALT_ELEMENT.getElementNames()[0] ) ) {
        PhongShading technique = (PhongShading) getTechniqueUnmarshaller().unmarshalType( null, aReader, aContext );
        aResult.setTechnique( technique );
      }
      else if ( aReader.getName().equals( ColladaConstants.EXTRA_ELEMENT.getElementNames()[0] ) ) {
        Extra extra = (Extra) getExtraUnmarshaller().unmarshalType( null, aReader, aContext );
        // Only techniques whose profile equals GOOGLEEARTH exactly are used, and setDoubleSided is
        // called once for each match in list order; any other extra content is not kept.
        for ( Technique technique : extra.getTechniques() ) {
          if ( "GOOGLEEARTH".equals( technique.getProfile() ) ) {
            aResult.setDoubleSided( technique.isDoubleSided() );
          }
        }
      }
      else if ( aReader.getName().equals( ColladaConstants.IMAGE_ELEMENT.getElementNames()[0] ) ) {
        // Images go through the decoder's lookup by class instead of a cached type unmarshaller.
        Image image = (Image) unmarshalElement( aReader, Image.class, aContext );
        aResult.addImage( image );
      }
      else {
        // Unrecognised children are skipped whole so the loop stays on sibling elements of the
        // effect.
        skipElement( aReader );
      }
      aReader.nextTag();
    }
  }

  protected void readAttributes(CommonProfile aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Adds nothing to the inherited attribute handling and serves as the typed target of the
    // Object overload below.
    super.readAttributes( aResult, aReader, aContext);
  }

  protected CommonProfile createResult() {
    return new CommonProfile();
  }

  private ILcdXMLTypeUnmarshaller getParamUnmarshaller() {
    if ( newParamUnmarshaller == null ) {
      // The unmarshaller is keyed by the newparam type constant, while the technique and extra
      // getters below are keyed by element constants.
      newParamUnmarshaller = getTypeUnmarshaller2( ColladaConstants.COMMON_NEWPARAM_TYPE, CommonNewparam.class );
    }
    return newParamUnmarshaller;
  }

  private ILcdXMLTypeUnmarshaller getTechniqueUnmarshaller() {
    if ( techniqueUnmarshaller == null ) {
      techniqueUnmarshaller = getTypeUnmarshaller2( ColladaConstants.TECHNIQUE_ALT_ELEMENT, PhongShading.class );
    }
    return techniqueUnmarshaller;
  }

  private ILcdXMLTypeUnmarshaller getExtraUnmarshaller() {
    if ( extraUnmarshaller == null ) {
      extraUnmarshaller = getTypeUnmarshaller2( ColladaConstants.EXTRA_ELEMENT, Extra.class );
    }
    return extraUnmarshaller;
  }

  /**
   * Creates a new Effect.
   */
  @Override
  protected Object createObject() {
    return createResult();
  }

  @Override
  protected void readAttributes( Object object, XMLStreamReader reader, ILcdXMLDocumentContext context ) throws XMLStreamException {
    // The cast relies on the object having come from createObject, which always returns a
    // CommonProfile.
    readAttributes( (CommonProfile) object, reader, context );
  }

  @Override
  protected void readContent( Object object, XMLStreamReader reader, ILcdXMLDocumentContext context ) throws XMLStreamException {
    readChildren( (CommonProfile) object, reader, context );
  }
}
