/*
 * Unmarshals the common technique of a bind material into a BindMaterialTechniqueCommon that
 * collects its instance_material children in order. createObject supplies the empty result and
 * readContent fills it; attributes are left to the base class.
 */
package com.luciad.internal.format.collada.unmarshall.scenes;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.scenes.BindMaterialTechniqueCommon;
import com.luciad.internal.format.collada.elements.scenes.InstanceMaterial;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * <p/>
 * Unmarshaller for the common technique element in a bind material element.
 */
public class TechniqueUnmarshaller extends AbstractTypeUnmarshaller {

  public TechniqueUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  /**
   * Factory hook that subclasses can override to return a specialised technique type.
   */
  protected BindMaterialTechniqueCommon createTechnique() {
    return new BindMaterialTechniqueCommon();
  }

  protected void readTechniqueContent(BindMaterialTechniqueCommon aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {

    // Leaves the reader on either the first child or the technique's end tag, so a technique with
    // no children adds nothing.
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);

    // Every instance_material child is added in document order, and anything else is skipped.
    while (aReader.isStartElement()) {
      if (aReader.getName().equals(ColladaConstants.INSTANCE_MATERIAL_ELEMENT.getElementNames()[0])) {
        // The child is decoded with the same document context as the technique.
        InstanceMaterial materialInstance = (InstanceMaterial) unmarshalElement(aReader, InstanceMaterial.class, aContext);
        aResult.addInstanceMaterial(materialInstance);
      } else {
        // The whole subtree is skipped, so the loop stays at the level of the technique's
        // children.
        skipElement(aReader);
      }

      // Advances past the end of the current child to the next tag.
      aReader.nextTag();

    }
  }

  @Override
  protected Object createObject() {
    return createTechnique();
  }

  @Override
  protected void readContent(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException {
    // The cast holds because createObject returns createTechnique's result.
    readTechniqueContent((BindMaterialTechniqueCommon) aObject, aReader, aDocumentContext);
  }
}
