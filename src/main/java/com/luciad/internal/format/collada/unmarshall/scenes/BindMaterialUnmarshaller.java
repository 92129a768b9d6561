/*
 * Fills a BindMaterial from a bind material element by reading its technique common child through
 * a type unmarshaller that is looked up once and cached; every other child is skipped. Only the
 * content hook is overridden, so no attributes of the element are read here, and the object comes
 * from createBindMaterial via createObject.
 */
package com.luciad.internal.format.collada.unmarshall.scenes;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.scenes.BindMaterial;
import com.luciad.internal.format.collada.elements.scenes.BindMaterialTechniqueCommon;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * <p/>
 * Unmarshaller for the bind material element.
 */
public class BindMaterialUnmarshaller extends AbstractTypeUnmarshaller {

  /**
   * Cached type unmarshaller for technique common children, created on first use by
   * getTechniqueUnmarshaller.
   */
  private ILcdXMLTypeUnmarshaller techniqueUnmarshaller;  

  public BindMaterialUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  protected BindMaterial createBindMaterial() {
    return null;
  }

  protected void readBindMaterialContent(BindMaterial aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Skips whitespace and comments so the loop starts on the first child start tag or on the
    // element's end tag.
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);

    while (aReader.isStartElement()) {
      if (aReader.getName().equals(ColladaConstants.TECHNIQUE_COMMON_ELEMENT.getElementNames()[0])) {
        // The technique common child is parsed as BindMaterialTechniqueCommon and set on the
        // result; with several such children, setTechniqueCommon receives each one in document
        // order.
        BindMaterialTechniqueCommon technique = (BindMaterialTechniqueCommon) getTechniqueUnmarshaller().unmarshalType(null, aReader, aContext);
        aResult.setTechniqueCommon(technique);
      } else {
        skipElement(aReader);
      }

      // nextTag() lands on the next child start tag or on the end tag that stops the loop.
      aReader.nextTag();

    }
  }

  /**
   * Looks up the unmarshaller only when first needed, so the decoder is queried once per instance
   * and the result is reused after that.
   */
  private ILcdXMLTypeUnmarshaller getTechniqueUnmarshaller() {
    if (techniqueUnmarshaller == null){
      techniqueUnmarshaller = getTypeUnmarshaller2(ColladaConstants.TECHNIQUE_COMMON_ELEMENT, BindMaterialTechniqueCommon.class);
    }
    return techniqueUnmarshaller;
  }

  @Override
  protected Object createObject() {
    return createBindMaterial();
  }

  @Override
  protected void readContent(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException {
    readBindMaterialContent((BindMaterial) aObject, aReader, aDocumentContext);
  }
}
