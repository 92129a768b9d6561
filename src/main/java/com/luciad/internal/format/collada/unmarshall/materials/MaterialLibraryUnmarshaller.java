/*
 * Decodes a material library element into LibraryMaterials. Its id and name attributes are copied
 * onto the result, and each material child is decoded through unmarshalElement as a Material and
 * added in document order. Other children are skipped. The overrides connect the generic hooks to
 * these typed methods by casting the untyped object to LibraryMaterials.
 */
package com.luciad.internal.format.collada.unmarshall.materials;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.materials.LibraryMaterials;
import com.luciad.internal.format.collada.elements.materials.Material;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for elements of type <code>LibraryMaterials</code>.
 */
public class MaterialLibraryUnmarshaller extends AbstractTypeUnmarshaller {

  public MaterialLibraryUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  protected void parseChildren(LibraryMaterials aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // When the library is empty the reader lands on the end tag, so no materials are added.
    // Otherwise nextTag after each child moves to the next sibling or to that end tag.
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    while (aReader.isStartElement()) {

      if (aReader.getName().equals((ColladaConstants.MATERIAL_ELEMENT.getElementNames())[0])) {
        Material material = (Material) unmarshalElement(aReader, Material.class, aContext);
        aResult.addMaterial(material);
      } else {
        skipElement(aReader);
      }
      aReader.nextTag();
    }
  }

  protected void parseAttributes(LibraryMaterials aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // A missing id or name is stored as null. The library is not put into the document context.
    aResult.setId(aReader.getAttributeValue("", "id"));
    aResult.setName(aReader.getAttributeValue("", "name"));
  }

  /**
   * Factory for the result object that createObject returns.
   */
  protected LibraryMaterials newMaterialLibrary() {
    return new LibraryMaterials();
  }

  @Override
  protected Object createObject() {
    return newMaterialLibrary();
  }

  @Override
  protected void readAttributes(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    parseAttributes((LibraryMaterials) aObject, aReader, aContext);
  }

  @Override
  protected void readContent(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    parseChildren((LibraryMaterials) aObject, aReader, aContext);
  }
}
