/*
 * Shared reading loop for shading techniques: subclasses pick the concrete RenderingTechnique
 * through createObject, and this class fills it from child elements. Diffuse, specular, ambient
 * and emission children are each read by one ColorUnmarshaller into CommonColorOrTexture values,
 * shininess by a FloatUnmarshaller into a CommonFloatOrParam, and any other child is skipped.
 * Children are matched by namespace and local name, so same-named elements in another namespace
 * are skipped.
 */
package com.luciad.internal.format.collada.unmarshall.effects;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.collada.elements.effects.CommonColorOrTexture;
import com.luciad.internal.format.collada.elements.effects.CommonFloatOrParam;
import com.luciad.internal.format.collada.elements.effects.RenderingTechnique;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Abstract unmarshaller for shading types
 * It is the same for all types, except the return type
 */
public abstract class ShadingUnmarshaller<T extends RenderingTechnique> extends AbstractTypeUnmarshaller<T> {

  /**
   * Created eagerly in the constructor and shared by all four color children of every element this
   * instance reads.
   */
  private ILcdXMLTypeUnmarshaller colorUnmarshaller;
  private ILcdXMLTypeUnmarshaller floatUnmarshaller;

  public ShadingUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
    // Constructed directly with the same decoder rather than looked up from it.
    colorUnmarshaller = new ColorUnmarshaller(aDecoder);
    floatUnmarshaller = new FloatUnmarshaller(aDecoder);
  }


  @Override
  protected void readContent(T aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    while (aReader.isStartElement()) {
      // A new QName is built for each comparison; QName equality compares namespace URI and local
      // part, not the prefix.
      if (aReader.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "diffuse"))) {
        CommonColorOrTexture diffuse = (CommonColorOrTexture) colorUnmarshaller.unmarshalType(null, aReader, aContext);
        aResult.setDiffuse(diffuse);
      } else if (aReader.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "specular"))) {
        CommonColorOrTexture specular = (CommonColorOrTexture) colorUnmarshaller.unmarshalType(null, aReader, aContext);
        aResult.setSpecular(specular);
      } else if (aReader.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "ambient"))) {
        CommonColorOrTexture ambient = (CommonColorOrTexture) colorUnmarshaller.unmarshalType(null, aReader, aContext);
        aResult.setAmbient(ambient);
      } else if (aReader.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "emission"))) {
        CommonColorOrTexture emmision = (CommonColorOrTexture) colorUnmarshaller.unmarshalType(null, aReader, aContext);
        aResult.setEmission(emmision);
      } else if (aReader.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "shininess"))) {
        CommonFloatOrParam shininess = (CommonFloatOrParam) floatUnmarshaller.unmarshalType(null, aReader, aContext);
        aResult.setShininess(shininess);
      } else {
        // Unrecognised children, including any element outside the schema namespace, are consumed
        // without being stored.
        skipElement(aReader);
      }
      // Moves to the next child start tag or to the technique's end tag, which ends the loop.
      aReader.nextTag();
    }
  }

}
