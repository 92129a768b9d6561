/*
 * Builds a Material from a material element and registers it for later lookup by id. createObject,
 * readAttributes and readContent each forward to newMaterial, parseAttributes and parseChildren,
 * casting the object to Material. parseAttributes stores id and name and puts the material into
 * the global document context. parseChildren hands each instance_effect child to the unmarshaller
 * for InstanceEffect and skips every other child.
 */
package com.luciad.internal.format.collada.unmarshall.materials;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.materials.InstanceEffect;
import com.luciad.internal.format.collada.elements.materials.Material;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for elements of type <code>Material</code>.
 */
public class MaterialUnmarshaller extends AbstractTypeUnmarshaller {

  public MaterialUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  protected void parseChildren(Material aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    // The loop runs only while the reader sits on a child's start tag, so a material with no
    // children leaves the instance effect unset.
    while (aReader.isStartElement()) {
      // Only instance_effect is read. If it appears more than once, setInstanceEffect is called
      // for each in document order.
      if (aReader.getName().equals((ColladaConstants.INSTANCE_EFFECT_ELEMENT.getElementNames())[0])) {
        InstanceEffect instanceEffect = (InstanceEffect) unmarshalElement(aReader, InstanceEffect.class, aContext);
        aResult.setInstanceEffect(instanceEffect);
      } else {
        skipElement(aReader);
      }

      // Each branch leaves the reader on the child's end tag, so nextTag lands on the next
      // sibling's start tag or on the material end tag, which ends the loop.
      aReader.nextTag();
    }
  }

  protected void parseAttributes(Material aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    String id = aReader.getAttributeValue("", "id");
    aResult.setId(id);
    aResult.setName(aReader.getAttributeValue("", "name"));
    // Materials with an id are registered in the global document context under that id. Without an
    // id, the material is not registered.
    if (id != null) {
      // A later material with the same id is put under the same key in the global scope.
      aContext.put(id, ILcdXMLDocumentContext.Scope.GLOBAL, aResult);
    }
  }

  /**
   * Overriding this factory changes the object that createObject returns, and parseAttributes and
   * parseChildren then fill it.
   */
  protected Material newMaterial() {
    return new Material();
  }

  @Override
  protected Object createObject() {
    return newMaterial();
  }

  @Override
  protected void readAttributes(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    parseAttributes((Material) aObject, aReader, aContext);
  }

  @Override
  protected void readContent(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    parseChildren((Material) aObject, aReader, aContext);
  }
}
